/*
 * When playback finishes, notifies the speech engine, lets paused background music resume and
 * clears the controller's current path so the same file can be played again.
 */
package com.zallarix.speech.core;

import android.media.MediaPlayer;

import com.zallarix.speech.SimpleSpeechEngineJava;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PlaybackController controller;

	PlaybackCompletionListener(PlaybackController controller) {
		this.controller = controller;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		SimpleSpeechEngineJava.getInstance().onPlayEnd();
		controller.resumeOtherMusic();
		controller.currentPath = "";
	}
}
