// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.ui.swing.helper;

import com.norridex.cumulus.utils.LanguageManager;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts of a plug-in from the bundle "Bundle" that its class loader finds.
 */
public class BundleHelper {
    private final ResourceBundle bundle;

    private BundleHelper(ClassLoader classLoader) {
        bundle = ResourceBundle.getBundle("Bundle", Locale.getDefault(), classLoader);
    }

    public static BundleHelper getInstance(ClassLoader classLoader) {
        return new BundleHelper(classLoader);
    }

    public String getStringFromBundle(String key) {
        return bundle.getString(key);
    }

    /** The callers pass false; none shows what true would change, so the flag changes nothing. */
    public String getStringFromBundle(String key, boolean flag) {
        return getStringFromBundle(key);
    }

    /** The text with {0}, {1}, ... filled in from args. */
    public String getStringFromBundle(String key, boolean flag, Object[] args) {
        return MessageFormat.format(getStringFromBundle(key, flag), args);
    }

    /** The client's id of the locale's language, 0 (no language) when the client lacks it. */
    public static int getCumulusLanguageId(Locale locale) {
        for (LanguageManager.LanguageDescriptor descriptor : LanguageManager.getInstance().getLanguages()) {
            if (descriptor.getLocale().getLanguage().equals(locale.getLanguage())) {
                return descriptor.getLanguageID();
            }
        }
        return 0;
    }
}
