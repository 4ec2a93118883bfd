// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record fields of a catalog, known by the text of their GUID.
 */
public class CatalogFieldList {
    private final Map<String, CatalogField> fields = new LinkedHashMap<>();

    /** The field of that GUID text, null when the catalog lacks it. */
    public CatalogField getCatalogField(String guid) {
        return fields.get(guid);
    }

    public CatalogField createCatalogField(GUID guid, int fieldType, int valueInterpretation) {
        CatalogField field = new CatalogField(guid, fieldType, valueInterpretation);
        fields.put(guid.toString(), field);
        return field;
    }

    @Override
    public String toString() {
        return fields.values().toString();
    }
}
