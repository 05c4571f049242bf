/*
 * Opens a connection through Connector with the given URL and mode.
 */
package com.jalrorel.game.yumsters.free;

import java.io.IOException;

public final class Http {
    public static final Connection openConnection(String url, int mode) throws IOException{
        return Connector.open(url,mode);
    }
}
