package com.zallarix.speech.core;

import com.zallarix.speech.SimpleSpeechEngineJava;

/**
 * Encodes a finished take of 8000 Hz 16-bit PCM into the recorder's output file, then tells the
 * engine that the file is saved.
 */
class EncodeThread extends Thread {

	final AudioRecorder recorder;
	final byte[] data;
	final int size;
	final String path;

	EncodeThread(AudioRecorder recorder, byte[] data, int size, String path) {
		this.recorder = recorder;
		this.data = data;
		this.size = size;
		this.path = path;
	}

	@Override
	public void run() {
		SimpleSpeechEngineJava engine = SimpleSpeechEngineJava.getInstance();
		engine.changePcmDataToEncAmrAndSave(data, size, path);
		engine.onRecordSave(path);
	}
}
