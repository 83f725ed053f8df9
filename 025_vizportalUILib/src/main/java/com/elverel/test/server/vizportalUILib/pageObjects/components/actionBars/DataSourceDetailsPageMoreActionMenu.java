package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddToCollectionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RenameDataSourceInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RevisionHistoryDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.Arrays;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * ActionMenuBase used by Data source details page
 */
public class DataSourceDetailsPageMoreActionMenu extends MoreActionMenuBase {

    /**
     * Each constant must have a matching case in getWebElement, otherwise lookups throw
     * UnsupportedOperationException.
     */
    public enum DataSourceDetailsActions {
        AddToCollections, ChangeOwner, Delete, Move, Permissions, RefreshExtracts, Live, CreateExtracts, Encrypted,
        Unencrypted, RevisionHistory, Tab, Tag, RenameDataSource;
    }

    @CustomByAnyTestId("action-change-owner")
    private WebElement m_changeOwner;

    @CustomByAnyTestId("action-menu-delete-MenuItem")
    private WebElement m_delete;

    @CustomByAnyTestId("action-menu-move-MenuItem")
    private WebElement m_move;

    @CustomByAnyTestId("action-permissions")
    private WebElement m_permissions;

    // Located by its visible text.
    @FindBy(xpath = "//*[contains(text(), 'Refresh Extracts')]")
    private WebElement m_refreshExtracts;

    @CustomByAnyTestId("action-menu-change_extract_ds_to_live-MenuItem")
    private WebElement m_live;

    @CustomByAnyTestId("action-menu-create_extracts-MenuItem")
    private WebElement m_createExtracts;

    @CustomByAnyTestId("action-menu-create_extracts-ListMenu")
    private WebElement m_createExtractListMenu;

    @CustomByAnyTestId("action-menu-create_extracts-create_extracts_encrypted-MenuItem")
    private WebElement m_encrypted;

    @CustomByAnyTestId("action-menu-create_extracts-create_extracts_unencrypted-MenuItem")
    private WebElement m_unencrypted;

    @CustomByAnyTestId("action-view-revision-history")
    private WebElement m_revisionHistory;

    @CustomByAnyTestId("action-setDisplayTabs")
    private WebElement m_tab;

    @CustomByAnyTestId("action-change-tags")
    private WebElement m_tag;

    @CustomByAnyTestId("action-menu-rename-MenuItem")
    private WebElement m_renameDataSource;

    /**
     * This field uses TabFindBy while the others use CustomByAnyTestId, so it is bound by a
     * different annotation.
     */
    @TabFindBy(dataTbTestId = "action-menu-add-to-collections-MenuItem")
    private WebElement m_addToCollections;

    public DataSourceDetailsPageMoreActionMenu(final SearchContext buttonContext, final SearchContext menuContext) {
        super(buttonContext, menuContext);
    }

    /**
    * Click option to add the Data Source to a collection
    * @return AddToCollectionsDialog
    */
    public AddToCollectionsDialog addToCollections() {
        clickAction(m_addToCollections);

        // Unlike the other actions, this one waits for the dialog to appear before returning it.
        return (AddToCollectionsDialog) new AddToCollectionsDialog().waitForDialogToAppear();
    }

    /**
    * Click option to delete Data Source from the menu
    * @return ConfirmationDialogReact
    */
    public ConfirmationDialogReact delete() {
        clickAction(m_delete);
        return new ConfirmationDialogReact();
    }

    /**
    * Click option to change owner for the Data Source from the menu
    * @return ConfirmationListDialog
    */
    public ConfirmationListDialog changeOwner() {
        clickAction(m_changeOwner);
        return new ConfirmationListDialog();
    }

    /**
    * Click option to Refresh Extracts for the Data Source from the menu
    * @return CreateRefreshTaskDialog
    */
    public CreateRefreshTaskDialog createExtractRefresh() {
        clickAction(m_refreshExtracts);
        return new CreateRefreshTaskDialog();
    }

    public WebElement getRefreshExtractMenu() {
        return m_refreshExtracts;
    }

    /**
    * Click option to change the Data Source to live from the menu
    * @return ConfirmationDialogReact
    */
    public ConfirmationDialogReact changeToLive() {
        clickAction(m_live);
        // Waits again after clickAction's own wait, so the confirmation dialog is built only after
        // the follow-up requests end.
        waitForAxiosRequestToFinish();
        return new ConfirmationDialogReact();
    }

    public WebElement getLiveMenu() {
        return m_live;
    }

    /**
    * Click option to Create Extracts for the Data Source from the menu
    */
    public void clickCreateExtract() {
        clickAction(m_createExtracts);
        waitForAxiosRequestToFinish(); // Wait for axios (loading extracts spinner to finish)
    }

    public WebElement getCreateExtractMenu() {
        return m_createExtracts;
    }

    /**
     * Hovers over extract menu option to expand submenu
     */
    public void expandExtractMenu() {
        // The driver is taken from WebDriverInstance, not from the menu context, so the xpath
        // below searches the whole page.
        WebDriver driver = WebDriverInstance.getDriver();
        Actions actions = new Actions(WebDriverInstance.getDriver());
        // Matches the first div whose text contains "Extract"; another such div earlier on the
        // page would be hovered instead.
        WebElement extractMenu = driver.findElement(By.xpath(".//div[contains(text(),'Extract')]"));
        // Hovering rather than clicking opens the submenu that holds the encrypted and unencrypted
        // items.
        actions.moveToElement(extractMenu).build().perform();
        waitForAxiosRequestToFinish();
    }

    /**
    * Click option to Create an Encrypted Extracts for the Data Source from the menu
    */
    public void createEncryptedExtract() {
        // The submenu must already be expanded with expandExtractMenu, since clickAction only
        // opens the top menu.
        clickAction(m_encrypted);
        waitForAxiosRequestToFinish();
    }

    public WebElement getEncryptedExtractMenu() {
        return m_encrypted;
    }

    /**
    * Click option to Create an Unencrypted Extracts for the Data Source from the menu
    */
    public void createUnencryptedExtract() {
        clickAction(m_unencrypted);
        waitForAxiosRequestToFinish();
    }

    public WebElement getUnencryptedExtractMenu() {
        return m_unencrypted;
    }

    /**
    * Click option to show Revision History for the Data Source from the menu.
    */
    public RevisionHistoryDialog showHistory() {
        clickAction(m_revisionHistory);
        return new RevisionHistoryDialog();
    }

    /**
    * Click option to rename Data Source from the menu.
    * @return RenameDataSourceInputDialog
    */
    public RenameDataSourceInputDialog renameDataSource() {
        clickAction(m_renameDataSource);
        return new RenameDataSourceInputDialog();
    }

    /**
    * Click option to show permission for the Data Source from the menu.
    */
    public void showPermissions() {
        clickAction(m_permissions);
    }

    /**
    * Returns true if the specified action button is visible.
    * @param action
    * @return boolean
    */
    public boolean isActionDisplayed(DataSourceDetailsActions action) {
        // A missing element counts as not displayed instead of throwing.
        try {
            return getWebElement(action).isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
    * Returns true if the specified action button is enabled.
    * @param action
    * @return boolean
    */
    public boolean isActionEnabled(DataSourceDetailsActions action) {
        // The menu is not opened here, so the result depends on whether the menu is already
        // expanded.
        return isElementEnabled(getWebElement(action));
    }

    /**
    * Returns true if all items in the menu are displayed.
    *
    * @param actions
    * @return boolean
    */
    public boolean areActionsAvailable(final DataSourceDetailsActions... actions) {
        return super.areActionsAvailable(
            Arrays.stream(actions)
                .map(action -> getWebElement(action))
                .toArray(WebElement[]::new)
            );
    }

    /**
    * Returns true if all items in the menu are enabled.
    * Even though UI elements can be passed to the method, note that the
    * element may not be enabled after the menu closes.
    *
    * @param actions
    * @return boolean
    */
    public boolean areActionsEnabled(final DataSourceDetailsActions... actions) {
        // The base method closes the menu afterwards, so the returned elements may not stay
        // usable.
        return super.areActionsEnabled(
            Arrays.stream(actions)
                .map(action -> getWebElement(action))
                .toArray(WebElement[]::new)
            );
    }

    private WebElement getWebElement(final DataSourceDetailsActions action) {
        switch (action) {
            case AddToCollections:
                return m_addToCollections;
            case ChangeOwner:
                return m_changeOwner;
            case Delete:
                return m_delete;
            case Move:
                return m_move;
            case Permissions:
                return m_permissions;
            case RefreshExtracts:
                return m_refreshExtracts;
            case Live:
                return m_live;
            case CreateExtracts:
                return m_createExtracts;
            case Encrypted:
                return m_encrypted;
            case Unencrypted:
                return m_unencrypted;
            case RevisionHistory:
                return m_revisionHistory;
            case Tab:
                return m_tab;
            case Tag:
                return m_tag;
            case RenameDataSource:
                return m_renameDataSource;
            default:
                // Reached only for a constant with no case above.
                throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
        }
    }
}
