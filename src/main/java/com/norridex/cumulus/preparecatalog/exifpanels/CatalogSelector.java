package com.norridex.cumulus.preparecatalog.exifpanels;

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

/**
 * A panel displayed in the Prepare for EXIF wizard that list all the possible catalogs
 * to migrate.
 */
public class CatalogSelector extends DefaultWizardPanel
   {
   JList list;
   private WizardManager wizardManager;
   boolean scanning = true;
   JPanel content;
   /**
    * This stays null until the first scan finishes. initData tests it so that the catalog list is
    * built only once per panel.
    */
   List catalogListComplete=null;

   RecordCollection recordCollection;

   /**
    * Create a new catalog selector for a wizard
    * @param wizardManager wizard manager containing this panel
    * @param recordCollection collection providing the session and catalogs
    */
   public CatalogSelector(WizardManager wizardManager, RecordCollection recordCollection)
      {
      super();
      this.recordCollection=recordCollection;
      this.wizardManager = wizardManager;

      initComponents();
      }

   //=========================================================================

   /**
    * initialize the panel content
    */
   public void initComponents()
      {
      // create the displayed form
      setLayout(new BorderLayout());

      content = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      content.setLayout(gbl);

      // pleasewait message we can then just use the scrollPane for the catalog selection
      LayoutHelper.setGridBagConstraintsAndAdd(content, new JLabel(bundleHelper.getStringFromBundle("prepareexif.selectcatalog.pleasewait.label")), gbl, gbc, new Insets(10, 10, 0, 0), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0);
      add(content, BorderLayout.CENTER);

       }

   //=========================================================================
   // WizardPanel implementation

   /**
    * Tells whether the "Next" button should be enabled
    * @return true if the "Next" button should be enabled
    */
   public boolean allowNext()
      {
      // Next is enabled only after finished() has created the list. store dereferences that list,
      // so it must not run earlier.
      return !scanning;
      }

   /**
    * Tells whether the "Previous" button should be enabled
    * @return true if the "Previous" button should be enabled
    */
   public boolean allowPrevious()
      {
      // Going back from this panel is never allowed.
      return false;
      }

   /**
    * Get a description of the panel content, display below the title header
    * @return description line
    */
   public String getTitleDescription()
      {
      return bundleHelper.getStringFromBundle("prepareexif.selectcatalog.title.description.label");
      }

   /**
    * Get the title header of the panel
    * @return header line
    */
   public String getTitleHeader()
      {
      return bundleHelper.getStringFromBundle("prepareexif.selectcatalog.title.header.label");
      }

   /**
    * Initialize the panel from the Record from the Cumulus appllication
    * The scanning operation is done in a separate thread so that dialog can be immediately shown
    * @param wizardManager wizard manager calling this method to initialize panel
    * @param data map of collected data
    */
   public void initData(WizardManager wizardManager, Map data)
      {
      // we only want to do this once!
      if (catalogListComplete==null)
         {
         SwingWorker swingWorker = new SwingWorker()
            {
            // The worker fills its own list and publishes it to catalogListComplete only in
            // finished(), so a partly built list is never treated as complete.
            List catalogList=null;

            public Object construct()
               {
               // prepare list of available catalogs
               int catCounter=recordCollection.countCatalogs();
               catalogList = new ArrayList(catCounter);

               UserContext userContext = recordCollection.getCumulusSession().getUserContext();

               // for each catalog
               for (int i=0; i<catCounter; i++)
                  {
                  Catalog catalog = recordCollection.getCatalog(i);

                  // Only catalogs on which the user holds "$ModifyCatalogSettings" are offered,
                  // since preparing a catalog changes its settings.
                  if (userContext.hasPermission("$ModifyCatalogSettings", catalog))
                     {
                     // fill global structure
                     catalogList.add(catalog);
                     }
                  }
               return null;
               }

            public void finished()
               {
               // build selection list
               catalogListComplete=catalogList;
               list = new JList(catalogList.toArray());
               list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
               // All offered catalogs start out selected, covering indexes 0 to size - 1. For
               // three catalogs that is rows 0 to 2.
               list.setSelectionInterval(0,catalogList.size()-1);

               // use layout for the scrollPane (1x1) and add it
               content.removeAll();
               content.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
               content.revalidate();

               // Clearing the flag and revalidating the wizard enables Next once the list is on
               // screen.
               scanning = false;
               wizardManager.revalidate();
               }
            };
         swingWorker.start();
         }
      }

   //=========================================================================

   /**
    * store internal record into collected data map
    *
    * @param data collected data
    */
   public void store(Map data)
      {
      // This stores the selection as an Object[] of Catalog objects. CatalogChangesScannerPanel
      // reads it back under "ID_CATALOGS" and casts each element to Catalog.
      data.put("ID_CATALOGS", list.getSelectedValues());
      }

   }
