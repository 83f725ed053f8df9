/*
 * Page object for the members list of one group: it builds the page URL from the site and group
 * id, binds its two page regions through Selenium's PageFactory, and hands them to grid and filter
 * components. Callers read rows through getListGrid and use the headers from getColumnHeaders to
 * pick cells by index and type. Grid, action bar and filter panel objects are built fresh on each
 * getter call, while the column headers object is created once per page and shared.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.GroupMembersActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.FilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for Group Members page.
 */
public class GroupMembersPage extends GroupInfoBase {
  static final String RELATIVE_URL = "users";
  
  /**
   * Not cached, so each use locates the panel again, which keeps grid reads current after the list
   * re-renders.
   */
  @FindBy(className="tb-items-panel")
  protected WebElement m_userContainer;
  /**
   * Found once on first use and then reused for the life of this page object.
   */
  @CacheLookup
  @FindBy(css="div[ng-controller=\"FilterPanelCtrl\"]")
  protected WebElement m_filterPanel;

  private GroupUsersPageColumnHeaders m_groupUsersColumnHeaders;
  
  /**
   * Initializes a new instance of {@code GroupMembersPage} class with default site name.
   */
  public GroupMembersPage() {
    this(null, null, null);
  }
  
  /**
   * Initializes a new instance of {@code GroupMembersPage} class with site name specified
   * @param siteName Content URL of the site.
   * @param queryParams Query parameter for the target URL.
   * @param groupId id of the group
   */
  public GroupMembersPage(String siteName, String queryParams, String groupId) {
    super(prepareUrl(RELATIVE_URL,siteName,groupId),queryParams);
    m_groupUsersColumnHeaders  = new GroupUsersPageColumnHeaders();
    // Binds the annotated fields to lazily resolved proxies using the driver; no element is
    // located until a field is first used.
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }
  
  public GroupUsersPageColumnHeaders getColumnHeaders() {
    return m_groupUsersColumnHeaders;
  }
  
  public AngularListGrid getListGrid() {
    // The grid wraps the items panel with this page's headers, so the header indices must match
    // the rendered column order.
    return new AngularListGrid(m_userContainer,m_groupUsersColumnHeaders);
  }  
  public GroupMembersActionBar getGroupMembersActionBar() {
    return new GroupMembersActionBar();
  }
  
  
  /**
   * Each header pairs a zero-based column position with its caption and cell type; the checkbox
   * and action columns have no caption, so their title is null.
   */
  public final class GroupUsersPageColumnHeaders extends ColumnHeaders {
    public final ColumnHeader<GridDataCheckboxCell> CHECKBOX = new ColumnHeader<>(0, null,
        GridDataCheckboxCell.class);
    
     public final ColumnHeader<GridDataTextCell> FULL_NAME = new ColumnHeader<>(1, "Full Name",
        GridDataTextCell.class);
    
    public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<>(2, null,
        GridDataDropdownCell.class);
    
     public final ColumnHeader<GridDataTextCell> USER_NAME = new ColumnHeader<>(3, "Username",
       GridDataTextCell.class);

    public final ColumnHeader<GridDataTextCell> SITE_ROLE = new ColumnHeader<>(4, "Site Role",
      GridDataTextCell.class);

    public final ColumnHeader<GridDataTextCell> LAST_SIGNED_IN = new ColumnHeader<>(5, "Last Signed In",
      GridDataTextCell.class);
    
  }
  
  public FilterPanel getFilterPanel() {
    return new FilterPanel(m_filterPanel);
  }

}
