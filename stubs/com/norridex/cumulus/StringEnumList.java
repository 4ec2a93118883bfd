// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of a string enum list field, with their texts per language.
 */
public class StringEnumList {
    private final List<StringEnum> strings = new ArrayList<>();
    /** language id -> value id -> text */
    private final Map<Integer, Map<Integer, String>> translations = new HashMap<>();

    public void add(int id, String string) {
        strings.add(new StringEnum(id, string));
    }

    public void addTranslation(int id, int languageId, String string) {
        translations.computeIfAbsent(languageId, l -> new HashMap<>()).put(id, string);
    }

    public int countStrings() {
        return strings.size();
    }

    public StringEnum getString(int index) {
        return strings.get(index);
    }

    /** The value in that language; its plain text where the language has none. */
    public StringEnum getString(int index, int languageId) {
        StringEnum string = strings.get(index);
        String translation = translations.getOrDefault(languageId, new HashMap<>()).get(string.getID());
        return translation == null ? string : new StringEnum(string.getID(), translation);
    }
}
