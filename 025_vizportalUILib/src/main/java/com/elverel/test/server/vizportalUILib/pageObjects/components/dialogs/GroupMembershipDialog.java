/*
 * Page object for the group membership dialog, which wraps a React list grid of groups together
 * with a name search and a show-only-assigned checkbox. The constructor builds the grid once from
 * its container element and the shared column headers, and later calls read rows through that same
 * grid. Both the search and the assigned filter end by waiting for the loading spinner to vanish,
 * so callers can read the grid as soon as either returns.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckBoxWidgetCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class GroupMembershipDialog extends ConfirmationDialogReact {

    protected GroupsMembershipGridHeaders m_columnHeaders = new GroupsMembershipGridHeaders();
    protected IListGrid m_groupsMembershipGrid;

    @TabFindBy(dataTbTestId = "tb-groups-data-grid")
    private WebElement m_groupsMembershipGridContainer;

    @TabFindBy(dataTbTestId = "group-membership-assigned-groups-Label")
    private CheckboxWidgetWrapper m_assignedGroupsCheckBox;

    @TabFindBy(dataTbTestId = "group-membership-groups-search-field-TextInput")
    private TextFieldInputWidget m_groupsSearchTextBox;

    /**
     * BEGINS_WITH matches any test id that starts with this prefix, so spinners with differing
     * suffixes are all caught.
     */
    @TabFindBy(dataTbTestId = "groups-grid-loading-groups", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_groupsGridLoadingSpinner;

    public GroupMembershipDialog() {
        super();

        // m_groupsMembershipGridContainer must already be populated when this line runs. The grid
        // is built only once here and reused by every later call.
        m_groupsMembershipGrid = new ReactListGrid(m_groupsMembershipGridContainer, m_columnHeaders);
    }

    public boolean isShowOnlyAssignedGroupsChecked() {
        return m_assignedGroupsCheckBox.isSelected();
    }

    /**
     * Toggles only when the current state differs from the request. For example, requesting true
     * while the box is already checked does nothing, while requesting false while checked toggles
     * once. The spinner wait runs in both cases.
     */
    public GroupMembershipDialog setShowOnlyAssignedGroups(boolean setShowOnlyAssignedGroups) {
        boolean checkBoxIsChecked = isShowOnlyAssignedGroupsChecked();
        if ((!setShowOnlyAssignedGroups && checkBoxIsChecked) || (setShowOnlyAssignedGroups && !checkBoxIsChecked)) {
            m_assignedGroupsCheckBox.toggle();
        }
        waitUntilSpinnerDismiss();
        return this;
    }

    /**
     * Clears the groups search textbox, enters the text, presses ENTER and then waits for
     * the loading spinner to be dismissed.
     */
    public GroupMembershipDialog searchGroups(String searchText) {
        m_groupsSearchTextBox.clear();
        m_groupsSearchTextBox.setText(searchText);
        m_groupsSearchTextBox.sendKeys(Keys.ENTER);
        waitUntilSpinnerDismiss();
        return this;
    }

    /**
     * Polls for up to 15 seconds until the spinner is no longer displayed, and throws a
     * TimeoutException if it never goes away.
     */
    private void waitUntilSpinnerDismiss() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        ExpectedCondition<Boolean> spinnerDismissed = driver -> !isGroupsMembershipGridSpinnerDisplayed();
        wait.until(spinnerDismissed);
    }

    /**
     * Waits until the grid has exactly expectedCount rows. With a 15 second timeout and 5000 ms
     * between polls, this checks about four times, near 0, 5, 10 and 15 seconds, and then throws a
     * TimeoutException.
     */
    public void waitForGroupsMembershipGridToBeUpdated(final int expectedCount) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                if (m_groupsMembershipGrid.getNumberOfRows() == expectedCount) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        WebDriverWait wait = new WebDriverWait(getDriver(), 15, 5000);
        wait.until(condition);
    }

    public IListGrid getGroupsMembershipGrid() {
        return m_groupsMembershipGrid;
    }

    public GroupsMembershipGridHeaders getGroupsMembershipGridColumnHeaders() {
        return m_columnHeaders;
    }

    public boolean isGroupsMembershipGridSpinnerDisplayed() {
        return isElementDisplayed(m_groupsGridLoadingSpinner);
    }

    /**
     * Column layout of the groups grid by index. The checkbox column at index 0 has no header
     * text, so its label is null.
     */
    public final class GroupsMembershipGridHeaders extends ColumnHeaders {
         public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckBoxWidgetCell.class);
         public final ColumnHeader NAME = new ColumnHeader(1, "Group", GridDataTextCell.class);
         public final ColumnHeader MEMBERS = new ColumnHeader(2, "Members", GridDataTextCell.class);
         public final ColumnHeader MINIMUM_SITE_ROLE = new ColumnHeader(3, "Minimum site role", GridDataTextCell.class);
         public final ColumnHeader ROLE_ON_SIGN_IN = new ColumnHeader(4, "Grant role on sign in", GridDataTextCell.class);
    }
}
