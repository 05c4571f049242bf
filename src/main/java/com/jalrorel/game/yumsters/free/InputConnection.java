package com.jalrorel.game.yumsters.free;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This interface defines methods for connections that allow reading. 
 */
public interface InputConnection extends Connection {

    /**
     * Open and return a data input stream for a connection. 
     * 
     * @return A DataInputStream.
     * 
     * @throws IOException If an I/O error occurs.
     */
    DataInputStream openDataInputStream() throws IOException;

    /**
     * Open and return an input stream for a connection. 
     * 
     * @return an InputStream.
     * 
     * @throws IOException If an I/O error occurs.
     */
    InputStream openInputStream() throws IOException;
}
