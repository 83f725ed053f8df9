/*
 * Page object for the workbooks grid, scoped to a site, a project, a datasource's connected
 * workbooks, or one user's content. Constructors choose the relative URL, pass the scope to
 * ContentModePage and then fill the inherited header fields. prepareUrl switches the URL to
 * "connectedWorkbooks" whenever a datasource id is given. The inner header classes fix zero-based
 * column positions for the content grid and the permissions grid. goToWorkbookPlacePage uses the
 * name column to select a row and hands back a SettingsPage.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ImageCardViewGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeaders;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

public class WorkbooksPage extends ContentModePage<WorkbooksPage, ImageCardViewGrid, WorkbooksPage.WorkbookPageColumnHeaders, WorkbooksPage.WorkbooksPermissionsColumnHeaders>
{
    static final String RELATIVE_URL = "workbooks";

    public WorkbooksPage()
    {
        // Every scope value is null, so prepareUrl returns "workbooks" and the content headers get
        // a null place.
        this( (String)null, (Integer)null, null, (ContentModePage.ViewMode)null, (PagePlace)null, (String)null );
    }

    public WorkbooksPage(String siteName, ContentModePage.ViewMode viewMode)
    {
        this(siteName, null, null, viewMode, null, null);
    }

    public WorkbooksPage( String siteName, Integer projectId, Integer datasourceId, ContentModePage.ViewMode viewMode, PagePlace place, String queryParams)
    {
        // The workbook-id slot of the base constructor stays null and the datasource id goes in
        // the slot after it, the reverse of what ViewsPage passes.
        super( prepareUrl(projectId, datasourceId), siteName, projectId, null, datasourceId, viewMode, queryParams );
        m_columnHeaders = new WorkbookPageColumnHeaders( place );
        m_permissionsColumnHeaders = new WorkbooksPermissionsColumnHeaders();
    }

    public WorkbooksPage( String siteName, String userDomain, String userName, ContentModePage.ViewMode viewMode, String queryParams)
    {
        // User-scoped pages always use "workbooks", never "connectedWorkbooks", and always use
        // PagePlace.UserDetailsPlace.
        super( RELATIVE_URL, siteName, userDomain, userName, viewMode, queryParams );
        m_columnHeaders = new WorkbookPageColumnHeaders( PagePlace.UserDetailsPlace );
        m_permissionsColumnHeaders = new WorkbooksPermissionsColumnHeaders();
    }

    public SettingsPage goToWorkbookPlacePage(String workbookName)
    {
        AngularListGrid lg = getListGrid();
        // Selects the row whose name column holds workbookName. The NAME index is passed for both
        // column arguments of selectRowByColumnValue.
        lg.selectRowByColumnValue( getColumnHeaders().NAME.getIndex(), getColumnHeaders().NAME.getIndex(), workbookName );
        // The SettingsPage is created right after the selection, with no wait in this method. What
        // happens when no row matches depends on AngularListGrid.
        return new SettingsPage();
    }

    @Override
    public ImageCardViewGrid getThumbnailGrid()
    {
        // Built fresh over the inherited container on each call.
        return new ImageCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        // Gives ContentModePage the image-link name column at index 2.
        return getColumnHeaders().NAME;
    }

    /**
     * Ten content grid columns, 0 to 9. Compared with the views grid, positions 4, 5 and 9 hold
     * SHEETS, SIZE and ALERT. The checkbox, favorite and action columns carry null labels.
     */
    public final class WorkbookPageColumnHeaders extends ColumnHeaders
    {
        public final ColumnHeader<GridDataCheckboxCell>      CHECKBOX      = new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader<GridDataFavoriteCell>      FAVORITE      = new ColumnHeader<>(1, null, GridDataFavoriteCell.class);
        public final ColumnHeader<GridDataImageLinkCell>     NAME          = new ColumnHeader<>(2, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader<GridDataDropdownCell>      ACTION        = new ColumnHeader<>(3, null, GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell>          SHEETS        = new ColumnHeader<>(4, StringConstants.ContentPageColumns.SHEETS.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          SIZE          = new ColumnHeader<>(5, StringConstants.ContentPageColumns.SIZE.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          PROJECT       = new ColumnHeader<>(6, StringConstants.ContentPageColumns.PROJECT.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          OWNER         = new ColumnHeader<>(7, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          UPDATED       = new ColumnHeader<>(8, StringConstants.ContentPageColumns.UPDATED.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          ALERT         = new ColumnHeader<>(9, StringConstants.ContentPageColumns.ALERT.getString(), GridDataTextCell.class);

        /**
         * Private, and the class is a non-static inner class, so only a WorkbooksPage instance can
         * create it.
         */
        private WorkbookPageColumnHeaders(PagePlace p)
        {

            super( p );
        }
    }

    /**
     * Eighteen permissions columns, 0 to 17. The first thirteen match the views permissions grid,
     * then Save, Download and Move take 13 to 15, which pushes Delete to 16 and Set Permissions to
     * 17. Code that works on both grids must use each class's own fields, not shared indexes.
     */
    public final class WorkbooksPermissionsColumnHeaders extends PermissionsColumnHeaders
    {
        public final ColumnHeader<GridDataTextCell>         GROUP_OR_USER_RULE= new ColumnHeader<>(0, "Group or User Rule", GridDataTextCell.class);
        public final ColumnHeader<GridDataDropdownCell>     ROLE = new ColumnHeader<>(1, "Role", GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell> EDIT_BUTTON = new ColumnHeader<>(2, "", GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> DELETE_BUTTON = new ColumnHeader<>(3, "", GridDataTextCell.class);
        public final PermissionsColumnHeader VIEW = new PermissionsColumnHeader(4, "View");
        public final PermissionsColumnHeader EXPORT_IMAGE = new PermissionsColumnHeader(5, "Export Image");
        public final PermissionsColumnHeader VIEW_SUMMARY_DATA = new PermissionsColumnHeader(6, "Summary Data");
        public final PermissionsColumnHeader VIEW_COMMENTS = new PermissionsColumnHeader(7, "View Comments");
        public final PermissionsColumnHeader ADD_COMMENTS = new PermissionsColumnHeader(8, "Add Comments");
        public final PermissionsColumnHeader FILTER = new PermissionsColumnHeader(9, "Filter");
        public final PermissionsColumnHeader FULL_DATA = new PermissionsColumnHeader(10, "Full Data");
        public final PermissionsColumnHeader SHARE_CUSTOMIZED = new PermissionsColumnHeader(11, "Share Customized");
        public final PermissionsColumnHeader WEB_EDIT = new PermissionsColumnHeader(12, "Web Edit");
        public final PermissionsColumnHeader SAVE = new PermissionsColumnHeader(13, "Save");
        public final PermissionsColumnHeader DOWNLOAD = new PermissionsColumnHeader(14, "Download");
        public final PermissionsColumnHeader MOVE = new PermissionsColumnHeader(15, "Move");
        public final PermissionsColumnHeader DELETE = new PermissionsColumnHeader(16, "Delete");
        public final PermissionsColumnHeader SET_PERMISSIONS = new PermissionsColumnHeader(17, "Set Permissions");
    }

    private static String prepareUrl( Integer projectId, Integer datasourceId )
    {
        // Only datasourceId decides the path: any non-null id gives "connectedWorkbooks", with or
        // without a project. For example, (5, null) gives "workbooks" and (null, 7) gives
        // "connectedWorkbooks".
        if( datasourceId != null )
        {
            return "connectedWorkbooks";
        }
        return RELATIVE_URL;
    }
}
