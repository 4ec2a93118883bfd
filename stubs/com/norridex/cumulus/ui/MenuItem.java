// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import com.norridex.cumulus.ui.event.ActionHandler;

import javax.swing.JMenuItem;

/**
 * A menu item of the client; choosing it calls its action handler.
 */
public class MenuItem {
    final JMenuItem item;
    private ActionHandler actionHandler;

    public MenuItem(String label) {
        item = new JMenuItem(label);
        item.addActionListener(e -> actionHandler.handleAction(e));
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setEnabled(boolean enabled) {
        item.setEnabled(enabled);
    }
}
