package com.zallarix.plugin;

/**
 * Stand-in for the UnionPay billing plugin (outside code, a billing service). Nothing is ever
 * paid here; it only hands on the pay results it is told of (0 success, 1 failed, 2 cancelled).
 */
public class IAPUnionPay {
	public static final PluginResults results = new PluginResults();

	public static void payResult(int ret, String msg) {
		results.add(ret, msg);
	}
}
