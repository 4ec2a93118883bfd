// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record fields that the loaded modules (the filters among them) offer, one per field id.
 */
public class ModuleRegistry {
    private final Map<GUID, FieldListEntry> recordFields = new LinkedHashMap<>();

    /** A module offers the field; a field offered before under the same id is replaced. */
    public void addRecordField(FieldListEntry fieldListEntry) {
        recordFields.put(fieldListEntry.getFieldUID(), fieldListEntry);
    }

    public FieldList getAvailableRecordFields(CumulusSession cumulusSession) {
        return new FieldList(new ArrayList<>(recordFields.values()));
    }
}
