package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.ServerAuthMethod;
import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ServerUserPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddLocalServerUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SiteMembershipDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.HashMap;

import org.openqa.selenium.support.PageFactory;

/**
 * This class defines objects and actions available on the TableauServer users page
 * Order of methods follow elements in the page
 *
 */
public class ServerUsersPage extends UserCommonPage<ServerUsersPage, ServerUserPageActionBar>
{
   // to hold the column header for Server Users Page
   private ServerUsersPageColumnHeaders m_columnHeaders;

   /**
    * Constructor
    */
   public ServerUsersPage()
   {
      // Active Directory is the default, which keeps the Domain column in the grid layout.
      this(ServerAuthMethod.ACTIVE_DIRECTORY, null);
   }

   /**
    * Constructor
    *
    * @param queryParams query parameters
    */
   public ServerUsersPage(String queryParams)
   {
      this(ServerAuthMethod.ACTIVE_DIRECTORY, queryParams);
   }

   /**
    * Constructor
    *
    * @param authMethod server authentication method
    */
   public ServerUsersPage(ServerAuthMethod authMethod)
   {
      this(authMethod, null);
   }

   /**
    * Constructor
    *
    * @param authMethod server authentication method
    * @param queryParams query parameters
    */
   public ServerUsersPage(ServerAuthMethod authMethod, String queryParams)
   {
      // The URL does not depend on the auth method; only the column layout does.
      super(prepareUrl(), queryParams);
      PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
      // Headers are built per instance because their indexes depend on authMethod.
      m_columnHeaders = new ServerUsersPageColumnHeaders(authMethod);
   }

   /**
    * Get the column headers
    * @return the column headers object
    */
   public ServerUsersPageColumnHeaders getColumnHeaders()
   {
      return m_columnHeaders;
   }

   /**
    * Get list grid object
    *
    * @return list grid object
    */
   @Override
   public AngularListGrid getListGrid()
   {
      // A new grid is built on each call so it always uses the current column headers and
      // container.
      return new AngularListGrid(m_userContainer, m_columnHeaders);
   }

   /**
    * Get the action bar
    *
    * @return updated Action Bar
    */
   @Override
   public ServerUserPageActionBar getUserPageActionBar()
   {
      return new ServerUserPageActionBar();
   }

   /**
    * This method selects the users provided from the user list and opens the site membership dialog
    * @param userNames a list of users
    * @return site membership dialog
    */
   public SiteMembershipDialog showMembershipDialogForUsers(String... userNames)
   {
      // An empty search string skips searching and selects from the list as shown.
      return showMembershipDialogForFilteredUsers("", userNames);
   }

   /**
    * This method selects the users provided from the filtered user list and opens the site membership dialog
    * @param searchString search box string
    * @param userNames user names
    * @return site membership dialog
    */
   public SiteMembershipDialog showMembershipDialogForFilteredUsers(String searchString, String... userNames)
   {
      // Existing selection is cleared first so only the named users end up selected.
      clearSelection();
      if(userNames != null)
      {
         // Filtering runs before toggling so the named users are looked up in the filtered list;
         // searchString must not be null when userNames is non-null.
         if(!searchString.contentEquals(""))
         {
            enterSearchText(searchString);
            clickSearchButton();
         }
         // Toggling flips the state of each user, so naming a user twice leaves it unselected.
         toggleSelectionForUsers(userNames);
      }
      // The dialog still opens when userNames is null, with nothing selected.
      return showMembershipDialogCurrentUsers();
   }

   /**
    * This method opens the site membership dialog for the current users
    * @return site membership dialog
    */
   public SiteMembershipDialog showMembershipDialogCurrentUsers()
   {
      getUserPageActionBar().clickSites();
      return new SiteMembershipDialog();
   }

   /**
    * This method clicks on the add users button and selects 'Local'
    * @return add local user dialog
    */
   public AddLocalServerUserDialog clickAddLocalUser()
   {
      // Both add actions open the same Add Users menu and then pick a user type.
      this.clickAddUsers().clickAddLocalUser();
      return new AddLocalServerUserDialog();
   }

   /**
    * This method clicks on the add users button and selects 'AD'
    * @return add AD user dialog
    */
   public AddADServerUserDialog clickAddADUser()
   {
      this.clickAddUsers().clickAddADUser();
      return new AddADServerUserDialog();
   }

   /**
    * This method clicks on the add users button and selects 'Local' and then
    * fills up the add user form
    * @param userName user name
    * @param displayName display name
    * @param password password
    * @param confirmPassword confirmed password
    * @param email email address
    * @param siteRoleMap site role map
    * @param asServerUser server administrator true or not
    * @return add local user dialog
    */
   public AddLocalServerUserDialog fillAddLocalUserForm(
           String userName,
           String displayName,
           String password,
           String confirmPassword,
           String email,
           HashMap<String, SiteRole> siteRoleMap,
           boolean asServerUser)
   {
      // Opens the local user dialog and fills every field in one step; siteRoleMap maps site names
      // to roles.
      return clickAddLocalUser().fillForm(userName, displayName, password, confirmPassword, email, siteRoleMap, asServerUser);
   }

   /**
    * This method clicks on the add users button and selects 'AD' and then
    * fills up the add user form
    * @param users a string containing user name
    * @param asServerAdmin server administrator true or not
    * @param siteRoleMap site role map
    * @return add AD user dialog
    */
   public AddADServerUserDialog fillAddADUserForm(
           String users,
           HashMap<String, SiteRole> siteRoleMap,
           boolean asServerAdmin)
   {
      return clickAddADUser().fillForm(users, siteRoleMap, asServerAdmin);
   }

   /**
    * Column headers of the server users list grid
    */
   public final class ServerUsersPageColumnHeaders extends ColumnHeaders
   {
      public final ColumnHeader<GridDataCheckboxCell> CHECKBOX
            = new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
      public final ColumnHeader<GridDataImageLinkCell> FULL_NAME
            = new ColumnHeader<>(1, "Full Name", GridDataImageLinkCell.class);
      public final ColumnHeader<GridDataDropdownCell> ACTION
            = new ColumnHeader<>(2, null, GridDataDropdownCell.class);
      public final ColumnHeader<GridDataTextCell> USER_NAME
            = new ColumnHeader<>(3, "Username", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> MAX_ROLE
            = new ColumnHeader<>(4, "Max Role", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> NUMBER_OF_SITES
            = new ColumnHeader<>(5, "Sites", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> DOMAIN
            = new ColumnHeader<>(6, "Domain", GridDataTextCell.class);
      public final ColumnHeader<GridDataTextCell> LAST_SIGNED_IN
            = new ColumnHeader<>(7, "Last Signed In", GridDataTextCell.class);

      /**
       * Constructor
       * @param authMethod the server authentication method
       */
      private ServerUsersPageColumnHeaders(ServerAuthMethod authMethod)
      {
         // With local authentication the grid has no Domain column, so Domain is marked absent
         // with -1 and Last Signed In moves up from 7 to 6.
         if(authMethod == ServerAuthMethod.LOCAL)
         {
            DOMAIN.setIndex(-1);
            LAST_SIGNED_IN.setIndex(6);
         }
      }

   }

   @Override
   protected ColumnHeader getFullNameColumn()
   {
      return m_columnHeaders.FULL_NAME;
   }

   @Override
   protected ColumnHeader getCheckBoxColumn()
   {
      return m_columnHeaders.CHECKBOX;
   }

   /**
    * Prepare the target URL for the browser driver to navigate to
    * @return the server users url
    */
   private static String prepareUrl()
   {
      // Builds "/#/server/users".
      StringBuffer url = new StringBuffer("/#/");
      url.append("server/").append("users");
      return url.toString();
   }
}
