package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the QR scanner screen (outside code; the camera is a device). The decoder that
 * would read camera frames is not here: whoever plays the camera calls
 * {@link #handleDecode(String, int)} with the decoded text. Back cancels.
 */
public class CaptureActivity extends Activity {
	/** Where the text came from: a photo of the library, or the camera. */
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_CAMERA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("QR");
		setContentView(view);
	}

	/**
	 * Returns the decoded text to the caller, with extras "result" and "type".
	 */
	public void handleDecode(String text, int type) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		bundle.putInt("type", type);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}
