package com.norridex.cumulus.preparecatalog.xmppanels;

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
import com.norridex.cumulus.preparecatalog.PrepareCatalogForXMP;
import com.norridex.cumulus.preparecatalog.panels.DefaultWizardPanel;
import com.norridex.cumulus.ui.RecordCollection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
* UI component for the 'Prepare Catalog For XMP' wizard.
* This panel scans the selected catalogs and lists the XMP fields that are missing or whose configuration needs an update.
*/
public class AHSChangeDescriptor extends DefaultWizardPanel
{
    private static final Logger log = Logging.getLogger(AHSChangeDescriptor.class);

/**
* Creates a new instance of AHSChangeDescriptor.
*
* @param  wizardManager  The parent wizard manager.
* @param  recordCollection  The record collection whose session is used to look up the available fields.
*/
    public AHSChangeDescriptor(WizardManager wizardManager, RecordCollection recordCollection)
    {
        this.recordCollection = recordCollection;
        this.wizardManager = wizardManager;

        this.catalog2fieldListEntriesToAdd = new HashMap();

        initComponents();
    }

    /**
    * Find out if the panel is currently scanning the catalogs.
    * Boolean flag used to disable next button if scanning operation hasn't finished yet.
    */
    boolean scanning=true;

    /**
    * The record collection to work with.
    */
    RecordCollection recordCollection;

    /**
    * The wizard manager that handles the panels for the wizard resp. plugin.
    */
    private WizardManager wizardManager;

    /**
    * The list that shows the list of issues and information about already set field configurations.
    */
    private JList list;

    /**
    * Data model for the contents of the list.
    */
    private MyListModel dataModel;

    /**
    * The panel containing the list.
    */
    private JPanel content;


    /**
    * Maps each catalog to the list of field list entries that have to be added or updated.
    */
    Map catalog2fieldListEntriesToAdd;

/**
* Initializes the Swing components used on the panel.
*/
    public void initComponents()
    {
        // The wizard panel contains only one list that contains all messages
        setLayout(new BorderLayout());
        content = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);
 
        dataModel = new MyListModel();
        dataModel.add(bundleHelper.getStringFromBundle("preparexmp.changedescriptor.pleasewait.label"));
        list = new JList(dataModel);
        list.setCellRenderer(new ListCellRenderer());
        list.setEnabled(false);
 
        LayoutHelper.setGridBagConstraintsAndAdd(content,    // JComponent to add to
                new JScrollPane(list),            // Component to add
                gbl,                         // Layout to be used
                gbc,                         // GridBagConstraints
                new Insets(10, 10, 10, 10),    // Insets (spaces to add)
                0, 0,                         // gridx, gridy
                1, 1,                         // gridwidth, gridheight
                GridBagConstraints.BOTH,    // fill (h, v, none or both)
                GridBagConstraints.NORTHWEST,    // anchor
                1.0, 1.0);                   // weightx, weighty
 
        add(content, BorderLayout.CENTER);
    }

/**
* Returns whether the next button can be active.
* The next button is disabled until scanning of all catalogs is finished.
*
* @return Returns TRUE when the next button can be enabled, FALSE otherwise.
*/
    public boolean allowNext()
    {
        return (!scanning);
    }

/**
* Returns whether the previous button can be active.
* The previous button is disabled until scanning of all catalogs is finished.
*
* @return Returns TRUE when the previous button can be enabled, FALSE otherwise.
*/
    public boolean allowPrevious()
    {
        return (!scanning);
    }

/**
* Returns the label for the next button.
*
* @return The next button label.
*/
    public String getNextButtonLabel()
    {
        return bundleHelper.getStringFromBundle("preparexmp.defaults.start");
    }

/**
* Returns the wizard panel's description that is shown on the left side of the wizard.
*
* @return  The panel's title description.
*/
    public String getTitleDescription()
    {
        return bundleHelper.getStringFromBundle("preparexmp.changedescriptor.title.description.label");
    }

/**
* Returns the wizard panel's header that is shown on the right side of the wizard.
*
* @return  The panel's header title.
*/
    public String getTitleHeader()
    {
        return bundleHelper.getStringFromBundle("preparexmp.changedescriptor.title.header.label");
    }

/**
* This method checks the selected catalogs for their field list configuration.
* It checks whether the plug-in's XMP fields exist in the catalog field list and if their configuration (user editable etc.) is correct.
*
* @param  wizardManager  The parent wizard manager.
* @param  data  Map with the required data for the operation.
*/
    public void initData(final WizardManager wizardManager, final Map data)
    {
        scanning=true;
        // Rerunning the scan must start from an empty map and list, because entering the panel
        // again would otherwise add entries for a catalog a second time.
        this.catalog2fieldListEntriesToAdd.clear();
        this.dataModel.clear();
        // The catalog scan runs off the event thread so the wizard stays responsive; scanning
        // stays true until finished() runs.
        SwingWorker swingWorker=new SwingWorker()
        {
            public Object construct()
            {
                RegistryManager registryManager=RegistryManager.getInstance();
                ModuleRegistry moduleRegistry=registryManager.getNativeModuleRegistry();
                FieldList fieldList=moduleRegistry.getAvailableRecordFields(recordCollection.getCumulusSession());
                // The wizard data must hold a List of Catalog objects under this key; a missing
                // entry makes the iteration fail.
                List catalogs=(List)data.get("DATA_ID_CATALOG_LIST");
                for(Iterator it=catalogs.iterator(); it.hasNext(); )
                {
                    Catalog catalog=(Catalog)it.next();
                    appendMessage(bundleHelper.getStringFromBundle("preparexmp.changedescriptor.scanning", false, new Object[]{catalog.getName()}));

                    // Create new field list for each catalog
                    List fields=new ArrayList();

                    CatalogSettingsRoot catalogSettingsRoot=catalog.getProperties();
                    CatalogFieldList catalogFieldList=catalogSettingsRoot.getCatalogRecordFieldList();

                    // Check whether fields already exist in catalog's field list
                    int c=fieldList.countFieldListEntries();
                    for(int j=0; j<c; j++)
                    {
                        // Only entries whose module class UID matches the XMP filter GUID are
                        // checked; every other available field is ignored.
                        FieldListEntry listEntry=fieldList.getFieldListEntry(j);

                        // Only consider fields of the XMP filter
                        if(listEntry.getModuleClassUID().equals(PrepareCatalogForXMP.XMP_FILTER_GUID))
                        {
                            GUID guid=listEntry.getFieldUID();
                            // Catalog fields are looked up by the string form of the field GUID,
                            // so the field is treated as missing when no match exists.
                            CatalogField catalogField=catalogFieldList.getCatalogField(guid.toString());
                            if(catalogField==null)
                            {
                                // Missing catalog field - Does not exist at catalog level yet
                                fields.add(listEntry);
                                // The ten leading spaces indent the per-field line under its
                                // catalog's scanning line.
                                appendMessage("          " + bundleHelper.getStringFromBundle("preparexmp.changedescriptor.fieldmissing", false, new Object[]{listEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                            }
                            else
                            {
                                if(updateNecessary(catalogField))
                                {
                                    // Field exists but needs configuration update
                                    fields.add(listEntry);
                                    appendMessage("          " + bundleHelper.getStringFromBundle("preparexmp.changedescriptor.fieldupdated", false, new Object[]{listEntry.getName(BundleHelper.getCumulusLanguageId(Locale.getDefault()))}));
                                }
                            }
                        }
                    }

                    // A catalog with nothing to add or update is left out of the map entirely, so
                    // later steps see only catalogs that need changes.
                    if(fields.size()>0)
                        catalog2fieldListEntriesToAdd.put(catalog, fields);
                    else
                        appendMessage("          " + bundleHelper.getStringFromBundle("preparexmp.changedescriptor.nofieldmissing"));
                }

                appendMessage(bundleHelper.getStringFromBundle("preparexmp.changedescriptor.done"));

                return null;
            }

            // Only after the worker completes are Next and Previous allowed; revalidate makes the
            // wizard query allowNext and allowPrevious again.
            public void finished()
            {
                scanning=false;
                wizardManager.revalidate();
            }
        };
        swingWorker.start();
    }

/**
* Checks whether the configuration of an existing catalog field needs to be updated.
*
* @param catalogField  The field object to check.
* @return  Returns true if an update is necessary, otherwise false.
*/
    final boolean updateNecessary(CatalogField catalogField)
    {
        // Explicitly don't update the file type and thumbnail fields.
        return  (!catalogField.getGUID().equals(PrepareCatalogForXMP.GUID_FILE_FORMAT) &&
              !catalogField.getGUID().equals(PrepareCatalogForXMP.GUID_THUMBNAIL))
              && (!catalogField.getWhenSaving() || !catalogField.isUserEditable());
    }

/**
* Adds the passed string to the list and scrolls the specific cell into view.
*
* @param  message  The message string that should be added to the list.
*/
    final void appendMessage(String message)
    {
        // The scan calls this off the event thread, so the list is changed on the event thread.
        SwingUtilities.invokeLater(() ->
        {
            this.dataModel.add(message);
            // Scrolls to the last row, index size()-1; with three messages that is row 2. The model
            // always has at least the new message here, so the index is never negative.
            this.list.scrollRectToVisible(this.list.getCellBounds(this.dataModel.size()-1, this.dataModel.size()-1));
        });
    }

/**
* Saves the created field lists.
*
* @param map  The map that stores all wizard data.
*/
    public void store(Map map)
    {
        // The same map instance is stored, not a copy, so a later rescan clears what an earlier
        // store put into the wizard data.
        map.put("ID_FIELDS", this.catalog2fieldListEntriesToAdd);
    }

    /**
    * Inner class that defines the data model for the list elements.
    * Since it's sufficient to add messages to the data model, this class acts only as a wrapper that maps a simple add(String) method to the addElement method of the DefaultListModel class.
    */
    private static class MyListModel extends DefaultListModel
    {
        // Map add method to default list model's addElement implementation
        public void add(String message)
        {
            // Messages are added as Strings only, so the renderer's Icon branch does not come into
            // play for this model.
            super.addElement(message);
        }
    }

    /**
     * This renderer sets colors, text, font and border itself and does not call the superclass
     * method.
     */
    private static class ListCellRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Returning the same component for each cell means every property must be reset on
            // every call, or values from the previous cell would remain.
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

            if (value instanceof Icon)
            {
                setIcon((Icon)value);
                setText("");
            }
            else
            {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setFont(list.getFont());

            // Cells without focus use the inherited noFocusBorder, so the highlight border shows
            // only on the focused cell.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }
    }
}
