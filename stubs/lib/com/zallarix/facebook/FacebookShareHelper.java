package com.zallarix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Facebook share helper (outside code): follows the activity's life
 * cycle and keeps, in order, the calls it received so a run can read them.
 */
public class FacebookShareHelper {
	public final List<String> calls = new ArrayList<String>();
	private boolean enabled = false;

	public FacebookShareHelper(Activity activity) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onCreate(Bundle savedInstanceState) {
		record("onCreate");
	}

	public void onResume() {
		record("onResume");
	}

	public void onPause() {
		record("onPause");
	}

	public void onSaveInstanceState(Bundle outState) {
		record("onSaveInstanceState");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		record("onActivityResult:" + requestCode);
	}

	public void onDestroy() {
		record("onDestroy");
	}

	private void record(String call) {
		if (enabled) {
			calls.add(call);
		}
	}
}
