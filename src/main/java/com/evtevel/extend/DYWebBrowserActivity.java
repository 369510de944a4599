/*
 * Shows a web page full-screen by passing the intent extras to WebDialog.createContent, which
 * builds the bars and starts loading. Its close action finishes the activity. The WebView is kept
 * in a field so onDestroy can destroy it.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * A full-screen web page. Reads the extras "url", "navBarOn", "toolBarOn", "hideCloseBtn" and
 * "useCache"; the close button finishes the activity.
 */
public class DYWebBrowserActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and full-screen features are set before setContentView, because window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle extras = getIntent().getExtras();
		webView = new WebView(this);
		setContentView(WebDialog.createContent(this, webView, extras.getString("url"),
				extras.getBoolean("navBarOn"), extras.getBoolean("toolBarOn"),
				extras.getBoolean("hideCloseBtn"), extras.getBoolean("useCache"),
				new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}));
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
