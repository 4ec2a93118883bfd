// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's settings: its own asset handling sets and those of each user. The host can make it
 * refuse saving.
 */
public class ServerRoot {
    private final String currentActiveUser;
    private final Users users = new Users();
    private final Settings serverSettings = new Settings();
    private boolean refuseSaving;

    public ServerRoot(String currentActiveUser) {
        this.currentActiveUser = currentActiveUser;
        users.users.put(currentActiveUser, new Settings());
    }

    public String getCurrentActiveUser() {
        return currentActiveUser;
    }

    public Users getUsers() {
        return users;
    }

    public Settings getServerSettings() {
        return serverSettings;
    }

    public void setRefuseSaving(boolean refuseSaving) {
        this.refuseSaving = refuseSaving;
    }

    public void save() {
        if (refuseSaving) {
            throw new IllegalStateException("The server settings cannot be saved now");
        }
        System.out.println("Saved asset handling sets: server " + serverSettings.assetHandlingSetList
                + ", user " + currentActiveUser + " " + users.getUser(currentActiveUser).assetHandlingSetList);
    }

    public static class Users {
        private final Map<String, Settings> users = new HashMap<>();

        public Settings getUser(String name) {
            return users.get(name);
        }
    }

    /** The settings of the server or of one user. */
    public static class Settings {
        final AssetHandlingSetList assetHandlingSetList = new AssetHandlingSetList();

        public AssetHandlingSetList getAssetHandlingSetList() {
            return assetHandlingSetList;
        }
    }
}
