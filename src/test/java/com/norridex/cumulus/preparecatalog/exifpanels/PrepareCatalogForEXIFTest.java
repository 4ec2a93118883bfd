/*
 * Drives the EXIF wizard from the test thread and checks that it adds only the EXIF fields a
 * catalog lacks. Fields that already exist stay exactly as they were, even when they are neither
 * saved nor editable. The wizard goes from the catalog list straight to the scan and then the work
 * page, with no asset handling page. A second test applies the shared createField rules to this
 * wizard's DoWorkPanel, expecting new fields that users cannot edit.
 */
package com.norridex.cumulus.preparecatalog.exifpanels;

import static com.norridex.cumulus.preparecatalog.FieldRules.IN;
import static com.norridex.cumulus.preparecatalog.SwingDriver.awaitDialog;
import static com.norridex.cumulus.preparecatalog.SwingDriver.choose;
import static com.norridex.cumulus.preparecatalog.SwingDriver.click;
import static com.norridex.cumulus.preparecatalog.SwingDriver.isEnabled;
import static com.norridex.cumulus.preparecatalog.SwingDriver.linesAddedOffEdt;
import static com.norridex.cumulus.preparecatalog.SwingDriver.linesWhenReady;
import static com.norridex.cumulus.preparecatalog.SwingDriver.menuItem;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.preparecatalog.FieldRules;
import com.norridex.cumulus.preparecatalog.example.ExampleClient;

import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

public class PrepareCatalogForEXIFTest {
    /**
     * Unlike FieldRules.EDITABLE, this lacks when-saving and editable: EXIF fields are created so
     * that users cannot edit them.
     */
    private static final String NEW_FIELD = " when-adding when-updating sorted contains auto-extend";

    private final ExampleClient client = new ExampleClient();

    @Test
    public void theWizardAddsOnlyTheMissingExifFields() {
        // Archive has both EXIF fields already, one of them neither saved nor editable.
        CatalogFieldList archiveFields = client.archive.getProperties().getCatalogRecordFieldList();
        // Archive's fields are taken as they stand. archiveBefore snapshots them to prove the
        // wizard leaves them untouched.
        archiveFields.createCatalogField(ExampleClient.EXPOSURE_TIME, 6, 0);
        archiveFields.createCatalogField(ExampleClient.EXPOSURE_PROGRAM, 7, 0).setWhenSaving(true);
        String archiveBefore = archiveFields.toString();

        client.start();
        choose(menuItem(client.application, "Prepare catalog for EXIF"));
        JDialog dialog = awaitDialog("Prepare catalog for EXIF");
        // The listener is attached before the pages advance, so any line added off the event
        // thread on a later page is caught. The list must stay empty.
        List<Object> offEdt = linesAddedOffEdt(dialog);
        // Press is not offered, because the user lacks the right to change its settings.
        assertEquals(asList("Photos", "Archive"), linesWhenReady(dialog, "Next >"));
        click(dialog, "Next >");
        // Archive shows "No field is missing" although one field is unsaved and neither is
        // editable: the EXIF scan checks only that the fields exist.
        assertEquals(asList("Scanning catalog Photos", IN + "Field Exposure Time is missing",
                IN + "Field Exposure Program is missing", "Scanning catalog Archive", IN + "No field is missing",
                "Scan done."), linesWhenReady(dialog, "Start"));
        click(dialog, "Start");
        List<String> work = linesWhenReady(dialog, "Close");
        assertEquals(asList("Working, please wait...", "Updating catalog Photos", IN + "Field Exposure Time added",
                IN + "Field Exposure Program added", "Saving the catalog", "Done."), work);
        // Once the work is done, only Close remains enabled.
        assertFalse(isEnabled(dialog, "< Previous") || isEnabled(dialog, "Cancel"));
        assertEquals("messages are added on the event thread", asList(), offEdt);
        click(dialog, "Close");
        assertFalse(dialog.isDisplayable());

        CatalogFieldList photoFields = client.photos.getProperties().getCatalogRecordFieldList();
        // The German name and the enum translations of the created field are copied from the
        // registry entry that ExampleClient registered.
        assertEquals("{0=Exposure Program, 2=Belichtungsprogramm} " + ExampleClient.EXPOSURE_PROGRAM + " type 7/0 ["
                + NEW_FIELD + " ]", String.valueOf(photoFields.getCatalogField(ExampleClient.EXPOSURE_PROGRAM.toString())));
        assertEquals("Manuell", photoFields.getCatalogField(ExampleClient.EXPOSURE_PROGRAM.toString())
                .getCatalogFieldEnumListValueContainer().getEnumName(1, 2));
        assertEquals(archiveBefore, archiveFields.toString());
    }

    @Test
    public void createFieldAddsFieldsThatUsersCannotEditAndLeavesExistingOnesAsTheyAre() {
        // false tells the shared check that an existing field such as City must keep its settings.
        FieldRules.assertCreateFieldRules(new DoWorkPanel(new WizardManager(), client.recordCollection)::createField, NEW_FIELD, false);
    }
}
