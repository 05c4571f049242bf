/*
 * Decides from a record's bytes whether that record is accepted.
 */
package com.jalrorel.game.yumsters.free;

public interface RecordFilter {

    boolean matches(byte[] candidate);
}
