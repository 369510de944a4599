package com.evtevel.extend;

/**
 * The form fields of an upload: three numbers, the file to send and the application key.
 */
public class UploadParams {
	public final int type;
	public final int flag;
	public final int extra;
	public final String filePath;
	public final String appKey;

	public UploadParams(int type, int flag, int extra, String filePath, String appKey) {
		this.type = type;
		this.flag = flag;
		this.extra = extra;
		this.filePath = filePath;
		this.appKey = appKey;
	}
}
