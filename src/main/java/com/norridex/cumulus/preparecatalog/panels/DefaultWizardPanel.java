package com.norridex.cumulus.preparecatalog.panels;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.wizards.WizardPanel;

/**
* Helper class for storing some default methods for the default wizard panels.
*/
public abstract class DefaultWizardPanel extends WizardPanel
{
    /**
    * The BundleHelper instance to load strings from the bundles.
    */
    public BundleHelper bundleHelper;


/**
* Creates a new instance of DefaultWizardPanel.
*/
    public DefaultWizardPanel()
    {
        // The helper is looked up with the class loader of the concrete subclass, so bundle keys
        // resolve against that subclass's loader rather than this package's.
        bundleHelper = BundleHelper.getInstance(getClass().getClassLoader());
    }

/**
* Returns the string used for the next button.
*
* @return The string used as the next button label.
*/
    public String getNextButtonLabel()
    {
        // Subclasses may override these labels; the key prefix here differs from the one the XMP
        // panel uses for its own start label.
        return bundleHelper.getStringFromBundle("prepareiptc.defaults.next");
    }

/**
* Returns the string used for the previous button.
*
* @return The string used as the previous button label.
*/
    public String getPreviousButtonLabel()
    {
        return bundleHelper.getStringFromBundle("prepareiptc.defaults.previous");
    }

/**
* Returns the string used for the cancel button.
*
* @return The string used as the cancel button label.
*/
    public String getCancelButtonLabel()
    {
        return bundleHelper.getStringFromBundle("prepareiptc.defaults.cancel");
    }

}
