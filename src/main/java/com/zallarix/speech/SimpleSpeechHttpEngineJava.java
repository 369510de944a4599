package com.zallarix.speech;

import android.util.Log;

/**
 * Uploads and downloads voice files for the engine. The static_ methods are the entry points; each
 * starts its transfer on its own thread, which reports back through onUpload and onDownload.
 */
public class SimpleSpeechHttpEngineJava {

	static String logTag = "SimpleSpeechHttpEngineJava";

	/** The reply had no error code field. */
	static final int Upload_Error = -1001;
	/** No reply, or an error code of 0. */
	static final int Upload_BaseError = -1000;

	static SimpleSpeechHttpEngineJava engine = null;

	static synchronized public SimpleSpeechHttpEngineJava getInstance() {
		if( engine == null) {
			engine = new SimpleSpeechHttpEngineJava();
		}
		return engine;
	}

	static public int static_uploadFile(String path, String url, int timeout) {
		Log.d(logTag, "static_uploadFile "+path+" "+url);
		new SpeechUploadThread(getInstance(), path, url, timeout).start();
		return 0;
	}

	static public int static_downloadFile(String url, String path, int timeout) {
		Log.d(logTag, "static_downloadFile "+url+" "+path);
		new DownloadTask(url, path, timeout).start();
		return 0;
	}

	public native void onUpload(String path, int progress, String data);
	public native void onDownload(String url, int progress);
}
