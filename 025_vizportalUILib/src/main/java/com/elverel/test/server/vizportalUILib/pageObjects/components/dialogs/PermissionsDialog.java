/*
 * Automates the React permissions dialog: reading, adding and deleting permission rules, opening
 * the lock dialog and following its links. Elements bind against the whole driver. Several
 * locators are rooted at the dialog content test id and, for per-row controls, at the selected
 * grid row, so those controls act on whichever rule row is currently selected. Adding and deleting
 * are multi-step flows that wait for each UI stage, confirm success by comparing the grid row
 * count before and after, and then call waitForAxiosRequestToFinish.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PermissionsDialog extends VizportalPageObjectBase {

    private static final String HREF = "href";
    private static final String PERMISSIONS_LOCK = "permissions-lock";

    private static final String CONTROLLING_PROJECT_LINK_SELECTOR =
            "[data-tb-test-id='controlling-content-TextLink']";

    private static final String
            EDIT_LOCK_PERMISSIONS_BUTTON_SELECTOR =
            "[data-tb-test-id='lock-unlock-project-permissions-TextLink']";

    private static final String DATA_GRID_ROW_CLASSNAME = "tb-react-dg-brow";

    private static final String DIALOG_TEST_ID = "permissions-dialog-react-Dialog-Content";

    /**
     * With granteeName "All Users" and additionalTextToMatch "(site)", the combined selector is
     * [title^='All Users'][title*='(site)']. It matches a title that starts with the first text
     * and contains the second.
     */
    private static final String GRANTEE_TEXT_ELEMENT_SELECTOR = "[title^='%s']";
    private static final String GRANTEE_TEXT_ELEMENT_ADDITIONAL_SELECTOR = "[title*='%s']";

    /**
     * Resolves to ".tb-react-dg-brow[aria-selected='true']", the grid row that is currently
     * selected.
     */
    private static final String SELECTED_ROW_SELECTOR = "." + DATA_GRID_ROW_CLASSNAME
                                                            + "[aria-selected='true']";
    /**
     * Filled with the template name; for example, "Viewer" gives
     * [data-tb-test-id='permissions-grid-permission-role-Viewer-MenuItem'].
     */
    private static final String TEMPLATE_MENU_ITEM_SELECTOR =
            "[data-tb-test-id='permissions-grid-permission-role-%s-MenuItem']";

    @TabFindBy
            (
                    dataTbTestId = PERMISSIONS_LOCK
            )
    private WebElement m_lockButton;

    /**
     * Located in order through the dialog content, the selected row and the action-menu button
     * test id, so a row must be selected before this element can resolve.
     */
    @TabFindBys
            (
                    {
                            @TabFindBy(dataTbTestId =  DIALOG_TEST_ID),
                            @TabFindBy(css = SELECTED_ROW_SELECTOR),
                            @TabFindBy(dataTbTestId = "action-menu-Button")
                    }
            )
    private WebElement m_actionMenuButton;

    @TabFindBy
            (
                    dataTbTestId = "action-menu-delete-MenuItem"
            )
    private WebElement m_actionMenuDelete;

    @TabFindBy(dataTbTestId = "add-new-permission-button-Button")
    private WebElement m_addRuleButton;

    @TabFindBy(dataTbTestId = "permissions-dialog-react-Dialog-CloseButton")
    private WebElement m_closeDialogButton;

    @TabFindBy(dataTbTestId = "permissions-delete-dialog-confirm-delete-Button")
    private WebElement m_confirmDeleteButton;

    @TabFindBy
            (
                    dataTbTestId = "grantee-search-field-input-TextInput"
            )
    private WebElement m_granteeSearchField;

    @TabFindBys
            (
                    {
                            @TabFindBy(dataTbTestId = DIALOG_TEST_ID),
                            @TabFindBy(dataTbTestId = "grantee-search-result-list")
                    }
            )
    private WebElement m_granteeSearchResultList;

    @TabFindBys
            (
                    {
                            @TabFindBy(dataTbTestId = DIALOG_TEST_ID),
                            @TabFindBy(className = "tb-react-data-grid")
                    }
            )
    private WebElement m_permissionRulesGrid;

    @TabFindBy
            (
                    dataTbTestId = "permissions-grid-grantee-save-button-Button"
            )
    private WebElement m_saveButton;

    @TabFindBys
            (
                    {
                            @TabFindBy(dataTbTestId = DIALOG_TEST_ID),
                            @TabFindBy(css = SELECTED_ROW_SELECTOR),
                            @TabFindBy(dataTbTestId = "permissions-grid-permission-role-Button")
                    }
            )
    private WebElement m_templateButton;

    @TabFindBy(dataTbTestId = "permissions-dialog-help-TextLink")
    private WebElement m_permissionsLearnMoreLink;

    /**
     * Built when the dialog object is created, with a 10-second limit, and shared by the methods
     * that wait for visibility.
     */
    private WebDriverWait m_wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);

    public PermissionsDialog()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public WebElement getPermissionRulesGrid()
    {
        // Throws TimeoutException if the grid is not visible within 10 seconds; every rule count
        // goes through this wait.
        m_wait.until(ExpectedConditions.visibilityOf(m_permissionRulesGrid));
        return m_permissionRulesGrid;
    }

    public LockConfirmationDialog openReactLockConfirmationDialog()
    {
        m_wait.until(ExpectedConditions.visibilityOf(m_lockButton));
        // The edit link is searched inside the lock element, which is why that element must be
        // visible first.
        m_lockButton.findElement(By.cssSelector(EDIT_LOCK_PERMISSIONS_BUTTON_SELECTOR)).click();
        // The returned dialog takes the React branch, so its radio and save controls are the
        // data-tb-test-id ones.
        return new LockConfirmationDialog("tb-react-modal");
    }

    public Optional<String> getControllingProjectLink(){
        m_wait.until(ExpectedConditions.visibilityOf(m_lockButton));
        // findElement throws NoSuchElementException when no controlling-project link is present
        // inside the lock element.
        return Optional.of(m_lockButton
                .findElement(By.cssSelector(CONTROLLING_PROJECT_LINK_SELECTOR))
                .getAttribute(HREF));
    }

    public void addNewRule(String granteeName, String templateName)
    {
        // Passing null skips the extra title match.
        addNewRule(granteeName, null, templateName);
    }

    /**
     *
     * @param granteeName name of the grantee shown in the search results
     * @param additionalTextToMatch any additional text to be matched for the non-unique names like "All Users" etc.
     * @param templateName Aka permission role, e.g. "Viewer", "Unlicensed"
     */
    public void addNewRule(String granteeName, String additionalTextToMatch, String templateName)
    {
        // Taken before any click so that the final wait can require exactly one more row.
        int rulesCountBeforeAdding = getPermissionRulesCount();

        // Wait until the add rule button is shown before clicking it
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> isAddRuleButtonRendered());

        m_addRuleButton.click();

        // The result list is waited for before typing, so the search has somewhere to show its
        // matches.
        wait.until(driver -> isGranteeSearchResultListRendered());
        m_granteeSearchField.sendKeys(granteeName);

        wait.until(driver -> isGranteeSearchResultRendered(granteeName));

        String selector = String.format(GRANTEE_TEXT_ELEMENT_SELECTOR, granteeName);

        if(additionalTextToMatch != null){
            selector += String.format(GRANTEE_TEXT_ELEMENT_ADDITIONAL_SELECTOR, additionalTextToMatch);
        }

        // Clicks the first matching result; a name that is a prefix of several entries needs
        // additionalTextToMatch to pick the right one.
        m_granteeSearchResultList.findElement(By.cssSelector(selector)).click();

        // Let the request for the new rule row finish before setting its role
        waitForAxiosRequestToFinish();

        // The role button resolves against whichever grid row is selected at this moment.
        m_templateButton.click();

        wait.until(driver -> isTemplateDropdownItemRendered(templateName));

        // The menu item is searched across the whole page rather than inside the dialog.
        getDriver().findElement(By.cssSelector(String.format(
                TEMPLATE_MENU_ITEM_SELECTOR, templateName))).click();

        m_saveButton.click();

        // Succeeds only once the grid holds exactly one more row than before; otherwise it throws
        // TimeoutException after 10 seconds.
        wait.until(driver -> getPermissionRulesCount() == rulesCountBeforeAdding + 1);

        waitForAxiosRequestToFinish();
    }

    public void close()
    {
        m_closeDialogButton.click();
    }

    public void deleteSelectedRule()
    {
        // Needs a selected row, because the action button is found through it.
        int rulesCountBeforeDeleting = getPermissionRulesCount();

        // Wait for the action button to become visible or stale
        m_wait.until(ExpectedConditions.or(
                ExpectedConditions.stalenessOf(m_actionMenuButton),
                ExpectedConditions.visibilityOf(m_actionMenuButton)
        ));
        // The preceding wait ends as soon as the button is either visible or its old reference has
        // gone stale.
        m_actionMenuButton.click();

        m_actionMenuDelete.click();

        m_confirmDeleteButton.click();

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Mirrors the add flow: the grid must show exactly one row fewer within 10 seconds.
        wait.until(driver -> getPermissionRulesCount() == rulesCountBeforeDeleting - 1);

        waitForAxiosRequestToFinish();
    }

    public boolean isPermissionRuleRenderedForGrantee(String granteeName)
    {

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);

        // Failed or stale lookups are retried until the 10 seconds run out, instead of ending the
        // wait.
        wait.ignoring(NoSuchElementException.class);
        wait.ignoring(StaleElementReferenceException.class);

        try
        {
            wait.until(driver -> getPermissionRulesGrid()
                    .findElement(
                            By.cssSelector(String.format(GRANTEE_TEXT_ELEMENT_SELECTOR, granteeName))
                    )
                    .isDisplayed());

            return true;
        }
        catch (NoSuchElementException | StaleElementReferenceException | TimeoutException e)
        {
            // Timeouts and lookup failures all report false, so a missing rule yields false after
            // up to 10 seconds rather than an exception.
            return false;
        }
    }

    public boolean isPermissionRuleRenderedForGranteeParametersVisCheck(String granteeName)
    {

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);

        wait.ignoring(NoSuchElementException.class);
        wait.ignoring(StaleElementReferenceException.class);

        try
        {
            WebElement gridElement = null;

            // The wait returns as soon as the element exists. Its visibility is judged afterwards
            // from CSS values and size, not by isDisplayed.
            gridElement = wait.until(driver -> getPermissionRulesGrid()
                    .findElement(
                            By.cssSelector(String.format(GRANTEE_TEXT_ELEMENT_SELECTOR, granteeName))
                    )
            );

            Dimension size = gridElement.getSize();
            // Example: a cell with display "block", visibility "visible" and a size of 0 by 20
            // still returns false, because its width is not positive.
            if (gridElement.getCssValue("display").equals("none") ||
                !gridElement.getCssValue("visibility").equals("visible") ||
                size.height <= 0 || size.width <= 0){
                return false;
            }
            return true;
        }
        catch (NoSuchElementException | StaleElementReferenceException | TimeoutException e)
        {
            return false;
        }
    }

    private int getPermissionRulesCount()
    {
        // Counts the elements with the data-grid row class inside the grid; an empty grid gives 0.
        return getPermissionRulesGrid().findElements(By.className(DATA_GRID_ROW_CLASSNAME)).size();
    }

    private boolean isGranteeSearchResultListRendered()
    {

        try
        {
            // Returns false instead of throwing so that this probe can serve as a wait condition
            // that keeps polling.
            return m_granteeSearchResultList.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    private boolean isAddRuleButtonRendered()
    {
        try
        {
            // Same non-throwing probe shape, used by addNewRule before it clicks the add button.
            return m_addRuleButton.isDisplayed();
        }
        catch ( NoSuchElementException | StaleElementReferenceException e )
        {
            return false;
        }
    }

    private boolean isGranteeSearchResultRendered( String granteeName )
    {
        try
        {
            WebElement grantee = m_granteeSearchResultList.findElement(
                    By.cssSelector(String.format(GRANTEE_TEXT_ELEMENT_SELECTOR, granteeName))
            );
            // A nested wait on m_wait that allows up to 10 more seconds for the match to become
            // visible.
            m_wait.until(ExpectedConditions.visibilityOf(grantee));
            return true;
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    private boolean isTemplateDropdownItemRendered( String templateName )
    {
        try
        {
            // Searched on the whole page, like the matching click in addNewRule.
            return getDriver().findElement(By.cssSelector(String.format(
                    TEMPLATE_MENU_ITEM_SELECTOR, templateName))).isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    public void clickPermissionsLearnMoreLink(){
        m_permissionsLearnMoreLink.click();
    }
}
