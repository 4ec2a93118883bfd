// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.wizards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a wizard's pages in order and the one data map that they share.
 */
public class WizardManager {
    final List<WizardPanel> panels = new ArrayList<>();
    final Map data = new HashMap();
    WizardDialog wizardDialog;

    public void add(WizardPanel panel) {
        panels.add(panel);
    }

    /** Reads the buttons and labels again from the current page. */
    public void revalidate() {
        wizardDialog.refresh();
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }
}
