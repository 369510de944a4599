package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API object (outside code).
 */
public interface IWXAPI {
	/**
	 * Reads what WeChat put in {@code intent} and hands it to {@code handler}; false when the
	 * intent carries nothing from WeChat.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
