/*
 * Forwards an upload thread's progress to the speech HTTP engine as a percentage for its file path
 * with empty data, and always continues.
 */
package com.zallarix.speech;

import com.evtevel.extend.ProgressCallback;

class UploadProgressListener implements ProgressCallback {
		
		final SpeechUploadThread uploadTask;
		
		UploadProgressListener(SpeechUploadThread task) {
			uploadTask = task;
		}
		
		@Override
		public boolean onProgress(int progress,int total) {
			
			SimpleSpeechHttpEngineJava.getInstance().onUpload(uploadTask.filePath, (int)(progress  * 100.0 / total), "");
			
			return true;
		}
	}
