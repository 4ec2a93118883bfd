// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.List;

/**
 * A list of offered record fields.
 */
public class FieldList {
    private final List<FieldListEntry> entries;

    public FieldList(List<FieldListEntry> entries) {
        this.entries = entries;
    }

    public int countFieldListEntries() {
        return entries.size();
    }

    public FieldListEntry getFieldListEntry(int index) {
        return entries.get(index);
    }
}
