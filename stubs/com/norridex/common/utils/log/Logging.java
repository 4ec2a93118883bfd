// Stand-in: working replacement of the maker's common library (see README).
package com.norridex.common.utils.log;

import org.apache.log4j.Logger;

/**
 * Hands out the log4j logger of a class.
 */
public class Logging {
    public static Logger getLogger(Class type) {
        return Logger.getLogger(type);
    }
}
