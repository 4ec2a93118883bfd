/*
 * Applies the prepared changes as the wizard's last step and shows progress as lines in a disabled
 * list. A background worker walks the "ID_FIELDS" map, which pairs each catalog with its field
 * entries; for each pair it creates or updates those fields in the catalog's record field list and
 * then saves that catalog's settings. The worker then sets metadata write-back on each asset
 * handling set named in "ID_AHS" and saves the server preferences. appendMessage queues every list
 * update on the event thread. The working flag keeps Next disabled until finished() runs; Next is
 * then relabelled Close and hides and disposes the dialog, while Previous and Cancel are always
 * refused.
 */
package com.norridex.cumulus.preparecatalog.iptcpanels;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.obj.Str;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.StringEnum;
import com.norridex.cumulus.StringEnumList;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.AssetHandlingSetList;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.preparecatalog.PrepareCatalogForIPTC;
import com.norridex.cumulus.preparecatalog.panels.DefaultWizardPanel;
import com.norridex.cumulus.ui.RecordCollection;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class DoWorkPanel extends DefaultWizardPanel {

   // logging
   static final Logger log = Logging.getLogger(DoWorkPanel.class);


   /**
    * The list with the output
    */
   private JList list;

   /** owner */
   WizardManager wizardManager;

   /** true while working */
   boolean working = true;

   /** the content panel */
   private JPanel content;

   /** the record collection */
   RecordCollection recordCollection;

   /**
    * the model for the list
    */
   private MyListModel dataModel;

   /** the field types helper */
   private FieldTypesHelper fieldTypesHelper;


   public DoWorkPanel(final WizardManager wizardManager,
                      final RecordCollection recordCollection) {
      this.recordCollection = recordCollection;
      this.wizardManager = wizardManager;
      // Obtained through this class's loader; createField asks it whether a new field's type gets
      // a sorted or contains index.
      this.fieldTypesHelper = FieldTypesHelper.getInstance(getClass().getClassLoader());
      initComponents();
   }


   public void initComponents() {
      setLayout(new BorderLayout());
      content = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      content.setLayout(gbl);

      // create the model and add a text that we are working
      dataModel = new MyListModel();
      // The please-wait line stays as the first row, and progress messages are appended beneath
      // it.
      dataModel.add(bundleHelper.getStringFromBundle("prepareiptc.dowork.pleasewait.label"));
      // create the list
      list = new JList(dataModel);
      list.setCellRenderer(new ListCellRenderer(this));
      // Disabled so rows cannot be selected; the renderer still paints every message.
      list.setEnabled(false);

      LayoutHelper.setGridBagConstraintsAndAdd(
            content,
            new JScrollPane(list),
            gbl,
            gbc,
            new Insets(10, 10, 10, 10),
            0,
            0,
            1, 1,
            GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST,
            1.0,
            1.0);

      add(content, BorderLayout.CENTER);
   }


   public boolean allowNext() {
      return !working;
   }


   public boolean allowPrevious() {
      return false;
   }


   public boolean allowCancel() {
      return false;
   }


   /**
    * Because this is the final step, Next is shown as a close button.
    */
   public String getNextButtonLabel() {
      return bundleHelper.getStringFromBundle("prepareiptc.defaults.close");
   }


   /**
    * Replaces advancing with closing: the dialog is hidden, then disposed.
    */
   public Action getNextAction() {
      return new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            wizardManager.getWizardDialog().setVisible(false);
            wizardManager.getWizardDialog().dispose();
         }
      };
   }


   public void store(Map data) {
      // nothing to store here
   }


   public String getTitleDescription() {
      return bundleHelper.getStringFromBundle("prepareiptc.dowork.title.description.label");
   }


   public String getTitleHeader() {
      return bundleHelper.getStringFromBundle("prepareiptc.dowork.title.header.label");
   }


   public void initData(final WizardManager wizardManager,
                        final Map data) {
      // determine if we are working
      working = true;
      // working is reset just before this, so re-entering the panel blocks Next again until the
      // new worker finishes.
      SwingWorker swingWorker = new SwingWorker() {

         // Runs off the event thread. It expects "ID_FIELDS" to map Catalog keys to Lists of
         // FieldListEntry, and "ID_AHS" to be an Object[] of String set names; the casts fail with
         // ClassCastException on other types.
         public Object construct() {
            //=========================================================================
            // modify the catalogs
            //=========================================================================
            Map dataMap = (Map) data.get("ID_FIELDS");
            Catalog catalog;
            CatalogSettingsRoot catalogSettingsRoot;
            CatalogFieldList catalogFieldList;

            // modify the catalog
            for (Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext();) {
               Map.Entry entry = (Map.Entry) iterator.next();

               //
               // open catalog preferences
               //
               catalog = (Catalog) entry.getKey();
               // Settings are loaded once per catalog. Every field change below goes into this
               // field list, and nothing is persisted until the save call for this catalog.
               catalogSettingsRoot = catalog.getProperties();
               catalogFieldList = catalogSettingsRoot.getCatalogRecordFieldList();

               // get the fields for this catalog
               List fieldsToAdd = (List) entry.getValue();
               // report the catalog being updated
               appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.updatingcatalog",
                                                              false, new Object[]{catalog.getName()}));
               for (Iterator iterator1 = fieldsToAdd.iterator(); iterator1.hasNext();) {
                  FieldListEntry fieldListEntry = (FieldListEntry) iterator1.next();
                  // true means a new field was added and false means an existing one was adjusted.
                  // Both messages name the field in the language derived from the default locale.
                  if (createField(fieldListEntry, catalogFieldList)) {
                     // created
                     appendMessage("          " +
                                   bundleHelper.getStringFromBundle("prepareiptc.dowork.fieldadded",
                                                                    false,
                                                                    new Object[]{fieldListEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                  } else {
                     // updated
                     appendMessage("          " +
                                   bundleHelper.getStringFromBundle("prepareiptc.dowork.fieldupdated",
                                                                    false,
                                                                    new Object[]{fieldListEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                  }
               }
               // done, save the catalog
               appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.savingcatalog"));
               // Each catalog's save failure is caught here, so the remaining catalogs and the
               // asset handling sets are still processed.
               try {
                  catalogSettingsRoot.save();
               } catch (Throwable e) {
                  log.error(e.getMessage(), e);
                  String err = e.getLocalizedMessage();
                  // The report uses the localized text and falls back to getMessage when that is
                  // empty.
                  if (Str.isEmpty(err))
                     err = e.getMessage();
                  appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.error",
                                                                 false, new Object[]{err}));
               }
            }

            //=========================================================================
            // modify the asset handling sets
            //=========================================================================
            Object[] assetSetsToModify = (Object[]) data.get("ID_AHS");
            // The preferences root "/" is cast to ServerRoot. The user list comes from the
            // currently active user's entry.
            ServerRoot serverRoot = (ServerRoot) recordCollection.getCumulusSession().getPreferences().getPreferences("/");
            AssetHandlingSetList userAssetHandlingSetList =
                  serverRoot.getUsers().getUser(serverRoot.getCurrentActiveUser()).getAssetHandlingSetList();
            AssetHandlingSetList serverAssetHandlingSetList =
                  serverRoot.getServerSettings().getAssetHandlingSetList();

            for (int i = 0; i < assetSetsToModify.length; i++) {
               String set = (String) assetSetsToModify[i];
               appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.updatingahs",
                                                              false, new Object[]{set}));

               // Get the AHS
               AssetHandlingSet ahsObj = serverAssetHandlingSetList.getAssetHandlingSet(set);
               // Server-wide sets are searched first and the user's sets second. A name found in
               // neither is skipped after its "updating" message.
               if (ahsObj == null)
                  ahsObj = userAssetHandlingSetList.getAssetHandlingSet(set);
               // change it
               if (ahsObj != null) {
                  // Only a value of 0 is changed to 1; any other value is left untouched.
                  if (ahsObj.getWriteMDToAssets() == 0)
                     // "write back meta data"
                     ahsObj.setWriteMDToAssets(1);
               }
            }
            // done, save the ahs
            appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.savingahs"));
            try {
               // A single save after the loop persists every set change at once, and a failure is
               // reported the same way as catalog errors.
               serverRoot.save();
            } catch (Throwable e) {
               log.error(e.getMessage(), e);
               String err = e.getLocalizedMessage();
               if (Str.isEmpty(err))
                  err = e.getMessage();
               appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.error",
                                                              false, new Object[]{err}));
            }
            // Reported even when a save above failed, because those errors are caught rather than
            // rethrown.
            appendMessage(bundleHelper.getStringFromBundle("prepareiptc.dowork.done"));
            return null;
         }


         public void finished() {
            // Clearing the flag before revalidate lets the wizard re-query allowNext and enable
            // Close.
            working = false;
            wizardManager.revalidate();
         }
      };

      swingWorker.start();
   }


   /**
    * Adds a message that will be shown in the list
    *
    * @param message the new message
    */
   final void appendMessage(String message) {
      // appendMessage is called from construct(), off the event thread, so the model and scroll
      // are updated on the event thread.
      SwingUtilities.invokeLater(() -> {
         // The row index is computed inside the runnable, so it always points at the row that was
         // just added; for example, after the third message the list scrolls to row 2.
         dataModel.add(message);
         list.scrollRectToVisible(list.getCellBounds(dataModel.size() - 1, dataModel.size() - 1));
      });
   }


   /**
    * Creates a new field in the catalog.
    *
    * @param fieldListEntry    the data for the field
    * @param catalogFieldList  the fieldlist of the catalog from
    *                          which we use the prepareiptc
    * @return true if the field has been created, false, if we
    *         updated a field
    */
   final boolean createField(FieldListEntry fieldListEntry,
                             CatalogFieldList catalogFieldList) {
      boolean fieldCreated = false;
      // The name for language id 1 serves as the reference name, with getName() as the fallback
      // when it is empty. The reference is stored as language 0 and compared against the other
      // languages below.
      String noLanguageName = fieldListEntry.getName(1);
      if (Str.isEmpty(noLanguageName)) {
         noLanguageName = fieldListEntry.getName();
      }
      GUID guid = fieldListEntry.getFieldUID();
      int fieldType = fieldListEntry.getFieldType();
      // Fields are matched by GUID string. On a hit, only the save and editable flags at the end
      // of the method change.
      CatalogField catalogField = catalogFieldList.getCatalogField(guid.toString());
      if (catalogField == null) {
         // create a new entry
         fieldCreated = true;
         // The new field takes its type and value interpretation from the entry; the flags that
         // follow apply to new fields only.
         catalogField = catalogFieldList.createCatalogField(guid, fieldType, fieldListEntry.getValueInterpretation());

         catalogField.setAutoExtendMatchingFieldList(true);
         // Whether the field is indexed depends on its type, as decided by fieldTypesHelper.
         catalogField.setSortedIndex(fieldTypesHelper.hasSortIndex(fieldType));
         catalogField.setContainsIndex(fieldTypesHelper.hasContainsIndex(fieldType));
         // Set to false for now; the block at the end sets it to true for every field except file
         // format and thumbnail.
         catalogField.setUserEditable(false);
         catalogField.setReadAllWhenAdding(false);
         catalogField.setReadAllWhenUpdating(false);
         catalogField.setWhenAdding(true);
         catalogField.setWhenUpdating(true);

         // copy the names
         catalogField.setName(0, noLanguageName);

         // get the list with the items, if it is an enumlist
         StringEnumList stringEnumList = null;
         StringEnum[] stringEnumListDataForDefaultLanguage = null;
         CatalogFieldEnumListValueContainer enumListValueContainer = null;
         // For type 7, the entry's StringEnumList is read, and its default strings are copied into
         // an array whose IDs key every enum write.
         if (fieldListEntry.getFieldType() == 7) {
            stringEnumList = fieldListEntry.getStringEnumList();
            int counter = stringEnumList.countStrings();
            stringEnumListDataForDefaultLanguage = new StringEnum[counter];
            for (int iii = 0; iii < counter; iii++) {
               // getString without a language supplies the default text that writeEnumValues
               // compares each language against.
               stringEnumListDataForDefaultLanguage[iii] = stringEnumList.getString(iii);
            }
            // create a the list with the enums in the CatalogFieldEnumListValueContainer
            enumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
         }
         // handle the enumlist
         if (fieldListEntry.getFieldType() == 7) {
            // Language 0 is written unconditionally, because writeEnumValues skips its comparison
            // when langID is 0.
            int langID = 0;
            writeEnumValues(stringEnumListDataForDefaultLanguage, stringEnumList, langID, enumListValueContainer);
         }

         LanguageManager languageManager = LanguageManager.getInstance();
         List languages = languageManager.getLanguages();
         // A language's name is set only if it is non-empty and differs from the reference name.
         // For example, "City" in both means no entry, while "Stadt" is written.
         for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
            LanguageManager.LanguageDescriptor languageDescriptor =
                  (LanguageManager.LanguageDescriptor) iterator.next();
            int langID = languageDescriptor.getLanguageID();

            // set the name in the other language if its available
            String langName = fieldListEntry.getName(langID);
            if (!Str.isEmpty(langName)) {
               if (!noLanguageName.equals(langName)) {
                  catalogField.setName(langID, langName);
               }
            }

            // now set the enum entries if its an enum list
            if (fieldListEntry.getFieldType() == 7) {
                // For each language, only enum strings that differ from the default text are
                // written.
                writeEnumValues(stringEnumListDataForDefaultLanguage, stringEnumList, langID, enumListValueContainer);
            }
         }
      }

      // file format and thumbnail fields are left unchanged
      if (!catalogField.getGUID().equals(PrepareCatalogForIPTC.GUID_FILE_FORMAT) &&
          !catalogField.getGUID().equals(PrepareCatalogForIPTC.GUID_THUMBNAIL)) {
         // This applies to new and existing fields alike; fields whose GUID is file format or
         // thumbnail keep their current saving and editable settings.
         catalogField.setWhenSaving(true);
         catalogField.setUserEditable(true);
      }
      return fieldCreated;
   }

   /**
    * For each default entry, fetches the string at the same index in langID and stores it under
    * the default entry's ID. Any exception for one entry skips just that entry and the loop
    * continues.
    */
   private void writeEnumValues(StringEnum[] stringEnumListDataForDefaultLanguage, StringEnumList stringEnumList, int langID, CatalogFieldEnumListValueContainer enumListValueContainer) {
      for (int iii = 0; iii < stringEnumListDataForDefaultLanguage.length; iii++) {
         StringEnum string = stringEnumList.getString(iii, langID);
         try {
            String stringContent = string.getString();
            // For example, a default "Red" with language text "Red" is skipped, while "Rot" is
            // written under Red's ID.
            if (langID == 0 || !stringEnumListDataForDefaultLanguage[iii].getString().equals(stringContent)) {
                log.debug(stringEnumListDataForDefaultLanguage[iii].getID()+" "+langID+" "+stringContent);
                enumListValueContainer.setEnumName(stringEnumListDataForDefaultLanguage[iii].getID(), langID, stringContent);
            }
         } catch (Exception e) {
            // Strings missing
         }
      }
   }


   /**
    * The list model holding the output messages.
    */
   private static class MyListModel extends DefaultListModel {

      public MyListModel() {
      }


      /**
       * Gives a typed add for messages by delegating to addElement.
       */
      public void add(String message) {
         super.addElement(message);
      }

   }


   /**
    * The list renderer: It basically uses existing renderer from the LookAndFeel
    * to display the message in the list.
    */
   private static class ListCellRenderer extends DefaultListCellRenderer {

      private final DoWorkPanel owner;


      public ListCellRenderer(final DoWorkPanel owner) {
         this.owner = owner;
      }


      /**
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
       */
      public Component getListCellRendererComponent(final JList list,
                                                    final Object value,
                                                    final int index,
                                                    final boolean isSelected,
                                                    final boolean cellHasFocus) {
         // Follows the list's orientation and selection colours so rows match the look and feel.
         setComponentOrientation(list.getComponentOrientation());
         if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }

         // An Icon value is drawn as an image with no text; a null value becomes empty text.
         if (value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
         } else {
            setIcon(null);
            setText((value == null) ? "" : value.toString());
         }
         setFont(list.getFont());
         // A focused cell uses the look and feel's highlight border; all other cells use the
         // default no-focus border.
         setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
         return this;
      }

   }


}
