package com.jalrorel.game.yumsters.free;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request and its response, on java.net.HttpURLConnection. The request is sent when the
 * response is first asked for: the response code, the length or the input stream.
 */
public class HttpConnection implements StreamConnection
{
  /**
   * The time AndroidUtils.httpRequest waits for a request, in ms.
   */
  private static final int TIMEOUT = 25000;

  protected final HttpURLConnection connection;

  public HttpConnection(String url, boolean timeouts) throws IOException
  {
    connection = (HttpURLConnection) new URL(url).openConnection();
    if (timeouts)
    {
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
    }
  }

  public void setRequestMethod(String method) throws IOException
  {
    connection.setRequestMethod(method);
  }

  public void setRequestProperty(String key, String value) throws IOException
  {
    connection.setRequestProperty(key, value);
  }

  public int getResponseCode() throws IOException
  {
    return connection.getResponseCode();
  }

  /**
   * -1 when the response does not say.
   */
  public long getLength()
  {
    return connection.getContentLength();
  }

  /**
   * The response body whatever the status, so it may be opened before the code is checked; an
   * error response without a body gives an empty stream.
   */
  public InputStream openInputStream() throws IOException
  {
    InputStream in = (getResponseCode() < 400) ? connection.getInputStream() : connection.getErrorStream();
    return (in != null) ? in : new ByteArrayInputStream(new byte[0]);
  }

  public DataInputStream openDataInputStream() throws IOException
  {
    return new DataInputStream(openInputStream());
  }

  public OutputStream openOutputStream() throws IOException
  {
    connection.setDoOutput(true);
    return connection.getOutputStream();
  }

  public DataOutputStream openDataOutputStream() throws IOException
  {
    return new DataOutputStream(openOutputStream());
  }

  /**
   * May be called more than once.
   */
  public void close() throws IOException
  {
    connection.disconnect();
  }
}
