package com.jalrorel.game.yumsters.free;

import java.io.IOException;

/**
 * Thrown when no connection can be made for an address, e.g. its protocol is not handled.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String msg) {
		super(msg);
	}
}
