/*
 * Drives the IPTC wizard through its four pages and checks the result: the catalogs, the asset
 * handling sets, the scan report and the work log. It then checks the fields that were added, the
 * mended City, the narrower settings of the thumbnail and the write-back values of the sets. A
 * second test makes the Archive catalog and the server refuse saving, and checks that each failure
 * is logged while the remaining work still finishes. The last two tests apply the shared
 * FieldRules checks to this wizard's AHSChangeDescriptor and DoWorkPanel.
 */
package com.norridex.cumulus.preparecatalog.iptcpanels;

import static com.norridex.cumulus.preparecatalog.FieldRules.EDITABLE;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.AssetHandlingSetList;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.preparecatalog.FieldRules;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForIPTC;
import com.norridex.cumulus.preparecatalog.example.ExampleClient;

import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

public class PrepareCatalogForIPTCTest {

    private final ExampleClient client = new ExampleClient();

    @Test
    public void theWizardAddsAndMendsTheIptcFieldsAndTurnsOnWriteBack() {
        JDialog dialog = startWizard();
        List<Object> offEdt = linesAddedOffEdt(dialog);
        // Only Photos and Archive are listed; the user has no right on Press.
        assertEquals(asList("Photos", "Archive"), linesWhenReady(dialog, "Next >"));
        assertFalse(isEnabled(dialog, "< Previous"));
        click(dialog, "Next >");
        // The server's sets come first, then the user's own set.
        assertEquals(asList("Standard", "Web Publishing", "Anna's Uploads"), linesWhenReady(dialog, "Next >"));
        click(dialog, "Next >");
        // Photos lists no Headline line, because that field is already saved and editable. City is
        // only mended, while Archive lacks all four fields.
        assertEquals(asList("Scanning catalog Photos", IN + "Field City will be updated", IN + "Field Urgency is missing",
                IN + "Field Thumbnail is missing", "Scanning catalog Archive", IN + "Field Headline is missing",
                IN + "Field City is missing", IN + "Field Urgency is missing", IN + "Field Thumbnail is missing",
                "Scan done."), linesWhenReady(dialog, "Start"));
        click(dialog, "Start");
        List<String> work = linesWhenReady(dialog, "Close");
        assertEquals("Done.", work.get(work.size() - 1));
        assertFalse(work.toString().contains("Error"));
        assertFalse(isEnabled(dialog, "< Previous") || isEnabled(dialog, "Cancel"));
        assertEquals("messages are added on the event thread", asList(), offEdt);
        click(dialog, "Close");
        assertFalse(dialog.isDisplayable());

        // The mended City keeps its single name; mending adds no German name and only the saved
        // and editable flags.
        assertEquals("{0=City} " + ExampleClient.CITY + " type 0/0 [ when-saving editable ]", field(client.photos, ExampleClient.CITY));
        assertEquals("{0=Headline, 2=Schlagzeile} " + ExampleClient.HEADLINE + " type 0/0 [" + EDITABLE + " ]",
                field(client.archive, ExampleClient.HEADLINE));
        assertEquals("{0=Urgency, 2=Dringlichkeit} " + ExampleClient.URGENCY + " type 7/0 [" + EDITABLE + " ]",
                field(client.archive, ExampleClient.URGENCY));
        // The thumbnail is not made editable or saved, unlike the other new fields.
        assertEquals("{0=Thumbnail, 2=Vorschaubild} " + PrepareCatalogForIPTC.GUID_THUMBNAIL
                + " type 5/0 [ when-adding when-updating auto-extend ]", field(client.archive, PrepareCatalogForIPTC.GUID_THUMBNAIL));
        // Standard goes from 0 to 1 and Web Publishing keeps 2; the user's set also goes from 0 to
        // 1.
        assertEquals("[Standard write-back 1, Web Publishing write-back 2]", serverSets().toString());
        assertEquals("[Anna's Uploads write-back 1]", userSets().toString());
    }

    @Test
    public void failedSavesAreReportedAndTheRestIsStillDone() {
        // The user now has a set that shares the server set's name "Standard", to show which of
        // the two the wizard changes.
        client.archive.getProperties().setRefuseSaving(true);
        client.serverRoot.setRefuseSaving(true);
        userSets().add(new AssetHandlingSet("Standard", 0));
        JDialog dialog = startWizard();
        click(dialog, "Next >");
        click(dialog, "Next >");
        click(dialog, "Start");
        List<String> work = linesWhenReady(dialog, "Close");
        // Each refused save becomes an "Error:" line, and the log still ends with "Done.".
        assertTrue(work.contains("Error: The catalog Archive cannot be saved now"));
        assertTrue(work.contains("Error: The server settings cannot be saved now"));
        assertEquals("Done.", work.get(work.size() - 1));
        click(dialog, "Close");

        // Photos could still be saved, so its new Urgency field is present.
        assertNotNull(client.photos.getProperties().getCatalogRecordFieldList().getCatalogField(ExampleClient.URGENCY.toString()));
        // A server set comes before the user's set of the same name.
        assertEquals(1, serverSets().getAssetHandlingSet("Standard").getWriteMDToAssets());
        assertEquals(0, userSets().getAssetHandlingSet("Standard").getWriteMDToAssets());
    }

    @Test
    public void onlyFieldsThatAreNotSavedAndEditableNeedAnUpdate() {
        // The shared rule: only fields that are not both saved and editable, apart from the
        // thumbnail and file format, need an update.
        FieldRules.assertUpdateRule(new AHSChangeDescriptor(new WizardManager(), client.recordCollection)::updateNecessary);
    }

    @Test
    public void createFieldCopiesNamesAndEnumTextsAndMendsExistingFields() {
        // EDITABLE and true: new IPTC fields are user-editable, and existing ones are mended to be
        // saved and editable.
        FieldRules.assertCreateFieldRules(new DoWorkPanel(new WizardManager(), client.recordCollection)::createField, EDITABLE, true);
    }

    private JDialog startWizard() {
        client.start();
        choose(menuItem(client.application, "Prepare catalog for IPTC"));
        return awaitDialog("Prepare catalog for IPTC");
    }

    /**
     * String.valueOf turns a missing field into "null", so the comparison fails with a readable
     * difference instead of throwing.
     */
    private static String field(Catalog catalog, GUID guid) {
        CatalogField field = catalog.getProperties().getCatalogRecordFieldList().getCatalogField(guid.toString());
        return String.valueOf(field);
    }

    private AssetHandlingSetList serverSets() {
        return client.serverRoot.getServerSettings().getAssetHandlingSetList();
    }

    private AssetHandlingSetList userSets() {
        return client.serverRoot.getUsers().getUser("anna").getAssetHandlingSetList();
    }
}
