/*
 * Checks HCAnalyticsProvider against a local HTTP server: an event tracked while disabled must
 * never arrive, and one tracked after enabling arrives as a decoded query string.
 */
package com.jalrorel.game.yumsters.free;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/** HCAnalyticsProvider sends tracked events to its URL when enabled, and nothing when not. */
public class AnalyticsTest {

	@Test
	public void trackedEventReachesTheServerOnlyWhenEnabled() throws Exception {
		final BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/a", ex -> {
			// The raw query is decoded here, so the value sent for "a b" compares as a plain
			// space.
			received.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
			// Length -1 sends the 200 with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		HCAnalyticsProvider analytics = new HCAnalyticsProvider();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
			analytics.init(false, false, url);
			analytics.track("app_start", null);
			// one worker sends in order, so an event kept while disabled would come first
			analytics.init(true, false, url);
			analytics.track("Level_Win", new String[] {"12", "a b"});
			// poll returns null after 20 seconds without a request, which fails the equality.
			assertEquals("event=Level_Win&p0=12&p1=a b", received.poll(20, SECONDS));
		} finally {
			analytics.destroy();
			server.stop(0);
		}
	}
}
