/*
 * Runs one recording take: reads 512-byte chunks of mono 16-bit microphone PCM at
 * AudioRecorder.sampleRate while the recorder's flag stays set, drops leading all-zero chunks,
 * streams each chunk to the speech engine and collects it. After the flag clears, it converts the
 * collected audio, hands it to an EncodeThread with the recorder's output path, and releases the
 * AudioRecord.
 */
package com.zallarix.speech.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.zallarix.speech.SimpleSpeechEngineJava;
import com.evtevel.extend.ByteAccumulator;

class RecordThread extends Thread {

	final AudioRecorder recorder;


	RecordThread(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	private void recordLoop() {
		int length = AudioRecord.getMinBufferSize(AudioRecorder.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioRecord record = new AudioRecord(AudioSource.MIC,
				AudioRecorder.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, length);

		byte[] buffer = new byte[512];

		try {
			// If the AudioRecord did not initialize, recording is never started; reads then return
			// error codes, which the s > 0 checks skip, until the flag clears.
			int state = record.getState();
			if (state == AudioRecord.STATE_INITIALIZED) {
				Log.d("CCAudioRecorder", "before startRecording");
				record.startRecording();
				Log.d("CCAudioRecorder", "after startRecording");
				state = record.getState();
				Log.d("CCAudioRecorder", "_durun " + state);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		ByteAccumulator audioData = new ByteAccumulator();

		int length_add = 0;

		// skip leading silence until the first non-zero buffer
		boolean skippingSilence = true;

		while (recorder.recording) {
			int s = record.read(buffer, 0, buffer.length);

			// Only exact-zero chunks count as silence, and once one non-zero chunk arrives, later
			// silent chunks are kept.
			if (skippingSilence && s > 0) {
				if (AudioRecorder.isSilence(buffer, s)) {
					continue;
				} else {
					skippingSilence = false;
				}
			}

			if (s > 0) {
				audioData.append(buffer, s);
				// The length is scaled to 8 kHz terms, so at 8000 Hz 512 bytes stay 512. The next
				// read refills this same buffer, so the engine must copy what it keeps.
				SimpleSpeechEngineJava
						.getInstance()
						.onRecordData(
								buffer,
								(int) (s * AudioRecorder.sampleRate / 8000.0),
								null);
				length_add += s;
			}
		}

		byte[] data = audioData.toByteArray();

		// An empty take, such as one that was all silence, starts no encoder; at 8000 Hz the
		// conversion returns the same array.
		if (data.length > 0) {
			// 格式转化为8000Hz16bit pcm
			data = AudioRecorder.convertFormat(data, AudioRecorder.sampleRate,
					16);
			EncodeThread encoder = new EncodeThread(recorder, data, data.length,
					recorder.outputPath);

			encoder.start();
		}
		record.release();
	}

	@Override
	public void run() {
		try {
			recordLoop();
		} catch (Exception e) {
			Log.d("CCAudioRecorder", "run " + e.getMessage());
			e.printStackTrace();
		}

	}
}
