// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of a catalog field's enum values, per value id and language.
 */
public class CatalogFieldEnumListValueContainer {
    /** value id -> language id -> text */
    private final Map<Integer, Map<Integer, String>> names = new HashMap<>();

    public void setEnumName(int id, int languageId, String name) {
        names.computeIfAbsent(id, i -> new HashMap<>()).put(languageId, name);
    }

    /** The text of the value in that language, null when none was set. */
    public String getEnumName(int id, int languageId) {
        return names.getOrDefault(id, new HashMap<>()).get(languageId);
    }
}
