// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.generic;

/**
 * Tells which indexes suit a field of the client's field types: 0 string, 1 integer, 2 boolean,
 * 3 date, 4 binary, 5 picture, 6 real, 7 string enum list.
 */
public class FieldTypesHelper {
    private static final FieldTypesHelper INSTANCE = new FieldTypesHelper();

    public static FieldTypesHelper getInstance(ClassLoader classLoader) {
        return INSTANCE;
    }

    /** Values that can be ordered get a sorted index: all but booleans, binaries and pictures. */
    public boolean hasSortIndex(int fieldType) {
        return fieldType != 2 && fieldType != 4 && fieldType != 5;
    }

    /** Only text can be searched for a part of it: strings and string enum lists. */
    public boolean hasContainsIndex(int fieldType) {
        return fieldType == 0 || fieldType == 7;
    }
}
