// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ejp;

/**
 * What the client hands a plug-in when it loads it.
 */
public class EJPContext {
}
