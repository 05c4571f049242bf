/*
 * Thrown by RecordStore methods called while its open counter is zero.
 */
package com.jalrorel.game.yumsters.free;

public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException(String msg) {
		super(msg);
	}

	public RecordStoreNotOpenException() {
		super();
	}
}
