/*
 * Offers the user the catalogs they may reconfigure, as one wizard step. The first initData call
 * starts a background worker that keeps, in index order, each catalog from the record collection
 * for which the session's user context grants "$ModifyCatalogSettings". The worker's finished()
 * then swaps the please-wait label for a multi-select list with every catalog preselected. The
 * scanning flag keeps Next disabled until that swap is done. store puts the selected catalogs into
 * the shared wizard map under "ID_CATALOGS", and going back is always refused.
 */
package com.norridex.cumulus.preparecatalog.iptcpanels;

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
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CatalogSelector extends DefaultWizardPanel {

   RecordCollection recordCollection;
   JList list;
   /** owner */
   private WizardManager wizardManager;
   /**
    * Starts true so allowNext returns false; only the worker's finished() clears it.
    */
   boolean scanning = true; // true when we currently scan


   JPanel content;

   /**
    * Assigned only in finished(), so once a scan has completed, later initData calls start no new
    * worker.
    */
   List catalogListComplete = null;


   public CatalogSelector(WizardManager wizardManager,
                          RecordCollection recordCollection) {
      this.recordCollection = recordCollection;
      this.wizardManager = wizardManager;
      initComponents();
   }


   public void initComponents() {
      setLayout(new BorderLayout());
      content = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      content.setLayout(gbl);

      // The label is the panel's only content until finished() clears content and adds the list.
      LayoutHelper.setGridBagConstraintsAndAdd(
            content,
            new JLabel(bundleHelper.getStringFromBundle("prepareiptc.selectcatalog.pleasewait.label")),
            gbl,
            gbc,
            new Insets(10, 10, 0, 0),
            0,
            0,
            1, 1,
            GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST,
            0.0,
            0.0);

      add(content, BorderLayout.CENTER);
   }


   public boolean allowNext() {
      return !scanning;
   }


   public boolean allowPrevious() {
      return false;
   }


   public String getTitleDescription() {
      return bundleHelper.getStringFromBundle("prepareiptc.selectcatalog.title.description.label");
   }


   public String getTitleHeader() {
      return bundleHelper.getStringFromBundle("prepareiptc.selectcatalog.title.header.label");
   }


   public void initData(final WizardManager wizardManager,
                        final Map data) {
      if (catalogListComplete == null) {
         //
         // we do not have a list at all, so only
         // create a SwingWorker that calculates the list
         //
         SwingWorker swingWorker = new SwingWorker() {
            // Filled by construct() in the background and read by finished(), which publishes it
            // to the panel.
            List catalogList = null;


            public Object construct() {
               UserContext userContext = recordCollection.getCumulusSession().getUserContext();
               int catCounter = recordCollection.countCatalogs();
               catalogList = new ArrayList(catCounter);
               Catalog catalog;
               for (int i = 0; i < catCounter; ++i) {
                  catalog = recordCollection.getCatalog(i);
                  // Catalogs without the permission are dropped. For example, with three catalogs
                  // where only the second lacks it, the list holds the first and third.
                  if (userContext.hasPermission("$ModifyCatalogSettings", catalog))
                     catalogList.add(catalog);
               }
               return null;
            }


            public void finished() {
               catalogListComplete = catalogList;

               // selection
               list = new JList(catalogList.toArray());
               list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
               // Preselects all entries. For two catalogs the interval is 0..1.
               list.setSelectionInterval(0, catalogList.size() - 1);

               // add list in center of scroll pane
               content.removeAll();
               content.add(new JScrollPane(list),
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                  new Insets(10, 10, 10, 10), 0, 0));
               content.revalidate();
               // The flag is cleared before revalidate so the wizard sees allowNext return true
               // and can enable Next.
               scanning = false;
               wizardManager.revalidate();
            }
         };
         swingWorker.start();
      }
   }


   public void store(Map data) {
      // getSelectedValues yields an Object[] of the chosen Catalog objects, so that array type is
      // what later steps find under this key.
      data.put("ID_CATALOGS", list.getSelectedValues());
   }


}
