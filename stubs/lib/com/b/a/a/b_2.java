package com.b.a.a;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for an unidentified shrunk third-party SDK (outside code) that the game hands its
 * launch data to on every resume: keeps what it is handed.
 */
public class b_2 {
	public static Context context = null;
	public static Uri uri = null;

	public static void a(Context c, Uri u) {
		context = c;
		uri = u;
	}
}
