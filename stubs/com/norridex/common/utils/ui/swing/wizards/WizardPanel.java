// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.wizards;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * One page of a wizard. The dialog reads the buttons' labels and states and the title from it.
 */
public abstract class WizardPanel extends JPanel {
    public abstract void initComponents();

    public abstract boolean allowNext();

    public abstract boolean allowPrevious();

    public boolean allowCancel() {
        return true;
    }

    public abstract String getNextButtonLabel();

    public abstract String getPreviousButtonLabel();

    public abstract String getCancelButtonLabel();

    /** What Next does instead of moving on; null moves on to the next page. */
    public Action getNextAction() {
        return null;
    }

    public abstract String getTitleHeader();

    public abstract String getTitleDescription();

    /** Called each time the page is shown, with the data the pages share. */
    public abstract void initData(WizardManager wizardManager, Map data);

    /** Called when Next leaves the page: puts what it collected into the data. */
    public abstract void store(Map data);
}
