/*
 * Page object for the groups list. Each constructor resolves to the three-argument form, which
 * builds the URL from the site and relative path and then binds the annotated fields. Grid lookups
 * go through a fresh ReactListGrid over the grid container, using the column layout in
 * GroupsPageColumnHeaders. Opening a group selects its row, then resolves the group's ID through
 * an API login and returns the members page. The AD import flow runs the add-groups menu and its
 * dialog in a fixed order and hands the dialog back to the caller.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADGroupUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddGroupsButton;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class GroupsPage extends PageRequestWrapper<GroupsPage> {

    /**
     * Column layout shared by every grid built in getListGrid; NAME (index 1) is the column used
     * for row lookups by group name.
     */
    protected GroupsPageColumnHeaders m_columnHeaders = new GroupsPageColumnHeaders();
    /**
     * Kept so clickGroupByName can log in to the same site and open the members page on it.
     */
    private String m_siteName;

    @FindBy(className = "tb-react-data-grid")
    private WebElement m_groupsContainer;

    @CacheLookup
    @CustomByAnyTestId("action-add-groups")
    private AddGroupsButton m_addGroups;

    @CustomByAnyTestId("groups-header-count")
    private WebElement m_groupCount;

    public GroupsPage() {
        this(null, null, null);
    }

    public GroupsPage(String siteName) {
        this(null, siteName, null);
    }

    public GroupsPage(String relativeUrl, String siteName, String queryParams) {
        // prepareUrl is static because only static calls are allowed in the arguments to super().
        super(prepareUrl(relativeUrl, siteName), queryParams);
        m_siteName = siteName;
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public GroupsPageColumnHeaders getColumnHeaders() {
        return m_columnHeaders;
    }

    public IListGrid getListGrid() {
        // A new grid wrapper is built on each call, so rows are looked up against the current
        // container rather than an earlier one.
        return new ReactListGrid(m_groupsContainer, m_columnHeaders);
    }

    /**
     * Waits until the group count reflects the expected number of groups.
     * 
     * @param expectedCount the expected number of groups to wait for
     *  
     */
    public void waitForGroupsToBeUpdated(int expectedCount) {

        // Polls until the header count equals expectedCount, refreshing the page after each miss.
        // For example, if 3 is expected and the header shows 2, the page refreshes and the check
        // runs again 5 seconds later.
        ExpectedCondition<Boolean> groupsCount = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {

                int groupCount = getGroupCount();
                if (groupCount == expectedCount) {
                    return true;
                } else {
                    refreshGroupsPage();
                    return false;
                }
            }
        };
        // Times out after 120 seconds, polling every 5000 ms; if the count never matches, until
        // throws a Selenium TimeoutException.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 120, 5000);
        wait.until(groupsCount);
    }

    private void refreshGroupsPage() {
        refresh();
    }

    public List<String> getGroupRowInTextByName(String groupName) {
        return getListGrid().getRowInTextByColumnValue(m_columnHeaders.NAME.getIndex(), groupName);
    }

    public GroupMembersPage clickGroupByName(String groupName) {
        getListGrid().selectRowByColumnValue(m_columnHeaders.NAME.getIndex(), m_columnHeaders.NAME.getIndex(), groupName);
        waitForAxiosRequestToFinish();
        // The API login must come before getGroupID; the ID from that lookup goes into the
        // GroupMembersPage.
        ServerStateManager.loginViaApi(m_siteName, UserPool.DEFAULT);
        String groupId = ServerStateManager.getGroupID(groupName);
        return new GroupMembersPage(m_siteName, null, groupId);
    }

    /**
     * Clicks the Add Groups button.
     * @return AddGroupsButton
     */
    public AddGroupsButton clickAddGroups() {
        // Waits for network requests after opening the menu, so the caller can use the menu items
        // right away.
        m_addGroups.open();
        waitForAxiosRequestToFinish();
        return m_addGroups;
    }

    public int getGroupCount() {
        // A blank header counts as 0 groups. Non-numeric text makes parseInt throw
        // NumberFormatException.
        if (!m_groupCount.getText().trim().isEmpty()) {
            return Integer.parseInt(m_groupCount.getText().trim());
        }
        return 0;
    }

    /**
     * Imports the AD group with name and site role into Tableau server.
     * @param groupName: name of the group to be imported
     * @param siteRole: site role of the group to be imported
     * 
     */
    public AddADGroupUsersDialog importADGroupWithSiteRole(String groupName, SiteRole siteRole) {
        // The steps run in this order: type the name, wait for the result grid, pick the group,
        // then set the role. Selecting before the grid appears would have nothing to click. The
        // dialog is not submitted here.
        AddADGroupUsersDialog dialog = clickAddGroups().clickAddADGroup();
        dialog.enterGroupName(groupName);
        dialog.waitTillSelectGroupGridAppear();
        dialog.selectGroup(groupName);
        dialog.setSiteRole(siteRole);
        return dialog;
    }

    /**
     * Indexes run from 0 to 6 in on-screen order. CHECKBOX has no header text.
     */
    public final class GroupsPageColumnHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader NAME = new ColumnHeader(1, "Name", GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(2, "Actions", GridDataImageLinkCell.class);
        public final ColumnHeader DOMAIN = new ColumnHeader(3, "Domain", GridDataTextCell.class);
        public final ColumnHeader USERS = new ColumnHeader(4, "Users", GridDataTextCell.class);
        public final ColumnHeader MINIMUM_SITE_ROLE = new ColumnHeader(5, "Minimum site role", GridDataTextCell.class);
        public final ColumnHeader LICENSE_ON_SIGN_IN = new ColumnHeader(6, "Grant license on sign in", GridDataTextCell.class);
    }

    /**
     * For example, site "sales" with no relative path gives "site/sales/groups", and a blank site
     * gives "groups". relativeUrl is appended as-is, so "/x" yields "site/sales/groups/x".
     */
    private static String prepareUrl(String relativeUrl, String siteName) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/groups");
        } else {
            url.append("groups");
        }
        if (!StringUtils.isBlank(relativeUrl)) {
            url.append(relativeUrl);
        }
        return url.toString();
    }
}
