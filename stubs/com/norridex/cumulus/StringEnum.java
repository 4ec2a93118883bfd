// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

/**
 * One value of a string enum list: its id and its text in one language.
 */
public class StringEnum {
    private final int id;
    private final String string;

    public StringEnum(int id, String string) {
        this.id = id;
        this.string = string;
    }

    public int getID() {
        return id;
    }

    public String getString() {
        return string;
    }
}
