package com.norridex.cumulus.preparecatalog.exifpanels;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldList;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.modules.RegistryManager;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForEXIF;
import com.norridex.cumulus.preparecatalog.panels.DefaultWizardPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Wizard panel that scans the selected catalogs for missing EXIF fields
 */
@SuppressWarnings("rawtypes")
public class CatalogChangesScannerPanel extends DefaultWizardPanel
   {
   private static final Logger log = Logging.getLogger(CatalogChangesScannerPanel.class);

   private JList list;
   private WizardManager wizardManager;
   boolean scanning = true;
   private JPanel content;
   RecordCollection recordCollection;

   private MyListModel dataModel;

   /**
    * Maps each Catalog to the EXIF FieldListEntry items it lacks. Only the scan fills it, and
    * store publishes it under "ID_FIELDS".
    */
   Map catalog2fieldListEntriesToAdd;

   /**
    * Create a new scanner panel for a wizard
    * @param wizardManager wizard manager containing this panel
    * @param recordCollection collection providing the session and catalogs
    */
   public CatalogChangesScannerPanel (WizardManager wizardManager, RecordCollection recordCollection)
      {
      super();
      this.recordCollection=recordCollection;
      this.wizardManager = wizardManager;

      catalog2fieldListEntriesToAdd = new HashMap<Catalog, List<FieldListEntry>>();

      initComponents();
      }

   //=========================================================================

   /**
    * initialize the panel content
    */
   public void initComponents ()
      {
      // create the displayed form
      setLayout(new BorderLayout());

      content = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      content.setLayout(gbl);

      // Scanning message for the pane title
      dataModel = new MyListModel();
      // The list starts with the please-wait text, but initData clears it before the scan adds its
      // messages.
      dataModel.add(bundleHelper.getStringFromBundle("prepareexif.changedescriptor.pleasewait.label"));
      
      list = new JList(dataModel);
      list.setCellRenderer(new ListCellRenderer(this));
      // The list is disabled because it only shows progress text. Nothing in it is meant to be
      // selected.
      list.setEnabled(false);

      LayoutHelper.setGridBagConstraintsAndAdd(content, new JScrollPane(list), gbl, gbc, new Insets(10, 10, 10, 10), 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);

      add(content, BorderLayout.CENTER);
      }

   //=========================================================================
   // WizardPanel implementation

   /**
    * Tells whether the "Next" button should be enabled
    * @return true if the "Next" button should be enabled
    */
   @Override
   public boolean allowNext()
      {
      // Next stays disabled until the worker's finished() has run, so store never publishes a
      // half-filled map.
      return !scanning;
      }

   /**
    * Tells whether the "Previous" button should be enabled
    * @return true if the "Previous" button should be enabled
    */
   @Override
   public boolean allowPrevious()
      {
      // Going back during a scan is blocked for the same reason, because a rescan would clear
      // state the running worker is still writing.
      return !scanning;
      }

   /**
    * Get a description of the panel content, display below the title header
    * @return description line
    */
   @Override
   public String getTitleDescription ()
      {
      return bundleHelper.getStringFromBundle("prepareexif.changedescriptor.title.description.label");
      }

   /**
    * Get the title header of the panel
    * @return header line
    */
   @Override
   public String getTitleHeader ()
      {
      return bundleHelper.getStringFromBundle("prepareexif.changedescriptor.title.header.label");
      }


   /**
    * Initialize the panel from the properties gathered from the Cumulus appllication
    * The scanning operation is done in a separate thread so that dialog can be immediately shown
    * @param wizardManager wizard manager calling this method to initialize panel
    * @param data map of collected data
    */
   @Override
   public void initData (WizardManager wizardManager, Map data)
      {
      // Every entry into the panel rescans from scratch. The flag, the map and the messages are
      // reset before the worker starts, so results from an earlier catalog selection cannot carry
      // over.
      scanning = true;
      catalog2fieldListEntriesToAdd.clear();
      dataModel.clear();

      SwingWorker swingWorker = new SwingWorker()
                                  {
                                  @Override
                                  public Object construct()
                                     {
                                     // prepare list of fields to add
                                     RegistryManager registryManager = RegistryManager.getInstance();
                                     ModuleRegistry moduleRegistry = registryManager.getNativeModuleRegistry();
                                     // The candidate fields come from the native module registry
                                     // for this session, not from any catalog. Each catalog is
                                     // then checked against this one list.
                                     FieldList fieldList = moduleRegistry.getAvailableRecordFields(recordCollection.getCumulusSession());

                                     //for each catalog
                                     Object[] catalogs = (Object[]) data.get("ID_CATALOGS");
                                     for (int i = 0; i < catalogs.length; i++)
                                        {
                                        Catalog catalog = (Catalog) catalogs[i];
                                        appendMessage(bundleHelper.getStringFromBundle("prepareexif.changedescriptor.scanning", false, new Object[] { catalog.getName() }));

                                        List fields = new ArrayList<FieldListEntry>();

                                        CatalogSettingsRoot catalogSettingsRoot = catalog.getProperties();
                                        CatalogFieldList catalogFieldList = catalogSettingsRoot.getCatalogRecordFieldList();

                                        // for each field in field list
                                        int c = fieldList.countFieldListEntries();
                                        for (int j = 0; j < c; j++)
                                           {
                                           FieldListEntry listEntry = fieldList.getFieldListEntry(j);

                                           // is it one of our field?
                                           if (listEntry.getModuleClassUID().equals(PrepareCatalogForEXIF.EXIF_FILTER_GUID))
                                              {
                                              // check if it's missing
                                              GUID guid = listEntry.getFieldUID();
                                              // Catalog fields are looked up by the GUID's string
                                              // form. A null result means the catalog does not
                                              // have this field yet, so it counts as missing.
                                              CatalogField catalogField = catalogFieldList.getCatalogField(guid.toString());
                                              if (catalogField == null)
                                                 {
                                                 fields.add(listEntry);
                                                 appendMessage("          "+bundleHelper.getStringFromBundle("prepareexif.changedescriptor.fieldmissing", false, new Object[] { listEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault())) }));
                                                 }
                                              }
                                           }

                                        // Catalogs with nothing missing get no map entry, so the
                                        // map holds only catalogs that need changes. If every
                                        // catalog is complete, the map is empty.
                                        if (fields.size() > 0)
                                           {
                                           // fill global structure
                                           catalog2fieldListEntriesToAdd.put(catalog, fields);
                                           }
                                        else
                                           {
                                           appendMessage("          "+bundleHelper.getStringFromBundle("prepareexif.changedescriptor.nofieldmissing"));
                                           }
                                        }
                                     appendMessage(bundleHelper.getStringFromBundle("prepareexif.changedescriptor.done"));

                                     return null;
                                     }

                                  @Override
                                  public void finished()
                                     {
                                     // The flag is cleared before revalidate so that the wizard,
                                     // when it re-queries allowNext and allowPrevious, sees the
                                     // scan as done and enables the buttons.
                                     scanning = false;
                                     wizardManager.revalidate();
                                     }
                                  };

      swingWorker.start();
      }

   //=========================================================================

   /**
    * Append a message to the list and scroll it into view
    * @param string text to append at end of list
    */
   final void appendMessage (String string)
      {
      // The worker calls this off the event thread, so the list is changed on the event thread.
      SwingUtilities.invokeLater(() ->
         {
         dataModel.add(string);
         // This scrolls to the last row, whose index is size - 1; for example, after the fifth
         // message it scrolls to cell 4.
         list.scrollRectToVisible(list.getCellBounds(dataModel.size() - 1, dataModel.size() - 1));
         });
      }

   //=========================================================================
   
   /** 
    * store internal record into collected data map 
    *  
    * @param data collected data
    */ 
   public void store(Map data) 
      { 
      // The live map is put into the data map, so its contents are whatever the last completed
      // scan produced.
      data.put("ID_FIELDS", catalog2fieldListEntriesToAdd); 
      } 

   //=========================================================================

   /**
    * Get the label to display in the Next button
    * @return the "Start" label
    */
   @Override
   public String getNextButtonLabel ()
      {
      return bundleHelper.getStringFromBundle("prepareexif.defaults.start");
      }

   
   //=========================================================================
   /**
    * Cell renderer for the list control
    */
   private static class ListCellRenderer extends DefaultListCellRenderer
      {
      private final CatalogChangesScannerPanel owner;

      public ListCellRenderer (CatalogChangesScannerPanel owner)
         {
         this.owner = owner;
         }

      @Override
      public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         {
         // Each call restyles this single shared label for the requested row, so every property is
         // set on every call. Skipping one would leak the previous row's look.
         setComponentOrientation(list.getComponentOrientation());

         if (isSelected)
            {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            }
         else
            {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            }

         // Icon values are shown without text. Anything else is shown through toString, and null
         // is shown as empty text.
         if (value instanceof Icon)
            {
            setIcon((Icon) value);
            setText("");
            }
         else
            {
            setIcon(null);
            setText((value == null) ? "" : value.toString());
            }

         setFont(list.getFont());
         setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

         return this;
         }
      }
   //=========================================================================
   /**
    * List model holding the messages shown in the list
    */
   private static class MyListModel extends DefaultListModel
      {
      public  MyListModel ()
         {
         }

      /**
       * This overload appends to the end of the list and is distinct from
       * DefaultListModel.add(int, Object), which inserts at an index.
       */
      public void add (String str)
         {
         super.addElement(str);
         }
      }

   }
