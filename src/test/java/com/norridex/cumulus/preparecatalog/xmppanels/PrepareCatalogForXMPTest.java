/*
 * Runs the XMP wizard through the same four pages as the IPTC wizard, with the XMP fields. Photos
 * starts with a nameless Creator Tool that is editable but not saved. The scan therefore reports
 * that field as "will be updated", and mending sets when-saving without adding a name. The asset
 * handling sets end with the same write-back values as in the IPTC test. The last two tests apply
 * the shared FieldRules checks to this wizard's AHSChangeDescriptor and DoWorkPanel.
 */
package com.norridex.cumulus.preparecatalog.xmppanels;

import static com.norridex.cumulus.preparecatalog.FieldRules.EDITABLE;
import static com.norridex.cumulus.preparecatalog.FieldRules.IN;
import static com.norridex.cumulus.preparecatalog.SwingDriver.awaitDialog;
import static com.norridex.cumulus.preparecatalog.SwingDriver.choose;
import static com.norridex.cumulus.preparecatalog.SwingDriver.click;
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

public class PrepareCatalogForXMPTest {

    private final ExampleClient client = new ExampleClient();

    @Test
    public void theWizardAddsAndMendsTheXmpFieldsAndTurnsOnWriteBack() {
        CatalogFieldList photoFields = client.photos.getProperties().getCatalogRecordFieldList();
        // The field gets no name, which is why it later prints as "{}". Being editable but not
        // saved still makes it need an update.
        photoFields.createCatalogField(ExampleClient.CREATOR_TOOL, 0, 0).setUserEditable(true);

        client.start();
        choose(menuItem(client.application, "Prepare catalog for XMP"));
        JDialog dialog = awaitDialog("Prepare catalog for XMP");
        List<Object> offEdt = linesAddedOffEdt(dialog);
        assertEquals(asList("Photos", "Archive"), linesWhenReady(dialog, "Next >"));
        click(dialog, "Next >");
        assertEquals(asList("Standard", "Web Publishing", "Anna's Uploads"), linesWhenReady(dialog, "Next >"));
        click(dialog, "Next >");
        // Archive lacks both XMP fields, while Photos lacks only Label.
        assertEquals(asList("Scanning catalog Photos", IN + "Field Creator Tool will be updated", IN + "Field Label is missing",
                "Scanning catalog Archive", IN + "Field Creator Tool is missing", IN + "Field Label is missing",
                "Scan done."), linesWhenReady(dialog, "Start"));
        click(dialog, "Start");
        List<String> work = linesWhenReady(dialog, "Close");
        assertEquals("Done.", work.get(work.size() - 1));
        assertFalse(work.toString().contains("Error"));
        assertEquals("messages are added on the event thread", asList(), offEdt);
        click(dialog, "Close");
        assertFalse(dialog.isDisplayable());

        // Mending adds only when-saving to the existing editable flag; the names stay empty.
        assertEquals("{} " + ExampleClient.CREATOR_TOOL + " type 0/0 [ when-saving editable ]",
                String.valueOf(photoFields.getCatalogField(ExampleClient.CREATOR_TOOL.toString())));
        assertEquals("{0=Label, 2=Etikett} " + ExampleClient.LABEL + " type 7/0 [" + EDITABLE + " ]", String.valueOf(
                client.archive.getProperties().getCatalogRecordFieldList().getCatalogField(ExampleClient.LABEL.toString())));
        // The same write-back values as in the IPTC test: Standard 0 to 1, Web Publishing stays 2,
        // the user's set 0 to 1.
        assertEquals("[Standard write-back 1, Web Publishing write-back 2]",
                client.serverRoot.getServerSettings().getAssetHandlingSetList().toString());
        assertEquals("[Anna's Uploads write-back 1]",
                client.serverRoot.getUsers().getUser("anna").getAssetHandlingSetList().toString());
    }

    @Test
    public void onlyFieldsThatAreNotSavedAndEditableNeedAnUpdate() {
        // The same rule as for IPTC, applied to the XMP wizard's AHSChangeDescriptor.
        FieldRules.assertUpdateRule(new AHSChangeDescriptor(new WizardManager(), client.recordCollection)::updateNecessary);
    }

    @Test
    public void createFieldCopiesNamesAndEnumTextsAndMendsExistingFields() {
        // New XMP fields are user-editable, and existing ones are mended to be saved and editable.
        FieldRules.assertCreateFieldRules(new DoWorkPanel(new WizardManager(), client.recordCollection)::createField, EDITABLE, true);
    }
}
