/*
 * Checks how the plug-in's three Records menu items follow the selection and the user's rights.
 * JUnit builds a new instance, and with it a fresh ExampleClient, for each test. @Before loads the
 * plug-in and looks up the items by label, before any selection event. open() repeats the three
 * steps of ExampleClient.start(). Choosing an item that cannot run shows a message dialog, whose
 * text the tests read from the bundle by key.
 */
package com.norridex.cumulus.preparecatalog;

import static com.norridex.cumulus.preparecatalog.SwingDriver.awaitDialog;
import static com.norridex.cumulus.preparecatalog.SwingDriver.choose;
import static com.norridex.cumulus.preparecatalog.SwingDriver.click;
import static com.norridex.cumulus.preparecatalog.SwingDriver.dismissMessage;
import static com.norridex.cumulus.preparecatalog.SwingDriver.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.ejp.EJPContext;
import com.norridex.cumulus.preparecatalog.example.ExampleClient;
import com.norridex.cumulus.prefs.Preferences;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.RecordCollection;

import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.Test;

public class PrepareCatalogEJPTest {
    private final ExampleClient client = new ExampleClient();
    private final Application application = client.application;
    /**
     * Expected messages are read by key from the bundle, so the assertions follow the bundle's
     * wording instead of copying it.
     */
    private final BundleHelper bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());
    private JMenuItem iptc;
    private JMenuItem exif;
    private JMenuItem xmp;

    @Before
    public void loadPlugin() {
        new PrepareCatalogEJP().initialize(new EJPContext());
        iptc = menuItem(application, "Prepare catalog for IPTC");
        exif = menuItem(application, "Prepare catalog for EXIF");
        xmp = menuItem(application, "Prepare catalog for XMP");
    }

    @Test
    public void theItemsStartDisabledAndASelectionWithTheRightsEnablesThem() {
        // Before any selection event, none of the items is enabled.
        assertFalse(iptc.isEnabled() || exif.isEnabled() || xmp.isEnabled());
        open(client.recordCollection);
        assertTrue(iptc.isEnabled() && exif.isEnabled() && xmp.isEnabled());
        // choose() does not wait, because the wizard opens as a modal dialog. Clicking Cancel
        // closes it so no dialog is left open for the next test.
        choose(iptc);
        click(awaitDialog("Prepare catalog for IPTC"), "Cancel");
    }

    @Test
    public void exifNeedsOnlyTheCatalogRightAndNoItemIsEnabledWithoutIt() {
        // This context has only the catalog right on Archive and no server rights. Of the three
        // items, only EXIF is enabled with it.
        UserContext catalogRightOnly = new UserContext();
        catalogRightOnly.grantPermission("$ModifyCatalogSettings", client.archive);
        open(new RecordCollection(new CumulusSession(catalogRightOnly, new Preferences(client.serverRoot)), client.archive));
        // The first argument is only the assertion's message; it names the order of the three
        // states that enabledStates() gives.
        assertEquals("IPTC, EXIF, XMP", "false, true, false", enabledStates());
        choose(exif);
        click(awaitDialog("Prepare catalog for EXIF"), "Cancel");

        // The original session has no right on Press, so this selection disables all three items.
        open(new RecordCollection(client.recordCollection.getCumulusSession(), client.press));
        assertEquals("false, false, false", enabledStates());
        // A null selection disables the whole Records menu, menu 0, not only the items.
        application.fireRecordSelectionChanged(null);
        assertFalse(application.getMenuBar().getJMenuBar().getMenu(0).isEnabled());
    }

    @Test
    public void choosingAnItemWithoutCollectionsOrRightsShowsWhy() {
        // The selection event enables the items, but the collection was never added to the
        // application's list. Each item then reports its own "nocollection" message.
        application.fireRecordSelectionChanged(client.recordCollection);
        choose(iptc);
        dismissMessage(bundleHelper.getStringFromBundle("prepareiptc.error.nocollection"));
        choose(exif);
        dismissMessage(bundleHelper.getStringFromBundle("prepareexif.error.nocollection"));
        choose(xmp);
        dismissMessage(bundleHelper.getStringFromBundle("preparexmp.error.nocollection"));

        // The items are enabled from the last selection; the current collection lacks the rights.
        RecordCollection press = new RecordCollection(client.recordCollection.getCumulusSession(), client.press);
        // No new selection event is fired, so the items stay enabled from the earlier selection.
        // Choosing any of them against Press ends in error.nopermission.
        application.getRecordCollections().add(press);
        application.setCurrentRecordCollection(press);
        for (JMenuItem item : new JMenuItem[] {iptc, exif, xmp}) {
            choose(item);
            dismissMessage(bundleHelper.getStringFromBundle("error.nopermission"));
        }
    }

    private void open(RecordCollection recordCollection) {
        application.getRecordCollections().add(recordCollection);
        application.setCurrentRecordCollection(recordCollection);
        application.fireRecordSelectionChanged(recordCollection);
    }

    /**
     * Gives a text such as "false, true, false", in the order IPTC, EXIF, XMP.
     */
    private String enabledStates() {
        return iptc.isEnabled() + ", " + exif.isEnabled() + ", " + xmp.isEnabled();
    }
}
