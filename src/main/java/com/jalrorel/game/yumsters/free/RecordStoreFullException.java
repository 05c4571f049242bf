/*
 * RecordStoreException subtype signalling a full store, message optional.
 */
package com.jalrorel.game.yumsters.free;

public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException(String msg) {
		super(msg);
	}

	public RecordStoreFullException() {
		super();
	}
}
