package com.jalrorel.game.yumsters.free;

/**
 * Told by a RecordStore of each record added, changed or deleted.
 */
public interface RecordListener {

    void recordAdded(RecordStore recordStore, int recordId);

    void recordChanged(RecordStore recordStore, int recordId);

    void recordDeleted(RecordStore recordStore, int recordId);
}
