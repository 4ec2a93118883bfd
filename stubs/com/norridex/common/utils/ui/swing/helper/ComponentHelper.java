// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.helper;

import java.awt.Window;

public class ComponentHelper {
    /** Puts the window in the middle of the screen. */
    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }
}
