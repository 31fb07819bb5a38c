/*
 * Fetches a URL with a GET and returns the whole response body as text, letting any connection or
 * read failure reach the caller as an exception.
 */
package com.mk.gold.sms;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET against the push server.
 */
public class CustomHttpClient {

	/**
	 * Performs an HTTP GET request to the specified url.
	 *
	 * @return the body of the response
	 * @throws Exception when the server can not be reached or answers an error
	 */
	public static String executeHttpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line endings, so each line gets a newline back; the trim below
				// then drops the last one and any surrounding whitespace.
				body.append(line).append('\n');
			}
			in.close();
			return body.toString().trim();
		} finally {
			conn.disconnect();
		}
	}
}
