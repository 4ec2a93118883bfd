/*
 * Shows a wizard page where the user picks asset handling set names, which are loaded in the
 * background from the session preferences. The constructor lays out only a label. The first
 * initData call starts a SwingWorker whose construct() fetches the names and whose finished()
 * replaces the label with a scrolling multi-select list that has every name selected. The scanning
 * flag keeps Next and Previous blocked until finished() clears it. store copies the selection into
 * the data map, so it relies on finished() having assigned list.
 */
package com.norridex.cumulus.preparecatalog.genericpanels;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.preparecatalog.panels.DefaultWizardPanel;
import com.norridex.cumulus.prefs.Preferences;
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

public class AHSSelector extends DefaultWizardPanel {
    JList list;

    private WizardManager wizardManager;

    private String titleDescription;
    private String titleHeader;
    private String selectAHSLabel;

    /**
     * True from construction until the worker's finished() runs; allowNext and allowPrevious
     * return its negation, so both buttons stay blocked while the names load.
     */
    boolean scanning;

    JPanel content;

    /**
     * Stays null until the first load completes; once it is set, initData skips reloading, so
     * revisiting the page keeps the existing list and whatever the user selected.
     */
    List ahsListComplete=null;

    RecordCollection recordCollection;


    public AHSSelector(WizardManager wizardManager, RecordCollection recordCollection, String titleDescription, String titleHeader, String selectAHSLabel){
        scanning = true;
        this.recordCollection=recordCollection;
        this.wizardManager=wizardManager;
        this.titleDescription=titleDescription;
        this.titleHeader=titleHeader;
        this.selectAHSLabel=selectAHSLabel;
        initComponents();
    }


    public void initComponents() {
        setLayout(new BorderLayout());
        content=new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        content.setLayout(gbl);

        // The label sits in cell 0,0 with zero weights, pinned top-left, and it is the only child
        // until finished() calls content.removeAll().
        LayoutHelper.setGridBagConstraintsAndAdd(content, new JLabel(selectAHSLabel), gbl, gbc, new Insets(10,10,0,0), 0,0,1,1, GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, 0.0, 0.0);

        add(content, BorderLayout.CENTER);
    }

    public boolean allowNext() {
        return !scanning;
    }

    public boolean allowPrevious() {
        return !scanning;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getTitleHeader() {
        return titleHeader;
    }

    public void initData(final WizardManager wizardManager, Map data) {

        if (ahsListComplete==null){
            SwingWorker swingWorker = new SwingWorker() {
                List ahsList = null;

                public Object construct() {
                    Preferences preferences = recordCollection.getCumulusSession().getPreferences();

                    // Copies the names into a new ArrayList, held in the worker's own field until
                    // finished() publishes it.
                    ahsList = new ArrayList(preferences.getAssetHandlingSetNames());

                    return null;

                }

                public void finished() {
                    ahsListComplete = ahsList;

                    list = new JList(ahsListComplete.toArray());
                    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

                    // Selects every entry by default, so three names give the interval 0 to 2;
                    // with no names the end index is -1, which Swing's selection model ignores,
                    // leaving nothing selected.
                    list.setSelectionInterval(0, ahsList.size() - 1);

                    // scan done, adding scrollbar to list
                    content.removeAll();
                    // Weights of 1 and BOTH fill let the scroll pane take all the space the panel
                    // gives it, unlike the zero-weight label it replaces.
                    content.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                    content.revalidate();
                    // The flag is cleared before wizardManager.revalidate() so the wizard's
                    // refresh sees Next and Previous as allowed.
                    scanning = false;
                    wizardManager.revalidate();
                }
            };

            swingWorker.start();
        }


    }

    public void store(Map data) {
        // Stores a new ArrayList of the selected names, in increasing index order, under
        // DATA_ID_AHS_LIST.
        data.put(Constants.DATA_ID_AHS_LIST, new ArrayList(Arrays.asList(list.getSelectedValues())));
    }


}
