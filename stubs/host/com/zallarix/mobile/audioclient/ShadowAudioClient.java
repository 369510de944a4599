package com.zallarix.mobile.audioclient;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the media engine "dymediasdk" behind AudioClient's natives (not here). It keeps what
 * it is told (the call and its arguments, volumes, pause, mute, AECM/speaker settings) and answers
 * the queries from that and from the remote side a test sets: who is speaking, their levels, and
 * the level of the local microphone. onPause holds the call whatever its flag (the flag is kept);
 * onResume lets it go.
 */
@Implements(AudioClient.class)
public class ShadowAudioClient {

	/** The onStartForGame arguments of the running call, null when there is none. */
	public static Object[] call;
	public static int initCount;
	public static boolean paused;
	public static boolean pauseFlag;
	public static boolean muted;
	public static boolean canStopAuth;
	public static float selfVolume = 1.0f;
	/** Volume per uid; "self" ones under -1 - uid. */
	public static final Map<Integer, Float> uidVolumes = new HashMap<Integer, Float>();
	public static int aecmMode;

	/** The remote side, set by a test. */
	public static int[] speakers;
	public static final HashMap<Integer, Integer> levels = new HashMap<Integer, Integer>();
	public static int micLevel;

	@Resetter
	public static void reset() {
		call = null;
		initCount = 0;
		paused = pauseFlag = muted = canStopAuth = false;
		selfVolume = 1.0f;
		uidVolumes.clear();
		aecmMode = 0;
		speakers = null;
		levels.clear();
		micLevel = 0;
	}

	@Implementation
	protected void onInit() {
		initCount++;
	}

	@Implementation
	protected void onStartForGame(int channelId, long senderId, int destId, int bitrate, String key,
			int length, int bindCmd, int serverId, String sessionId, int agcParam) {
		call = new Object[] { channelId, senderId, destId, bitrate, key, length, bindCmd, serverId,
				sessionId, agcParam };
		paused = false;
	}

	@Implementation
	protected void onStop() {
		call = null;
		paused = false;
	}

	@Implementation
	protected void onPause(boolean pause) {
		paused = true;
		pauseFlag = pause;
	}

	@Implementation
	protected void onResume() {
		paused = false;
	}

	@Implementation
	protected void onSwitchMute(boolean flag) {
		muted = flag;
	}

	@Implementation
	protected void canStopAuth(boolean canStop) {
		canStopAuth = canStop;
	}

	@Implementation
	protected void adjustSelfVol(float volume) {
		selfVolume = volume;
	}

	@Implementation
	protected void adjustUidVol(boolean bYourSelf, int nUid, float fLevel) {
		uidVolumes.put(bYourSelf ? -1 - nUid : nUid, fLevel);
	}

	@Implementation
	protected float getMyVol() {
		return selfVolume;
	}

	@Implementation
	protected int[] queryWhoIsSaying() {
		return (call == null || paused || speakers == null) ? null : speakers.clone();
	}

	@Implementation
	protected HashMap<Integer, Integer> getFriendLevel() {
		return (call == null || paused) ? null : new HashMap<Integer, Integer>(levels);
	}

	@Implementation
	protected int getMyTxLevel() {
		return (call == null || paused || muted || selfVolume == 0) ? 0 : micLevel;
	}

	@Implementation
	protected void SetAecmParam(int mode, boolean speaker, boolean cng, int delay) {
		aecmMode = mode;
	}
}
