/*
 * Page object for the dialog that adds users to a group, with a username filter and a React list
 * grid of users. Each call to getListGrid builds a fresh grid over the cached container with a new
 * header set, so no grid object is kept between calls. Filtering types into the text box and then
 * waits for the activity spinner to go away before the grid is read.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckBoxWidgetCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class GroupsAddUsersDialog extends ConfirmationDialogReact {

    private static final String GRID_CONTAINER_CLASS = "tb-spaces-list-view";

    @CacheLookup
    @CustomByAnyTestId("add-users-username-filter-TextInput")
    private TextFieldInputWidget m_filterTextBox;

    @CacheLookup
    @CustomByAnyTestId("react-confirm-action-dialog-Dialog-TitleBar")
    private WebElement m_title;

    @CacheLookup
    @CustomByAnyTestId("add-users-label")
    private WebElement m_description;

    @CacheLookup
    @CustomByAnyTestId("add-users-activity-spinner-Spinner")
    private WebElement m_addUsersToGroupGridSpinner;

    @CacheLookup
    @FindBy(className = GRID_CONTAINER_CLASS)
    private WebElement m_addUsersToGroupGridContainer;

    public AddUsersHeaders getColumnHeaders() {
        return new AddUsersHeaders();
    }

    /**
     * A new ReactListGrid over m_addUsersToGroupGridContainer is made on every call, so this
     * dialog keeps no grid object of its own.
     */
    public IListGrid getListGrid() {
        return new ReactListGrid(m_addUsersToGroupGridContainer, getColumnHeaders());
    }

    /**
     * Types text without clearing the box, so it is added to any filter already entered. It then
     * waits up to 15 seconds for the spinner to go.
     */
    public void filterUsers(String text) {
        m_filterTextBox.sendKeys(text);
        waitUntilSpinnerDismiss();
    }

    private void waitUntilSpinnerDismiss() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        ExpectedCondition<Boolean> spinnerDismissed = driver -> !isAddUsersToGroupGridSpinnerDisplayed();
        wait.until(spinnerDismissed);
    }

    public boolean isAddUsersToGroupGridSpinnerDisplayed() {
        return isElementDisplayed(m_addUsersToGroupGridSpinner);
    }

    public String getAddUsersButtonText() {
        return getConfirmationButtonText();
    }

    public String getDialogTitle() {
        return m_title.getText();
    }

    /**
     * Overrides the inherited description so that it reads the add-users-label element instead.
     */
    @Override
    public String getDescription() {
        return m_description.getText();
    }

    /**
     * Finds the row whose column 1, DISPLAY_NAME, equals userDisplayName, and clicks the checkbox
     * widget in column 0 of that row.
     */
    public GroupsAddUsersDialog clickCheckboxByName(String userDisplayName) {
        getListGrid().getRowByColumnValue(1, userDisplayName).getCell(0).getCheckboxWidget().click();
        return this;
    }

    /**
     * Column layout of the users grid by index, with a null label for the checkbox column at index
     * 0.
     */
    public final class AddUsersHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckBoxWidgetCell.class);
        public final ColumnHeader DISPLAY_NAME = new ColumnHeader(1, "Display name", GridDataTextCell.class);
        public final ColumnHeader USERNAME = new ColumnHeader(2, "Username", GridDataTextCell.class);
        public final ColumnHeader SITE_ROLE = new ColumnHeader(3, "Site role", GridDataTextCell.class);
        public final ColumnHeader LAST_SIGNED_IN = new ColumnHeader(4, "Last signed in", GridDataTextCell.class);
    }

}
