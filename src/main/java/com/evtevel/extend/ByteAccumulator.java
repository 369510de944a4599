/*
 * Collects byte slices in one array that grows to at least double its size when full, and copies
 * out exactly the filled part.
 */
package com.evtevel.extend;

import java.util.Arrays;

/**
 * A growing byte buffer.
 */
public class ByteAccumulator {
	private byte[] data = new byte[4096];
	private int size = 0;

	public void append(byte[] buffer, int length) {
		if (size + length > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
		}
		System.arraycopy(buffer, 0, data, size, length);
		size += length;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(data, size);
	}
}
