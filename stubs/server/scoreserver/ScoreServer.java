/*
 * Stand-in for the game's two servers, the statistics server (stat.php) and the score server
 * (gethigh.php, upd.php), which can't be had here. It listens on 127.0.0.1 and computes each
 * answer from the scores of its data file and the scores that upd.php receives. The app reaches it
 * as an HTTP proxy: start it with `java stubs/server/scoreserver/ScoreServer.java [port] [data file]`
 * and give the app's JVM -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	/** Each held score: set (1 old, 2 new), 1 when thinkable, score. */
	private final List<int[]> mScores = new ArrayList<int[]>();
	private final List<Integer> mReceived = new ArrayList<Integer>();
	private int mPlayed;
	private final HttpServer mServer;

	public ScoreServer(int port, Path data) throws IOException {
		for (String line : Files.readAllLines(data)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && !line.startsWith("#")) {
				mScores.add(new int[] { Integer.parseInt(fields[0]), "thinkable".equals(fields[1]) ? 1 : 0, Integer.parseInt(fields[2]) });
			}
		}
		mPlayed = mScores.size();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/numbers/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), query);
		} catch (NumberFormatException e) {
			answer = null;
		}
		byte[] body = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The answer to one request, or null when it asks for nothing that this server knows.
	 */
	synchronized String answer(String path, Map<String, String> query) {
		if (path.endsWith("/upd.php")) {
			mReceived.add(Integer.parseInt(query.get("score")));
			if ("1".equals(query.get("end"))) mPlayed++;
			return "OK";
		}
		if (path.endsWith("/gethigh.php")) {
			int high = 0;
			for (int score : mReceived) high = Math.max(high, score);
			return String.valueOf(high);
		}
		if (!path.endsWith("/stat.php")) return null;
		if (query.containsKey("played")) return String.valueOf(mPlayed);
		int thinkable = query.containsKey("thinkable") ? 1 : 0;
		int set = Integer.parseInt(query.get(thinkable == 1 ? "thinkable" : "normal"));
		Integer best = null;
		int above = 0;
		for (int[] held : mScores) {
			if (held[0] != set || held[1] != thinkable) continue;
			if (best == null || held[2] > best) best = held[2];
			if (query.containsKey("score") && held[2] > Integer.parseInt(query.get("score"))) above++;
		}
		if (query.containsKey("score")) return String.valueOf(1 + above);
		// A set with no scores has no best: the reply is empty.
		return best == null ? "" : String.valueOf(best);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/scores.txt");
		ScoreServer server = new ScoreServer(port, data);
		System.out.println("Score servers' stand-in on 127.0.0.1:" + server.getPort());
	}
}
