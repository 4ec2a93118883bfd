// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import javax.swing.JMenu;

/**
 * A menu of the client's menu bar.
 */
public class Menu {
    final JMenu menu;

    Menu(String title) {
        menu = new JMenu(title);
    }

    public void setEnabled(boolean enabled) {
        menu.setEnabled(enabled);
    }

    public void addMenuItem(MenuItem menuItem) {
        menu.add(menuItem.item);
    }
}
