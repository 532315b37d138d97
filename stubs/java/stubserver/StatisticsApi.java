/*
 * Stand-in for the statistics API of the store's servers: keeps every report it receives (a test
 * reads them from reports) and answers the time request with this machine's clock.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsApi {

	/** The bodies (JSON) of the reports received, oldest first. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public static void register(StubServer server) {
		server.handle("/statistics/report", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reports.add(StubServer.body(exchange));
				StubServer.sendJson(exchange, "{\"code\":200}");
			}
		});
		server.handle("/statistics/time", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.sendJson(exchange, "{\"time\":" + System.currentTimeMillis() + "}");
			}
		});
	}
}
