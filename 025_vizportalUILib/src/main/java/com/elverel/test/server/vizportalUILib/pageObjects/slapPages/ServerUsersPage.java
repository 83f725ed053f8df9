/*
 * Page object for the server-wide user list at server/users, as one would drive it in browser
 * tests. The constructor opens the page through the superclass, binds the annotated fields, and
 * then builds a column header set. That header set's indexes depend on the auth method and on
 * whether the current session user is a server admin. The grid, the membership and add-user flows,
 * and the filter wait all work from the bound fields and those headers. The grid and action menu
 * objects are created anew on each call rather than cached.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ServerUserPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddLocalServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SiteMembershipDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.serverStateManager.ServerAuthMethod;
import com.elverel.vizportal.test.serverStateManager.UserManager;

import java.util.HashMap;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ServerUsersPage
    extends UserCommonPage<ServerUsersPage, ServerUserPageActionMenu>
{
    /**
     * Passed with any query parameters to the superclass, which forms the page address from them.
     */
    final private static String RELATIVE_URL = "server/users";
    /**
     * Bound by Control.initElements in the constructor; waitForUserFilter reads its text as the
     * number of users currently shown.
     */
    @TabFindBy(dataTbTestId = "server-users-header-count")
    protected WebElement m_userCount;
    /**
     * Built once per page instance, so the column indexes reflect the admin status and auth method
     * at construction time only.
     */
    private ServerUsersPageColumnHeaders m_columnHeaders;

    /*
     * This constructor is present for flows that can use
     * either ActiveDirectory or Local auth
     * (i.e. anything commonly shared like adding users to sites)
     * otherwise it is recommended to use the more specific constructors
     * available below to help tests utilize column indexing
     */
    public ServerUsersPage()
    {
        // Defaults to the Active Directory layout, so the headers expect a Domain column to be
        // present.
        this(ServerAuthMethod.ACTIVE_DIRECTORY, null);
    }

    public ServerUsersPage(String queryParams)
    {
        this(ServerAuthMethod.ACTIVE_DIRECTORY, queryParams);
    }

    public ServerUsersPage(ServerAuthMethod authMethod)
    {
        this(authMethod, null);
    }

    /*
     * Different server auth types (active directory vs. local)
     * will render the user grid differently
     * (i.e. domain column will not exist for local auth)
     */
    public ServerUsersPage(ServerAuthMethod authMethod, String queryParams)
    {
        // The superclass runs first, then elements are bound against its driver; the headers are
        // built last because they depend on the auth method.
        super(RELATIVE_URL, queryParams);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_columnHeaders = new ServerUsersPageColumnHeaders(authMethod);
    }

    public ServerUsersPageColumnHeaders getColumnHeaders()
    {
        return m_columnHeaders;
    }

    @Override
    public WebElement getUserCountElement()
    {
        return m_userCount;
    }

    @Override
    public IListGrid getListGrid()
    {
        // The headers tell the grid which column index holds which cell type, so wrong indexes
        // make cell lookups read the wrong column.
        return new ReactListGrid(m_stylishUserContainer, m_columnHeaders);
    }

    @Override
    public ServerUserPageActionMenu getActionMenu()
    {
        return new ServerUserPageActionMenu(getDriver());
    }

    /**
     * This function is provided for convenience when a test would like
     * to filter and select multiple users for which they would in the
     * future like to update site membership.
     * @param searchString String for which to filter. May be a fully qualified username
     *                     or just a partial match
     * @param userNames List of usernames for which to apply a selection once the users
     *                  are displayed in the grid
     * @return Dialog to update site membership for selected users
     */
    public SiteMembershipDialog showMembershipDialogForFilteredUsers(String searchString, String... userNames)
    {
        // A null names array skips both filtering and selection, and the dialog then opens for
        // whatever rows are already selected; an empty search string keeps the current filter but
        // still toggles the named users.
        if (userNames != null)
        {
            if (!searchString.contentEquals(""))
            {
                searchForUser(searchString);
            }
            toggleSelectionForUsers(userNames);
        }
        return showMembershipDialogCurrentUsers();
    }

    public SiteMembershipDialog showMembershipDialogCurrentUsers()
    {
        // The sites action applies to the current selection, so any selection must be made before
        // this call.
        getActionMenu().clickSites();
        return new SiteMembershipDialog();
    }

    /**
     * Adds local user via 'Local Users'
     */
    public AddLocalServerUserDialog clickAddLocalUser()
    {
        // Both add flows open the same add-users menu and then choose the local or directory
        // option from it.
        return clickAddUsers().clickAddLocalUser();
    }

    public AddADServerUserDialog clickAddADUser()
    {
        return clickAddUsers().clickAddADUser();
    }

    public AddADServerUserDialog fillAddADUserForm(String users, HashMap<String, SiteRole> siteRoleMap,
                                                   boolean asServerAdmin)
    {
        return clickAddADUser().fillForm(users, siteRoleMap, asServerAdmin);
    }

    public final class ServerUsersPageColumnHeaders extends ColumnHeaders
    {
        /**
         * Base indexes describe the non-admin Active Directory layout; an index of -1 marks a
         * column that is not in the grid.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader FULL_NAME = new ColumnHeader(1, "Full Name", GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(2, "Actions", GridDataImageLinkCell.class);
        public final ColumnHeader USER_NAME = new ColumnHeader(3, "Username", GridDataTextCell.class);
        public final ColumnHeader MAX_ROLE = new ColumnHeader(4, "Max Role", GridDataTextCell.class);
        public final ColumnHeader LICENSE_LEVEL = new ColumnHeader(-1, "License level", GridDataTextCell.class);
        public final ColumnHeader NUMBER_OF_SITES = new ColumnHeader(5, "Sites", GridDataTextCell.class);
        public final ColumnHeader DOMAIN = new ColumnHeader(6, "Domain", GridDataTextCell.class);
        public final ColumnHeader LAST_SIGNED_IN = new ColumnHeader(7, "Last Signed In", GridDataTextCell.class);

        private ServerUsersPageColumnHeaders(ServerAuthMethod authMethod)
        {
            // Order matters: the admin shift runs first and the auth adjustment works on the
            // shifted values. For example, an admin on local auth gives License level 5, Sites 6,
            // Domain 7 then -1, and Last Signed In 8 then 7.
            updateHeaderIndexesForLicenseLevelCol();
            updateHeaderIndexesForAuthType(authMethod);
        }

        private void updateHeaderIndexesForLicenseLevelCol()
        {
            // A server admin sees an extra License level column placed just before Sites.
            boolean shouldUpdateHeaderIndexes = UserManager.isCurrentSessionUserServerAdmin();

            if (shouldUpdateHeaderIndexes)
            {
                // License level takes the old Sites slot, 5, before Sites and every later column
                // move right by one.
                LICENSE_LEVEL.setIndex(NUMBER_OF_SITES.getIndex());

                NUMBER_OF_SITES.setIndex(NUMBER_OF_SITES.getIndex() + 1);
                DOMAIN.setIndex(DOMAIN.getIndex() + 1);
                LAST_SIGNED_IN.setIndex(LAST_SIGNED_IN.getIndex() + 1);
            }
        }

        private void updateHeaderIndexesForAuthType(ServerAuthMethod authMethod)
        {
            // Only local auth changes anything here; any other method leaves the indexes as they
            // are. For a non-admin on local auth, Domain becomes -1 and Last Signed In becomes 6.
            if (authMethod == ServerAuthMethod.LOCAL)
            {
                DOMAIN.setIndex(-1);
                LAST_SIGNED_IN.setIndex(LAST_SIGNED_IN.getIndex() - 1);
            }
        }
    }

    @Override
    protected ColumnHeader getFullNameColumn()
    {
        // Neither adjustment moves this column, so it stays at index 1.
        return m_columnHeaders.FULL_NAME;
    }

    @Override
    protected ColumnHeader getCheckBoxColumn()
    {
        return m_columnHeaders.CHECKBOX;
    }

    public void waitForUserFilter(int expectedUserCount)
    {
        ExpectedCondition<Boolean> condition =
            new ExpectedCondition<Boolean>()
            {
                @Override
                public Boolean apply(WebDriver driver)
                {
                    // The count text must parse as a plain integer; if it does not,
                    // NumberFormatException comes out of the wait.
                    int userCount = Integer.parseInt(getUserCountElement().getText());
                    return userCount == expectedUserCount;
                }
            };

        // Polls the condition for up to 10 seconds and throws TimeoutException if the count never
        // matches.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }
}
