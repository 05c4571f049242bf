/*
 * Connection subtype that can open a raw or a data output stream, either of which may throw
 * IOException.
 */
package com.jalrorel.game.yumsters.free;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends Connection
{
  OutputStream openOutputStream() throws IOException;
  DataOutputStream openDataOutputStream() throws IOException;
}
