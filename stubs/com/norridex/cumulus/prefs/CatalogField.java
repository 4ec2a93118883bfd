// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;

import java.util.Map;
import java.util.TreeMap;

/**
 * A record field of a catalog with its settings.
 */
public class CatalogField {
    private final GUID guid;
    private final int fieldType;
    private final int valueInterpretation;
    private final Map<Integer, String> names = new TreeMap<>();
    private final CatalogFieldEnumListValueContainer enumListValueContainer = new CatalogFieldEnumListValueContainer();
    private boolean autoExtendMatchingFieldList;
    private boolean sortedIndex;
    private boolean containsIndex;
    private boolean userEditable;
    private boolean readAllWhenAdding;
    private boolean readAllWhenUpdating;
    private boolean whenAdding;
    private boolean whenUpdating;
    private boolean whenSaving;

    CatalogField(GUID guid, int fieldType, int valueInterpretation) {
        this.guid = guid;
        this.fieldType = fieldType;
        this.valueInterpretation = valueInterpretation;
    }

    public GUID getGUID() {
        return guid;
    }

    public void setName(int languageId, String name) {
        names.put(languageId, name);
    }

    public CatalogFieldEnumListValueContainer getCatalogFieldEnumListValueContainer() {
        return enumListValueContainer;
    }

    public void setAutoExtendMatchingFieldList(boolean autoExtendMatchingFieldList) {
        this.autoExtendMatchingFieldList = autoExtendMatchingFieldList;
    }

    public void setSortedIndex(boolean sortedIndex) {
        this.sortedIndex = sortedIndex;
    }

    public void setContainsIndex(boolean containsIndex) {
        this.containsIndex = containsIndex;
    }

    public boolean isUserEditable() {
        return userEditable;
    }

    public void setUserEditable(boolean userEditable) {
        this.userEditable = userEditable;
    }

    public void setReadAllWhenAdding(boolean readAllWhenAdding) {
        this.readAllWhenAdding = readAllWhenAdding;
    }

    public void setReadAllWhenUpdating(boolean readAllWhenUpdating) {
        this.readAllWhenUpdating = readAllWhenUpdating;
    }

    public void setWhenAdding(boolean whenAdding) {
        this.whenAdding = whenAdding;
    }

    public void setWhenUpdating(boolean whenUpdating) {
        this.whenUpdating = whenUpdating;
    }

    public boolean getWhenSaving() {
        return whenSaving;
    }

    public void setWhenSaving(boolean whenSaving) {
        this.whenSaving = whenSaving;
    }

    /** The field as the save line shows it: names, type and the settings that are on. */
    @Override
    public String toString() {
        return names + " " + guid + " type " + fieldType + "/" + valueInterpretation + " ["
                + (whenAdding ? " when-adding" : "") + (whenUpdating ? " when-updating" : "")
                + (whenSaving ? " when-saving" : "") + (readAllWhenAdding ? " read-all-when-adding" : "")
                + (readAllWhenUpdating ? " read-all-when-updating" : "") + (userEditable ? " editable" : "")
                + (sortedIndex ? " sorted" : "") + (containsIndex ? " contains" : "")
                + (autoExtendMatchingFieldList ? " auto-extend" : "") + " ]";
    }
}
