package com.zallarix.iap;

import android.content.Intent;

/**
 * Stand-in for the Google Play billing handler of the maker's IAP library (outside code, a
 * billing service). It handles the result of its own purchase request and answers unpaid:
 * nothing is bought here, whatever the result says.
 */
public class IapHandler {
	public static final int RESULT_UNPAID = 1;

	private final int requestCode;
	/** The answer of the last purchase this handler was told of; -1 before any. */
	public int lastResult = -1;
	public boolean disposed = false;

	public IapHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/**
	 * True when the result belongs to this handler's purchase request.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (disposed || requestCode != this.requestCode) {
			return false;
		}
		lastResult = RESULT_UNPAID;
		return true;
	}

	public void dispose() {
		disposed = true;
	}
}
