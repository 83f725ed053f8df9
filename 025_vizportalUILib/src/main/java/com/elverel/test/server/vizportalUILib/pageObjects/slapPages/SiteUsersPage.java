/*
 * Page object for the user list of one site: it builds the page URL from an optional site name,
 * fixes the grid column positions by authentication method, and hands filtering, row lookup and
 * selection to UserCommonPage. Higher-level steps chain through the action menu or the Add Users
 * button into dialog objects, which are returned to the caller for further work. Changing a role
 * or removing users first clicks the named users' checkboxes, then opens the matching action. The
 * column layout is built once per page and shared by the grid wrapper and the full-name and
 * checkbox hooks.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.SiteUserPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADGroupUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddLocalSiteUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.GroupMembershipDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetSiteRoleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.serverStateManager.ServerAuthMethod;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Passes itself as PageT, so the base class's chaining methods return a SiteUsersPage, and passes
 * SiteUserPageActionMenu as the menu type getActionMenu returns.
 */
public class  SiteUsersPage extends UserCommonPage<SiteUsersPage, SiteUserPageActionMenu> {

    private static final String RELATIVE_URL = "users";

    /**
     * Built once in the constructor from the auth method; getListGrid and both column hooks read
     * it, so its indices decide which cells every row lookup and click uses.
     */
    private UsersPageColumnHeaders m_columnHeaders;

    /**
     * The text of this element is the user count read by waitForUserFilter and by the inherited
     * getUserCount.
     */
    @CustomByAnyTestId("site-users-header-count")
    protected WebElement m_userCount;

    /**
     * The shorter constructors all delegate to the four-argument one, defaulting to Active
     * Directory, an empty query string, an empty site name and null query params.
     */
    public SiteUsersPage() {
        this(ServerAuthMethod.ACTIVE_DIRECTORY, "", "", null);
    }

    public SiteUsersPage(String siteName) {
        this(ServerAuthMethod.ACTIVE_DIRECTORY, "", siteName, null);
    }

    public SiteUsersPage(ServerAuthMethod authMethod) {
        this(authMethod, "", "", null);
    }

    public SiteUsersPage(String siteName, ServerAuthMethod authMethod) {
        this(authMethod, "", siteName, null);
    }
    
    /**
     * The base constructor gets the URL from prepareUrl, then element initialization runs on this
     * page, then the headers are built; queryString becomes part of the path while queryParams
     * goes to the base class separately.
     */
    public SiteUsersPage(ServerAuthMethod authMethod, String queryString, String siteName, String queryParams) {  
        super(prepareUrl(queryString, siteName), queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_columnHeaders = new UsersPageColumnHeaders(authMethod);
    }

    public UsersPageColumnHeaders getColumnHeaders() {
        return m_columnHeaders;
    }

    @Override
    public WebElement getUserCountElement(){
        return m_userCount;
    }

    @Override
    public IListGrid getListGrid() {
        // A new ReactListGrid is built on every call, pairing the data-grid container with this
        // page's column layout.
        return new ReactListGrid(m_stylishUserContainer, m_columnHeaders);
    }

    @Override
    public SiteUserPageActionMenu getActionMenu() {
        return new SiteUserPageActionMenu(getDriver());
    }

    public GroupMembershipDialog clickGroupsButton() {
        // The dialog object is constructed only after waitForAxiosRequestToFinish returns.
        getActionMenu().clickGroups();
        waitForAxiosRequestToFinish();
        return new GroupMembershipDialog();
    }

    /**
     * Wraps the groups dialog without clicking anything in the action menu, unlike
     * clickGroupsButton.
     */
    public GroupMembershipDialog getGroupsDialog() {
        return new GroupMembershipDialog();
    }

    public AddLocalSiteUserDialog clickAddLocalUser() {
        return clickAddUsers().clickAddLocalUser();
    }

    /**
     * Opens the add-local-user dialog through Add Users and fills every field in one call,
     * returning whatever fillForm returns.
     */
    public AddLocalSiteUserDialog fillAddLocalUserForm(String userName, String displayName, String password,
            String confirmPassword, String email, SiteRole siteRole) {
        return clickAddLocalUser()
                .fillForm(userName, displayName, password, confirmPassword, email, siteRole);
    }

    public AddADGroupUsersDialog addADGroupUser() {
        return clickAddUsers().clickAddADGroupUser();
    }

    public AddADGroupUsersDialog fillAddADGroupUserForm(String groupName, SiteRole siteRole) {
        // Order matters: the group name is typed, the select-group grid is awaited, and only then
        // is the group picked from that grid and the role set.
        AddADGroupUsersDialog dialog = clickAddUsers().clickAddADGroupUser();
        dialog.enterGroupName(groupName);
        dialog.waitTillSelectGroupGridAppear();
        dialog.selectGroup(groupName);
        dialog.setSiteRole(siteRole);
        return dialog;
    }

    /**
     * Selects the given users, checks that the site role dialog shows their existing role
     * and chooses the new role in it.
     *
     * @param newRole the role to choose
     * @param existingRole the role the dialog is expected to show
     * @param userNames full names of the users to select
     * @return the site role dialog for further operations
     */
    public SetSiteRoleDialog setUsersSiteRole(SiteRole newRole, SiteRole existingRole, String ... userNames) {
        //need to select users (select the checkboxes)
        toggleSelectionForUsers(userNames);
        // The users' checkboxes are clicked before Site Role is opened; since the click toggles, a
        // user already checked would end up unchecked.
        SetSiteRoleDialog dialog = getActionMenu().clickSiteRole();

        // The expected text is two spaces plus the role's toString for every role except
        // UNLICENSED, which gets no spaces. A mismatch throws AssertionError before the new role
        // is chosen.
        String expectedExistingRoleString = new String();

        if (shouldAddIndentationToSiteRole(existingRole)) {
            expectedExistingRoleString = "  ";
        }

        expectedExistingRoleString += existingRole.toString();
        String actualExistingRoleString = dialog.getCurrentSiteRole();

        Assert.assertEquals(expectedExistingRoleString, actualExistingRoleString);

        dialog.setSiteRole(newRole);
        return dialog;
    }

    /**
     * True for every role except UNLICENSED.
     */
    private  boolean shouldAddIndentationToSiteRole(SiteRole role) {
        if (role == SiteRole.UNLICENSED)
            return false;
        return true;
    }

    /**
     * Selects the given users and opens the remove confirmation dialog.
     *
     * @param users full names of the users to remove
     * @return the confirmation dialog for further operations
     */
    public ConfirmationDialogReact deleteUsers(String... users) {
        // Uses the same toggle as setUsersSiteRole, so each name must be found in the grid or the
        // base class's assertion fails before Remove is clicked.
        toggleSelectionForUsers(users);
        return getActionMenu().clickRemove();
    }

    /**
     * An inner, non-static class, so only a page instance can create it; each field holds a
     * default index from 0 to 6 before the constructor adjusts it.
     */
    public final class UsersPageColumnHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX          = new ColumnHeader(0, "", GridDataCheckboxCell.class);
        public final ColumnHeader FULL_NAME         = new ColumnHeader(1, "Full Name", GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS           = new ColumnHeader(2, "Actions", GridDataImageLinkCell.class);
        public final ColumnHeader USER_NAME         = new ColumnHeader(3, "Username", GridDataTextCell.class);
        public final ColumnHeader SITE_ROLE         = new ColumnHeader(4, "Site Role", GridDataTextCell.class);
        public final ColumnHeader DOMAIN            = new ColumnHeader(5, "Domain", GridDataTextCell.class);
        public final ColumnHeader LAST_SIGNED_IN    = new ColumnHeader(6, "Last Signed In", GridDataTextCell.class);

        /**
         * Field initializers run before this body, so the headers already exist here. For LOCAL
         * auth, Domain is set to -1 and Last Signed In moves from 6 to 5; any other method keeps
         * the defaults.
         */
        private UsersPageColumnHeaders(ServerAuthMethod authMethod) {
            if (authMethod == ServerAuthMethod.LOCAL) {
                DOMAIN.setIndex(-1);
                LAST_SIGNED_IN.setIndex(LAST_SIGNED_IN.getIndex() - 1);
            }
        }

    }

    /**
     * These two hooks feed the base class's row lookups: the full name at index 1 identifies a
     * row, and the checkbox at index 0 is the cell clicked.
     */
    @Override
    protected ColumnHeader getFullNameColumn() {
        return m_columnHeaders.FULL_NAME;
    }

    @Override
    protected ColumnHeader getCheckBoxColumn() {
        return m_columnHeaders.CHECKBOX;
    }

    /**
     * Adds site/<name>/ only when the site name is not null, empty or whitespace, then appends the
     * relative path and queryString with no separator. Example: siteName "sales" and queryString
     * "" give "site/sales/users"; a blank siteName gives "users".
     */
    private static String prepareUrl(String queryString, String siteName) {
        StringBuffer url = new StringBuffer();

        if (!StringUtils.isBlank(siteName)) {
            url.append("site").append("/").append(siteName).append("/");
        }

        url.append(RELATIVE_URL).append(queryString);

        return url.toString();
    }

    /**
     * Polls the header count until it equals expectedUserCount, for up to 10 seconds, then throws
     * TimeoutException. The text goes to Integer.parseInt unchanged, so unlike getUserCount it
     * must already be a plain integer.
     */
    public void waitForUserFilter(int expectedUserCount) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                int userCount = Integer.parseInt(getUserCountElement().getText());

                if (userCount == expectedUserCount) {
                    return true;
                } else {
                    return false;
                }

            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }
}
