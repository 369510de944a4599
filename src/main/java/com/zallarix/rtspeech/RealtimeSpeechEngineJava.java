/*
 * Static front over one shared AudioServiceClient that runs a voice call. initEngine binds the
 * client, and static_rtStartSpeech starts the call and sets engineStarted. Until then the other
 * calls return -1, 0, 1 or an all-zero buffer and leave the client alone. Volume and pause state
 * live in static fields so the resume calls can restore the last chosen volume. callPaused
 * separates a manual pause from the lifecycle pair tryPauseCall and tryResumeCall. destroyEngine
 * unbinds the client and clears the started flag.
 */
package com.zallarix.rtspeech;

import android.content.Context;
import android.util.Log;

import com.zallarix.speech.SpeechSdk;
import com.zallarix.speech.core.AudioServiceClient;

public class RealtimeSpeechEngineJava {
	static String TAG = "RealtimeSpeechEngineJava";

	private static AudioServiceClient clientManager = null;
	private static float recordVolume = 1.0f;
	private static boolean recordPaused = false;
	private static float playVolume = 1.0f;
	private static boolean playPaused = false;

	private static Context appContext = null;
	private static boolean engineStarted = false;

	private static boolean callPaused = false;
	private static boolean callPauseRequested = false;

	/**
	 * Holds up to six speaker ids copied from getStats. Both speaker queries reuse this buffer and
	 * return this same array, so callers share it. speakerIndex is the read cursor used by
	 * static_rtGetCurrentSpeakersEx.
	 */
	private static int[] speakers = new int[6];
	private static int speakerIndex = 0;
	/**
	 * Creates the client lazily. It binds with the SDK context on every call, not only when the
	 * client is created.
	 */
	private static AudioServiceClient getClientManager() {
		if (clientManager == null) {
			clientManager = new AudioServiceClient();
		}
		clientManager.bind(SpeechSdk.getContext());
		return clientManager;
	}

	/**
	 * Unbinding ends the call, so the engine counts as stopped; a later call recreates the client
	 * through getClientManager.
	 */
	public static void destroyEngine() {
		if (clientManager != null) {
			clientManager.unbind();
			clientManager = null;
		}
		engineStarted = false;
	}

	/**
	 * Creates and binds a client only when none exists, so a repeat call keeps the first client.
	 * appContext is recorded only in that case.
	 */
	public static void initEngine(Context context) {
		if (clientManager == null) {
			Log.d(TAG, "RealtimeSpeechEngineJava.mClientManager");
			clientManager = new AudioServiceClient();
			clientManager.bind(context);
			RealtimeSpeechEngineJava.appContext = context;
		}
	}

	/**
	 * type 1 becomes the true flag for adjustUidVolume. The volume is kept in playVolume so
	 * static_rtResumePlay can restore it after a pause.
	 */
	public static int static_rtAdjustPlayVolume(int type, int uid, float volume) {
		if (!engineStarted) {
			return -1;
		}
		getClientManager().adjustUidVolume(type == 1, uid, volume);
		playVolume = volume;
		return 0;
	}

	public static int static_rtAdjustRecordVolume(float volume) {
		if (!engineStarted) {
			return -1;
		}
		getClientManager().setSelfVolume(volume);
		recordVolume = volume;
		return 0;
	}

	public static int static_rtGetCurrentRecordVolume() {
		if (!engineStarted) {
			return 0;
		}

		return getClientManager().getRecordVolume();
	}

	public static int[] static_rtGetCurrentSpeakers() {
		// All six slots are cleared first. An engine that is not started, or null stats, therefore
		// yields six zeros, and stats longer than six are cut off.
		for (int i = 0; i < 6; ++i){
			speakers[i] = 0;
		}

		if (!engineStarted) {
			return speakers;
		}

		int [] stats = getClientManager().getStats();
		if (stats != null)
		{
			for (int i = 0; i < stats.length && i < 6; i++){
				speakers[i] = stats[i];
			}
		}
		return speakers;
	}

	/**
	 * Returns one speaker per call. At cursor 0 it refills the buffer from getStats, then returns
	 * the slot under the cursor and advances. A zero slot or the end of the buffer returns 0 and
	 * resets the cursor. With stats {7, 9}, successive calls give 7, 9, 0, then 7 again after a
	 * fresh fetch.
	 */
	public static int static_rtGetCurrentSpeakersEx() {
		if (!engineStarted) {
			return 0;
		}

		if (speakerIndex == 0){
			for (int i = 0; i < 6; ++i){
				speakers[i] = 0;
			}
			int [] stats = getClientManager().getStats();
			if (stats != null)
			{
				for (int i = 0; i < stats.length && i < 6; i++){
					speakers[i] = stats[i];
				}
			}
		}

		if (speakerIndex >= 6 || speakers[speakerIndex] == 0){
			speakerIndex = 0;
			return 0;
		}

		int retValue = speakers[speakerIndex];
		speakerIndex++;

		return retValue;
	}

	public static int static_rtPauseCall() {
		Log.d(TAG, "static_rtPauseCall " + engineStarted);
		if (!engineStarted) {
			return -1;
		}

		// A manual pause sets callPaused, which stops tryResumeCall from resuming the call.
		callPaused = true;
		getClientManager().pauseCall(false);
		return 0;
	};

	public static int static_rtPausePlay() {
		Log.d(TAG, "static_rtPausePlay " + engineStarted);
		if (!engineStarted) {
			return -1;
		}
		// Playback is paused by setting uid 0 to volume zero with the flag true. playVolume is
		// left untouched so resume can put it back.
		getClientManager().adjustUidVolume(true, 0, 0.0f);
		playPaused = true;
		return 0;
	}

	public static int static_rtPauseRecord() {
		Log.d(TAG, "static_rtPauseRecord " + engineStarted);
		if (!engineStarted) {
			return -1;
		}
		// Recording is paused the same way, by setting the self volume to zero while keeping
		// recordVolume.
		getClientManager().setSelfVolume(0);
		recordPaused = true;
		return 0;
	}

	public static int static_rtResumeCall() {
		Log.d(TAG, "static_rtResumeCall " + engineStarted);
		if (!engineStarted) {
			return -1;
		}

		callPaused = false;
		getClientManager().resumeCall();
		return 0;
	};

	public static int static_rtResumePlay() {
		Log.d(TAG, "static_rtResumePlay " + engineStarted);
		if (!engineStarted) {
			return -1;
		}
		getClientManager().adjustUidVolume(true, 0, playVolume);
		playPaused = false;
		return 0;
	}

	public static int static_rtResumeRecord() {
		Log.d(TAG, "static_rtResumeRecord " + engineStarted);
		if (!engineStarted) {
			return -1;
		}
		getClientManager().setSelfVolume(recordVolume);
		recordPaused = false;
		return 0;
	}

	public static int static_rtStartSpeech(String serverAddr, int serverPort,
			int associatorType, String associatorID, int serviceType,
			int appVersion, int zoneID, String deviceID, int speakerIp) {
		Log.d(TAG, "static_rtStartSpeech new 9 " + engineStarted);
		// A second start while a call is running returns 1 and changes nothing.
		if (engineStarted) {
			return 1;
		}

		Log.d(TAG, "static_rtStartSpeech new 9 " + serverAddr + ","
				+ serverPort + "," + associatorType + "," + associatorID + ","
				+ serviceType + "," + appVersion
				+ "," + zoneID + "," + deviceID);

		// The text address is converted to a long by AddressUtil, because startCallForGame takes
		// the server as a number.
		long serverIp = AddressUtil.toLong(serverAddr);
		getClientManager().startCallForGame(serverIp, serverPort,
				associatorType, associatorID, serviceType, 
				appVersion,
				zoneID, deviceID, speakerIp);
		engineStarted = true;

		// Each new call begins in the same output mode as static_rtSwitchSpeaker(1).
		getClientManager().switchSpeaker(true);
		return 0;

	}

	public static int static_rtStopSpeech() {
		Log.d(TAG, "static_rtStopSpeech " + engineStarted);
		if (!engineStarted) {
			return 1;
		}

		// Only the call is stopped. The client stays bound and allocated, unlike destroyEngine,
		// which also drops it.
		getClientManager().stopCall();
		engineStarted = false;
		return 0;
	}

	/* enabled=1 外放, =0 听筒 */
	public static int static_rtSwitchSpeaker(int enabled) {
		Log.d(TAG, "static_rtSwitchSpeaker " + enabled + " " + engineStarted);
		if (!engineStarted) {
			return -1;
		}

		getClientManager().switchSpeaker(enabled == 1);
		return 0;
	}

	/*
	 * 尝试暂停语音,等待尝试恢复时再恢复: 执行暂停返回1,已手动暂停返回0,未启动返回-1
	 */
	public static int tryPauseCall() {
		if (!engineStarted) {
			return -1;
		}
		callPauseRequested = true;

		if (!callPaused) {
			getClientManager().pauseCall(false);
		} else {
			return 0;
		}

		return 1;
	}

	/* 尝试恢复语音: 执行恢复返回1,已手动暂停则不恢复返回0,未启动返回-1 */
	public static int tryResumeCall() {
		if (!engineStarted) {
			return -1;
		}

		callPauseRequested = false;
		// When callPaused is set by a manual pause, the call stays paused until
		// static_rtResumeCall clears it.
		if (!callPaused) {
			getClientManager().resumeCall();
			return 1;
		}

		return 0;
	}
}
