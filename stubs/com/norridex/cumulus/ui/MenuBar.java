// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuBar;

/**
 * The client's menu bar. Its menus are known by id; 2 is Records.
 */
public class MenuBar {
    private final JMenuBar menuBar = new JMenuBar();
    private final Map<Integer, Menu> menus = new HashMap<>();

    MenuBar() {
        Menu records = new Menu("Records");
        menus.put(2, records);
        menuBar.add(records.menu);
    }

    /** The menu of that id, null when there is none. */
    public Menu findMenu(int id) {
        return menus.get(id);
    }

    /** The Swing menu bar that the client's window shows. */
    public JMenuBar getJMenuBar() {
        return menuBar;
    }
}
