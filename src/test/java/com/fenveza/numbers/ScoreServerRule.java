package com.fenveza.numbers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import scoreserver.ScoreServer;

/**
 * Starts the score servers' stand-in on a free port as the JVM's HTTP proxy, and stops it after
 * the test.
 */
class ScoreServerRule extends ExternalResource {

	private ScoreServer mServer;

	/** Starts it on the given scores, or on the shipped data file when data is null. */
	void start(String data) throws IOException {
		File file = File.createTempFile("scores", ".txt");
		Files.write(file.toPath(), data == null ? Files.readAllBytes(Paths.get("stubs/server/scores.txt")) : data.getBytes());
		// Port 0 lets the system pick a free port; getPort reads back the real one.
		mServer = new ScoreServer(0, file.toPath());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
	}

	@Override
	protected void after() {
		if (mServer != null) mServer.stop();
		// Cleared so that later tests in the same JVM don't send requests to a stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
