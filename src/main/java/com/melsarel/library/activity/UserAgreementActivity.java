/*
 * Shows a web page in a WebView under the app's custom title bar. The title and address come from
 * the launching intent's "title" and "url" extras, and the back image closes the screen.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.BaseActivity;

/**
 * 用户协议页面：打开 intent 中 "url" 指向的网页，标题为 "title"
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.open_user_agreement);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		((TextView) findViewById(R.id.txt_title_bar_main_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient makes links open inside this WebView instead of being handed to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
