// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.concurrency;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event thread.
 */
public abstract class SwingWorker {
    public abstract Object construct();

    public void finished() {
    }

    public void start() {
        new Thread(() -> {
            construct();
            SwingUtilities.invokeLater(this::finished);
        }).start();
    }
}
