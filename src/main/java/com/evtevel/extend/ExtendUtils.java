package com.evtevel.extend;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small helpers of the engine's extension library.
 */
public class ExtendUtils {
	private static final int TIMEOUT = 15000;

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Saves the body of {@code url} as the file {@code fileName}. An existing file is kept unless
	 * {@code forceReload}. A failed fetch leaves no file behind. Returns whether the file is there.
	 */
	public static boolean fetchUrl(String url, String fileName, boolean forceReload,
			boolean useCaches, boolean followRedirects) {
		File file = new File(fileName);
		if (file.exists() && !forceReload) {
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(useCaches);
			conn.setInstanceFollowRedirects(followRedirects);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.w("ExtendUtils", "fetchUrl failed: " + url, e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
