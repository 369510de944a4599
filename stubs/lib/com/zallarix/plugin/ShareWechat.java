package com.zallarix.plugin;

import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Stand-in for the WeChat share plugin (outside code): holds the WeChat API object and hands the
 * share results on (0 success, 1 failed or cancelled).
 */
public class ShareWechat {
	public static IWXAPI mWxApi = WXAPIFactory.createWXAPI(null, null);
	public static final PluginResults results = new PluginResults();

	public static void LogD(String msg) {
		Log.d("ShareWechat", msg);
	}

	public static void shareResult(int ret, String msg) {
		results.add(ret, msg);
	}
}
