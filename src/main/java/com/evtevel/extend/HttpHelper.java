/*
 * Performs two blocking HttpURLConnection transfers: a multipart POST of one file with four text
 * fields, and a GET saved to disk through a temporary file. Both report byte counts to a
 * ProgressCallback, which stops the transfer by returning false. Both disconnect their connection
 * on every path. appendField writes one text part of the form, and readAll drains a reply into
 * memory and closes its stream.
 */
package com.evtevel.extend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP transfers.
 */
public class HttpHelper {
	/**
	 * Each form part starts with "--" plus this boundary and CRLF; the body ends with "--" plus
	 * the boundary plus "--".
	 */
	private static final String BOUNDARY = "----EvtevelFormBoundary";

	/**
	 * Posts the file of {@code params} with its fields as multipart form data and returns the
	 * reply (null on failure, or when {@code readReply} is false).
	 */
	public static String uploadFile(String url, boolean readReply, boolean useCaches,
			UploadParams params, ProgressCallback callback, int timeout) {
		HttpURLConnection conn = null;
		try {
			File file = new File(params.filePath);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(useCaches);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			StringBuilder head = new StringBuilder();
			// Text fields go first, each as its own part; only appKey can be null here, and it is
			// then sent as an empty value.
			appendField(head, "type", String.valueOf(params.type));
			appendField(head, "flag", String.valueOf(params.flag));
			appendField(head, "extra", String.valueOf(params.extra));
			appendField(head, "appKey", params.appKey);
			// The file part's headers end with a blank line, after which the raw file bytes are
			// streamed unchanged.
			head.append("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"\r\n")
					.append("Content-Type: application/octet-stream\r\n\r\n");
			OutputStream out = conn.getOutputStream();
			out.write(head.toString().getBytes("UTF-8"));
			// With an empty file total is 0, so the callback is never called.
			int total = (int) file.length();
			int sent = 0;
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					// Stopping from the callback returns null before the closing boundary is
					// written; the finally still disconnects.
					if (callback != null && total > 0 && !callback.onProgress(sent, total)) {
						return null;
					}
				}
			} finally {
				in.close();
			}
			// The closing boundary follows the file bytes, and the response code is read only once
			// the body is complete.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || !readReply) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves the body of {@code url} at {@code destPath}, telling {@code callback} the bytes so far
	 * (returning false stops it). The file appears only when the whole body arrived with HTTP 200.
	 */
	public static boolean downloadFile(String url, String destPath, ProgressCallback callback, int timeout) {
		HttpURLConnection conn = null;
		// The body is written to destPath plus ".part". The finally deletes this file on every
		// path; after a successful rename it no longer exists.
		File part = new File(destPath + ".part");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the server sends no length; total is then not
			// positive and no progress is reported.
			int total = conn.getContentLength();
			int received = 0;
			File parent = part.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					received += n;
					if (callback != null && total > 0 && !callback.onProgress(received, total)) {
						return false;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			File dest = new File(destPath);
			// Clears any older file at destPath, and returns whether the rename succeeded.
			dest.delete();
			return part.renameTo(dest);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void appendField(StringBuilder sb, String name, String value) {
		sb.append("--").append(BOUNDARY).append("\r\n")
				.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
				.append(value == null ? "" : value).append("\r\n");
	}

	/**
	 * Reads in 4096-byte chunks until read returns 0 or less, and closes the stream even when a
	 * read throws.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
