package org.evtevel.lib;

import android.app.Activity;

/**
 * The engine's static bridge: what the Java side tells the native engine, and the entry points
 * that the engine calls.
 */
public class Cocos2dxHelper {
	public static Activity activity = null;

	public static void LogToEngine(String msg) {
		nativeLogToEngine(msg);
	}

	private static native void nativeLogToEngine(String msg);
}
