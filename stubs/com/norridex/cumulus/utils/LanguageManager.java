// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages that the client offers, with its ids for them (0 stands for no language).
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    private final List<LanguageDescriptor> languages = Arrays.asList(
            new LanguageDescriptor(1, Locale.ENGLISH),
            new LanguageDescriptor(2, Locale.GERMAN),
            new LanguageDescriptor(3, Locale.FRENCH));

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public List<LanguageDescriptor> getLanguages() {
        return languages;
    }

    public static class LanguageDescriptor {
        private final int languageID;
        private final Locale locale;

        LanguageDescriptor(int languageID, Locale locale) {
            this.languageID = languageID;
            this.locale = locale;
        }

        public int getLanguageID() {
            return languageID;
        }

        public Locale getLocale() {
            return locale;
        }
    }
}
