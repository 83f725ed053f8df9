package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DetailPageHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.UserDetailsPlaceHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ContentPageActionBar;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.ContentPageFilterPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeaders;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * This type represents a content page, such as ContentWorkbooksPage or
 * SpecificProjectPage.
 *
 */
public abstract class ContentPage<PageT, HeadersT extends ColumnHeaders, PermsHeadersT extends PermissionsColumnHeaders> extends PageBase<PageT> {

	 static final String RELATIVE_URL = "/#/";
    /**
     * The type used for accessing and interacting with the content grid.
     */
    protected HeadersT m_columnHeaders;

    /**
     * The type used for accessing and interacting with the permissions grid columns
    */
    protected PermsHeadersT m_permissionsColumnHeaders;

    /**
     * Not cached, unlike the panel fields, so each access looks the grid up again after Angular
     * re-renders it.
     */
    private @FindBy(css = "[ng-controller$=ContentGridCtrl] .tb-data-grid") WebElement m_contentContainer;

    @CacheLookup
    private @FindBy(className = "tb-content-properties-panel") WebElement m_propertiesPanelContainer;

    @CacheLookup
    private @FindBy(css = ".tb-content-properties-panel .tb-top .tb-data-grid") WebElement m_permissionsGridContainer;

    @CacheLookup
    private @FindBy(css = ".tb-content-properties-panel .tb-bottom .tb-data-grid") WebElement m_explicitPermissionsGridContainer;
    
    @CacheLookup
    private @FindBy(css = "div[ng-controller=\"FilterPanelCtrl\"]") WebElement m_filterPanel;

    /**
     * Used when page does not have a place in the URL hierarchy.
     * @param relativeUrl The relatively URL.
     * @param projectId
     * @param workbookId
     * @param dataSourceId
     */
    protected ContentPage(String relativeUrl, String siteName, Integer projectId, Integer workbookId, Integer dataSourceId, String queryParams) {
        // append place info before the relative URL
    	super(prepareUrl(relativeUrl, siteName, projectId, workbookId, dataSourceId), queryParams);
        // Subclass constructors assign m_columnHeaders only after this returns, so the headers are
        // null here and must not be used.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Used when page exists in the User Place.
     * @param relativeUrl UserPlaceRelativeURL
     * @param userDomain
     * @param userName
     */
    protected ContentPage(String relativeUrl, String siteName, String userDomain, String userName, String queryParams) {
        super(prepareUrl(relativeUrl, siteName, userDomain, userName), queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }
    
    /**
     * The main content container.
     *
     * @return The container.
     */
    protected WebElement getContentContainer() {
        return m_contentContainer;
    }

    /**
     * Properly typed interface to the column headers.
     *
     * @return The interface.
     */
    public HeadersT getColumnHeaders() {
        return m_columnHeaders;
    }

    /**
     * Properly typed interface to the permission headers.
     *
     * @return The interface.
     */
    public PermsHeadersT getPermissionsColumnHeaders() {
        return m_permissionsColumnHeaders;
    }
    
    public PermissionsDialog<PermsHeadersT> showPermissions()
    {
    	getActionBar().viewPermissions();
    	// The dialog gets the same header instance the page holds, so both agree on column
    	// indexes.
    	return new PermissionsDialog<PermsHeadersT>(m_permissionsColumnHeaders);    	
    }

    /**
     * Returns this page details page header.
     *
     * @return The page header.
     */
    public DetailPageHeaderPanel getDetailsPageHeader()
    {
        return new DetailPageHeaderPanel();
    }
    
    public UserDetailsPlaceHeaderPanel getUserDetailsPlaceHeader()
    {
        return new UserDetailsPlaceHeaderPanel();
    }

    /**
     * Returns the page filter panel.
     *
     * @return The panel.
     */
    public ContentPageFilterPanel getFilterPanel()
    {
        return new ContentPageFilterPanel(m_filterPanel);
    }

    /**
     * Gets the grid directly.
     *
     * @return The grid.
     */
    public AngularListGrid getListGrid()
    {
    	return new AngularListGrid(m_contentContainer, m_columnHeaders);
    }


    /**
     * Gets the action bar for this page.
     *
     * @return The action bar.
     */
    public ContentPageActionBar getActionBar()
    {
        return new ContentPageActionBar();
    }

    /**
     * Gets this page's navigation tabs.
     *
     * @return The navigation tabs.
     */
    public ContentNavigationTabs getNavigationTabs()
    {
        // Falls back to PagePlace.None while the column headers are still unset.
        return new ContentNavigationTabs(getPagePlace());
    }

    /**
     * Returns the page's name column header.
     *
     * @return The header.
     */
    protected abstract ColumnHeader getNameColumnHeader();

    public void sortListGridBy(ColumnHeader header)
    {
        // Clicks the header cell at the column's index; a second click may reverse the order,
        // depending on the grid.
        getListGrid().getHeader(header.getIndex()).click();
    }

   

    /**
     * Select a list item in the list grid.
     *
     * @param name The column value.
     */
    public void toggleListGridByName(String name)
    {   getListGrid().selectRowByColumnValue(0,
                                             getNameColumnHeader().getIndex(),
                                             name);
    }

    /**
     * Prepares the final part of the relative URL representing a resource.
     *
     * This extra path part is appended before relativeUrl.
     *
     * @param siteName
     * @param projectId
     * @param workbookId
     * @param dataSourceId
     * @return The prepared URL.
     */
    static String prepareUrl(String relativeUrl, String siteName, Integer projectId, Integer workbookId, Integer dataSourceId)
    {
    	// Result always starts with "/#/"; for example site "s1", project 7 and "workbooks" give
    	// "/#/site/s1/projects/7/workbooks".
    	StringBuffer url = new StringBuffer(RELATIVE_URL);
        
        // Include the site name
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        
        // Only one parent is used, in the order project, workbook, data source; if a project id is
        // given the other ids are ignored.
        if (projectId != null) {
            url.append("projects").append("/").append(projectId).append("/");
        } else if (workbookId != null) {
            url.append("workbooks").append("/").append(workbookId).append("/");
        } else if (dataSourceId != null) {
            url.append("datasources").append("/").append(dataSourceId).append("/");
        }
        url.append(relativeUrl);
        return url.toString();
    }
    
    static String prepareUrl(String relativeUrl, String siteName, String userDomain, String userName) {
        StringBuffer url = new StringBuffer(RELATIVE_URL);
        
        // Include the site name
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        
        // append user place info
        url.append("user/");
        // A blank domain maps to "local", so user "bob" with no domain gives "/#/user/local/bob/"
        // followed by the relative URL.
        if (!StringUtils.isBlank(userDomain)) {
            url.append(userDomain).append("/");
        } else { // handles local domain
            url.append("local/");
        }
        // userName is not checked, so a null name is written as "null".
        url.append(userName).append("/");
        
        url.append(relativeUrl);

        return url.toString();
    }

    private PagePlace getPagePlace() {
        PagePlace pagePlace = PagePlace.None;
        if (m_columnHeaders != null) {
            pagePlace = m_columnHeaders.getPagePlace();
        }
        return pagePlace;
    }
}
