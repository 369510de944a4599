/*
 * Stops and clears the service's audio client on its own thread, under the service lock; does
 * nothing if the client is already cleared.
 */
package com.zallarix.mobile.audioclient;

class StopAudioThread extends Thread {

	final MyService service;

	StopAudioThread(MyService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		synchronized (service) {
			if (service.audioClient != null) {
				service.audioClient.stop();
				service.audioClient = null;
			}
		}
	}
}
