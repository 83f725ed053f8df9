/*
 * Menu button on the users page that opens the add-users flyout and picks one of its entries by
 * test id, returning a page object for the dialog that entry opens. Each click method keeps the
 * same order: open the menu, select the item, wait for pending axios requests, then construct the
 * dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADGroupUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddLocalServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.BulkImportUserDialog;
import com.elverel.test.server.vizportalUILib.utils.AnyTestIdElementLocator;

import org.openqa.selenium.WebElement;

public class AddUsersButton extends AddContentButton
{
    /**
     * Test ids of the flyout's menu items, passed to selectItemByTestId.
     */
    private static final String ADD_LOCAL_USER_BUTTON = "action-add-users-flyout-addLocalUser-MenuItem";
    private static final String ADD_AD_USER_BUTTON = "action-add-users-flyout-addADUser-MenuItem";
    private static final String BULK_IMPORT_USER_BUTTON = "action-add-users-flyout-bulkImportUsers-MenuItem";
    private static final String AD_AD_GROUP_BUTTON = "action-add-users-flyout-importADGroup-MenuItem";

    public AddUsersButton(WebElement webElement)
    {
        super( webElement );
    }

    public AddLocalServerUserDialog clickAddLocalUser()
    {
        open().selectItemByTestId( ADD_LOCAL_USER_BUTTON );
        // The wait comes first so the dialog object is created only after the request started by
        // the selection has finished.
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new AddLocalServerUserDialog();
    }

    public AddADServerUserDialog clickAddADUser()
    {
        open().selectItemByTestId( ADD_AD_USER_BUTTON );
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new AddADServerUserDialog();
    }

    public void clickImportFromADGroup()
    {
        throw new UnsupportedOperationException();
    }

    public BulkImportUserDialog clickAddBulkFromFile()
    {
        open().selectItemByTestId( BULK_IMPORT_USER_BUTTON );
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new BulkImportUserDialog();
    }

    public AddADGroupUsersDialog clickAddADGroupUser()
    {
        open().selectItemByTestId( AD_AD_GROUP_BUTTON );
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new AddADGroupUsersDialog();
    }

    /**
     * Returns true if the add AD group user button is displayed.
     */
    public boolean isAddADGroupUserButtonVisible()
    {
        // Does not open the menu itself; a fresh locator searches the driver's current page for
        // the item on each call.
        return isElementDisplayed( new AnyTestIdElementLocator( getDriver(), AD_AD_GROUP_BUTTON ).findElement() );
    }
}
