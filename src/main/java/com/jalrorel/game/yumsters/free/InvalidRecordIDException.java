package com.jalrorel.game.yumsters.free;

/**
 * An <code>InvalidRecordIDException</code> is thrown when an operation 
 * is attempted with an invalid record ID. The request cannot be 
 * processed. 
 *
 */
public class InvalidRecordIDException extends RecordStoreException {
    /**
     * Creates a InvalidRecordIDException with a message.
     *
     * @param message A message string describing the exception. 
     */
    public InvalidRecordIDException(String message) {
        // The message is passed to the RecordStoreException constructor.
        super(message);
    }

    /**
     * Creates a InvalidRecordIDException.
     */
    public InvalidRecordIDException() {
        // No message is given; RecordStoreException decides the default.
        super();
    }
}
