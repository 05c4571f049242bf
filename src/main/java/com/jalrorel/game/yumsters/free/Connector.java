package com.jalrorel.game.yumsters.free;

import java.io.IOException;

/**
 * Opens connections by address. Only http and https are handled; the mode does not limit them.
 */
public final class Connector {

    public static final Connection open(String name, int mode) throws IOException {
        return open(name, mode, false);
    }

    /**
     * With timeouts set, connecting and reading give up after a while (HttpConnection.TIMEOUT);
     * otherwise they wait as long as it takes.
     */
    public static final Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return new HttpConnection(name, timeouts);
        }
        throw new ConnectionNotFoundException(name);
    }
}
