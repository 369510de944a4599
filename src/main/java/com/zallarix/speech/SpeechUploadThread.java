/*
 * Runs one upload on its own thread: HttpHelper sends the file with SpeechSdk.appKey and the given
 * timeout, an UploadProgressListener reports progress, and the reply decides the final
 * engine.onUpload call, 100 with the reply data on success or a negative error code otherwise.
 */
package com.zallarix.speech;

import android.util.Log;

import com.evtevel.extend.UploadParams;
import com.evtevel.extend.HttpHelper;

import org.evtevel.lib.Cocos2dxHelper;

class SpeechUploadThread extends Thread {
		
		final String filePath;
		final String url;
		final int timeout;
		final SimpleSpeechHttpEngineJava engine;
		
		SpeechUploadThread(SimpleSpeechHttpEngineJava e,String path,String u,int to) {
			engine = e;
			filePath = path;
			url = u;
			timeout = to;
		}
		
		@Override
		public void run() {
			UploadParams params = new UploadParams(0,0,0,filePath,SpeechSdk.appKey);
			String result = HttpHelper.uploadFile(url,true,false,params,new UploadProgressListener(this),timeout);
			// A reply of the form "0,<data>" means success; "<code>,..." carries an error code
			if( result != null && result.length() > 2 && result.substring(0,2).equals("0,")) {
				engine.onUpload(filePath, 100, result.substring(2,result.length()));
			} else {
				// A null or empty reply reports Upload_BaseError.
				if( result != null && result.length() != 0) {
					int error = SimpleSpeechHttpEngineJava.Upload_Error;
					String[] fields = result.split(",");
					// split drops trailing empty fields, so a reply such as "3," has one field and
					// reports Upload_Error.
					if( fields != null && fields.length > 1) {
						// A non-numeric first field keeps Upload_Error. Positive codes are
						// negated, so "3,x" reports -3.
						try {
							error = Integer.valueOf(fields[0]);
						} catch (NumberFormatException e) {
						}
						if( error > 0) {
							error = -error;
						} else if( error == 0) {
							error = SimpleSpeechHttpEngineJava.Upload_BaseError;
						}
					} 
					engine.onUpload(filePath, error, "");
						
				} else {
					engine.onUpload(filePath, SimpleSpeechHttpEngineJava.Upload_BaseError, "");
				}
			}
				
			Log.d(SimpleSpeechHttpEngineJava.logTag, "result string :"+((result != null) ? result : ""));
			Cocos2dxHelper.LogToEngine(SimpleSpeechHttpEngineJava.logTag+" result string :"+((result != null) ? result : ""));
				
		}
	}
