/*
 * Builds a multipart/form-data body by hand on an HttpURLConnection. Each param becomes a part,
 * then each file becomes a part with its bytes streamed in, then a closing delimiter is written.
 * The response body is returned as UTF-8 text.
 */
package com.cybetix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking multipart/form-data upload of form fields and files; call it off the main thread.
 */
public class HttpRequest {

	public interface HttpRequestListener {
		void httpError();

		void httpSuccess(String result);
	}

	private static final String BOUNDARY = "----CybetixFormBoundary7MA4YWxkTrZu0gW";

	/** Posts the params and files and returns the response body; throws on a non-2xx answer. */
	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each part is the boundary line, a Content-Disposition header, a blank line, the
				// value and a CRLF; keys and values are written unescaped.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				// Every file is sent as application/octet-stream under its own file name.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing delimiter is the boundary followed by "--"; without it, the server cannot
		// tell where the last part ends.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Reading the code ends the request; code / 100 lets 200 to 299 through, while 404 gives 4
		// and is thrown.
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at end of stream; each pass writes only the n bytes just read, never the
		// whole buffer.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
