/*
 * Checked base exception for record store failures, message optional.
 */
package com.jalrorel.game.yumsters.free;

public class RecordStoreException extends Exception {

	public RecordStoreException(String msg) {
		super(msg);
	}

	public RecordStoreException() {
		super();
	}
}
