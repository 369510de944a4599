/*
 * Receives the system's bind callbacks and publishes the result into the owning
 * AudioServiceClient's service and bound fields.
 */
package com.zallarix.speech.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class AudioServiceConnection implements ServiceConnection {

	final AudioServiceClient controller;

	AudioServiceConnection(AudioServiceClient controller) {
		this.controller = controller;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("ALLTAG", "onServiceConnected mygad " + ++AudioServiceClient.bindCount);
		// asInterface returns the stub itself in the same process and a Parcel-based proxy
		// otherwise.
		controller.service = AudioServiceStub.asInterface(service);
		controller.bound = true;

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d("ALLTAG", "onServiceDisconnected mygad " + --AudioServiceClient.bindCount);
		controller.service = null;
		controller.bound = false;
	}
}
