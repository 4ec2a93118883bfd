/*
 * Shows a wizard page for choosing asset handling set names, with its title and placeholder texts
 * taken from the resource bundle. The constructor lays out a please-wait label. The first initData
 * call starts a SwingWorker whose construct() reads the names from the session preferences and
 * whose finished() replaces the label with a scrolling multi-select list, everything preselected.
 * The scanning flag blocks Next and Previous until then, and store writes the raw selection array
 * under "ID_AHS".
 */
package com.norridex.cumulus.preparecatalog.iptcpanels;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.prefs.Preferences;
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

public class AHSSelector extends DefaultWizardPanel {
    JList list;

    private WizardManager wizardManager;

    /**
     * True until finished() runs; both navigation checks return its negation.
     */
    boolean scanning;

    JPanel content;

    /**
     * Null until the first load finishes; a non-null value makes later initData calls skip the
     * reload, which keeps the list and the user's selection.
     */
    List ahsListComplete=null;

    RecordCollection recordCollection;



    public AHSSelector(WizardManager wizardManager, RecordCollection recordCollection){
        scanning = true;
        this.recordCollection = recordCollection;
        this.wizardManager=wizardManager;
        initComponents();
    }


    public void initComponents() {
        setLayout(new BorderLayout());
        content=new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        // The placeholder is the only child of content until finished() removes it.
        LayoutHelper.setGridBagConstraintsAndAdd(content, new JLabel(bundleHelper.getStringFromBundle("prepareiptc.ahs.pleasewait.label")), gbl, gbc, new Insets(10,10,0,0), 0,0,1,1, GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 0.0, 0.0);

        add(content, BorderLayout.CENTER);
    }

    public boolean allowNext() {
        return !scanning;
    }

    public boolean allowPrevious() {
        return !scanning;
    }

    public String getTitleDescription() {
        return bundleHelper.getStringFromBundle("prepareiptc.ahs.title.description.label");
    }


    public String getTitleHeader() {
        return bundleHelper.getStringFromBundle("prepareiptc.ahs.title.header.label");
    }


    public void initData(final WizardManager wizardManager, Map data) {

        if (ahsListComplete==null){
            SwingWorker swingWorker = new SwingWorker() {
                List ahsList = null;

                public Object construct() {
                    Preferences preferences = recordCollection.getCumulusSession().getPreferences();

                    // Copied into a new ArrayList that stays in the worker's field until
                    // finished() publishes it.
                    ahsList = new ArrayList(preferences.getAssetHandlingSetNames());

                    return null;

                }

                public void finished() {
                    ahsListComplete = ahsList;

                    list = new JList(ahsListComplete.toArray());
                    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                    // Preselects every name, so four names select 0 to 3; with none the end index
                    // is -1, which the selection model ignores.
                    list.setSelectionInterval(0, ahsList.size() - 1);

                    // scan done, adding scrollbar to list
                    content.removeAll();
                    content.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                    content.revalidate();
                    // Cleared before wizardManager.revalidate() so the refresh sees navigation as
                    // allowed.
                    scanning = false;
                    wizardManager.revalidate();
                }
            };

            swingWorker.start();
        }
    }

    public void store(Map data) {
        // Stores the Object[] from getSelectedValues, in increasing index order, rather than a
        // List as the generic selector does; it needs list, which only finished() creates.
        data.put("ID_AHS", list.getSelectedValues());
    }


}
