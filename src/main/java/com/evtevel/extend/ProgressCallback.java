package com.evtevel.extend;

/**
 * Told how far a transfer has got: {@code progress} bytes of {@code total}. Returning false stops
 * the transfer.
 */
public interface ProgressCallback {
	boolean onProgress(int progress, int total);
}
