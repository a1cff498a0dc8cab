/*
 * Shows the disclaimer text stored by OemConstantSharedPreference under the shared main title bar;
 * the back button closes the screen.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 免责声明页面：显示定制商的免责声明
 */
public class DutyDeclareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, and the custom title layout is
		// set right after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.duty_declare);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(R.string.str_duty_statement);
		((TextView) findViewById(R.id.tv_duty_declare)).setText(OemConstantSharedPreference.getDutyAgreement(this));
		// Back only finishes this screen, and no result is returned.
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
