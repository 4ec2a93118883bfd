/*
 * Runs the IPTC preparation wizard. go() puts a CatalogSelector, an AHSSelector, an
 * AHSChangeDescriptor and a DoWorkPanel from iptcpanels, in that order, into one WizardManager and
 * shows it in a centered 500 by 400 WizardDialog. All four panels get the same manager and record
 * collection, so values one panel stores under the ID_ keys can be read by later ones.
 */
package com.norridex.cumulus.preparecatalog;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardDialog;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.preparecatalog.iptcpanels.AHSChangeDescriptor;
import com.norridex.cumulus.preparecatalog.iptcpanels.AHSSelector;
import com.norridex.cumulus.preparecatalog.iptcpanels.CatalogSelector;
import com.norridex.cumulus.preparecatalog.iptcpanels.DoWorkPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.Frame;

public class PrepareCatalogForIPTC {
    /**
     * Keys for storing values in the wizard manager as part of the Prepare Catalog for IPTC wizard flow.
     */
    public static final String ID_CATALOGS = "ID_CATALOGS";
    /**
     * The key strings are the same as those in PrepareCatalogForEXIF, but each wizard builds its
     * own manager, so the two do not share stored values.
     */
    public static final String ID_FIELDS = "ID_FIELDS";
    public static final String ID_AHS = "ID_AHS";

    public static final GUID IPTC_FILTER_GUID = new GUID("{258F9CA0-901B-11d2-8E1D-008048FDADA5}");

    /**
     * GUID_THUMBNAIL and GUID_FILE_FORMAT hold the same strings as the like-named constants in
     * PrepareCatalogForXMP.
     */
    public static final GUID GUID_THUMBNAIL = new GUID("{AF4B2E0A-5F6A-11D2-8F20-0000C0E166DC}");
    public static final GUID GUID_FILE_FORMAT = new GUID("{af4b2e0d-5f6a-11d2-8f20-0000c0e166dc}");

    private BundleHelper bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());

    private RecordCollection recordCollection;

    public PrepareCatalogForIPTC(RecordCollection recordCollection) {
        this.recordCollection = recordCollection;
    }

    public void go() {
        // A fresh manager per call; the order of the add calls sets the order of the pages.
        WizardManager wizardManager = new WizardManager();
        wizardManager.add(new CatalogSelector(wizardManager, recordCollection));
        wizardManager.add(new AHSSelector(wizardManager, recordCollection));
        wizardManager.add(new AHSChangeDescriptor(wizardManager, recordCollection));
        wizardManager.add(new DoWorkPanel(wizardManager, recordCollection));

        WizardDialog dlg = new WizardDialog((Frame) null, true,
                bundleHelper.getStringFromBundle("prepareiptc.dialog.title.label", false), wizardManager);
        dlg.setSize(500, 400);
        ComponentHelper.centerWindow(dlg);
        dlg.setVisible(true);
    }
}
