/*
 * Receives WeChat callbacks: onCreate and onNewIntent hand the incoming intent to
 * ShareWechat.mWxApi with this activity as the handler, and onResp reports the share outcome to
 * ShareWechat, 0 for success and 1 for cancel or any other failure, then closes the activity.
 */
package com.zallarix.shenwu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.plugin.ShareWechat;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {
		ShareWechat.LogD("WeChat---onReq!");

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case 0:
			ShareWechat.shareResult(0, "share success");
			break;
		case -2:
			ShareWechat.shareResult(1, "Cancel");
			break;
		default:
			ShareWechat.shareResult(1, "share failed:" + resp.errStr);
			break;
		}
	    finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareWechat.mWxApi.handleIntent(getIntent(), this);
		ShareWechat.LogD("WXEntryActivity:onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);
        ShareWechat.mWxApi.handleIntent(intent, this);
	}
}
