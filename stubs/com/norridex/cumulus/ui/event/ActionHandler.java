// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui.event;

import java.awt.event.ActionEvent;

public interface ActionHandler {
    void handleAction(ActionEvent actionEvent);
}
