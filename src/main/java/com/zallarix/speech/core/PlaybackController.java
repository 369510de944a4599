/*
 * Plays an audio file through one reused MediaPlayer and pauses other music while it plays.
 * playFile broadcasts a pause to other players, records the path and starts playback; playback
 * end, through PlaybackCompletionListener, or stop sends the resume broadcast and clears
 * currentPath. currentPath is what lets a second playFile with the same path act as a stop.
 */
package com.zallarix.speech.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zallarix.speech.SimpleSpeechEngineJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlaybackController {

	Activity activity;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	public PlaybackController(Activity a) {
		activity = a;
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);

		audioManager.setMode(AudioManager.MODE_NORMAL);

		init();
	}

	private void init() {
	}

	/**
	 * Set when pauseOtherMusic sees music playing and cleared only by resumeOtherMusic, so one
	 * resume follows any number of pauses.
	 */
	private boolean musicWasActive;

	/**
	 * Path of the file now playing, or empty; playFile compares against it to toggle playback off.
	 */
	String currentPath = "";

	private void pauseOtherMusic() {
		// service command to sync with music controller app
		final String CMDNAME = "command";
		final String CMDPAUSE = "pause";
		final String SERVICECMD = "com.android.music.musicservicecommand";
		// pause headphone music
		Intent i = new Intent(SERVICECMD);
		i.putExtra(CMDNAME, CMDPAUSE);
		if (audioManager.isMusicActive())
			musicWasActive = true;
		if (activity != null)
			activity.sendBroadcast(i);
	}

	public int playFile(String path, int offsetInMilliseconds) {
		int ret = 0;

		// Calling again with the playing path stops it and returns 0 without restarting; a
		// different path stops the old file and starts the new one.
		if (isPlaying()) {
			mediaPlayer.stop();
			if (currentPath.equals(path)) {
				currentPath = "";
				return ret;
			}
		}

		pauseOtherMusic();
		currentPath = path;
		// reset returns the player to the idle state, the only state in which setDataSource is
		// accepted.
		mediaPlayer.reset();

		// Errors map to return codes: -1 for a bad argument, -2 for a wrong player state, -3 for
		// an I/O failure including a missing file.
		try {
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			fis.close();

			mediaPlayer
					.setOnCompletionListener(new PlaybackCompletionListener(
							this));
			mediaPlayer.prepare();
			mediaPlayer.seekTo(offsetInMilliseconds);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}

		mediaPlayer.start();
		return ret;
	}

	public void stop() {
		// Acts only while playing, so a paused player stays paused and other music is not resumed.
		if (isPlaying()) {
			mediaPlayer.stop();
			currentPath = "";
			resumeOtherMusic();
		}
	}

	public void setVolume(float v) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(v, v);
		}
	}

	public void resumeOtherMusic() {
		// The flag is cleared even when no broadcast goes out, either because there is no activity
		// or because the engine setting is 0.
		if (musicWasActive) {
			// resume headphone music
			final String CMDNAME = "command";
			final String CMDTOGGLEPAUSE = "togglepause";
			final String SERVICECMD = "com.android.music.musicservicecommand";
			Intent i = new Intent(SERVICECMD);
			i.putExtra(CMDNAME, CMDTOGGLEPAUSE);
			musicWasActive = false;
			if (activity != null)
				if (SimpleSpeechEngineJava
						.static_getResumeBackgroundMusicAfterSpeech() != 0)
					activity.sendBroadcast(i);
		}
	}

	public void pause() {
		mediaPlayer.pause();

	}

	public void resume() {
		mediaPlayer.start();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
}
