// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ui;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.MultiCatalogCollection;

import java.util.Arrays;

/**
 * Records of one or more catalogs, opened in a session.
 */
public class RecordCollection {
    private final CumulusSession cumulusSession;
    private final MultiCatalogCollection multiCatalogCollection;

    public RecordCollection(CumulusSession cumulusSession, Catalog... catalogs) {
        this.cumulusSession = cumulusSession;
        multiCatalogCollection = new MultiCatalogCollection(Arrays.asList(catalogs));
    }

    public CumulusSession getCumulusSession() {
        return cumulusSession;
    }

    public MultiCatalogCollection getMultiCatalogCollection() {
        return multiCatalogCollection;
    }

    public int countCatalogs() {
        return multiCatalogCollection.catalogs.size();
    }

    public Catalog getCatalog(int index) {
        return multiCatalogCollection.catalogs.get(index);
    }
}
