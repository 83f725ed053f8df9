/*
 * Extends the add-content button with its two group menu entries: each click opens the flyout,
 * picks an item by test id, waits for Axios requests to settle and returns the page object for the
 * dialog that opens.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.AddContentButton;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import org.openqa.selenium.WebElement;

public class AddGroupsButton extends AddContentButton
{
    private static final String ADD_GROUPS_ADD_LOCAL_BUTTON = "action-add-groups-flyout-addLocalGroup-MenuItem";
    private static final String ADD_GROUPS_ADD_AD_BUTTON = "action-add-groups-flyout-addADGroup-MenuItem";

    public AddGroupsButton(WebElement e)
    {
        super(e);
    }

    public AddADGroupUsersDialog clickAddADGroup()
    {
        ((ListMenuWidget) (Object) open()).selectItemByTestId(ADD_GROUPS_ADD_AD_BUTTON);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new AddADGroupUsersDialog();
    }

    public AddLocalGroupDialog clickAddLocalGroup()
    {
        ((ListMenuWidget) (Object) open()).selectItemByTestId(ADD_GROUPS_ADD_LOCAL_BUTTON);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return new AddLocalGroupDialog();
    }
}
