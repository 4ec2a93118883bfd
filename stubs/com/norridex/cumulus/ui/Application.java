// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import com.norridex.cumulus.ui.event.SelectionEvent;
import com.norridex.cumulus.ui.event.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The running client. Creating one makes it the instance that plug-ins get.
 */
public class Application {
    private static Application instance;

    private final MenuBar menuBar = new MenuBar();
    private final RecordCollections recordCollections = new RecordCollections();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();
    private RecordCollection currentRecordCollection;

    public Application() {
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    public RecordCollections getRecordCollections() {
        return recordCollections;
    }

    public RecordCollection getCurrentRecordCollection() {
        return currentRecordCollection;
    }

    public void setCurrentRecordCollection(RecordCollection recordCollection) {
        currentRecordCollection = recordCollection;
    }

    public void addRecordSelectionListener(SelectionListener selectionListener) {
        selectionListeners.add(selectionListener);
    }

    /** Tells the listeners that the records selected in the collection changed. */
    public void fireRecordSelectionChanged(RecordCollection recordCollection) {
        for (SelectionListener selectionListener : selectionListeners) {
            selectionListener.selectionChanged(new SelectionEvent(recordCollection));
        }
    }
}
