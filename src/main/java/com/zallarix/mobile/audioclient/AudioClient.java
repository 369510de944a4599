/*
 * Java front for a native audio library: each public method forwards to a private native method,
 * and a few also touch Android audio settings. The library is loaded once, when the class is first
 * initialized. startGameCall first pushes the stored gain, echo, high-pass, noise and
 * voice-detection settings to native code, then starts the call with gameParam. MyService creates
 * the client and calls init before any other call, and the binder calls stop when the call ends.
 */
package com.zallarix.mobile.audioclient;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashMap;

public class AudioClient {
	private Context context;

	/**
	 * Defaults sent by startGameCall; nothing shown changes them after construction.
	 */
	private int agcMode = 0;
	private int agcTargetLevel = 20;
	private int aecmMode = 1;
	private boolean aecmSpeaker = true;
	private boolean aecmCng = true;
	private int aecmDelay = 230;
	private int nsMode = 2;
	private boolean highPassEnabled = true;
	private int vadMode = 2;
	private int gameParam = 40;

	static {
		try {
			// Must be loaded before any native method below is called; the static block runs once
			// per class load.
			System.loadLibrary("dymediasdk");
			Log.i("ALLTAG", "dymediasdk so load");
		} catch (Exception e)
		{
		}
	}

	public AudioClient(Context c) {
		context = c;
	}

	public void startGameCall(int channelId, long senderId, int destId,
			int bitrate, String key, int length, int bindCmd, int serverId,
			String sessionId) {

		SetAgcParam(agcMode, agcTargetLevel);
		SetAecmParam(aecmMode, aecmSpeaker, aecmCng, aecmDelay);
		setHighPassParam(highPassEnabled);
		setNsParam(nsMode);
		setVadParam(vadMode);
		// gameParam travels in the native agcParam slot.
		onStartForGame(channelId, senderId, destId, bitrate, key, length,
				bindCmd, serverId, sessionId, gameParam);
	}
	
	public void setSelfVolume(float volume)
	{
		adjustSelfVol(volume);
	}
	
	private native void onStartForGame(int channelId, long senderId, int destId,
			int bitrate, String key, int length, int bindCmd, int serverId,
			String sessionId, int agcParam);
	
	public void setCanStopAuth(boolean canStop) {
		canStopAuth(canStop);
	}
	
	private native void canStopAuth(boolean canStop);
	
	private native void adjustSelfVol(float volume);
	
	public void adjustUserVolume(boolean bYourSelf, int nUid, float fLevel) {
		adjustUidVol(bYourSelf, nUid, fLevel);
	}
	
	private native void adjustUidVol(boolean bYourSelf, int nUid, float fLevel);

	public int[] getWhoIsSaying() {
		return queryWhoIsSaying();
	}
	
	private native int[] queryWhoIsSaying();
	
	public HashMap<Integer, Integer> getFriendLevels() {
		return getFriendLevel();
	}
	
	private native HashMap<Integer, Integer> getFriendLevel();
	
	public void setPaused(boolean paused)
	{
		onPause(paused);
	}
	
	private native void onPause(boolean pause);
	
	private native void onResume();
	
	public float getMyVolume()
	{
		return getMyVol();
	}
	
	private native float getMyVol();
	
	public void setSpeakerphone(boolean flag)
	{
		// Does nothing without a context. Puts the audio manager in communication mode, switches
		// the speaker, and resends AECM settings with mode 3 on the speaker and 1 otherwise,
		// keeping the other stored values.
		if (context != null) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(flag);
			SetAecmParam(flag ? 3 : 1, aecmSpeaker, aecmCng, aecmDelay);
			Log.d("ALLTAG", "AudioManager set speaker phone " + (flag ? "YES" : "NO"));
		}
	}
	
	public int getMyTxLevel2() {
		return getMyTxLevel();
	}

	private native int getMyTxLevel();

	private native void SetAecmParam(int aecmMode, boolean aecmSpeaker,
			boolean aecmCng, int aecmDelay);

	private native void SetAgcParam(int agcMode, int agcTargetLevel);
	
	private native void setVadParam(int param);
	
	private native void setNsParam(int param);
	
	private native void setHighPassParam(boolean param);

	public void setMuted(boolean flag) {
		onSwitchMute(flag);
	}

	private native void onSwitchMute(boolean flag);

	public void init() {
		onInit();
	}

	public void stop() {
		onStop();
	}

	public void resume() {
		onResume();
	}
	
	private native void onInit();

	private native void onStop();

}
