/*
 * Compares two records held as byte arrays; the constants name the three possible orderings.
 */
package com.jalrorel.game.yumsters.free;

public interface RecordComparator {

    static final int EQUIVALENT = 0;
    static final int PRECEDES = -1;
    static final int FOLLOWS = 1;

    int compare(byte[] rec1, byte[] rec2);
}
