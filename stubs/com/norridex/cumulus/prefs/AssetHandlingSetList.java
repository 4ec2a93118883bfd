// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.prefs;

import java.util.ArrayList;
import java.util.List;

public class AssetHandlingSetList {
    final List<AssetHandlingSet> sets = new ArrayList<>();

    public void add(AssetHandlingSet set) {
        sets.add(set);
    }

    /** The set of that name, null when there is none. */
    public AssetHandlingSet getAssetHandlingSet(String name) {
        for (AssetHandlingSet set : sets) {
            if (set.name.equals(name)) {
                return set;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return sets.toString();
    }
}
