package com.zallarix.speech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of SimpleSpeechHttpEngineJava in the engine "dygame" (not here):
 * records the upload and download callbacks, in order with their arguments, with the engine's
 * other callbacks (ShadowSimpleSpeechEngineJava.calls / await).
 */
@Implements(SimpleSpeechHttpEngineJava.class)
public class ShadowSimpleSpeechHttpEngineJava {

	@Implementation
	protected void onUpload(String path, int progress, String data) {
		ShadowSimpleSpeechEngineJava.record("onUpload", path, progress, data);
	}

	@Implementation
	protected void onDownload(String url, int progress) {
		ShadowSimpleSpeechEngineJava.record("onDownload", url, progress);
	}
}
