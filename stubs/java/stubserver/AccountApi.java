/*
 * Stand-in for the store's game-center API (the paths of com.letv.tvos.sdk.account.controller.UrlSet
 * that the code calls): rank lists and score upload (scores kept in memory, each list computed from
 * them), the member check (always "not a member": membership is the store's billing; no entity
 * without a token), and the game-center upgrade (a version and the address of an APK file that
 * this server serves itself).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountApi {

	/** The version the upgrade path offers; the account SDK asks for 3014 or later. */
	public static final String GAMECENTER_VERSION = "3014";
	public static final String APK_PATH = "/download/gamecenter.apk";

	/** rank id -> player (the bearer token; the lists show only a hash of it) -> best score */
	private static final Map<String, Map<String, Long>> SCORES = new HashMap<String, Map<String, Long>>();

	public static void register(final StubServer server) {
		server.handle("/api/game/rank/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				rank(exchange);
			}
		});
		server.handle("/api/auth/getauthservice", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String token = StubServer.params(exchange).get("token");
				StubServer.sendJson(exchange, token == null || token.isEmpty() ? "{}" : "{\"entity\":{\"vip\":false,\"endTime\":0}}");
			}
		});
		server.handle("/api/event/upgrade", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendJson(exchange, "{\"entity\":{\"version\":\"" + GAMECENTER_VERSION + "\",\"url\":\""
						+ server.base() + APK_PATH + "\"}}");
			}
		});
		server.handle(APK_PATH, new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] apk = new byte[64 * 1024];
				for (int i = 0; i < apk.length; i++) {
					apk[i] = (byte) i;
				}
				StubServer.send(exchange, 200, "application/vnd.android.package-archive", apk);
			}
		});
	}

	/** GET /api/game/rank/{rankId}: the list; POST /api/game/rank/{rankId}/{score}: upload, then the list. */
	private static void rank(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/api/game/rank/".length()).split("/");
		Map<String, String> params = StubServer.params(exchange);
		if ("POST".equals(exchange.getRequestMethod())) {
			Matcher json = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)").matcher(StubServer.body(exchange));
			while (json.find()) {
				params.put(json.group(1), json.group(2));
			}
			String player = exchange.getRequestHeaders().getFirst("Authorization");
			long score;
			try {
				score = Long.parseLong(path.length > 1 ? path[1] : "");
			} catch (NumberFormatException e) {
				StubServer.send(exchange, 400, "text/plain", "score is not a number".getBytes("UTF-8"));
				return;
			}
			if (player == null) {
				StubServer.send(exchange, 401, "text/plain", "no account".getBytes("UTF-8"));
				return;
			}
			synchronized (SCORES) {
				Map<String, Long> scores = SCORES.get(path[0]);
				if (scores == null) {
					scores = new HashMap<String, Long>();
					SCORES.put(path[0], scores);
				}
				Long best = scores.get(player);
				if (best == null || best < score) {
					scores.put(player, score);
				}
			}
		}
		StubServer.sendJson(exchange, list(path[0], params));
	}

	private static String list(String rankId, Map<String, String> params) {
		List<Map.Entry<String, Long>> sorted;
		synchronized (SCORES) {
			Map<String, Long> scores = SCORES.get(rankId);
			sorted = new ArrayList<Map.Entry<String, Long>>(scores == null ? new HashMap<String, Long>().entrySet() : scores.entrySet());
		}
		sorted.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		// start and end are ranks, both counted from 1; a start of 0 also means the top
		int start = number(params.get("start"), 1);
		int end = Math.min(number(params.get("end"), 100), sorted.size());
		StringBuilder items = new StringBuilder();
		for (int i = Math.max(start - 1, 0); i < end; i++) {
			items.append(items.length() == 0 ? "" : ",").append("{\"rank\":").append(i + 1).append(",\"player\":\"")
					.append(Integer.toHexString(sorted.get(i).getKey().hashCode())).append("\",\"score\":").append(sorted.get(i).getValue()).append('}');
		}
		return "{\"entity\":{\"rankId\":\"" + rankId.replace("\"", "") + "\",\"total\":" + sorted.size() + ",\"list\":[" + items + "]}}";
	}

	private static int number(String value, int fallback) {
		try {
			return value == null ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
