package com.jalrorel.game.yumsters.free;

import java.io.IOException;

/**
 * Base of the connections that Connector opens.
 */
public interface Connection
{
  void close() throws IOException;
}
