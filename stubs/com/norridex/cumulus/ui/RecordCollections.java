// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The record collections that the client has open.
 */
public class RecordCollections {
    private final List<RecordCollection> recordCollections = new ArrayList<>();

    public int countRecordCollections() {
        return recordCollections.size();
    }

    public void add(RecordCollection recordCollection) {
        recordCollections.add(recordCollection);
    }
}
