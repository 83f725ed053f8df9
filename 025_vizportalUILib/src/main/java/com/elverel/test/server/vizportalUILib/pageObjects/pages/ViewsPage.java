/*
 * Page object for the views grid, which can be opened for a whole site, for a project and
 * workbook, or for one user's content. Each constructor passes the relative URL "views" and the
 * scope values to ContentModePage, then fills the inherited m_columnHeaders and
 * m_permissionsColumnHeaders. The two inner header classes fix the zero-based column positions and
 * labels of the content grid and of the permissions grid. getNameColumnHeader gives the base class
 * the name column at index 2.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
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

public class ViewsPage extends ContentModePage<ViewsPage, ImageCardViewGrid, ViewsPage.ViewsPageColumnHeaders, ViewsPage.ViewsPagePermissionsColumnHeaders>
{
    /**
     * Passed as the relative URL by both super constructors, whichever scope is used.
     */
    static final String RELATIVE_URL = "views";

    public ViewsPage()
    {
        // Six nulls leave site, project, workbook, view mode, place and query string unset, so the
        // chained constructor builds the content headers with a null place.
        this( null, null, null, null, null, null );
    }

    public ViewsPage(String siteName, ContentModePage.ViewMode viewMode)
    {
        this(siteName, null, null, viewMode, null, null);
    }

    public ViewsPage( String siteName, Integer projectId, Integer workbookId, ContentModePage.ViewMode viewMode, PagePlace place, String queryParams)
    {
        // The fifth argument is always null here; WorkbooksPage fills that slot with a datasource
        // id, so a views page is scoped only by project and workbook.
        super( RELATIVE_URL, siteName, projectId, workbookId, null, viewMode, queryParams );
        // The caller's place goes to ColumnHeaders; the user-scoped constructor below always uses
        // PagePlace.UserDetailsPlace instead.
        m_columnHeaders = new ViewsPageColumnHeaders( place );
        m_permissionsColumnHeaders = new ViewsPagePermissionsColumnHeaders();
    }


    public ViewsPage( String siteName, String userDomain, String userName, ContentModePage.ViewMode viewMode, String queryParams)
    {
        // User-scoped variant: the base class receives the user domain and name instead of project
        // and workbook ids.
        super( RELATIVE_URL, siteName, userDomain, userName, viewMode, queryParams );
        m_columnHeaders = new ViewsPageColumnHeaders( PagePlace.UserDetailsPlace );
        m_permissionsColumnHeaders = new ViewsPagePermissionsColumnHeaders();
    }

    @Override
    public ImageCardViewGrid getThumbnailGrid()
    {
        // A new grid wrapper is built over the inherited container on every call, so no grid
        // object is kept between calls.
        return new ImageCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return getColumnHeaders().NAME;
    }

    /**
     * Positions 0 to 8 of the content grid. The checkbox, favorite and action columns have null
     * labels, and the rest take their labels from StringConstants.ContentPageColumns. The type
     * argument of each header names the cell class used to read that column.
     */
    public final class ViewsPageColumnHeaders extends ColumnHeaders
    {
        public final ColumnHeader<GridDataCheckboxCell>      CHECKBOX      = new ColumnHeader<>(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader<GridDataFavoriteCell>      FAVORITE      = new ColumnHeader<>(1, null, GridDataFavoriteCell.class);
        public final ColumnHeader<GridDataImageLinkCell>     NAME          = new ColumnHeader<>(2, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader<GridDataDropdownCell>      ACTION        = new ColumnHeader<>(3, null, GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell>          WORKBOOK      = new ColumnHeader<>(4, StringConstants.ContentPageColumns.WORKBOOK.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          SHEET         = new ColumnHeader<>(5, StringConstants.ContentPageColumns.SHEET.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          PROJECT       = new ColumnHeader<>(6, StringConstants.ContentPageColumns.PROJECT.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          OWNER         = new ColumnHeader<>(7, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell>          UPDATED       = new ColumnHeader<>(8, StringConstants.ContentPageColumns.UPDATED.getString(), GridDataTextCell.class);

        /**
         * Private, and the class is a non-static inner class, so only a ViewsPage instance can
         * create it, as its constructors do.
         */
        private ViewsPageColumnHeaders(PagePlace p)
        {
            super( p );
        }
    }

    /**
     * Fifteen permissions grid columns, 0 to 14. The first four are plain columns: the rule text,
     * the role dropdown and two unlabeled button columns. Eleven capability columns follow, each
     * built from only an index and a label.
     */
    public final class ViewsPagePermissionsColumnHeaders extends PermissionsColumnHeaders
    {
        public final ColumnHeader<GridDataTextCell>         GROUP_OR_USER_RULE= new ColumnHeader<>(0, "Group or User Rule", GridDataTextCell.class);
        public final ColumnHeader<GridDataDropdownCell>     ROLE = new ColumnHeader<>(1, "Role", GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell> EDIT_BUTTON = new ColumnHeader<>(2, "", GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> DELETE_BUTTON = new ColumnHeader<>(3, "", GridDataTextCell.class);
        public final PermissionsColumnHeader VIEW = new PermissionsColumnHeader(4, "View");
        public final PermissionsColumnHeader EXPORT_IMAGE = new PermissionsColumnHeader(5, "Export Image");
        public final PermissionsColumnHeader VIEW_SUMMARY_DATA = new PermissionsColumnHeader(6, "Summary Data");
        public final PermissionsColumnHeader VIEW_COMMENTS = new PermissionsColumnHeader(7, "View Comments");
        public final PermissionsColumnHeader ADD_COMMENT = new PermissionsColumnHeader(8, "Add Comments");
        public final PermissionsColumnHeader FILTER = new PermissionsColumnHeader(9, "Filter");
        public final PermissionsColumnHeader FULL_DATA = new PermissionsColumnHeader(10, "Full Data");
        public final PermissionsColumnHeader SHARE_CUSTOMIZED = new PermissionsColumnHeader(11, "Share Customized");
        public final PermissionsColumnHeader WEB_EDIT = new PermissionsColumnHeader(12, "Web Edit");
        public final PermissionsColumnHeader DELETE = new PermissionsColumnHeader(13, "Delete");
        public final PermissionsColumnHeader SET_PERMISSION = new PermissionsColumnHeader(14, "Set Permissions");
    }
}
