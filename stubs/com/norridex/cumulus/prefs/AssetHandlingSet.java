// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

/**
 * An asset handling set; writeMDToAssets 0 means no metadata is written back to the assets.
 */
public class AssetHandlingSet {
    final String name;
    private int writeMDToAssets;

    public AssetHandlingSet(String name, int writeMDToAssets) {
        this.name = name;
        this.writeMDToAssets = writeMDToAssets;
    }

    public int getWriteMDToAssets() {
        return writeMDToAssets;
    }

    public void setWriteMDToAssets(int writeMDToAssets) {
        this.writeMDToAssets = writeMDToAssets;
    }

    @Override
    public String toString() {
        return name + " write-back " + writeMDToAssets;
    }
}
