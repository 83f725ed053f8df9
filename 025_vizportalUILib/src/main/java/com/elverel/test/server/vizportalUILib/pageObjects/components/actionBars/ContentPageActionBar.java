/*
 * Page object for the content-page action bar, with eleven menu items located by test id and named
 * by the ContentPageActions enum. Each action method expands the menu, clicks its item, waits for
 * Angular requests, and then builds the dialog or page that should follow. getWebElement maps an
 * enum value to its field, and the availability and enablement queries go through it. editWorkbook
 * and newWorkbook switch the driver to the last window handle, because the authoring page opens in
 * another tab.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ChangeTabsConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDropdownDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.TagConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.UnpublishConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ContentPageActionBar extends ActionBarBase {

    /**
     * A menu item whose class attribute contains this marker is treated as disabled by
     * isActionEnable.
     */
    private static final String DISABLE_CLASS = "tb-disabled";

    @CustomByTbTestId("action-delete")
    private WebElement m_delete;
    @CustomByTbTestId("action-rename")
    private WebElement m_rename;
    @CustomByTbTestId("action-download")
    private WebElement m_download;
    @CustomByTbTestId("action-change-owner")
    private WebElement m_changeOwner;
    @CustomByTbTestId("action-edit-workbook")
    private WebElement m_editWorkbook;
    @CustomByTbTestId("action-move")
    private WebElement m_moveToProject;
    @CustomByTbTestId("action-new-workbook")
    private WebElement m_newWorkbook;
    @CustomByTbTestId("action-setDisplayTabs")
    private WebElement m_displayTab;
    @CustomByTbTestId("action-change-tags")
    private WebElement m_changeTags;
    @CustomByTbTestId("action-create-extract-refresh")
    private WebElement m_createExtractRefresh;
    /**
     * Only this item is cached, so its reference is reused after the first lookup.
     */
    @CacheLookup
    @CustomByTbTestId("action-permissions")
    private WebElement m_permissions;

    public ContentPageActionBar(){
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * The declaration order sets the order of getAvailableActions' result, and every constant
     * needs a matching case in getWebElement.
     */
    public enum ContentPageActions{
        Delete,
        Rename,
        Download,
        ChangeOwner,
        EditWorkbook,
        MoveToProject,
        NewWorkbook,
        ChangeTab,
        Tag,
        CreateExtractRefresh,
        Permissions;
    }

    /**
     * This expands the menu once, and the later expands inside isActionAvailable are no-ops. If
     * only Delete and Tag are displayed, the result is [Delete, Tag].
     */
    public List<ContentPageActions> getAvailableActions() {
        expandActionMenu();
        List<ContentPageActions> actions = new ArrayList<>();
        for(ContentPageActions action: ContentPageActions.values()) {
            if(isActionAvailable(action)) {
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * The catch turns an item that cannot be found into false instead of an exception.
     */
    public boolean isActionAvailable(ContentPageActions action){
        expandActionMenu();
        WebElement element = getWebElement(action);
        try {
            return element.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
     * Unlike isActionAvailable, this does not catch NoSuchElementException, so a missing item
     * reaches the caller.
     */
    public boolean isActionEnable(ContentPageActions action) {
        expandActionMenu();
        WebElement element = getWebElement(action);
        // This is a substring test, so any class list that contains the marker counts as disabled.
        return !element.getAttribute("class").contains(DISABLE_CLASS);
    }

    /**
     * The dialog object is created only after the Angular wait, so its elements are on the page
     * when it binds them.
     */
    public ConfirmationDialog delete() {
        expandActionMenu();
        click(m_delete);
        waitForAngularRequestToFinish();
        return new ConfirmationDialog();
    }

    public ConfirmationInputDialog rename() {
        expandActionMenu();
        click(m_rename);
        waitForAngularRequestToFinish();
        return new ConfirmationInputDialog();
    }

    public void download() {
        expandActionMenu();
        click(m_download);
        waitForAngularRequestToFinish();
    }

    /**
     * This clicks the same delete item as delete() but wraps the result in the unpublish dialog;
     * the caller chooses the one that matches the page.
     */
    public UnpublishConfirmationDialog unpublish() {
        expandActionMenu();
        click(m_delete);
        waitForAngularRequestToFinish();
        return new UnpublishConfirmationDialog();
    }

    public ConfirmationDropdownDialog changeOwner() {
        expandActionMenu();
        click(m_changeOwner);
        waitForAngularRequestToFinish();
        return new ConfirmationDropdownDialog();
    }

    public ConfirmationListDialog moveToProject() {
        expandActionMenu();
        click(m_moveToProject);
        waitForAngularRequestToFinish();
        return new ConfirmationListDialog();
    }

    /**
     * The driver stays switched to the new tab after this returns.
     */
    public WebAuthoringPage editWorkbook() {
        expandActionMenu();
        click(m_editWorkbook);
        waitForAngularRequestToFinish();
        return attachToNewWebAuthoringPage();
    }

    public WebAuthoringPage newWorkbook(){
        expandActionMenu();
        click(m_newWorkbook);
        waitForAngularRequestToFinish();
        return attachToNewWebAuthoringPage();
    }

    public ChangeTabsConfirmationDialog changeTabs(){
        expandActionMenu();
        click(m_displayTab);
        waitForAngularRequestToFinish();
        return new ChangeTabsConfirmationDialog();
    }

    public TagConfirmationDialog changeTags(){
        expandActionMenu();
        click(m_changeTags);
        waitForAngularRequestToFinish();
        return new TagConfirmationDialog();
    }

    public CreateRefreshTaskDialog createExtractRefresh() {
        expandActionMenu();
        click(m_createExtractRefresh);
        waitForAngularRequestToFinish();
        return new CreateRefreshTaskDialog();
    }

    public void viewPermissions(){
        expandActionMenu();
        click(m_permissions);
        waitForAngularRequestToFinish();
    }

    /**
     * Switching on a null action throws NullPointerException. Every current constant has a case,
     * so the default branch runs only if a constant is added without one.
     */
    private WebElement getWebElement(ContentPageActions action){
        WebElement element = null;
        switch (action){
            case Delete:
                element = m_delete;
                break;
            case Rename:
                element = m_rename;
                break;
            case Download:
                element = m_download;
                break;
            case ChangeOwner:
                element = m_changeOwner;
                break;
            case EditWorkbook:
                element = m_editWorkbook;
                break;
            case MoveToProject:
                element = m_moveToProject;
                break;
            case NewWorkbook:
                element = m_newWorkbook;
                break;
            case ChangeTab:
                element = m_displayTab;
                break;
            case Tag:
                element = m_changeTags;
                break;
            case CreateExtractRefresh:
                element = m_createExtractRefresh;
                break;
            case Permissions:
                element = m_permissions;
                break;
            default:
                throw new UnsupportedOperationException("action doesn't exist");
        }
        return element;
    }

    /**
     * This takes the last handle in the returned set's iteration order as the new tab. For
     * example, handles [A, B] switch to B, and a single handle keeps the current window.
     */
    private WebAuthoringPage attachToNewWebAuthoringPage() {
        List<String> tabs = new ArrayList<>(getDriver().getWindowHandles());
        getDriver().switchTo().window(tabs.get(tabs.size() - 1));  // switch to new tab
        WebAuthoringPage page = new WebAuthoringPage();
        // Waiting here means callers get an authoring page that has finished loading.
        page.waitTillPageIsLoaded();
        return page;
    }
}
