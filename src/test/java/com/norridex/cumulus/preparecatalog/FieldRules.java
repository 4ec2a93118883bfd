package com.norridex.cumulus.preparecatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.StringEnumList;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;

import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The rules on a catalog's fields that the scanning and working pages of several wizards share.
 */
public final class FieldRules {
    /** How the pages indent a field's line under its catalog's line. */
    public static final String IN = "          ";
    /** The settings of a new field that users can edit. */
    public static final String EDITABLE = " when-adding when-updating when-saving editable sorted contains auto-extend";

    /**
     * MODULE, URGENCY and CITY are arbitrary. assertUpdateRule expects no update for fields under
     * the last two GUIDs, whatever their flags.
     */
    static final GUID MODULE = new GUID("{00000000-0000-0000-0000-00000000000A}");
    static final GUID URGENCY = new GUID("{00000000-0000-0000-0000-000000000001}");
    static final GUID CITY = new GUID("{00000000-0000-0000-0000-000000000002}");
    static final GUID THUMBNAIL = new GUID("{AF4B2E0A-5F6A-11D2-8F20-0000C0E166DC}");
    static final GUID FILE_FORMAT = new GUID("{AF4B2E0D-5F6A-11D2-8F20-0000C0E166DC}");

    private FieldRules() {
    }

    /** A field needs an update unless it is saved and editable, or it is the thumbnail or file format. */
    public static void assertUpdateRule(Predicate<CatalogField> updateNecessary) {
        CatalogFieldList fields = new CatalogFieldList();
        assertFalse(updateNecessary.test(fields.createCatalogField(THUMBNAIL, 5, 0)));
        assertFalse(updateNecessary.test(fields.createCatalogField(FILE_FORMAT, 0, 0)));
        CatalogField field = fields.createCatalogField(CITY, 0, 0);
        assertTrue(updateNecessary.test(field));
        field.setWhenSaving(true);
        assertTrue(updateNecessary.test(field));
        field.setUserEditable(true);
        assertFalse(updateNecessary.test(field));
        field.setWhenSaving(false);
        assertTrue(updateNecessary.test(field));
    }

    /**
     * A new field takes its base name from language 1 and stores only the names and enum texts that
     * differ from the base; an existing field is never created again, and is mended to be saved and
     * editable where mendsExisting, except the thumbnail.
     */
    public static void assertCreateFieldRules(BiPredicate<FieldListEntry, CatalogFieldList> createField,
            String newFieldSettings, boolean mendsExisting) {
        // The constructor name "URG" is not used; the base name is language 1's "Urgency".
        // Language 3 repeats the base, so only {0=Urgency, 2=Dringlichkeit} is stored. The 3 shows
        // as "type 7/3".
        FieldListEntry urgency = new FieldListEntry(MODULE, URGENCY, 7, 3, "URG");
        urgency.setName(1, "Urgency");
        urgency.setName(2, "Dringlichkeit");
        urgency.setName(3, "Urgency");
        StringEnumList values = new StringEnumList();
        values.add(1, "High");
        // Ids need not be consecutive. "Low" has no translation, so its language 2 text is null.
        values.add(5, "Low");
        values.addTranslation(1, 2, "Hoch");
        // This translation equals the base text "High", so it is not stored and reads back null.
        values.addTranslation(1, 3, "High");
        urgency.setStringEnumList(values);
        CatalogFieldList fields = new CatalogFieldList();

        // createField returns true only when it created the field.
        assertTrue(createField.test(urgency, fields));
        CatalogField created = fields.getCatalogField(URGENCY.toString());
        assertEquals("{0=Urgency, 2=Dringlichkeit} " + URGENCY + " type 7/3 [" + newFieldSettings + " ]", created.toString());
        assertEquals("High", created.getCatalogFieldEnumListValueContainer().getEnumName(1, 0));
        assertEquals("Low", created.getCatalogFieldEnumListValueContainer().getEnumName(5, 0));
        assertEquals("Hoch", created.getCatalogFieldEnumListValueContainer().getEnumName(1, 2));
        assertNull(created.getCatalogFieldEnumListValueContainer().getEnumName(1, 3));
        assertNull(created.getCatalogFieldEnumListValueContainer().getEnumName(5, 2));

        // The existing field keeps its name "Town" and is not replaced by "City"; only its flags
        // may change.
        fields.createCatalogField(CITY, 0, 0).setName(0, "Town");
        assertFalse(createField.test(new FieldListEntry(MODULE, CITY, 0, 0, "City"), fields));
        assertEquals("{0=Town} " + CITY + " type 0/0 [" + (mendsExisting ? " when-saving editable" : "") + " ]",
                fields.getCatalogField(CITY.toString()).toString());
        // The thumbnail stays without flags even where mendsExisting is true.
        fields.createCatalogField(THUMBNAIL, 5, 0);
        assertFalse(createField.test(new FieldListEntry(MODULE, THUMBNAIL, 5, 0, "Thumbnail"), fields));
        assertEquals("{} " + THUMBNAIL + " type 5/0 [ ]", fields.getCatalogField(THUMBNAIL.toString()).toString());
    }
}
