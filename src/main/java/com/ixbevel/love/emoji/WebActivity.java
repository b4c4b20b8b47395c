/*
 * Shows the privacy policy page named by a string resource in a JavaScript-enabled WebView.
 */
package com.ixbevel.love.emoji;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);	
		webView = (WebView) findViewById(R.id.webView1);
		// JavaScript stays on for every page reached from here, because links open in this same
		// view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LocalWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(getString(R.string.privacy_policy_url));
	}

	// Keeps followed links inside this WebView
	private class LocalWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The loadUrl call does the navigation itself, and returning true stops WebView from
			// handling the URL any further.
			view.loadUrl(url);
			return true;
		}
	}
}
