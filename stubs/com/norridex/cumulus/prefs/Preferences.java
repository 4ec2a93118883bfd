// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The preferences that a session sees.
 */
public class Preferences {
    private final ServerRoot serverRoot;

    public Preferences(ServerRoot serverRoot) {
        this.serverRoot = serverRoot;
    }

    /** The names of the server's asset handling sets, then those of the session's user. */
    public List<String> getAssetHandlingSetNames() {
        List<String> names = new ArrayList<>();
        for (AssetHandlingSet set : serverRoot.getServerSettings().assetHandlingSetList.sets) {
            names.add(set.name);
        }
        for (AssetHandlingSet set : serverRoot.getUsers().getUser(serverRoot.getCurrentActiveUser()).assetHandlingSetList.sets) {
            names.add(set.name);
        }
        return names;
    }

    /** The preferences at that path: "/" is the ServerRoot. */
    public Object getPreferences(String path) {
        return "/".equals(path) ? serverRoot : null;
    }
}
