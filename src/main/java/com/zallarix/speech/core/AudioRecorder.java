/*
 * Records microphone audio on a background thread and holds static helpers that turn raw PCM into
 * 8 kHz 16-bit samples. startRecording sets the volatile recording flag and starts a RecordThread
 * that polls it, so stopRecording only has to clear the flag.
 */
package com.zallarix.speech.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zallarix.speech.SimpleSpeechEngineJava;

public class AudioRecorder implements Handler.Callback {

	/**
	 * The recording thread reads this on every loop pass; it is volatile so a change made from
	 * another thread is seen there.
	 */
	volatile boolean recording = false;
	String outputPath = "";
	int gain = 1;
	private static int sampleRates[] = { 8000, 16000, 4000 };
	private static int bitDepths[] = { 16, 8 };

	/**
	 * Maps each unsigned 8-bit sample to a signed little-endian 16-bit one by removing the 128
	 * offset and shifting left 8: 0xFF gives bytes 00 7F and 0x00 gives 00 80. Null or empty input
	 * returns null.
	 */
	public static byte[] to16Bit(byte[] data) {

		if (data != null && data.length > 0) {

			byte[] ret = new byte[data.length * 2];

			for (int i = 0; i < data.length; i++) {
				short d = data[i];
				d = (short) ((d & 0x00ff) - 128);
				d = (short) (d << 8);
				ret[i * 2] = (byte) (d & 0x00ff);
				d = (short) (d & 0xff00);
				d = (short) ((d >> 8) & 0x00ff);
				ret[i * 2 + 1] = (byte) d;
			}
			return ret;

		} else {
			return null;
		}
	}

	// 转换到8000Hz的16bit pcm
	public static byte[] resample(byte[] data, int rate) {
		if (data != null && data.length > 0) {

			byte[] ret = null;

			switch (rate) {
			case 16000:
				ret = new byte[data.length / 2];
				// Keeps every other two-byte sample, halving the length, so the input length must
				// be a multiple of four for the last write to stay inside ret.
				for (int i = 0; i < data.length; i += 4) {
					ret[i / 2] = data[i];
					ret[i / 2 + 1] = data[i + 1];
				}
				break;
			case 4000:
				ret = new byte[data.length * 2];
				// Writes each two-byte sample twice, doubling the length.
				for (int i = 0; i < data.length; i += 2) {
					ret[i * 2] = data[i];
					ret[i * 2 + 1] = data[i + 1];
					ret[i * 2 + 2] = data[i];
					ret[i * 2 + 3] = data[i + 1];
				}
				break;
			case 8000:
				ret = data;
				break;
			}

			// Any rate other than the three cases leaves ret null.
			return ret;
		}
		return null;
	}

	public static byte[] convertFormat(byte[] data, int rate, int depth) {
		byte[] ret = null;
		switch (depth) {
		case 16:
			ret = resample(data, rate);
			break;
		case 8:
			ret = resample(to16Bit(data), rate);
			break;
		}
		return ret;
	}

	/**
	 * True only when the first size bytes are all exactly zero; size is capped at the buffer
	 * length, and a size of zero or less yields true.
	 */
	public static boolean isSilence(byte[] buffer, int size) {

		boolean result = true;

		if (size > buffer.length)
			size = buffer.length;
		for (int i = 0; i < size; i++) {
			if (buffer[i] != 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Looper.prepare() attaches a looper to the calling thread and throws if that thread already
	 * has one, so only one recorder can be built per thread.
	 */
	public AudioRecorder() {
		Looper.prepare();
		handler = new Handler(this);
	}

	private Handler handler;

	public int stopRecording() {
		recording = false;
		return 0;
	}

	public int startRecording(String path) {
		outputPath = path;
		// Set before the thread starts, so a stopRecording() right after this call ends the take.
		recording = true;
		RecordThread recordThread = new RecordThread(this);
		recordThread.start();
		return 0;
	}

	/**
	 * RecordThread uses this both as the AudioRecord rate and to scale the chunk lengths it
	 * reports to the engine.
	 */
	static int sampleRate = 8000;

	public void setGain(int gain) {
		this.gain = gain;
	}

	/**
	 * Message code 0 passes the byte array in obj and its length in arg1 to the speech engine;
	 * other codes are ignored.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			byte[] buffer = (byte[]) msg.obj;
			SimpleSpeechEngineJava.getInstance().onRecordData(buffer,
					msg.arg1, null);
			break;
		}
		return false;
	}
}
