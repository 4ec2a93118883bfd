// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.ui.RecordCollection;

/**
 * Tells that the record selection of a collection changed.
 */
public class SelectionEvent {
    private final RecordCollection recordCollection;

    public SelectionEvent(RecordCollection recordCollection) {
        this.recordCollection = recordCollection;
    }

    public RecordCollection getRecordCollection() {
        return recordCollection;
    }
}
