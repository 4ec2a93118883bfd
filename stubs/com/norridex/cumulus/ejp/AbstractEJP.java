// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus.ejp;

/**
 * Base of a plug-in that the client loads and initializes.
 */
public abstract class AbstractEJP {
    /** The client calls this once after loading the plug-in. */
    public void initialize(EJPContext ejpContext) {
    }

    public abstract String getID();

    public abstract String getName();
}
