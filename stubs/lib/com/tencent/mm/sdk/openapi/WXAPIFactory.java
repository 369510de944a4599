package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API factory (outside code). The API object reads the extras that
 * WeChat puts in the intent it starts the app with: the command type, then a request's
 * transaction or a response's error code, error text and transaction.
 */
public class WXAPIFactory {
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	public static final String EXTRA_REQ_TRANSACTION = "_wxapi_basereq_transaction";
	/** Command types of requests from WeChat; the others are responses. */
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
					return false;
				}
				int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
				if (type == COMMAND_GETMESSAGE_FROM_WX || type == COMMAND_SHOWMESSAGE_FROM_WX) {
					BaseReq req = new BaseReq();
					req.transaction = intent.getStringExtra(EXTRA_REQ_TRANSACTION);
					handler.onReq(req);
				} else {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
					resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
					resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
					handler.onResp(resp);
				}
				return true;
			}
		};
	}
}
