package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Hands the result of a file chooser back to the web page that asked for a file.
 */
public class PluginHandler {
	private final ValueCallback<Uri[]> callback;

	public PluginHandler(ValueCallback<Uri[]> callback) {
		this.callback = callback;
	}

	/**
	 * The chosen file, or null when the chooser was cancelled or gave nothing.
	 */
	public void onActivityResult(int resultCode, Intent data) {
		Uri[] result = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			result = new Uri[] { data.getData() };
		}
		callback.onReceiveValue(result);
	}
}
