package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's request that WeChat sends to the app (outside code).
 */
public class BaseReq {
	public String transaction;
}
