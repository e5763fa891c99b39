/*
 * Activity that shows the page at the "url" intent extra in a JavaScript-enabled WebView with
 * pinch zoom. Links are followed inside the same view. While loading, the action bar title shows a
 * loading text with the percentage, and it is replaced by the page title near completion and when
 * loading finishes. Requests to open a new window are answered with a temporary WebView that sends
 * its first navigation to an external ACTION_VIEW intent. The up arrow closes the screen, and
 * lifecycle callbacks keep ApplicationManager told which activity is current, resumed or paused.
 */
package com.brisanor.android.cmn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisanor.android.cmn.managers.ApplicationManager;

public class WebViewActivity extends AppCompatActivity {

	protected WebView webView;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.webView != null) {
			// The WebView is destroyed after super.onDestroy, and the field is cleared so nothing
			// uses it afterwards.
			this.webView.destroy();
			this.webView = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity_layout);

		ApplicationManager.getInstance().setCurrentActivity(this);
		
		final ActionBar actionBar = getSupportActionBar();

		webView = (WebView) findViewById(R.id.webView);
		webView.setPadding(0, 0, 0, 0);
		// Initial scale 100 shows the page at 100 percent instead of letting WebView choose its
		// default zoom.
		webView.setInitialScale(100);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.setWebViewClient(new WebViewClient() {
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps every link inside this activity
				// instead of opening a browser.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				actionBar.setTitle(view.getTitle());
			}

		});
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Above 98 the page title is shown; for example, progress 50 shows the loading
				// string followed by " 50%".
				if (progress > 98) {
					actionBar.setTitle(view.getTitle());
				} else {
					final String loading = WebViewActivity.this.getString(R.string.Global_Loading_Title);
					actionBar.setTitle(loading + " " + progress + "%");
				}
			}
			
			// links that open a new window are handed to an external app
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// The new view is never shown; it only catches the first URL of the new window and
				// starts an ACTION_VIEW intent for it.
				WebView newWebView = new WebView(WebViewActivity.this);
				newWebView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				});
				((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
		        // The new view must be placed in the transport and the message sent, or the window
		        // request is not completed.
		        resultMsg.sendToTarget();
				return true;
			}
		});
		// JavaScript is enabled after the clients are attached and before the page is loaded.
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();

	}

	@Override
	protected void onStart() {
		super.onStart();
		ApplicationManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationManager.getInstance().activityPaused();
	}

}
