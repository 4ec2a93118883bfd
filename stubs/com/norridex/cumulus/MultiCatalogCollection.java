// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.Iterator;
import java.util.List;

/**
 * The catalogs whose records a record collection shows.
 */
public class MultiCatalogCollection {
    public final List<Catalog> catalogs;

    public MultiCatalogCollection(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    public Iterator getCatalogIterator() {
        return catalogs.iterator();
    }
}
