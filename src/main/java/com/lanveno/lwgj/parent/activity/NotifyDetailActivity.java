/*
 * Shows one notification: the title bar text comes from the intent extra keyed by `title`, and the
 * extra keyed by `content` is loaded as HTML into a WebView with JavaScript enabled. The back icon
 * closes the screen.
 */
package com.lanveno.lwgj.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.melsarel.library.BaseActivity;

/**
 * 通知详情
 */
public class NotifyDetailActivity extends BaseActivity{

	private ImageView ivBack;
	/**
	 * These strings are the intent extra keys, not the values; they are not final, so other code
	 * could reassign them.
	 */
	public static String title = "title";
	public static String content = "content";
	WebView webView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.notify_detail);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// UTF-8 is set both here and in the load call below, so non-ASCII HTML text renders
		// correctly.
		webSettings.setDefaultTextEncodingName("utf-8") ;
		
		ivBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
	}

	private void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			((TextView)findViewById(R.id.txt_title_bar_main_title)).setText(intent.getStringExtra(title));
			String contents = intent.getStringExtra(content);
			// The content is loaded as text/html with a null base URL and no history URL.
			webView.loadDataWithBaseURL(null, contents, "text/html", "utf-8", null);
			
		} else {
			// Without an intent the screen closes, since there is nothing to show.
			finish();
		}
		
	}

	private void setListener() {
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotifyDetailActivity.this.finish();
			}
		});
		
	}
}
