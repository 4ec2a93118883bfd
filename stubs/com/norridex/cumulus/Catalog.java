// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.CatalogSettingsRoot;

/**
 * A catalog with its settings.
 */
public class Catalog {
    private final String name;
    private final CatalogSettingsRoot properties;

    public Catalog(String name) {
        this.name = name;
        properties = new CatalogSettingsRoot(name);
    }

    public String getName() {
        return name;
    }

    public CatalogSettingsRoot getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return name;
    }
}
