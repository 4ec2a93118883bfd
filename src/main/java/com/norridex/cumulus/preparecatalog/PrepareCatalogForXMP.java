/*
 * Runs the XMP preparation wizard. go() pairs the generic CatalogSelector and AHSSelector, each
 * given its description, header and please-wait texts from the bundle, with the xmppanels
 * AHSChangeDescriptor and DoWorkPanel. All four share one WizardManager, which is shown in a
 * centered 500 by 400 WizardDialog. Unlike the IPTC and EXIF classes, only the ID_FIELDS key is
 * declared here.
 */
package com.norridex.cumulus.preparecatalog;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardDialog;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.preparecatalog.genericpanels.AHSSelector;
import com.norridex.cumulus.preparecatalog.genericpanels.CatalogSelector;
import com.norridex.cumulus.preparecatalog.xmppanels.AHSChangeDescriptor;
import com.norridex.cumulus.preparecatalog.xmppanels.DoWorkPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.Frame;

public class PrepareCatalogForXMP {
	  /**
	   * GUID of the XMP filter.
	   */
	  public static final GUID XMP_FILTER_GUID = new GUID("{814B7531-E7F0-11d5-B5E2-0050BAEBA6C7}");

	  /**
	   * Same GUID strings as the matching constants in PrepareCatalogForIPTC.
	   */
	  public static final GUID GUID_THUMBNAIL = new GUID("{AF4B2E0A-5F6A-11D2-8F20-0000C0E166DC}");
	  public static final GUID GUID_FILE_FORMAT = new GUID("{af4b2e0d-5f6a-11d2-8f20-0000c0e166dc}");

	  /**
	   * Key for storing values in the wizard manager as part of the XMP conversion wizard flow.
	   */
	  public static final String ID_FIELDS = "ID_FIELDS";

	  private BundleHelper bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());

	  private RecordCollection recordCollection;

	  public PrepareCatalogForXMP(RecordCollection recordCollection)
	  {
	    this.recordCollection = recordCollection;
	  }

	  public void go() {
		    WizardManager wizardManager = new WizardManager();
		    // The generic panels take their texts in the order description, header, please-wait;
		    // passing the keys in another order would put the wrong text in each place.
		    wizardManager.add(new CatalogSelector(wizardManager, recordCollection,
		    		bundleHelper.getStringFromBundle("preparexmp.selectcatalog.title.description.label"),
		    		bundleHelper.getStringFromBundle("preparexmp.selectcatalog.title.header.label"),
		    		bundleHelper.getStringFromBundle("preparexmp.selectcatalog.pleasewait.label")));
		    wizardManager.add(new AHSSelector(wizardManager, recordCollection,
		    		bundleHelper.getStringFromBundle("preparexmp.ahs.title.description.label"),
		    		bundleHelper.getStringFromBundle("preparexmp.ahs.title.header.label"),
		    		bundleHelper.getStringFromBundle("preparexmp.ahs.pleasewait.label")));
		    // The change descriptor and work panel come from xmppanels and get no bundle texts,
		    // unlike the two generic panels before them.
		    wizardManager.add(new AHSChangeDescriptor(wizardManager, recordCollection));
		    wizardManager.add(new DoWorkPanel(wizardManager, recordCollection));

		    WizardDialog dlg = new WizardDialog((Frame) null, true,
		      bundleHelper.getStringFromBundle("preparexmp.dialog.title.label", false), wizardManager);
		    dlg.setSize(500, 400);
		    ComponentHelper.centerWindow(dlg);
		    dlg.setVisible(true);
		  }
}
