package com.zallarix.speech;

import com.evtevel.extend.HttpHelper;

/**
 * Fetches url into filePath, telling the engine the progress in percent, then 100 once the file is
 * saved, or Upload_BaseError when it could not be fetched.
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
		boolean saved = HttpHelper.downloadFile(url, filePath, new DownloadProgressListener(this), timeout);
		SimpleSpeechHttpEngineJava.getInstance().onDownload(url, saved ? 100 : SimpleSpeechHttpEngineJava.Upload_BaseError);
	}
}
