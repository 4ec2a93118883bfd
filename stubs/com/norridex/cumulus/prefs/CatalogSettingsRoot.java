// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

/**
 * The settings of one catalog. The host can make it refuse saving.
 */
public class CatalogSettingsRoot {
    private final String catalogName;
    private final CatalogFieldList catalogRecordFieldList = new CatalogFieldList();
    private boolean refuseSaving;

    public CatalogSettingsRoot(String catalogName) {
        this.catalogName = catalogName;
    }

    public CatalogFieldList getCatalogRecordFieldList() {
        return catalogRecordFieldList;
    }

    public void setRefuseSaving(boolean refuseSaving) {
        this.refuseSaving = refuseSaving;
    }

    public void save() {
        if (refuseSaving) {
            throw new IllegalStateException("The catalog " + catalogName + " cannot be saved now");
        }
        System.out.println("Saved catalog " + catalogName + ": " + catalogRecordFieldList);
    }
}
