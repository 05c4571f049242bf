package com.jalrorel.game.yumsters.free;

import java.util.Vector;

/**
 * Sends the tracked events to the analytics server, one GET request each:
 * url?event=NAME&p0=FIRST&p1=SECOND... (url-encoded; '&' instead of '?' if the url has a query).
 * A single worker thread sends them in the order tracked, so track never waits for the network.
 */
public class HCAnalyticsProvider implements Runnable {

	private final Vector queue = new Vector();
	private volatile boolean enabled = false;
	private String url = null;
	private Thread worker = null;

	public void init(boolean enabled, boolean wj, String url) {
		synchronized (queue) {
			this.url = url;
			this.enabled = enabled;
			if (enabled && worker == null) {
				worker = new Thread(this);
				worker.start();
			}
		}
	}

	public void track(String event, String[] params) {
		if (!enabled)
			return;
		StringBuffer request = new StringBuffer(url);
		request.append((url.indexOf('?') < 0) ? '?' : '&').append("event=").append(AndroidUtils.urlEncode(event));
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				request.append("&p").append(i).append('=').append(AndroidUtils.urlEncode(params[i]));
			}
		}
		synchronized (queue) {
			queue.addElement(request.toString());
			queue.notify();
		}
	}

	/**
	 * Events not sent yet are dropped.
	 */
	public void destroy() {
		synchronized (queue) {
			enabled = false;
			queue.removeAllElements();
			queue.notify();
		}
	}

	public void run() {
		while (true) {
			String request;
			synchronized (queue) {
				while (enabled && queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						worker = null;
						return;
					}
				}
				if (!enabled) {
					worker = null;
					return;
				}
				request = (String) queue.firstElement();
				queue.removeElementAt(0);
			}
			HttpConnection conn = null;
			try {
				// mode 1: read, with timeouts
				conn = (HttpConnection) Connector.open(request, 1, true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Connection", "close");
				conn.getResponseCode();
			} catch (Exception e) {
				// the event is lost
			} finally {
				AndroidUtils.closeConnection(conn);
			}
		}
	}
}
