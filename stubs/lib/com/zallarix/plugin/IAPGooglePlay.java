package com.zallarix.plugin;

/**
 * Stand-in for the Google Play billing plugin (outside code, a billing service): whether its
 * billing connection was set up. It is never set up here, so nothing is paid.
 */
public class IAPGooglePlay {
	public static boolean isInitilized = false;
}
