package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.GroupsPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddADGroupUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for Groups page.
 * Represents actions and controls on Groups grid.
 */
public class GroupsPage extends PageBase<GroupsPage> {  
  /**
   * Prefix for the hash-routed client URL; prepareUrl always starts with it.
   */
  static final String GROUP_URL_PART1 ="/#/";

  protected GroupsPageColumnHeaders m_columnHeaders;
  
  @FindBy(className="tb-items-panel")
  private WebElement m_groupsContainer;
  @CacheLookup
  @FindBy(css="div[ng-controller=\"FilterPanelCtrl\"]")
  private WebElement m_filterPanel;


  @CacheLookup
  @CustomByTbTestId("action-create-group")
  private WebElement m_createGroup;

  @CacheLookup
  @CustomByTbTestId("subplace-tab-count")
  private WebElement m_groupCount;

  @CacheLookup
  @CustomByTbTestId("action-import-group")
  private WebElement m_importGroup;
  
  /**
   * Initializes a new instance of {@code GroupsPage} class with default site name (default site).
   */
  public GroupsPage() {
    // The argument order is relative URL, site name, query params; all null gives "/#/groups".
    this(null, null, null);    
  }

  /**
   * Initializes a new instance of {@code GroupsPage} class with custom site name.
   * @param siteName Content URL of the site.
   */
  public GroupsPage(String siteName) {
    // The site name is the second argument; passing it first would append it as a relative suffix
    // instead.
    this(null, siteName, null);
  }

  /**
   * Initializes a new instance of {@code GroupsPage} class with custom parameters.
   * @param relativeUrl Suffix appended to the Groups page URL.
   * @param siteName Content URL of the site.
   * @param queryParams Query parameter for the target URL.
   */
  public GroupsPage(String relativeUrl, String siteName, String queryParams) {
    super(prepareUrl(relativeUrl, siteName), queryParams);
    m_columnHeaders = new GroupsPageColumnHeaders();
    // Runs after m_columnHeaders is set so getters that are used right after construction see both
    // ready.
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }
  
  public GroupsPageColumnHeaders getColumnHeaders() {
    return m_columnHeaders;
  }
  public FilterPanel getFilterPanel() {
    return new FilterPanel(m_filterPanel);
  }  
  public AngularListGrid getListGrid() {
    return new AngularListGrid(m_groupsContainer, m_columnHeaders);    
  }
  
  public GroupsPageActionBar getActionBar() {  
    return new GroupsPageActionBar();
  }

  public List<String> getGroupRowInTextByName(String groupName) {
    // Matches on the NAME column and returns that row's cell texts.
    return this.getListGrid().getRowInTextByColumnValue(m_columnHeaders.NAME.getIndex(), groupName);
  }

	/**
	 * Find groups by their names and mark them.
	 *
	 * @param groupNames Names of the Groups.
	 * @return Current page object.
	 */	
	public GroupsPage selectGroupsByName(String... groupNames) {	
		for (String groupName : groupNames) {
			// Each name triggers a fresh grid lookup, so the rows are re-read after every checkbox
			// click.
			this.getListGrid().getRowByColumnValue(m_columnHeaders.NAME.getIndex(), groupName).getCell(m_columnHeaders.CHECKBOX.getIndex()).click();
		}
		return this;
	}	

    /**
     * Click link of a Group by its names.
     *
     * @param groupName Name of the Group
     * @return Target Group page object.
     */	
	public GroupMembersPage clickGroupsByName(String groupName) {
		//Click group by Name
		this.getListGrid().selectRowByColumnValue(m_columnHeaders.NAME.getIndex(), m_columnHeaders.NAME.getIndex(), groupName);
        // Waits for the navigation request so the new page object binds to the loaded members
        // page.
        waitForAngularRequestToFinish();
		// The returned page uses the default site and no group id, so its target URL does not
		// include this group.
		return new GroupMembersPage();
	}

    /**
     * Click Create Group button.
     *
     * @return Dialog for entering the new group's name.
     */	
    public ConfirmationInputDialog clickCreateGroup() { 
         click(m_createGroup);
         waitForAngularRequestToFinish();
         return new ConfirmationInputDialog();
     }   

    /**
     * Count Number of Group.
     *
     * @return number type: int
     */	
    public int getGroupCount() {
        // The tab count text is trimmed before parsing; text that is empty or not numeric throws
        // NumberFormatException.
        return Integer.parseInt(m_groupCount.getText().trim());
    }


    /**
     * Fill the Add AD Group Users Dialog.
     *
     * @param groupName Name of the AD group to import
     * @param siteRole Site role to assign
     * @return component AD group dialog
     */	
    public AddADGroupUsersDialog fillAddADGroupUserForm(String groupName, SiteRole siteRole) {
        click(m_importGroup);
        // The import dialog must finish loading before its fields are used.
        waitForAngularRequestToFinish(); 
        AddADGroupUsersDialog dialog = new AddADGroupUsersDialog();
        dialog.enterGroupName(groupName);
        // The group can be selected only after the search results grid appears for the typed name.
        dialog.waitTillSelectGroupGridAppear();
        dialog.selectGroup(groupName);
        dialog.setSiteRole(siteRole);
        return dialog;
    }


  /**
   * Indexes follow the on-screen column order; NAME is a link cell, which is why clicking it opens
   * the group.
   */
  public final class GroupsPageColumnHeaders extends ColumnHeaders {
    public final ColumnHeader<GridDataCheckboxCell> CHECKBOX = new ColumnHeader<>(0, null,
        GridDataCheckboxCell.class);
    public final ColumnHeader<GridDataImageLinkCell> NAME = new ColumnHeader<>(1, "Name",
      GridDataImageLinkCell.class);
    
    public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<>(2, null,
        GridDataDropdownCell.class);  
    
    public final ColumnHeader<GridDataTextCell> DOMAIN = new ColumnHeader<>(3, "Domain",
      GridDataTextCell.class);

    public final ColumnHeader<GridDataTextCell> USERS = new ColumnHeader<>(4, "Users",
      GridDataTextCell.class);
  }
  /**
   * Prepares relative URL of the Groups page.
   * @param relativeUrl
   * @param siteName Content URL of the site.
   * @return Relative URL of the page.
   */
  private static String prepareUrl(String relativeUrl, String siteName) {
    // Example: site "sales" with relative URL "/x" gives "/#/site/sales/groups/x"; blank site
    // gives "/#/groups/x".
    StringBuffer url = new StringBuffer(GROUP_URL_PART1);
    if (!StringUtils.isBlank(siteName)) {
    	url.append("site/").append(siteName).append("/").append("groups");
    } else {
    	url.append("groups");
    }
    // The relative URL is appended without a separator, so it must supply its own leading "/" if
    // one is wanted.
    if (!StringUtils.isBlank(relativeUrl)) {
    	url.append(relativeUrl);
    }
    return url.toString();
  }


	/**
	 * Check if the page has the group with provided name.
	 *
	 * @param groupName Name of the group to be found.
	 * @return true if the page contains the group. False is the group can not be found.
	 */
	public boolean hasGroup(String groupName){
    	// Checks only the rows currently rendered in the grid.
    	return getListGrid().hasRowWithColumnValue(m_columnHeaders.NAME.getIndex(), groupName);
  	}
}
