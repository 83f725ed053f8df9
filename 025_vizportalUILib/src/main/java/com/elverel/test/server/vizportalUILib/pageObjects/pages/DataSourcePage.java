/*
 * Models the data sources list page. Constructors build its URL through ContentPage.prepareUrl,
 * scoped either to a project or workbook or to a user place. They then install the column header
 * sets that the inherited grid, sort and selection methods use to find cells by index. Row actions
 * build a fresh grid wrapper, select a row through it and, in one case, return a settings page
 * object.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeaders;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

/**
 *
 * This class contains methods for interacting with Data sources page
 *
 *
 */
public class DataSourcePage extends ContentPage<DataSourcePage,
                                                DataSourcePage.DataSourceColumnHeaders,
                                                DataSourcePage.DataSrcPermissionsColumnHeaders>
{
    /**
     * ContentPage.prepareUrl appends this last: with site "s" and project 5 the path becomes
     * "/#/site/s/projects/5/datasources", and with no site or ids it is "/#/datasources".
     */
    static final String RELATIVE_URL = "datasources";

    public DataSourcePage()
    {
        // All nulls give the unscoped path "/#/datasources", no query string and a null page place
        // in the headers.
        this(null, (Integer)null, null, null, null);
    }

    public DataSourcePage(String siteName)
    {
        this(siteName, (Integer)null, null, null, null);
    }

    public DataSourcePage(String siteName, Integer projectId, Integer workbookId, PagePlace pagePlace, String queryParams) {
        // The data source id slot is always null here, and prepareUrl checks projectId before
        // workbookId, so passing both scopes the page to the project alone.
        super(RELATIVE_URL, siteName, projectId, workbookId, null, queryParams);
        // DataSourceColumnHeaders is an inner class that needs this page as its enclosing
        // instance, so the headers are created after super() returns rather than passed up to it.
        m_columnHeaders = new DataSourceColumnHeaders(pagePlace);
        m_permissionsColumnHeaders = new DataSrcPermissionsColumnHeaders();
    }
    
    /**
     * Used for DataSource activity on User Place details page
     * @param userDomain
     * @param userName
     * @param queryParams
     */
    public DataSourcePage(String siteName, String userDomain, String userName, String queryParams) {
        // For user "bob" with a blank domain and no site this builds
        // "/#/user/local/bob/datasources".
        super(RELATIVE_URL, siteName, userDomain, userName, queryParams);
        // The page place given to the headers is fixed to the user details place, whatever context
        // the caller is in.
        m_columnHeaders = new DataSourceColumnHeaders(PagePlace.UserDetailsPlace);
        m_permissionsColumnHeaders = new DataSrcPermissionsColumnHeaders();
    }

    /**
     * Selects designated data source row by its index.
     *
     * @param rowIndex Index representing position in the column.
     */
    public void selectDataSourceByIndex(int rowIndex){
       	
    	// getListGrid builds a new AngularListGrid over the content container and the current
    	// headers on each call.
    	AngularListGrid lg = this.getListGrid();
    	// CHECKBOX's index is passed as the first argument here, as toggleListGridByName passes 0
    	// there; both select the row through the checkbox column.
    	lg.selectRowByRowIndex(getColumnHeaders().CHECKBOX.getIndex(), rowIndex);
    }

    /*
     * Selects designated datasource and launches Settings page.
     * @param dataSourceName - String: Data Source name to be selected
     */
    public SettingsPage goToDataSourcePlacePage(String dataSourceName){
    	// Finds the row whose name cell equals dataSourceName; unlike toggleListGridByName, which
    	// passes 0, both leading arguments here are the NAME index, 1.
    	AngularListGrid lg = this.getListGrid();
    	lg.selectRowByColumnValue(getColumnHeaders().NAME.getIndex(), getColumnHeaders().NAME.getIndex(), dataSourceName);
        
    	// Returns a SettingsPage built with no arguments, so the data source it shows depends on
    	// the row action above.
    	return new SettingsPage();
    }

    /**
     * Returns the page's name column header.
     */
    @Override
	protected ColumnHeader getNameColumnHeader() {
		// toggleListGridByName in ContentPage matches rows against this column, index 1.
		return getColumnHeaders().NAME;
	}
    
    /**
     * These column headers map to those which are displayed in the grid cells.
     */
    public final class DataSourceColumnHeaders  extends ColumnHeaders {
    	
    	/**
    	 * Indices are zero-based grid column positions and must follow the on-screen order; the
    	 * cell class tells the grid how to wrap each cell. The checkbox and action columns carry
    	 * no header text.
    	 */
    	public final ColumnHeader<GridDataCheckboxCell> CHECKBOX = new ColumnHeader<GridDataCheckboxCell>(0,null, GridDataCheckboxCell.class);
    	public final ColumnHeader<GridDataImageLinkCell> NAME = new ColumnHeader<GridDataImageLinkCell>(1,StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
    	public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<GridDataDropdownCell>(2,null, GridDataDropdownCell.class);
    	public final ColumnHeader<GridDataTextCell> TYPE = new ColumnHeader<GridDataTextCell>(3, StringConstants.ContentPageColumns.CONNECTION_TYPE.getString(), GridDataTextCell.class);
    	public final ColumnHeader<GridDataImageLinkCell> CONNECTS_TO = new ColumnHeader<GridDataImageLinkCell>(4, StringConstants.ContentPageColumns.CONNECTS_TO.getString(), GridDataImageLinkCell.class);
    	public final ColumnHeader<GridDataImageLinkCell> DATA_EXTRACT_REFRESH = new ColumnHeader<GridDataImageLinkCell>(5, StringConstants.ContentPageColumns.DATA_EXTRACT_REFRESH.getString(), GridDataImageLinkCell.class);
    	public final ColumnHeader<GridDataTextCell> PROJECT = new ColumnHeader<GridDataTextCell>(6, StringConstants.ContentPageColumns.PROJECT.getString(), GridDataTextCell.class);
    	public final ColumnHeader<GridDataTextCell> OWNER = new ColumnHeader<GridDataTextCell>(7, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
    	public final ColumnHeader<GridDataTextCell> UPDATED = new ColumnHeader<GridDataTextCell>(8, StringConstants.ContentPageColumns.UPDATED.getString(), GridDataTextCell.class);
    	public final ColumnHeader<GridDataTextCell> ALERT = new ColumnHeader<GridDataTextCell>(9, StringConstants.ContentPageColumns.ALERT.getString(), GridDataTextCell.class);

        /**
         * Private, so only DataSourcePage creates these. The page place goes to ColumnHeaders,
         * where ContentPage.getPagePlace reads it back for the navigation tabs.
         */
        private DataSourceColumnHeaders(PagePlace pagePlace) {
            super(pagePlace);
        }
    }

    /**
     * These column headers map to those which are displayed in the permission grid cells.
     */
    public static final class DataSrcPermissionsColumnHeaders extends  PermissionsColumnHeaders {
        
    	/**
    	 * Static, so no page instance is needed. Columns 0 to 3 are rule, role and the two
    	 * unlabelled edit and delete columns, and 4 to 9 are permission columns, each typed as a
    	 * PermissionsColumnHeader.
    	 */
    	public final ColumnHeader<GridDataTextCell> GROUP_OR_USER_RULE = new ColumnHeader<GridDataTextCell>(0,"Group or User Rule", GridDataTextCell.class);
        public final ColumnHeader<GridDataDropdownCell> ROLE = new ColumnHeader<GridDataDropdownCell>(1,"Role", GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell> EDIT_BUTTON = new ColumnHeader<GridDataTextCell>(2,"", GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> DELETE_BUTTON = new ColumnHeader<GridDataTextCell>(3,"", GridDataTextCell.class);
        public final PermissionsColumnHeader VIEW = new PermissionsColumnHeader(4,"View");
        public final PermissionsColumnHeader CONNECT = new PermissionsColumnHeader(5,"Connect");
        public final PermissionsColumnHeader SAVE = new PermissionsColumnHeader(6,"Save");
        public final PermissionsColumnHeader DOWNLOAD = new PermissionsColumnHeader(7,"Download");
        public final PermissionsColumnHeader DELETE = new PermissionsColumnHeader(8,"Delete");
        public final PermissionsColumnHeader SET_PERMISSIONS = new PermissionsColumnHeader(9,"Set Permissions");
        
    }
   
}
