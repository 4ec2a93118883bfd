/*
 * Runs the EXIF preparation as a wizard. go() puts a catalog selector, a catalog-changes scanner
 * and a work panel, in that order, into one WizardManager and shows it in a centered 500 by 400
 * WizardDialog. Each panel gets the same manager and record collection, and the ID_ constants name
 * the keys under which values are kept in that manager.
 */
package com.norridex.cumulus.preparecatalog;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardDialog;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.preparecatalog.exifpanels.CatalogChangesScannerPanel;
import com.norridex.cumulus.preparecatalog.exifpanels.CatalogSelector;
import com.norridex.cumulus.preparecatalog.exifpanels.DoWorkPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.Frame;

public class PrepareCatalogForEXIF {
    /**
     * Keys for storing values in the wizard manager as part of the EXIF wizard flow.
     */
    public static final String ID_CATALOGS = "ID_CATALOGS";
    public static final String ID_FIELDS = "ID_FIELDS";
    public static final String ID_AHS = "ID_AHS";

    /**
     * GUID of the EXIF filter.
     */
    public static final GUID EXIF_FILTER_GUID = new GUID("{C8581BE6-9CD8-484f-BED1-2D7D94EE3A2F}");

    private BundleHelper bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());

    private RecordCollection recordCollection;

    /**
     * Only stores the collection; nothing is shown until go() is called.
     */
    public PrepareCatalogForEXIF(RecordCollection recordCollection) {
        this.recordCollection = recordCollection;
    }

    public void go() {
        // A new manager is made on every call, so values stored in an earlier run of the wizard
        // are not carried into the next.
        WizardManager wizardManager = new WizardManager();
        wizardManager.add(new CatalogSelector(wizardManager, recordCollection));
        wizardManager.add(new CatalogChangesScannerPanel(wizardManager, recordCollection));
        wizardManager.add(new DoWorkPanel(wizardManager, recordCollection));

        WizardDialog dlg = new WizardDialog((Frame) null, true,
                bundleHelper.getStringFromBundle("prepareexif.dialog.title.label", false), wizardManager);
        dlg.setSize(500, 400);
        ComponentHelper.centerWindow(dlg);
        dlg.setVisible(true);
    }
}
