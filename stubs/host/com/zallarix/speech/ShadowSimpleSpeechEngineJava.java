package com.zallarix.speech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native side of SimpleSpeechEngineJava in the engine "dygame" (not here): records
 * each callback in order with its arguments, and plays its AMR codec. The codec stand-in writes
 * "#!AMR\n" and the 8000 Hz 16-bit mono PCM as it is; decoding such a file writes a WAV of that PCM.
 * The callbacks of SimpleSpeechHttpEngineJava go into the same record.
 */
@Implements(SimpleSpeechEngineJava.class)
public class ShadowSimpleSpeechEngineJava {

	static final byte[] MAGIC = "#!AMR\n".getBytes();

	private static final List<Object[]> calls = new ArrayList<Object[]>();

	static void record(Object... call) {
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
	}

	/** The calls whose name and first arguments are head, in order. */
	public static List<Object[]> calls(Object... head) {
		List<Object[]> found = new ArrayList<Object[]>();
		synchronized (calls) {
			for (Object[] call : calls) {
				if (call.length >= head.length && Arrays.equals(Arrays.copyOf(call, head.length), head)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** Waits up to 10 s for the count-th call that calls(head) matches and returns it (name first). */
	public static Object[] await(int count, Object... head) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (calls) {
			List<Object[]> found;
			while ((found = calls(head)).size() < count) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("engine not told " + Arrays.toString(head) + " " + count + " times");
				}
				calls.wait(left);
			}
			return found.get(count - 1);
		}
	}

	@Resetter
	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
	}

	@Implementation
	protected void onRecordData(byte[] data, int size, byte[] input) {
		record("onRecordData", Arrays.copyOf(data, Math.min(size, data.length)), input);
	}

	@Implementation
	protected void onRecordSave(String path) {
		record("onRecordSave", path);
	}

	@Implementation
	protected void onPlayEnd() {
		record("onPlayEnd");
	}

	@Implementation
	protected void changePcmDataToEncAmrAndSave(byte[] srcData, int size, String dstPath) throws IOException {
		record("changePcmDataToEncAmrAndSave", size, dstPath);
		FileOutputStream out = new FileOutputStream(dstPath);
		try {
			out.write(MAGIC);
			out.write(srcData, 0, size);
		} finally {
			out.close();
		}
	}

	@Implementation
	protected void changeEncAmrToPcmAndSave(String srcPath, String dstPath) throws IOException {
		record("changeEncAmrToPcmAndSave", srcPath, dstPath);
		File src = new File(srcPath);
		if (!src.isFile()) {
			return;
		}
		byte[] amr = Files.readAllBytes(src.toPath());
		if (amr.length < MAGIC.length || !Arrays.equals(Arrays.copyOf(amr, MAGIC.length), MAGIC)) {
			return;
		}
		int size = amr.length - MAGIC.length;
		ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		head.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		wav.write(head.array());
		wav.write(amr, MAGIC.length, size);
		Files.write(new File(dstPath).toPath(), wav.toByteArray());
	}
}
