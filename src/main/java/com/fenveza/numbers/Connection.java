package com.fenveza.numbers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connection {

	/**
	 * An HTTP GET that returns the reply's body, or throws when the request fails or the server
	 * does not answer 200.
	 */
	public static String sendGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request, so any reply other than 200 throws here before a
			// body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends and one newline is put back per line, so a non-empty
				// body always ends in a newline.
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} finally {
			// Runs on both the return and the throw.
			connection.disconnect();
		}
	}
}
