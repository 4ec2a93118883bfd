// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.helper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class LayoutHelper {
    /** Fills the constraints, gives them to the layout for the component and adds it. */
    public static void setGridBagConstraintsAndAdd(Container container, Component component,
            GridBagLayout gbl, GridBagConstraints gbc, Insets insets, int gridx, int gridy,
            int gridwidth, int gridheight, int fill, int anchor, double weightx, double weighty) {
        gbc.insets = insets;
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbl.setConstraints(component, gbc);
        container.add(component);
    }
}
