/*
 * Thrown by RecordStore when opening without create finds no header.
 */
package com.jalrorel.game.yumsters.free;

public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String msg) {
		super(msg);
	}

	public RecordStoreNotFoundException() {
		super();
	}
}
