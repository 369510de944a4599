/*
 * Forwards download progress for a task's url to the speech HTTP engine as a percentage, for
 * example 30 of 120 gives 25, and always continues.
 */
package com.zallarix.speech;

import com.evtevel.extend.ProgressCallback;

class DownloadProgressListener implements ProgressCallback {
		
		final DownloadTask downloadTask;
		
		DownloadProgressListener(DownloadTask task) {
			downloadTask = task;
		}
		
		@Override
		public boolean onProgress(int progress,int total) {
			
			SimpleSpeechHttpEngineJava.getInstance().onDownload(downloadTask.url, (int)(progress  * 100.0 / total));
			
			return true;
		}
	}
