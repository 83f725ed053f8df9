package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

/**
 * Specialized Dialog that can add a local server user.
 */
public class AddLocalServerUserDialog extends AddLocalSiteUserDialog
{

    //** This class is identical to it's parent
    //** at this point, the pageobjects are completely interchangable

}
