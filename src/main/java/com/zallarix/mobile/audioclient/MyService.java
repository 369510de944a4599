/*
 * Bound service that owns a single AudioClient, which ensureClient creates and initializes on
 * demand and stop paths clear.
 */
package com.zallarix.mobile.audioclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {

	AudioClient audioClient;

	/**
	 * Synchronized on the service, the same lock the binder's stopCall and StopAudioThread take.
	 */
	final synchronized AudioClient ensureClient() {
		if (audioClient == null) {
			createClient();
		}
		return audioClient;
	}

	private void createClient() {
		if (audioClient == null) {
			audioClient = new AudioClient(this);
			audioClient.init();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new AudioServiceBinder(this);
	}

	@Override
	public void onCreate() {
		Log.e("ALLTAG", "MyService onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.e("ALLTAG", "MyService onDestroy");
		super.onDestroy();
		// Stops the client on a new thread after super.onDestroy returns.
		new StopAudioThread(this).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ALLTAG", "MyService onStartCommand");
		// The system does not restart the service if it is killed.
		return Service.START_NOT_STICKY;
	}

}
