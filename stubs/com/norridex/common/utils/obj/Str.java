// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.obj;

/**
 * String helpers.
 */
public class Str {
    /** True when the string is null or has no characters. */
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
