/*
 * Keys under which the generic selector panels put their chosen lists into the wizard's data map.
 */
package com.norridex.cumulus.preparecatalog.genericpanels;

public interface Constants {

    public static final String DATA_ID_CATALOG_LIST="DATA_ID_CATALOG_LIST";

    public static final String DATA_ID_AHS_LIST="DATA_ID_AHS_LIST";

}
