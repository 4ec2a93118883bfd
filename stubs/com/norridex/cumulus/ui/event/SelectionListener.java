// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui.event;

public interface SelectionListener {
    void selectionChanged(SelectionEvent selectionEvent);
}
