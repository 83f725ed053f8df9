/*
 * Page object for the groups-page action bar, covering the delete, rename and synchronize menu
 * items. The click methods expand the menu, click, wait for Angular requests and return the dialog
 * that opens. renameGroup and syncGroup build on these by opening the dialog, entering input where
 * needed and confirming it. Each returns the dialog so the caller can inspect it afterwards.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class GroupsPageActionBar extends ActionBarBase {

    @CacheLookup
    @CustomByTbTestId("action-groups")
    private WebElement m_groups;

    @CacheLookup
    @CustomByTbTestId("action-delete")
    private WebElement m_delete;

    @CacheLookup
    @CustomByTbTestId("action-rename")
    private WebElement m_rename;

    @CacheLookup
    @CustomByTbTestId("action-synchronize")
    private WebElement m_synchronize;

    public GroupsPageActionBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Expands the menu first so the item exists, then defers to the inherited isElementEnabled
     * check.
     */
    public boolean isDeleteButtonEnabled(){
        expandActionMenu();
        return this.isElementEnabled(m_delete);
    }

    public boolean isRenameButtonEnabled() {
        expandActionMenu();
        return this.isElementEnabled(m_rename);
    }

    /**
     * The order is fixed: open the dialog, type the name, then confirm. The dialog is returned so
     * its error text can be read if the rename is rejected.
     */
    public ConfirmationInputDialog renameGroup(String groupName){
        ConfirmationInputDialog renameDialog = clickRename();
        renameDialog.enterTextToInputBox(groupName);
        renameDialog.confirm();
        return renameDialog;
    }

    /**
     * This is useful only when the rename is expected to fail, since it reads the dialog's error
     * text after confirming.
     */
    public String renameGroupWithExpectedError(String groupName){
        return renameGroup(groupName).getErrorText();
    }

    public ConfirmationDialog clickDelete(){
        expandActionMenu();
        click(m_delete);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationInputDialog clickSynchronize(){
        expandActionMenu();
        click(m_synchronize);
        waitForAngularRequestToFinish();
        return new ConfirmationInputDialog();
    }

    public ConfirmationInputDialog clickRename(){
        expandActionMenu();
        click(m_rename);
        waitForAngularRequestToFinish();
        return new ConfirmationInputDialog();
    }

    /**
     * Confirms the synchronize dialog without entering any input.
     */
    public ConfirmationInputDialog syncGroup(){
        ConfirmationInputDialog syncDialog = clickSynchronize();
        syncDialog.confirm();
        return syncDialog;
    }
}
