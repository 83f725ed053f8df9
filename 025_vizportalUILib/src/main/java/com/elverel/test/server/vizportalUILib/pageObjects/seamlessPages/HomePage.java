/*
 * Page object for the home content page, which can be shown as a grid or as thumbnails. It builds
 * on the generic content-mode base, parameterised with a text card thumbnail grid and its own
 * column header set. The constructor passes "home", the site name and the view mode to the base,
 * leaving the other arguments null, and then installs the headers. The inner header class fixes
 * each grid column's position and cell type, and getNameColumnHeader exposes the name column to
 * the base class.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.TextCardViewGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ContentModePage;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

public class HomePage extends ContentModePage<HomePage, TextCardViewGrid, HomePage.HomePageColumnHeaders> {

    static final String RELATIVE_URL = "home";

    public HomePage() {
        // No site and a null view mode.
        this(null, null);
    }

    public HomePage(String siteName, ContentModePage.ViewMode mode) {
        super(HomePage.RELATIVE_URL, siteName, null, null, null, mode, null);
        // Assigned only after the base constructor has run, so the headers are not set until
        // construction finishes.
        this.m_columnHeaders = new HomePageColumnHeaders();
    }

    @Override
    public TextCardViewGrid getThumbnailGrid() {
        // Each call wraps the base class's thumbnail container in a new grid object.
        return new TextCardViewGrid(this.m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return this.getColumnHeaders().NAME;
    }

    /**
     * An inner, non-static class, so an instance needs an enclosing HomePage. Its fields are final
     * references, but their indexes can still change through setIndex.
     */
    public final class HomePageColumnHeaders extends ColumnHeaders {

        /**
         * Column 0 holds the row selection checkbox and has no header text.
         */
        public final ColumnHeader GRID_CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader NAME = new ColumnHeader(1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader CHILD_PROJECTS = new ColumnHeader(2, StringConstants.ContentPageColumns.CHILD_PROJECTS.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader WORKBOOKS = new ColumnHeader(3, StringConstants.ContentPageColumns.WORKBOOKS.getString(), GridDataTextCell.class);
        public final ColumnHeader VIEWS = new ColumnHeader(4, StringConstants.ContentPageColumns.VIEWS.getString(), GridDataTextCell.class);
        public final ColumnHeader DATA_SOURCES = new ColumnHeader(5, StringConstants.ContentPageColumns.DATA_SOURCES.getString(), GridDataTextCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(6, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader CREATED = new ColumnHeader(7, StringConstants.ContentPageColumns.CREATED.getString(), GridDataTextCell.class);

        public HomePageColumnHeaders() {
            this(true);
        }

        /**
         * Without edit permission the checkbox column gets -1 and the other columns are renumbered
         * from 0, e.g. NAME goes from 1 to 0 and OWNER from 6 to 5.
         */
        public HomePageColumnHeaders(boolean hasEditPermission) {
            if (!hasEditPermission) {
                GRID_CHECKBOX.setIndex(-1);
                NAME.setIndex(0);
                WORKBOOKS.setIndex(1);
                CHILD_PROJECTS.setIndex(2);
                VIEWS.setIndex(3);
                DATA_SOURCES.setIndex(4);
                OWNER.setIndex(5);
                CREATED.setIndex(6);
            }
        }
    }
}
