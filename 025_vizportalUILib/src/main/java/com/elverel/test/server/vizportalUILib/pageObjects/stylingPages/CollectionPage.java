/*
 * Page object for a single collection, opened under the relative URL "collections" in list or
 * thumbnail mode. Rename, delete and permissions go through a private helper that opens the action
 * menu and clicks an item by its test id. Sharing instead uses an ActionMenu scoped to the
 * masthead area. Explicit visibility and invisibility waits keep callers from acting before the
 * header, the name or a dialog has settled, and the item count is read from the list grid.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DeleteItemDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RenameContentDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ShareDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataFavoriteCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataMetricsCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ImageCardViewGrid;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class CollectionPage
        extends ContentModePage<CollectionPage, ImageCardViewGrid, CollectionPage.CollectionPageColumnHeaders> {

    private static final String RELATIVE_URL = "collections";

    /**
     * Masthead container matched with a class-prefix selector, so the class attribute only has to
     * begin with "SpaceContainer_space-masthead-area".
     */
    @TabFindBy(css = "[class^='SpaceContainer_space-masthead-area']")
    private WebElement m_mastheadArea;
    
    @TabFindBy(dataTbTestId = "space-header-name")
    private WebElement m_spaceHeaderName;

    @TabFindBy(dataTbTestId = "action-menu-Button")
    private WebElement m_actionMenuButton;
    
    /**
     * Matched by a data-tb-test-id that begins with "tb-collection-space-header"; its visibility
     * is what waitForCollectionPageToLoad treats as loaded.
     */
    @TabFindBy(dataTbTestId = "tb-collection-space-header", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_collectionsSpaceHeader;

    /**
     * Init collection page
     */
    public CollectionPage() {
        this((String)null, ViewMode.LIST);
    }
    
    /**
     * Init collection page
     * @param mode
     */
    public CollectionPage(ViewMode mode) {
        this((String)null, mode);
    }
    
    /**
     * Init collection page
     * @param siteName
     */
    public CollectionPage(String siteName) {
        this(siteName, ViewMode.LIST);
    }

    /**
     * Init collection page
     * @param siteName
     * @param mode
     */
    public CollectionPage(String siteName, ViewMode mode) {
        // Goes through the owner-based base constructor with both owner values and the extra query
        // parameters null, so the query string is just the mode, for example "mode=list".
        super(RELATIVE_URL, siteName, null, null, mode, null);
        // Element initialisation runs again here, after the base constructor's own pass, with a
        // fresh CustomElementLocatorFactory over the same driver.
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);

        // The header set is an inner class of this page; NAME sits at index 3 here because a TYPE
        // column precedes it.
        m_columnHeaders = new CollectionPageColumnHeaders(PagePlace.None);
    }

    @Override
    public ImageCardViewGrid getThumbnailGrid() {
        return new ImageCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return getColumnHeaders().NAME;
    }
    
    public void waitForCollectionPageToLoad() {
        // Waits at most 5 seconds; if the header never becomes visible, Selenium's wait throws a
        // TimeoutException.
        WebDriverWait webDriverWait = new WebDriverWait(this.getDriver(), 5);
        webDriverWait.until(ExpectedConditions.visibilityOf(m_collectionsSpaceHeader));
    }
    
    public void renameCollection(String collectionName) {
        // Clicks the "action-menu-rename" item through selectMenuItem.
        selectMenuItem("rename");
        RenameContentDialog renameContentDialog = new RenameContentDialog();
        renameContentDialog.getTextInput().setText(collectionName);
        renameContentDialog.clickConfirm();

        WebDriverWait webDriverWait = new WebDriverWait(this.getDriver(), 5);
        // Blocks for up to 5 seconds until no visible element has a data-tb-test-id ending in
        // "-Dialog-Floater", so the rename dialog has closed before the caller goes on, for
        // example to read the new name.
        webDriverWait.until(ExpectedConditions.invisibilityOfElementLocated(
                TabBy.dataTbTestId("-Dialog-Floater", CssMatchType.ENDS_WITH)));
    }

    public void deleteCollection() {
        selectMenuItem("delete");
        DeleteItemDialog deleteItemDialog = new DeleteItemDialog();
        // Unlike rename, nothing here waits for the dialog to close after confirming.
        deleteItemDialog.clickConfirm();
    }

    public ShareDialog openShareDialogForCollection() {
        // The share action is reached through an ActionMenu scoped to the masthead area, not
        // through selectMenuItem.
        ActionMenu actionMenu = new ActionMenu(m_mastheadArea);
        return actionMenu.share();
    }

    public PermissionsDialog openPermissionsDialogForCollection() {
        // Clicks "action-menu-permissions" and returns a new PermissionsDialog for the dialog it
        // opens.
        this.selectMenuItem("permissions");
        return new PermissionsDialog();
    }

    public String getCollectionName() {
        // Allows up to 100 seconds for the header name to become visible before reading its text.
        WebDriverWait webDriverWait = new WebDriverWait(this.getDriver(), 100);
        webDriverWait.until(ExpectedConditions.visibilityOf(m_spaceHeaderName));
        return m_spaceHeaderName.getText();
    }

    private void selectMenuItem(String testId) {
        // The action menu must be opened first, because the list menu is then looked up across the
        // whole document rather than inside the masthead.
        m_actionMenuButton.click();

        WebElement list = this.getDriver().findElement(ListMenuWidget.LOCATOR);
        ListMenuWidget listWidget = new ListMenuWidget(list);
        // Item ids are the test id with an "action-menu-" prefix, so "delete" becomes
        // "action-menu-delete"; the click happens only after that item becomes enabled.
        String menuId = "action-menu-" + testId;
        listWidget.waitForItemToBeEnabled(menuId).clickItem(menuId);
    }
    
    public int getCollectionItemsCount() {
        // Counts the rows of the grid returned by getListGrid.
        IListGrid collectionItemsGrid = getListGrid();
        return collectionItemsGrid.getNumberOfRows();
    }

    /**
     * Class representing the column headers available for the collection page.
     */
    public final class CollectionPageColumnHeaders extends ColumnHeaders {
        /**
         * Indexes 0 to 7 follow display order; checkbox and favorite have no title, VALUE uses a
         * metrics cell, and OWNER and MODIFIED are plain text cells.
         */
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader FAVORITE = new ColumnHeader(1, null, GridDataFavoriteCell.class);
        public final ColumnHeader TYPE = new ColumnHeader(2, StringConstants.ContentPageColumns.TYPE.getString(),
                GridDataImageLinkCell.class);
        public final ColumnHeader NAME = new ColumnHeader(3, StringConstants.ContentPageColumns.NAME.getString(),
                GridDataImageLinkCell.class);
        public final ColumnHeader ACTIONS = new ColumnHeader(4, StringConstants.ContentPageColumns.ACTIONS.getString(),
                GridDataImageLinkCell.class);
        public final ColumnHeader VALUE = new ColumnHeader(5, StringConstants.ContentPageColumns.VALUE.getString(),
                GridDataMetricsCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(6, StringConstants.ContentPageColumns.OWNER.getString(),
                GridDataTextCell.class);
        public final ColumnHeader MODIFIED = new ColumnHeader(7, StringConstants.ContentPageColumns.MODIFIED.getString(),
                GridDataTextCell.class);

        private CollectionPageColumnHeaders(PagePlace pagePlace) {
            super(pagePlace);
        }
    }

}
