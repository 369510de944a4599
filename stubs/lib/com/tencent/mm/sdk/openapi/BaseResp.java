package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response to a request of the app (outside code): errCode 0 is
 * success, -2 cancelled by the user.
 */
public class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
}
