package com.zallarix.speech;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches url into filePath, telling the engine the progress in percent, then 100 once the file is
 * saved, or the failure: -status for an HTTP error, Upload_BaseError when there was no answer.
 */
class DownloadTask extends Thread {

	final String url;
	final String filePath;
	final int timeout;

	DownloadTask(String u, String path, int to) {
		url = u;
		filePath = path;
		timeout = to;
	}

	@Override
	public void run() {
		int result = SimpleSpeechHttpEngineJava.Upload_BaseError;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			int status = conn.getResponseCode();
			if( status != HttpURLConnection.HTTP_OK) {
				result = -status;
			} else {
				DownloadProgressListener listener = new DownloadProgressListener(this);
				int total = conn.getContentLength();
				int received = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(filePath);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while( (n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						received += n;
						if( total > 0) {
							listener.onProgress(received, total);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				result = 100;
			}
		} catch (Exception e) {
			Log.d(SimpleSpeechHttpEngineJava.logTag, "download "+url+" "+e.getMessage());
		} finally {
			if( conn != null) {
				conn.disconnect();
			}
		}
		SimpleSpeechHttpEngineJava.getInstance().onDownload(url, result);
	}
}
