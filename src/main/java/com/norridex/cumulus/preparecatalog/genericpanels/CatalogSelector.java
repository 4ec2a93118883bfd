/*
 * Shows a wizard page where the user picks catalogs from the record collection, listing only those
 * for which the session's user context grants "$ModifyCatalogSettings". The first initData call
 * starts a SwingWorker. Its construct() walks the catalogs by index and filters them by that
 * permission, and its finished() swaps the placeholder label for a scrolling multi-select list
 * with every permitted catalog preselected. Until then the scanning flag blocks Next, while
 * Previous is blocked always. store writes the selection under DATA_ID_CATALOG_LIST and depends on
 * finished() having created list.
 */
package com.norridex.cumulus.preparecatalog.genericpanels;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.preparecatalog.panels.DefaultWizardPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CatalogSelector extends DefaultWizardPanel {
    JList list;

    private WizardManager wizardManager;

    private String titleDescription;
    private String titleHeader;
    private String selectCatalogLabel;

    /**
     * True until the worker's finished() runs; allowNext returns its negation.
     */
    boolean scanning;

    JPanel content;

    /**
     * Null until the first scan finishes; after that initData does nothing, so the catalog list
     * and its selection are built once per panel.
     */
    List catalogListComplete=null;

    RecordCollection recordCollection;


    public CatalogSelector(WizardManager wizardManager, RecordCollection recordCollection, String titleDescription, String titleHeader, String selectCatalogLabel){
        scanning = true;
        this.recordCollection=recordCollection;
        this.wizardManager=wizardManager;
        this.titleDescription=titleDescription;
        this.titleHeader=titleHeader;
        this.selectCatalogLabel=selectCatalogLabel;
        initComponents();
    }


    public void initComponents() {
        setLayout(new BorderLayout());
        content=new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        LayoutHelper.setGridBagConstraintsAndAdd(content, new JLabel(selectCatalogLabel), gbl, gbc, new Insets(10,10,0,0), 0,0,1,1, GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 0.0, 0.0);

        add(content, BorderLayout.CENTER);
    }

    public boolean allowNext() {
        return !scanning;
    }

    public boolean allowPrevious() {
        // Returns false regardless of scanning, so the wizard cannot step back from this page.
        return false;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public void initData(final WizardManager wizardManager, Map data) {

        if (catalogListComplete==null){
            SwingWorker swingWorker = new SwingWorker() {
                List catalogList = null;

                public Object construct() {
                    UserContext userContext = recordCollection.getCumulusSession().getUserContext();
                    // Sizes the list to the catalog count, the largest it can grow, because the
                    // loop only drops catalogs.
                    int catCounter = recordCollection.countCatalogs();
                    catalogList = new ArrayList(catCounter);

                    for (int i = 0; i < catCounter; i++) {
                        Catalog catalog = recordCollection.getCatalog(i);


                        // Catalogs without the permission are skipped; with five catalogs of which
                        // two are permitted, the list holds those two in their index order.
                        if (userContext.hasPermission("$ModifyCatalogSettings", catalog)) {
                            catalogList.add(catalog);
                        }
                    }

                    return null;

                }

                public void finished() {
                    catalogListComplete = catalogList;

                    list = new JList(catalogListComplete.toArray());
                    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                    // Preselects all permitted catalogs; when none qualify the interval ends at
                    // -1, which Swing's selection model ignores, so the list is empty and nothing
                    // is selected.
                    list.setSelectionInterval(0, catalogList.size() - 1);

                    // scan done, adding scrollbar to list
                    content.removeAll();
                    content.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                    content.revalidate();
                    // Cleared before wizardManager.revalidate() so the refresh sees Next as
                    // allowed.
                    scanning = false;
                    wizardManager.revalidate();
                }
            };

            swingWorker.start();
        }


    }

    public void store(Map data) {
        // Saves a new ArrayList of the selected Catalog objects, in increasing index order, under
        // DATA_ID_CATALOG_LIST.
        data.put(Constants.DATA_ID_CATALOG_LIST, new ArrayList(Arrays.asList(list.getSelectedValues())));
    }


}
