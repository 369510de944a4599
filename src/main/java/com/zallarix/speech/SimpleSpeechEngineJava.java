/*
 * Speech recording and playback behind a lazily created singleton: the static_ methods delegate to
 * getInstance, which builds one PlaybackController from SpeechSdk's activity and one
 * AudioRecorder. Playback takes .wav files directly and other files after native conversion to a
 * cached .wav. The native methods at the end are implemented in native code and only declared
 * here.
 */
package com.zallarix.speech;

import android.util.Log;

import com.zallarix.speech.core.AudioRecorder;
import com.zallarix.speech.core.PlaybackController;

import java.io.File;

import org.evtevel.lib.Cocos2dxHelper;

public class SimpleSpeechEngineJava {
	
	static  String logTag = "SimpleSpeechEngineJava";
	
	private float playVolume = 1.0f;
	private int   recordTimeLimit = -1;
	
	private PlaybackController player = null;
	
	private AudioRecorder  recorder = null;
	
	static SimpleSpeechEngineJava engine = null;
	
	/**
	 * Stored and returned only; nonzero means yes, as the engine log line shows.
	 */
	static int  resumeBackgroundMusic = 0;
	
	static public int static_setResumeBackgroundMusicAfterSpeech( int value) {
		resumeBackgroundMusic = value;
		Log.d(logTag, "static_setResumeBackgroundMusicAfterSpeech "+value);
		Cocos2dxHelper.LogToEngine(logTag+" static_setResumeBackgroundMusicAfterSpeech "+((value != 0) ? "Yes" : "No"));
		return 0;
	}
	
	static public int static_getResumeBackgroundMusicAfterSpeech() {
		return resumeBackgroundMusic;
	}
	
	static public int static_requestRecordPermission() {
		Log.d(logTag, "static_requestRecordPermission ");
		return getInstance().requestRecordPermission();
	}
	
	static public int static_startRecord(String path) {
		Log.d(logTag, "static_startRecord "+path);
		return getInstance().startRecord(path);
	}
	
	static public void static_setRecordTimeLimit(int second) {
		Log.d(logTag, "static_setRecordTimeLimit ");
		// Only stored; the recorder is not given this limit here, and the default -1 is returned
		// until it is set.
		getInstance().recordTimeLimit = second;
	}
	
	static public int static_endRecord(int conver_to_share) {
		Log.d(logTag, "static_startRecord ");
		return getInstance().endRecord(conver_to_share);
	}
	
	static public int static_pauseRecord() {
		return getInstance().pauseRecord();
	}
	
	static public int static_restartRecord() {
		return getInstance().restartRecord();
	}
	
	static public int static_startPlay(String path,int amrToPcm) {
		Log.d(logTag, "static_startPlay "+path);
		return getInstance().startPlay(path,amrToPcm);
	}
	
	static public float static_getPlayVolume() {
		Log.d(logTag, "static_getPlayVolume ");
		return getInstance().getPlayVolume();
	}
	
	static public void static_setPlayVolume(float p) {
		Log.d(logTag, "static_setPlayVolume ");
		getInstance().setPlayVolume(p);
	}
	
	static public int static_getRecordTimeLimit() {
		Log.d(logTag, "static_getRecordTimeLimit ");
		return getInstance().getRecordTimeLimit();
	}
	
	static public int static_pausePlay() {
		return getInstance().pausePlay();
	}
	
	static public int static_restartPlay() {
		return getInstance().restartPlay();
	}
	
	static public int static_endPlay() {
		Log.d(logTag, "static_endPlay ");
		return getInstance().endPlay();
	}
	
	private SimpleSpeechEngineJava() {
		
		player = new PlaybackController(SpeechSdk.getActivity());
		recorder = new AudioRecorder();
		
	}
	
	/**
	 * Synchronized so concurrent first calls create a single engine; the first call needs
	 * SpeechSdk.getActivity to be available.
	 */
	static synchronized public SimpleSpeechEngineJava getInstance() {
		if( engine == null) {
			engine = new SimpleSpeechEngineJava();
		}
		return engine;
	}
	
	
	/**
	 * Always reports 0 without requesting anything.
	 */
	public int requestRecordPermission() {
		return 0;
	}
	
	/**
	 * The argument is passed to the recorder's setGain before stopping, and the result of
	 * stopRecording is returned.
	 */
	public int endRecord(int conver_to_share) {
		recorder.setGain(conver_to_share);
		return recorder.stopRecording();
	}
	
	public int startRecord(String path) {
		Log.d(logTag, "startRecord "+path);
		return recorder.startRecording(path);
	}
	
	/**
	 * Pausing and restarting a recording always return -1.
	 */
	public int pauseRecord() {
		return -1;
	}
	public int restartRecord() {
		return -1;
	}
	
	public int startPlay(String path,int amrToPcm) {
		
		int result = 0;
		
		if( path.endsWith(".wav")) {
			result = player.playFile(path, amrToPcm);
		} else {
			// Non-wav input is decoded once to a cached .wav next to it
			String wavPath = path+".wav";
			// For example a.amr is played from a.amr.wav, which is converted only when that file
			// does not exist yet.
			if( !(new File(wavPath)).exists()) {
				changeEncAmrToPcmAndSave(path, wavPath);
			}
			result = player.playFile(wavPath, amrToPcm);
		}
		return result;
	}
	
	public void setPlayVolume(float volume) {
		// The volume is cached so getPlayVolume returns it without asking the player; it starts at
		// 1.0.
		playVolume = volume;
		player.setVolume(volume);
	}
	
	public float getPlayVolume() {
		return playVolume;
	}
	
	public int getRecordTimeLimit() {
		return recordTimeLimit;
	}
	
	/**
	 * The three playback controls always return 0 whatever the player does.
	 */
	public int pausePlay() {
		player.pause();
		return 0;
	}
	public int restartPlay() {
		player.resume();
		return 0;
	}
	
	public int endPlay() {
		player.stop();
		return 0;
	}
	
	public native void onRecordData(byte[] data,int size,byte[] input);
	public native void onRecordSave(String path);
	public native void onPlayEnd();
	public native void changeEncAmrToPcmAndSave(String srcPath,String dstPath);
	public native void changePcmDataToEncAmrAndSave(byte[] srcData,int size,String dstPath);
}
