/*
 * Adds three catalog-preparation commands, for IPTC, EXIF and XMP, to a menu of the running
 * application when the plug-in is initialized. Each command's handler checks that a record
 * collection is open and that the user has the needed permissions. It then builds the matching
 * PrepareCatalogFor... object and calls go(), or else shows a bundle message. A record-selection
 * listener runs the same permission tests on every selection change to enable or disable the
 * items. The application field, set in initialize, is shared by all of the handlers.
 */
package com.norridex.cumulus.preparecatalog;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.ejp.AbstractEJP;
import com.norridex.cumulus.ejp.EJPContext;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuItem;
import com.norridex.cumulus.ui.RecordCollection;
import com.norridex.cumulus.ui.RecordCollections;
import com.norridex.cumulus.ui.event.ActionHandler;
import com.norridex.cumulus.ui.event.SelectionEvent;
import com.norridex.cumulus.ui.event.SelectionListener;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PrepareCatalogEJP extends AbstractEJP {
    private static final Logger log = Logging.getLogger(PrepareCatalogEJP.class);

    /**
     * Set in initialize and read by every action handler when an item is chosen, so the handlers
     * depend on initialize having run first.
     */
    private Application application = null;
    private BundleHelper bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());

    @Override
    public String getID() {
        return "com.norridex.cumulus.preparecatalog";
    }

    @Override
    public String getName() {
        return "Prepare Catalog";
    }

    /**
     * Returns true as soon as one catalog of the collection grants $ModifyCatalogSettings. For
     * example, with catalogs A and B where only B grants it, the loop tests A (false), then B
     * (true), and returns true without looking further.
     */
    private boolean hasModifiableCatalog(RecordCollection recordCollection) {
        UserContext userContext = recordCollection.getCumulusSession().getUserContext();
        Iterator catalogIterator = recordCollection.getMultiCatalogCollection().getCatalogIterator();
        while (catalogIterator.hasNext()) {
            Catalog catalog = (Catalog) catalogIterator.next();
            if (userContext.hasPermission("$ModifyCatalogSettings", catalog)) {
                return true;
            }
        }
        // An empty catalog iterator also ends here, so a collection with no catalogs counts as not
        // modifiable and its commands stay blocked.
        return false;
    }

    @Override
    public void initialize(EJPContext ejpContext) {
        // Call the super class to allow it to do its thing
        //
        super.initialize(ejpContext);

        // Get the Application instance
        //
        application = Application.getInstance();

        // If findMenu returns null, everything below is skipped, including the selection listener,
        // so no items are added and nothing is toggled.
        Menu recordsMenu = application.getMenuBar().findMenu(2);
        if (recordsMenu != null) {
            recordsMenu.setEnabled(true);

            // Add menu item to open the wizard which prepares the catalog for IPTC
            //
            final MenuItem prepareForIPTCMenuItem = new MenuItem(bundleHelper.getStringFromBundle("label.prepareCatalog.iptc.label"));
            // With no collections open the user sees the "nocollection" message. With collections
            // open but no current one, nothing happens and no message appears. Otherwise a failed
            // permission test shows the no-permission message.
            prepareForIPTCMenuItem.setActionHandler(new ActionHandler() {
                @Override
                public void handleAction(ActionEvent actionEvent) {
                    RecordCollections recordCollections = application.getRecordCollections();
                    if (recordCollections.countRecordCollections() > 0) {
                        RecordCollection recordCollection = application.getCurrentRecordCollection();
                        if (null != recordCollection) {
                            UserContext userContext = recordCollection.getCumulusSession().getUserContext();
                            // IPTC needs both a modifiable catalog and the two server-wide asset
                            // handling set permissions, the same test the listener uses for this
                            // item.
                            if (hasModifiableCatalog(recordCollection) &&
                                    userContext.hasServerPermission("$ModifySharedAssetHandlingSet") &&
                                    userContext.hasServerPermission("$ManageUserAssetHandlingSet")) {
                                PrepareCatalogForIPTC prepCatalogIPTC = new PrepareCatalogForIPTC(recordCollection);
                                prepCatalogIPTC.go();
                            } else {
                                JOptionPane.showMessageDialog(null, bundleHelper.getStringFromBundle("error.nopermission"));
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, bundleHelper.getStringFromBundle("prepareiptc.error.nocollection"));
                    }
                }
            });
            // Starts disabled; only the selection listener turns it on, so it stays greyed out
            // until the first selection event arrives.
            prepareForIPTCMenuItem.setEnabled(false);
            recordsMenu.addMenuItem(prepareForIPTCMenuItem);

            final MenuItem prepareForEXIFMenuItem = new MenuItem(bundleHelper.getStringFromBundle("label.prepareCatalog.exif.label"));
            prepareForEXIFMenuItem.setActionHandler(new ActionHandler() {
                @Override
                public void handleAction(ActionEvent actionEvent) {
                    RecordCollections recordCollections = application.getRecordCollections();
                    if (recordCollections.countRecordCollections() > 0) {
                        RecordCollection recordCollection = application.getCurrentRecordCollection();
                        if (null != recordCollection) {
                            // EXIF only needs a modifiable catalog, with no server permissions,
                            // which matches the looser test the listener applies to this item.
                            if (hasModifiableCatalog(recordCollection)) {
                                PrepareCatalogForEXIF prepCatalogEXIF = new PrepareCatalogForEXIF(recordCollection);
                                prepCatalogEXIF.go();
                            } else {
                                JOptionPane.showMessageDialog(null,
                                        bundleHelper.getStringFromBundle("error.nopermission"));
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, bundleHelper.getStringFromBundle("prepareexif.error.nocollection"));
                    }
                }
            });
            prepareForEXIFMenuItem.setEnabled(false);
            recordsMenu.addMenuItem(prepareForEXIFMenuItem);

            final MenuItem prepareForXMPMenuItem = new MenuItem(
                    bundleHelper.getStringFromBundle("label.prepareCatalog.xmp.label"));
            prepareForXMPMenuItem.setActionHandler(new ActionHandler() {
                @Override
                public void handleAction(ActionEvent actionEvent) {
                    RecordCollections recordCollections = application.getRecordCollections();
                    if (recordCollections.countRecordCollections() > 0) {
                        RecordCollection recordCollection = application.getCurrentRecordCollection();
                        if (null != recordCollection) {
                            UserContext userContext = recordCollection.getCumulusSession().getUserContext();
                            // Same three-part permission test as the IPTC handler.
                            if (hasModifiableCatalog(recordCollection) &&
                                    userContext.hasServerPermission("$ModifySharedAssetHandlingSet") &&
                                    userContext.hasServerPermission("$ManageUserAssetHandlingSet")) {
                                PrepareCatalogForXMP prepCatalogXMP = new PrepareCatalogForXMP(recordCollection);
                                prepCatalogXMP.go();
                            } else {
                                JOptionPane.showMessageDialog(null, bundleHelper.getStringFromBundle("error.nopermission"));
                            }
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, bundleHelper.getStringFromBundle("preparexmp.error.nocollection"));
                    }
                }
            });
            prepareForXMPMenuItem.setEnabled(false);
            recordsMenu.addMenuItem(prepareForXMPMenuItem);

            // Attach the SelectionListener
            //
            application.addRecordSelectionListener(new SelectionListener() {
                @Override
                public void selectionChanged(SelectionEvent se) {
                    RecordCollection recordCollection = se.getRecordCollection();
                    // A null collection in the event disables the menu and all three items,
                    // because both permission flags keep their false defaults.
                    boolean enabled = recordCollection != null;
                    boolean canModifyCatalogSettings = false;
                    boolean admin = false;
                    if (null != recordCollection) {
                        UserContext userContext = recordCollection.getCumulusSession().getUserContext();
                        canModifyCatalogSettings = hasModifiableCatalog(recordCollection);
                        // Both server permissions must hold; either one alone leaves admin false.
                        admin = userContext.hasServerPermission("$ModifySharedAssetHandlingSet") &&
                                userContext.hasServerPermission("$ManageUserAssetHandlingSet");
                    }
                    // Unlike the unconditional enable at setup, the menu's state now follows
                    // whether a collection is selected.
                    recordsMenu.setEnabled(enabled);
                    // These flags mirror the handlers' tests, and the handlers repeat them at
                    // click time, so the permission test does not rest on the enabled state alone.
                    prepareForIPTCMenuItem.setEnabled(enabled && canModifyCatalogSettings && admin);
                    prepareForEXIFMenuItem.setEnabled(enabled && canModifyCatalogSettings);
                    prepareForXMPMenuItem.setEnabled(enabled && canModifyCatalogSettings && admin);
                }
            });
        }
    }
}
