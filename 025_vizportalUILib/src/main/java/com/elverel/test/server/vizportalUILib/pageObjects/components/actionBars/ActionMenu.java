/*
 * Drives a dropdown action menu by clicking its button, waiting for a list menu to appear anywhere
 * on the page, and wrapping that list in a ListMenuWidget. Items are then found by the
 * "action-menu-" prefix plus an item id. Every public method opens the menu itself, so calls need
 * no set order. Only selectMenuItem waits for the list to close; isMenuItemAvailable and
 * isMenuItemEnabled return with the list still open.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeOwnerDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ShareDialog;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Action menu that used in many vizportal pages. 
 * TODO refactor to extend UI element classes
 */
public class ActionMenu extends ButtonWidget {
    /**
     * Matches elements whose data-tb-test-id ends with "-Dialog-Floater", rather than equals it.
     */
    static final By DIALOG_LOCATOR_BY = TabBy.dataTbTestId("-Dialog-Floater", CssMatchType.ENDS_WITH);

    /**
     * The button that opens the list; every method here starts by clicking it.
     */
    @TabFindBy(dataTbTestId = "action-menu-Button")
    private ButtonWidget m_button;

    public ActionMenu(WebElement element) {
        super(element);
    }

    /**
     * Returns the dialog object as soon as the list has gone, without waiting for the dialog to
     * show.
     */
    public ConfirmationDialogReact delete() {
        selectMenuItem("delete");

        return new ConfirmationDialogReact();
    }

    public ChangeOwnerDialog changeOwner() {
        selectMenuItem("setOwner");

        return new ChangeOwnerDialog();
    }

    public PermissionsDialog permissions() {
        selectMenuItem("permissions");

        return new PermissionsDialog();
    }

    public ShareDialog share() {
        selectMenuItem("shareContent");

        return new ShareDialog();
    }

    /**
     * Hovers over the Acceleration item to open its submenu, then clicks the On or Off entry
     * inside it.
     */
    public void enableAcceleration(boolean state) {
        m_button.clickButton();

        // wait for menu to appear
        waitForListToAppear();

        WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);

        final String menuId = "action-menu-DataAccelerationSubmenu";

        // move the mouse cursor over the Acceleration menu to make the submenu available.
        listWidget.waitForItemToBeEnabled(menuId).selectFromListMenu("Acceleration");

        String testId = "action-menu-DataAccelerationSubmenu-DataAcceleration%s-MenuItem";
        // For state true this gives
        // "action-menu-DataAccelerationSubmenu-DataAccelerationOn-MenuItem".
        testId = String.format(testId, state ? "On" : "Off");
        // The submenu entry is searched across the whole page with a CSS attribute selector, not
        // through ListMenuWidget.
        WebElement accelerate = getDriver().findElement(By.cssSelector(String.format("[data-tb-test-id='%s']", testId)));
        if (accelerate != null) {
            accelerate.click();
        }
    }

    /**
     * For "delete" this checks the item "action-menu-delete".
     */
    public boolean isMenuItemAvailable(String menuItem) {
        // open the list
        m_button.clickButton();

        // wait for menu to appear
        waitForListToAppear();

        WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);

        String menuId = "action-menu-" + menuItem;
        return listWidget.isItemDisplayed(menuId);
    }

    public boolean isMenuItemEnabled(String menuItem) {
        // open the list
        m_button.clickButton();

        // wait for menu to appear
        waitForListToAppear();

        WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);

        String menuId = "action-menu-" + menuItem;
        return listWidget.isItemEnabled(menuId);
    }

    /**
     * Waits for the item to be enabled before clicking it, then waits for the list to leave the
     * page so callers go on only after the menu has closed.
     */
    protected void selectMenuItem(String testId) {
        m_button.clickButton();

        // wait for menu to appear
        waitForListToAppear();

        WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);

        String menuId = "action-menu-" + testId;
        listWidget.waitForItemToBeEnabled(menuId).clickItem(menuId);
        waitForListToDisappear();
    }

    private void waitForListToAppear() {
        // Polls until at least one list menu element exists anywhere in the driver, not only under
        // this widget.
        PageObjectUtilities.getHighResolutionWaitObject().until(d -> {
            return getDriver().findElements(ListMenuWidget.LOCATOR).size() > 0;
        });
    }

    private void waitForListToDisappear() {
        // The condition holds once no list menu element is left on the page.
        PageObjectUtilities.getHighResolutionWaitObject().until(d -> {
            return getDriver().findElements(ListMenuWidget.LOCATOR).size() == 0;
        });
    }
}
