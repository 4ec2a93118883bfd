/*
 * Checks each catalog handed in through the data map for IPTC filter module fields that are absent
 * or need updating, and records per catalog what must be added. initData resets the result map and
 * the message list. A SwingWorker's construct() then compares the registry's available record
 * fields with each catalog's record field list, posting progress lines to a disabled JList through
 * appendMessage. finished() only clears the scanning flag so navigation opens up again. store
 * hands the catalog-to-fields map to the wizard under "ID_FIELDS", and the Next button shows a
 * start label.
 */
package com.norridex.cumulus.preparecatalog.iptcpanels;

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
import com.norridex.cumulus.preparecatalog.PrepareCatalogForIPTC;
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

public class AHSChangeDescriptor extends DefaultWizardPanel {
    private static final Logger log = Logging.getLogger(AHSChangeDescriptor.class);

    private JList list;

    private WizardManager wizardManager;


    /**
     * Starts true so the buttons stay blocked until the first scan; initData sets it again on each
     * run.
     */
    boolean scanning = true;

    private JPanel content;

    RecordCollection recordCollection;

    private MyListModel dataModel;

    /**
     * Maps each Catalog needing changes to a List of its FieldListEntry objects, and catalogs with
     * nothing to add are never keys. store puts this same map object into the data map, so the
     * clear() in a later initData also empties what was stored.
     */
    Map catalog2fieldListEntriesToAdd;


    public AHSChangeDescriptor(final WizardManager wizardManager, RecordCollection recordCollection) {
        this.recordCollection = recordCollection;
        this.wizardManager = wizardManager;
        catalog2fieldListEntriesToAdd =new HashMap();
        initComponents();
    }


    public void initComponents() {
        setLayout(new BorderLayout());
        content = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        dataModel = new MyListModel();
        // Placeholder line shown until initData clears the model.
        dataModel.add(bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.pleasewait.label"));

        list = new JList(dataModel);
        list.setCellRenderer(new ListCellRenderer(this));
        // Disabled so the list serves as a read-only progress log rather than a selection.
        list.setEnabled(false);
        LayoutHelper.setGridBagConstraintsAndAdd(content, new JScrollPane(list), gbl, gbc, new Insets(10, 10, 10, 10), 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);

        add(content, BorderLayout.CENTER);
    }

    public boolean allowNext() {
        return !scanning;
    }

    public boolean allowPrevious() {
        return !scanning;
    }

    public String getTitleDescription() {
        return  bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.title.description.label");
    }

    public String getTitleHeader() {
        return bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.title.header.label");
    }

    public void initData(final WizardManager wizardManager, final Map data) {
        // Each call rescans from scratch, unlike the selector panels, so returning to this page
        // after a different catalog choice gives fresh results.
        scanning = true;

        catalog2fieldListEntriesToAdd.clear();

        // Removes the placeholder and any lines from a previous run before new messages arrive.
        dataModel.clear();


        SwingWorker swingWorker = new SwingWorker() {
            public Object construct() {

                RegistryManager registryManager = RegistryManager.getInstance();
                final ModuleRegistry moduleRegistry = registryManager.getNativeModuleRegistry();

                // Fields the session's native module registry makes available; the loop below
                // keeps only those that come from the IPTC filter module.
                FieldList fieldList = moduleRegistry.getAvailableRecordFields(recordCollection.getCumulusSession());

                // Expects an Object[] of Catalog under "ID_CATALOGS"; a different type fails the
                // cast, and a missing entry fails at catalogs.length.
                Object[] catalogs = (Object[]) data.get("ID_CATALOGS");

                for (int i = 0; i < catalogs.length; i++) {
                    Catalog catalog = (Catalog)catalogs[i];

                    appendMessage(bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.scanning", false, new Object[]{catalog.getName()}));

                    List fields = new ArrayList();

                    CatalogSettingsRoot catalogSettingsRoot = catalog.getProperties();
                    CatalogFieldList catalogFieldList = catalogSettingsRoot.getCatalogRecordFieldList();

                    int c = fieldList.countFieldListEntries();
                    for (int j = 0; j < c; j++) {
                        FieldListEntry listEntry = fieldList.getFieldListEntry(j);
                        // Only entries whose module class UID equals the IPTC filter GUID are
                        // considered.
                        if (listEntry.getModuleClassUID().equals(PrepareCatalogForIPTC.IPTC_FILTER_GUID)) {

                            GUID guid = listEntry.getFieldUID();
                            // Looks the field up by the string form of its GUID; null means the
                            // catalog lacks the field entirely, so it is always added.
                            CatalogField catalogField = catalogFieldList.getCatalogField(guid.toString());
                            if (catalogField==null){
                                fields.add(listEntry);
                                // Ten spaces indent the field line under its catalog's scanning
                                // line, and the field name is taken in the language mapped from
                                // the default locale.
                                appendMessage("          "+bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.fieldmissing", false, new Object[]{listEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                            }else{
                                // A field the catalog already has is added only when
                                // updateNecessary returns true.
                                if (updateNecessary(catalogField)) {
                                    fields.add(listEntry);
                                    appendMessage("          "+bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.fieldupdated", false, new Object[]{listEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                                }
                            }
                        }
                    }

                    // Only catalogs with at least one field go into the map; the others just log a
                    // no-missing-fields line.
                    if (fields.size()>0) {
                        catalog2fieldListEntriesToAdd.put(catalog, fields);
                    }else{
                        appendMessage("          "+bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.nofieldmissing"));
                    }
                }

                appendMessage(bundleHelper.getStringFromBundle("prepareiptc.changedescriptor.done"));

                return null;
            }


            // Leaves the list alone, since the progress lines were already queued through
            // appendMessage.
            public void finished() {

                scanning = false;
                wizardManager.revalidate();

            }
        };

        swingWorker.start();
    }

    /**
     * Decides whether an existing catalog field must be re-added. The file format and thumbnail
     * fields never are, and a field with getWhenSaving() true that is also user editable is left
     * alone; every other field is re-added. For example, a field that is not user editable returns
     * true even when getWhenSaving() is true.
     */
    final boolean updateNecessary(CatalogField catalogField){
        if (catalogField.getGUID().equals(PrepareCatalogForIPTC.GUID_FILE_FORMAT) || catalogField.getGUID().equals(PrepareCatalogForIPTC.GUID_THUMBNAIL)){
            return false;
        }else if (catalogField.getWhenSaving() && catalogField.isUserEditable()){
            return false;
        }else{
            return true;
        }
    }


    /**
     * Called from the worker thread in construct(), so this changes the Swing model on the event
     * thread.
     */
    final void appendMessage(String message) {
        SwingUtilities.invokeLater(() -> {
            dataModel.add(message);
            // Scrolls to the bounds of the line just added, the last index, so the newest message
            // stays visible.
            list.scrollRectToVisible(list.getCellBounds(dataModel.size() - 1, dataModel.size() - 1));
        });
    }


    public void store(Map data) {
        // Hands over the map built by the last scan; it is empty when no catalog needed changes.
        data.put("ID_FIELDS", catalog2fieldListEntriesToAdd);
    }

    public String getNextButtonLabel() {
        return bundleHelper.getStringFromBundle("prepareiptc.defaults.start");
    }

    /**
     * Exposes addElement as add(String), which is used for the progress messages.
     */
    private static class MyListModel extends DefaultListModel {

        public void add(String message) {
            super.addElement(message);
        }
    }


    /**
     * Renders each value the way DefaultListCellRenderer does: an Icon as an image with no text,
     * anything else as its toString() text, and null as an empty string.
     */
    private static class ListCellRenderer extends DefaultListCellRenderer {
        private final AHSChangeDescriptor owner;

        public ListCellRenderer(AHSChangeDescriptor owner) {
            this.owner = owner;
        }


        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Follows the list's orientation so the text aligns for right-to-left layouts.
            setComponentOrientation(list.getComponentOrientation());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            } else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setFont(list.getFont());
            // Draws the look-and-feel focus border only on the focused cell, and the inherited
            // no-focus border on every other cell.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }


    }

}
