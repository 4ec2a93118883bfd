// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.Preferences;

/**
 * A user's session on the server.
 */
public class CumulusSession {
    private final UserContext userContext;
    private final Preferences preferences;

    public CumulusSession(UserContext userContext, Preferences preferences) {
        this.userContext = userContext;
        this.preferences = preferences;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
