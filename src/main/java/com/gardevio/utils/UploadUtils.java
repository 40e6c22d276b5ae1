/*
 * Sends one multipart/form-data POST: each text field becomes a UTF-8 part, then each picture file
 * a part marked image/jpeg, then the closing boundary. The whole body is written and the stream
 * closed before the response code is read; any status but 200 throws IOException, otherwise the
 * body is returned as UTF-8 text.
 */
package com.gardevio.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** 表单与图片上传: a multipart/form-data POST of text fields and picture files. */
public class UploadUtils {
	/**
	 * Made once when the class loads, so all uploads in a run share it; it must not appear inside
	 * any part's content.
	 */
	private static final String BOUNDARY = "----gardevio" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";
	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 50000;

	/**
	 * Posts the fields and the files, the file at index i as a part named "file" + i (an empty path
	 * sends no part), and returns the answer's body.
	 */
	public static String upload(String url, Map<String, String> params, List<String> filePaths) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"" + LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END)
						.getBytes("UTF-8"));
				// A null value is sent as an empty part.
				out.write(String.valueOf(entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
			for (int i = 0; i < filePaths.size(); i++) {
				if (filePaths.get(i) == null || filePaths.get(i).length() == 0) {
					continue;
				}
				File file = new File(filePaths.get(i));
				// Index i also counts skipped paths, so paths [a, "", b] send parts file0 and
				// file2.
				out.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END + "Content-Type: image/jpeg" + LINE_END + LINE_END)
						.getBytes("UTF-8"));
				// A missing file throws FileNotFoundException here, and the finally block still
				// closes the request stream.
				FileInputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					IOUtils.closeQuietly(in);
				}
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing boundary ends with two extra dashes; without it the server cannot tell
			// the last part has ended.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			IOUtils.closeQuietly(out);
		}
		// Any status other than 200 throws before the body is read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			// Bytes are collected whole before decoding, so a multibyte character split across
			// reads stays intact.
			return body.toString("UTF-8");
		} finally {
			IOUtils.closeQuietly(in);
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
