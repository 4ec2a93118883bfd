// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.HashMap;
import java.util.Map;

/**
 * A record field that a module offers.
 */
public class FieldListEntry {
    private final GUID moduleClassUID;
    private final GUID fieldUID;
    private final int fieldType;
    private final int valueInterpretation;
    private final String name;
    private final Map<Integer, String> names = new HashMap<>();
    private StringEnumList stringEnumList;

    public FieldListEntry(GUID moduleClassUID, GUID fieldUID, int fieldType, int valueInterpretation, String name) {
        this.moduleClassUID = moduleClassUID;
        this.fieldUID = fieldUID;
        this.fieldType = fieldType;
        this.valueInterpretation = valueInterpretation;
        this.name = name;
    }

    public GUID getModuleClassUID() {
        return moduleClassUID;
    }

    public GUID getFieldUID() {
        return fieldUID;
    }

    public int getFieldType() {
        return fieldType;
    }

    public int getValueInterpretation() {
        return valueInterpretation;
    }

    public String getName() {
        return name;
    }

    /** The name in that language; the plain name where the language has none. */
    public String getName(int languageId) {
        return names.getOrDefault(languageId, name);
    }

    public void setName(int languageId, String name) {
        names.put(languageId, name);
    }

    public StringEnumList getStringEnumList() {
        return stringEnumList;
    }

    public void setStringEnumList(StringEnumList stringEnumList) {
        this.stringEnumList = stringEnumList;
    }
}
