/*
 * Adds fields to catalogs on a background thread and shows the progress as a list of messages on
 * the last page of a wizard. initData starts a SwingWorker whose construct step walks the
 * "ID_FIELDS" map. For each catalog it calls createField for every listed entry, then saves the
 * catalog settings, posting each step through appendMessage. The working flag keeps Next disabled
 * until finished clears it and asks the wizard manager to revalidate. Next, labelled as close,
 * then hides and disposes the dialog, while Previous and Cancel are always refused.
 */
package com.norridex.cumulus.preparecatalog.exifpanels;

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
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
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
    static final Logger log = Logging.getLogger(DoWorkPanel.class);

    private JPanel content;
    private JList list;

    private RecordCollection recordCollection;
    private MyListModel dataModel;

    WizardManager wizardManager;

    /**
     * Starts true so Next stays disabled from construction on; initData sets it to true again
     * before starting the worker.
     */
    boolean working = true;
    private FieldTypesHelper fieldTypesHelper;

    /**
     * fieldTypesHelper is kept for createField, which asks it whether a new field of a given type
     * gets sorted and contains indexes.
     */
    public DoWorkPanel(WizardManager wizardManager, RecordCollection recordCollection) {
        super();

        this.recordCollection = recordCollection;
        this.wizardManager = wizardManager;
        this.fieldTypesHelper = FieldTypesHelper.getInstance(getClass().getClassLoader());

        initComponents();
    }

    /**
     * The list begins with a single please-wait entry that later messages are appended below, and
     * the scroll pane fills the content panel with a 10 pixel margin on every side.
     */
    public void initComponents() {
        this.setLayout(new BorderLayout());
        content = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        dataModel = new MyListModel();
        dataModel.add(super.bundleHelper.getStringFromBundle(
                "prepareexif.dowork.pleasewait.label"));

        list = new JList(dataModel);
        list.setCellRenderer(new ListCellRenderer(this));
        // Disabled so the rows are only read, never selected.
        list.setEnabled(false);

        LayoutHelper.setGridBagConstraintsAndAdd(content, new JScrollPane(list), gbl,
                gbc,
                new Insets(10, 10, 10, 10)
                , 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);
        this.add(content, BorderLayout.CENTER);
    }

    /**
     * Returns false only while the worker runs; finished clears the flag and revalidates the
     * wizard so the button state is checked again.
     */
    public boolean allowNext() {
        return !working;
    }

    /**
     * Always false, so the page cannot be left backwards once fields are being written or have
     * been saved.
     */
    public boolean allowPrevious() {
        return false;
    }

    public boolean allowCancel() {
        return false;
    }

    public String getNextButtonLabel() {
        return super.bundleHelper.getStringFromBundle("prepareexif.defaults.close");
    }

    /**
     * Closes the whole wizard, which is reachable only after allowNext turns true.
     */
    public Action getNextAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                wizardManager.getWizardDialog().setVisible(false);
                wizardManager.getWizardDialog().dispose();
            }
        };
    }

    public String getTitleDescription() {
        return super.bundleHelper.getStringFromBundle("prepareexif.dowork.title.description.label");
    }

    public String getTitleHeader() {
        return super.bundleHelper.getStringFromBundle("prepareexif.dowork.title.header.label");
    }

    /**
     * Precondition: data must map "ID_FIELDS" to a Map whose keys are Catalog objects and whose
     * values are Lists of FieldListEntry, because construct casts both without checks.
     */
    public void initData(final WizardManager wizardManager, final Map data) {
        this.working = true;

        SwingWorker swingWorker = new SwingWorker() {
            public Object construct() {
                Map dataMap = (Map) data.get("ID_FIELDS");

                for (Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Catalog catalog = (Catalog) entry.getKey();

                    CatalogSettingsRoot catalogSettingsRoot = catalog.getProperties();
                    // The field list comes from the same settings root that is saved further down,
                    // so the fields created on it are what save writes.
                    CatalogFieldList catalogFieldList = catalogSettingsRoot.getCatalogRecordFieldList();

                    // process each field for a new catalog
                    List fieldsToAdd = (List) entry.getValue();

                    appendMessage(bundleHelper.getStringFromBundle(
                            "prepareexif.dowork.updatingcatalog", false,
                            new Object[]{catalog.getName()}));

                    for (Iterator fieldIterator = fieldsToAdd.iterator(); fieldIterator.hasNext();) {
                        FieldListEntry fieldListEntry = (FieldListEntry) fieldIterator.next();
                        // Fields that already exist return false and produce no message; the name
                        // shown comes from the language id derived from the default locale.
                        if (createField(fieldListEntry, catalogFieldList)) {
                            // there was a field added
                            appendMessage("          "
                                    + bundleHelper.getStringFromBundle(
                                    "prepareexif.dowork.fieldadded", false,
                                    new Object[]{
                                        fieldListEntry.getName(
                                                BundleHelper.getCumulusLanguageId(
                                                        Locale.getDefault())
                                        )
                                    })
                            );
                        }
                    }

                    appendMessage(bundleHelper.getStringFromBundle("prepareexif.dowork.savingcatalog"));

                    // A failed save is logged and reported in the list, and the loop still moves
                    // on to the next catalog; the shown text falls back from the localized message
                    // to the plain one when it is empty.
                    try {
                        catalogSettingsRoot.save();
                    }
                    catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        String err = e.getLocalizedMessage();
                        if (Str.isEmpty(err)) {
                            err = e.getMessage();
                        }

                        appendMessage(bundleHelper.getStringFromBundle("prepareexif.dowork.error", false,
                                new Object[]{
                                    err
                                }));
                    }

                }

                // Appended after all catalogs, even when some saves failed.
                appendMessage(bundleHelper.getStringFromBundle("prepareexif.dowork.done"));

                return null;
            }


            // Clearing working here, after construct returns, is what finally enables the close
            // button.
            public void finished() {
                working = false;

                wizardManager.revalidate();
            }
        };

        swingWorker.start();
    }

    /**
     * Messages show in the order they were posted, because invokeLater runs queued tasks first in,
     * first out.
     */
    final void appendMessage(String message) {
        // This is called from the worker thread, so the list is changed on the event thread.
        SwingUtilities.invokeLater(() -> {
            dataModel.add(message);
            // Scrolls to the newly added last row so the latest message stays visible.
            list.scrollRectToVisible(list.getCellBounds(dataModel.size() - 1, dataModel.size() - 1));
        });
    }

    /**
     * Creates a new field listEntry in the catalog catalogFieldList.
     *
     * @param catalogFieldList
     * @return true, if the field was created, false, if a field with that
     * fieldUID already existed
     */
    final boolean createField(FieldListEntry fieldListEntry, CatalogFieldList catalogFieldList) {
        boolean fieldCreated = false;

        // The name for language id 1 is used as the name without language in slot 0; when it is
        // empty, getName() is used instead.
        String noLanguageName = fieldListEntry.getName(1);
        if (Str.isEmpty(noLanguageName)) {
            noLanguageName = fieldListEntry.getName();
        }

        GUID guid = fieldListEntry.getFieldUID();
        int fieldType = fieldListEntry.getFieldType();

        CatalogField catalogField = catalogFieldList.getCatalogField(guid.toString());
        if (catalogField == null) {
            fieldCreated = true;

            //create a new field
            catalogField = catalogFieldList.createCatalogField(guid, fieldType,
                    fieldListEntry.getValueInterpretation());

            // The new field is filled automatically whenever records are added or updated, cannot
            // be edited by users and does not read all values on add or update.
            catalogField.setAutoExtendMatchingFieldList(true);
            // Index flags depend only on the field type, as answered by the helper.
            catalogField.setSortedIndex(fieldTypesHelper.hasSortIndex(fieldType));
            catalogField.setContainsIndex(fieldTypesHelper.hasContainsIndex(fieldType));
            catalogField.setUserEditable(false);
            catalogField.setReadAllWhenAdding(false);
            catalogField.setReadAllWhenUpdating(false);
            catalogField.setWhenAdding(true);
            catalogField.setWhenUpdating(true);

            //fill the names in every language
            catalogField.setName(0, noLanguageName);

            // Stay null unless the field type is 7, and only type 7 reaches the code that uses
            // them.
            StringEnumList stringEnumList = null;
            StringEnum[] stringEnumListDataForDefaultLanguage = null;

            CatalogFieldEnumListValueContainer enumListValueContainer = null;

            // field type 7 is an enumeration field
            if (fieldListEntry.getFieldType() == 7) {
                stringEnumList = fieldListEntry.getStringEnumList();

                int counter = stringEnumList.countStrings();

                // Snapshot of the default-language strings; its length sets how many enum entries
                // writeEnumValues writes for every language, and its IDs are used as the keys.
                stringEnumListDataForDefaultLanguage = new StringEnum[counter];

                for (int i=0;i<counter;i++) {
                    stringEnumListDataForDefaultLanguage[i] = stringEnumList.getString(i);
                }

                enumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
            }

            // Language 0 is written first, and for it every value is stored.
            if (fieldListEntry.getFieldType() == 7) {
                int langID = 0;

                writeEnumValues(stringEnumListDataForDefaultLanguage, stringEnumList, langID, enumListValueContainer);
            }

            LanguageManager languageManager = LanguageManager.getInstance();

            List languages = languageManager.getLanguages();

            // For each known language, a name is stored only if it is non-empty and differs from
            // the slot 0 name. For example, with a neutral name "Camera" and a language returning
            // "Camera", nothing is stored, but "Kamera" is stored.
            for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
                LanguageManager.LanguageDescriptor languageDescriptor = (LanguageManager.
                        LanguageDescriptor) iterator.next();
                int langID = languageDescriptor.getLanguageID();

                String langName = fieldListEntry.getName(langID);

                if (!Str.isEmpty(langName) && !noLanguageName.equals(langName)) {
                    catalogField.setName(langID, langName);
                }

                if (fieldListEntry.getFieldType() == 7) {
                    writeEnumValues(stringEnumListDataForDefaultLanguage, stringEnumList, langID,
                            enumListValueContainer);
                }
            }
        }

        return fieldCreated;
    }

    /**
     * For each index i it reads the enum string for langID and stores it under the ID of the
     * default snapshot at i. For langID 0 every value is stored; otherwise only values whose text
     * differs from the default, so a default "Yes" with "Yes" for language 3 is skipped, while
     * "Ja" is stored.
     */
    private void writeEnumValues(StringEnum[] stringEnumListDataForDefaultLanguage,
            StringEnumList stringEnumList,
            int langID,
            CatalogFieldEnumListValueContainer enumListValueContainer) {
        for (int i = 0; i < stringEnumListDataForDefaultLanguage.length; i++) {
            StringEnum string = stringEnumList.getString(i, langID);

            // A failure on one entry only skips that entry, and the loop goes on with the rest.
            try {

                String stringContent = string.getString();

                if (langID==0 || !stringEnumListDataForDefaultLanguage[i].getString().equals(stringContent)) {
                    log.debug(stringEnumListDataForDefaultLanguage[i].getID() + " "+ langID + " " + stringContent);
                    enumListValueContainer.setEnumName(stringEnumListDataForDefaultLanguage[i].getID(),
                            langID,
                            stringContent);
                }

            } catch(Exception e1) {
                // ignore errors here
            }
        }
    }


    /**
     * No wizard data is written back, since this page only performs and reports work.
     */
    public void store(Map data) {
        // nothing to save
    }


    /**
     * Thin model whose add appends a message at the end of the list.
     */
    private static class MyListModel extends DefaultListModel {
        public MyListModel() {
            super();
        }

        public void add(String message) {
            super.addElement(message);
        }

    }

    /**
     * Draws each row in the list's own colours and font, picking the selection colours when the
     * row is selected.
     */
    private static class ListCellRenderer extends DefaultListCellRenderer {
        private final DoWorkPanel doWorkPanel;

        public ListCellRenderer(DoWorkPanel doWorkPanel) {
            super();
            this.doWorkPanel = doWorkPanel;
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            setComponentOrientation(list.getComponentOrientation());

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Icon values are shown as images with no text; any other value shows its toString,
            // and null shows an empty row.
            if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            }
            else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setFont(list.getFont());

            // The focus border from the look and feel marks the focused cell; other cells get the
            // renderer's no-focus border.
            setBorder((cellHasFocus) ? UIManager.getBorder(
                    "List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }

    }

}
