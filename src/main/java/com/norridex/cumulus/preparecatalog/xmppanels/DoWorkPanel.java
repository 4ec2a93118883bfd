/*
 * Runs the last step of the XMP preparation wizard: it applies the chosen changes to catalogs and
 * asset handling sets on a background thread and logs progress in a read-only list. initData
 * starts a SwingWorker whose construct reads the wizard data map. For each catalog under
 * "ID_FIELDS" it creates or adjusts every listed field through createField and then saves that
 * catalog's settings. For each set name under "DATA_ID_AHS_LIST" it turns on writing metadata to
 * assets, then saves the preferences root. Every progress line goes through appendMessage, and the
 * working flag, cleared in finished, is the only thing that enables the next button via allowNext.
 */
package com.norridex.cumulus.preparecatalog.xmppanels;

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
import com.norridex.cumulus.preparecatalog.PrepareCatalogForXMP;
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

/**
 * Wizard panel with no back or cancel; its next button closes the whole wizard once the work is
 * done.
 */
public class DoWorkPanel extends DefaultWizardPanel {

    static final Logger log = Logging.getLogger(DoWorkPanel.class);

    /**
     * Starts true so the next button stays disabled from construction until the first worker
     * finishes; read by allowNext and cleared in the worker's finished.
     */
    boolean working = true;

    private JList list;
    private JPanel content;
    /**
     * Backing model of the log list; row 0 is the please-wait text and each progress message is
     * appended after it.
     */
    private MyListModel dataModel;
    WizardManager wizardManager;
    /**
     * Decides, per field type, whether newly created fields get a sorted index and a contains
     * index.
     */
    private FieldTypesHelper fieldTypesHelper;
    /**
     * Source of the Cumulus session whose preferences root is read and saved for the asset
     * handling set changes.
     */
    RecordCollection recordCollection;


    public DoWorkPanel(WizardManager wizardManager, RecordCollection recordCollection) {
        super();
        this.recordCollection = recordCollection;
        this.wizardManager    = wizardManager;
        this.fieldTypesHelper = FieldTypesHelper.getInstance(getClass().getClassLoader());

        initComponents();
    }


    @Override
    public void initComponents() {

        setLayout(new BorderLayout());

        content = new JPanel();

        final GridBagLayout     gbl = new GridBagLayout();
        final GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        dataModel = new MyListModel();

        // The please-wait text stays as the first row; progress messages are added below it, not
        // in its place.
        dataModel.add(bundleHelper.getStringFromBundle("preparexmp.dowork.pleasewait.label"));

        list = new JList(dataModel);
        list.setCellRenderer(new ListCellRenderer(this));

        // The list is disabled so its rows only display the log and cannot be selected.
        list.setEnabled(false);

        // Weights of 1,1 with BOTH fill let the scroll pane take all space in the content panel as
        // the dialog is resized.
        LayoutHelper.setGridBagConstraintsAndAdd(content, new JScrollPane(list), gbl, gbc, new Insets(10,10,10,10),
                    0,0,1,1,GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST,1,1);

        add(content, BorderLayout.CENTER);
    }


    @Override
    public boolean allowNext() {
        // Next becomes available only after finished has run, so the dialog cannot be closed
        // mid-run through this button.
        return !working;
    }


    @Override
    public boolean allowPrevious() {
        return false;
    }


    @Override
    public boolean allowCancel() {
        return false;
    }


    @Override
    public String getNextButtonLabel() {
        return bundleHelper.getStringFromBundle("preparexmp.defaults.close");
    }


    @Override
    public Action getNextAction() {
        // Instead of moving to another step, the action hides the wizard dialog and then disposes
        // it, ending the wizard.
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                wizardManager.getWizardDialog().setVisible(false);
                wizardManager.getWizardDialog().dispose();
            }
        };
    }

    @Override
    public void store(Map data) { }

    @Override
    public String getTitleDescription() {
        return bundleHelper.getStringFromBundle( "preparexmp.dowork.title.description.label");
    }

    @Override
    public String getTitleHeader() {
        return bundleHelper.getStringFromBundle( "preparexmp.dowork.title.header.label");
    }


    /**
     * Called when the step is shown; it returns at once and leaves all catalog and preference
     * changes to the background worker started at the end.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void initData(final WizardManager wizardManager, final Map data) {

        // Reset so that a repeated call disables next again until the new run finishes.
        working = true;

        SwingWorker swingWorker = new SwingWorker() {

            @Override
            @SuppressWarnings({"unchecked"})
            public Object construct() {

                //-----------------------------------------------------------------------------
                // Add fields
                //-----------------------------------------------------------------------------

                Map dataMap = (Map)data.get("ID_FIELDS");

                // Keys are Catalog objects and values are lists of FieldListEntry; each catalog is
                // updated and saved before the next one starts.
                for (Iterator iterator = dataMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    Catalog catalog = (Catalog)entry.getKey();

                    CatalogSettingsRoot catalogSettingsRoot = catalog.getProperties();
                    // The field list comes from the same settings root whose save() is called
                    // after the fields are processed.
                    CatalogFieldList    catalogFieldList    = catalogSettingsRoot.getCatalogRecordFieldList();

                    List fieldsToAdd = (List)entry.getValue();

                    appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.updatingcatalog", false, new Object[] {catalog.getName()}));

                    for (Iterator iterFieldsToAdd = fieldsToAdd.iterator(); iterFieldsToAdd.hasNext();) {
                        FieldListEntry fieldListEntry = (FieldListEntry)iterFieldsToAdd.next();

                        // createField returns true only when the field was missing; fields that
                        // already exist still have their save flags adjusted, which is reported as
                        // an update.
                        if (createField(fieldListEntry, catalogFieldList)) {
                            appendMessage("          " + bundleHelper.getStringFromBundle("preparexmp.dowork.fieldadded", false,
                                    new Object[] {fieldListEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                        } else {
                            // Field exisiert schon
                            appendMessage("          " + bundleHelper.getStringFromBundle("preparexmp.dowork.fieldupdated", false,
                                    new Object[] {fieldListEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                        }
                    }

                    appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.savingcatalog"));

                    // A save failure is logged and shown in the list, but the loop goes on with
                    // the next catalog and the asset set step still runs.
                    try {
                        catalogSettingsRoot.save();
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        // The localized message is preferred; getMessage is used when Str.isEmpty
                        // reports the localized one empty.
                        String err = e.getLocalizedMessage();
                        if (Str.isEmpty(err)) {
                            err = e.getMessage();
                        }
                        appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.error", false, new Object[] {err}));
                    }
                }


                //-----------------------------------------------------------------------------
                // Modify AssetHandlingSets (server sets first, then user sets)
                //-----------------------------------------------------------------------------

                List assetSetsToModify = (List)data.get("DATA_ID_AHS_LIST");

                // The root preferences node is cast to ServerRoot; the user list is the one
                // belonging to the current active user.
                ServerRoot serverRoot = (ServerRoot)recordCollection.getCumulusSession().getPreferences().getPreferences("/");
                AssetHandlingSetList userAssetHandlingSetList = serverRoot.getUsers().getUser(serverRoot.getCurrentActiveUser()).getAssetHandlingSetList();
                AssetHandlingSetList serverAssetHandlingSetList = serverRoot.getServerSettings().getAssetHandlingSetList();

                for (Iterator iterator = assetSetsToModify.iterator(); iterator.hasNext();) {
                    String set = (String)iterator.next();

                    appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.updatingahs", false, new Object[] {set}));

                    // A server set wins over a user set of the same name; a name found in neither
                    // list gets its message but no change.
                    AssetHandlingSet ahs = serverAssetHandlingSetList.getAssetHandlingSet(set);
                    if (ahs == null) {
                        ahs = userAssetHandlingSetList.getAssetHandlingSet(set);
                    }
                    if (ahs != null) {
                        // Only a value of 0 is raised to 1; any other value is left as it is, so
                        // an existing 2 stays 2.
                        if (ahs.getWriteMDToAssets() == 0) {
                            ahs.setWriteMDToAssets(1);
                        }
                    }

                }

                appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.savingahs"));

                try {
                    // A single save on the root after all sets are processed; a failure is logged
                    // and shown like a catalog save error.
                    serverRoot.save();
                } catch (Throwable e) {
                    log.error(e.getMessage(), e);
                    String err = e.getLocalizedMessage();
                    if (Str.isEmpty(err)) {
                        err = e.getMessage();
                    }
                    appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.error", false, new Object[] {err}));
                }

                // The done message is appended even when one of the saves above failed.
                appendMessage(bundleHelper.getStringFromBundle("preparexmp.dowork.done"));

                return null;
            }

            @Override
            public void finished() {
                // Clearing the flag and then revalidating lets the wizard query allowNext again
                // and enable the next button.
                working = false;
                wizardManager.revalidate();
            }
        };
        swingWorker.start();
    }


    /**
     * Called from the worker thread. On the event thread, it adds to the Swing list model and
     * scrolls to the new last row, so each message becomes visible as it is appended.
     */
    final void appendMessage(String message) {
        // Every change to the model and list is queued to the event thread; queued runnables run
        // in call order, so messages appear in the order they were sent.
        SwingUtilities.invokeLater(() -> {
            dataModel.add(message);
            // Index size-1 is the row just added; with only the please-wait row and one message
            // that is index 1.
            list.scrollRectToVisible(list.getCellBounds(dataModel.size()-1, dataModel.size()-1));
        });
    }


    /**
     * Looks up a catalog field by the entry's GUID string; when absent it creates and configures
     * one with names and enum values for each language. It returns true only for a newly created
     * field, and the save and edit flags further down apply to new and existing fields alike.
     */
    final boolean createField(FieldListEntry fieldListEntry, CatalogFieldList catalogFieldList) {

        boolean fieldCreated = false;

        // The name for language index 1 is used, falling back to getName() when empty; it becomes
        // the index 0 name and the baseline other language names are compared to.
        String noLanguageName = fieldListEntry.getName(1);
        if (Str.isEmpty(noLanguageName)) {
            noLanguageName = fieldListEntry.getName();
        }

        GUID guid      = fieldListEntry.getFieldUID();
        int  fieldType = fieldListEntry.getFieldType();

        CatalogField catalogField = catalogFieldList.getCatalogField(guid.toString());

        if (catalogField == null) {

            fieldCreated = true;

            catalogField = catalogFieldList.createCatalogField(guid, fieldType, fieldListEntry.getValueInterpretation());
            // New fields start read-only with read on add and update enabled; the GUID check below
            // makes most of them editable again.
            catalogField.setAutoExtendMatchingFieldList(true);
            catalogField.setSortedIndex(fieldTypesHelper.hasSortIndex(fieldType));
            catalogField.setContainsIndex(fieldTypesHelper.hasContainsIndex(fieldType));
            catalogField.setUserEditable(false);
            catalogField.setReadAllWhenAdding(false);
            catalogField.setReadAllWhenUpdating(false);
            catalogField.setWhenAdding(true);
            catalogField.setWhenUpdating(true);
            catalogField.setName(0, noLanguageName);

            StringEnumList enumList = null;
            StringEnum[] enums = null;
            CatalogFieldEnumListValueContainer enumContainer = null;

            // field type 7: string list field with enum values
            if (fieldListEntry.getFieldType() == 7) {
                enumList = fieldListEntry.getStringEnumList();

                // The entries are copied in order; their IDs and default strings drive
                // writeEnumValues for every language.
                int entryCount = enumList.countStrings();

                enums = new StringEnum[entryCount];

                for (int i=0; i<entryCount; i++) {
                    enums[i] = enumList.getString(i);
                }

                enumContainer = catalogField.getCatalogFieldEnumListValueContainer();
            }

            if (fieldListEntry.getFieldType() == 7) {
                int langIndex = 0;
                // At index 0 every entry name is written, because the skip rule in writeEnumValues
                // applies only to nonzero indexes.
                writeEnumValues(enums, enumList, langIndex, enumContainer);
            }

            LanguageManager languageManager = LanguageManager.getInstance();
            List            languages       = languageManager.getLanguages();

            for (Iterator iterLanguages = languages.iterator(); iterLanguages.hasNext();) {
                LanguageManager.LanguageDescriptor descriptor = (LanguageManager.LanguageDescriptor)iterLanguages.next();

                int    langIndex = descriptor.getLanguageID();
                String name     = fieldListEntry.getName(langIndex);

                // A language name is set only when it is non-empty and differs from the base name;
                // for example, when both are "Title" nothing is written for that language.
                if (!Str.isEmpty(name) && !noLanguageName.equals(name)) {
                    catalogField.setName(langIndex, name);
                }

                if (fieldListEntry.getFieldType() == 7) {
                    writeEnumValues(enums, enumList, langIndex, enumContainer);
                }
            }
        }

        // Every field except the file format and thumbnail GUIDs is saved on write and made
        // editable; a new field with one of those two GUIDs stays read-only.
        if (!catalogField.getGUID().equals(PrepareCatalogForXMP.GUID_FILE_FORMAT)
                && !catalogField.getGUID().equals(PrepareCatalogForXMP.GUID_THUMBNAIL)) {

            catalogField.setWhenSaving(true);
            catalogField.setUserEditable(true);
        }

        return fieldCreated;
    }


    private void writeEnumValues(StringEnum[] enums, StringEnumList enumList, int langIndex, CatalogFieldEnumListValueContainer enumContainer) {
        // The loop runs over the entries copied from the default list, fetching the i-th string in
        // the requested language for each.
        for (int i=0; i<enums.length; i++) {

            StringEnum nthEnum = enumList.getString(i, langIndex);

            try {
                String name  = nthEnum.getString();

                // At nonzero indexes a name equal to the default string is skipped; for example,
                // if the default is "Red", "Rot" is written but a returned "Red" is not.
                if (!(langIndex != 0 && enums[i].getString().equals(name))) {
                    log.debug(enums[i].getID()+" "+langIndex+" "+name);
                    enumContainer.setEnumName(enums[i].getID(), langIndex, name);
                }
            } catch (Exception e) {
                // entries without a value for this language are skipped
            }
        }
    }


    /**
     * Renders each log row as text, or as an icon when the value is an Icon, with selection
     * colours and a border that depends on focus.
     */
    private static class ListCellRenderer extends DefaultListCellRenderer {
        private final DoWorkPanel owner;

        public ListCellRenderer(DoWorkPanel owner) {
            this.owner = owner;
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,   // value to display
            int index,      // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus)   // the list and the cell have the focus
        {
            setComponentOrientation(list.getComponentOrientation());

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value instanceof Icon) {
                setIcon((Icon)value);
                setText("");
            }
            else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setFont(list.getFont());

            // Cells with focus get the look and feel's focus highlight border; the others get the
            // renderer's default no-focus border.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }
    }

    /**
     * The add(String) method used by initComponents and appendMessage passes the string straight
     * to addElement, so it lands at the end of the list.
     */
    private static class MyListModel extends DefaultListModel {
        public MyListModel() { }

        public void add(String s) {
            super.addElement(s);
        }
    }
}
