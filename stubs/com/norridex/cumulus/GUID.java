// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.Locale;

/**
 * A unique id such as {258F9CA0-901B-11d2-8E1D-008048FDADA5}; equal by value, case ignored.
 */
public final class GUID {
    private final String value;

    public GUID(String guid) {
        value = guid.toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GUID && value.equals(((GUID) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** The canonical form: upper case, in braces. */
    @Override
    public String toString() {
        return value;
    }
}
