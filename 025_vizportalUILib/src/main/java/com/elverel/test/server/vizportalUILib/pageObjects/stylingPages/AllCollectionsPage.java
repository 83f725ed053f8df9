/*
 * Page object for the all-collections listing at the relative URL "collections/allCollections",
 * built on the list/thumbnail content page base. Construction passes only the site name and view
 * mode upward, so the base adds a "mode=list" or "mode=thumbnail" query parameter, and then the
 * page's own column layout is installed. Navigation methods act through the toolbar or the list
 * grid and hand back a fresh CollectionPage. Bulk deletion chains toolbar select-all, the action
 * menu and a confirmation dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ImageCardViewGrid;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

public class AllCollectionsPage extends ContentModePage<CollectionPage,
                                                        ImageCardViewGrid,
                                                        AllCollectionsPage.AllCollectionsPageColumnHeaders> {
    
    private static final String RELATIVE_URL = "collections/allCollections";
    
    /**
     * Toolbar located by its data-tb-test-id; it supplies the new-collection button, select-all,
     * and the container the action menu is built on.
     */
    @TabFindBy(dataTbTestId = "tb-spaces-toolbar")
    private AllCollectionsPageExplorerToolbar m_toolbar;

    /**
     * Defaults to list mode, so the page request carries "mode=list".
     */
    public AllCollectionsPage(String siteName) {
        this(siteName, ViewMode.LIST);
    }

    public AllCollectionsPage(ViewMode mode) {
        // The null site name is passed through unchanged to the two-argument constructor.
        this(null, mode);
    }

    public AllCollectionsPage(String siteName, ViewMode mode) {
        // Uses the parent-id base constructor with all three parent ids and the extra query string
        // set to null, so the query string is just the mode, for example "mode=thumbnail"; a null
        // mode leaves it null.
        super(RELATIVE_URL, siteName, null, null, null, mode, null);
        // The header set is an inner, non-static class, so it is built here from this instance;
        // getNameColumnHeader and goToCollectionPage both read NAME from it.
        m_columnHeaders = new AllCollectionsPageColumnHeaders(PagePlace.None);
    }

    @Override
    public ImageCardViewGrid getThumbnailGrid() {
        return new ImageCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return getColumnHeaders().NAME;
    }
    
    public CollectionPage clickNewCollection() {
        this.m_toolbar.newCollection();
        // The returned page is constructed without a site and in list mode, and nothing here
        // checks that the new collection has opened.
        return new CollectionPage();
    }
    
    public CollectionPage goToCollectionPage(String collectionName) {
        IListGrid allCollectionsListGrid = getListGrid();
        // The NAME column index (2) is passed for both column arguments, with the collection name
        // as the value to match.
        allCollectionsListGrid.selectRowByColumnValue(
                getColumnHeaders().NAME.getIndex(), 
                getColumnHeaders().NAME.getIndex(), 
                collectionName);
        return new CollectionPage();
    }
    
    public final class AllCollectionsPageColumnHeaders extends ColumnHeaders {
        /**
         * Column indexes run 0 to 7 in display order; the checkbox and favorite columns carry no
         * title text.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader FAVORITE = new ColumnHeader(1, null, GridDataFavoriteCell.class);
        public final ColumnHeader NAME = new ColumnHeader(2, StringConstants.ContentPageColumns.NAME.getString(),
                GridDataImageLinkCell.class);               
        public final ColumnHeader ACTIONS = new ColumnHeader(3, StringConstants.ContentPageColumns.ACTIONS.getString(),
                GridDataImageLinkCell.class);              
        public final ColumnHeader OWNER = new ColumnHeader(4, StringConstants.ContentPageColumns.OWNER.getString(),
                GridDataTextCell.class);
        public final ColumnHeader ITEMS = new ColumnHeader(5, StringConstants.ContentPageColumns.ITEMS.getString(),
                GridDataTextCell.class);
        public final ColumnHeader CREATED = new ColumnHeader(6, StringConstants.ContentPageColumns.CREATED.getString(),
                GridDataTextCell.class);
        public final ColumnHeader MODIFIED = new ColumnHeader(7, StringConstants.ContentPageColumns.MODIFIED.getString(),
                GridDataTextCell.class);

        private AllCollectionsPageColumnHeaders(PagePlace pagePlace) {
            super(pagePlace);
        }
    }
    
    public void deleteAllCollections() {
        // When select-all is not enabled, nothing is selected or deleted and the method simply
        // returns.
        if (m_toolbar.isSelectAllEnabled()) {
            // Waiting for the selected-item count lets the selection register before delete is
            // opened from the action menu.
            m_toolbar.clickSelectAll().waitForSelectedItemCountToAppear();

            ConfirmationDialogReact confirmationDialog = getActionMenu().delete();
            confirmationDialog.clickConfirm();
        }
    }
    
    private ActionMenu getActionMenu() {
        // A new ActionMenu wrapping the toolbar is built on every call, so no menu object is kept
        // between calls.
        return new ActionMenu(m_toolbar);
    }
}
