package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ProjectPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.TextCardViewGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The Page Object for the Projects page.
 *
 */
public class ProjectsPage extends ContentModePage<ProjectsPage, TextCardViewGrid, ProjectsPage.ProjectsPageColumnHeaders> {
    static final String RELATIVE_URL = "projects";
    private static final String DISABLE_CLASS = "tb-disabled";

    /**
     * Column Headers for the Projects Page.
     *
     */
    public final class ProjectsPageColumnHeaders extends ColumnHeaders {
        public final ColumnHeader CHECKBOX = new ColumnHeader(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader NAME = new ColumnHeader(1, StringConstants.ContentPageColumns.NAME.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader CHILD_PROJECTS = new ColumnHeader(2, StringConstants.ContentPageColumns.CHILD_PROJECTS.getString(), GridDataImageLinkCell.class);
        public final ColumnHeader WORKBOOKS = new ColumnHeader(3, StringConstants.ContentPageColumns.WORKBOOKS.getString(), GridDataTextCell.class);
        public final ColumnHeader VIEWS = new ColumnHeader(4, StringConstants.ContentPageColumns.VIEWS.getString(), GridDataTextCell.class);
        public final ColumnHeader DATA_SOURCES = new ColumnHeader(5, StringConstants.ContentPageColumns.DATA_SOURCES.getString(),
                GridDataTextCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(6, StringConstants.ContentPageColumns.OWNER.getString(), GridDataTextCell.class);
        public final ColumnHeader CREATED = new ColumnHeader(7, StringConstants.ContentPageColumns.CREATED.getString(),
                GridDataTextCell.class);

        /**
         * Generates Column Headers using the default setting.
         * Assumes Edit permission is granted.
         */
        public ProjectsPageColumnHeaders() {
            this(true);
        }

        /**
         * Generates Column Headers based on permissions.
         *
         * @param hasEditPermission {@code true} if Edit permission is granted
         */
        public ProjectsPageColumnHeaders(boolean hasEditPermission) {
            // if user doesn't have Edit permission, checkbox column is not displayed, thus column positions are adjusted
            if (!hasEditPermission) {
                // Without edit permission the checkbox column is absent, so it gets index -1 and
                // the others shift left; Workbooks and Child Projects also swap places relative to
                // the default order.
                CHECKBOX.setIndex(-1);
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

    public ProjectsPage() {
        this(null, null, null, null);
    }

    public ProjectsPage(String siteName, ViewMode mode) {
        this(siteName, null, mode, null);
    }

    public ProjectsPage(String siteName, Integer projectId, ViewMode mode, String queryParams) {
        super(RELATIVE_URL, siteName, projectId, null, null, mode, queryParams);
        // Headers start with the edit-permission layout; call setEditPermission(false) for users
        // without edit rights or column lookups hit the wrong cells.
        m_columnHeaders = new ProjectsPageColumnHeaders();
    }

    /**
     * Generates Column Headers for this page.
     * Column Headers are set to default when page is initiated.
     *
     * @param hasEditPermission {@code true} if Edit permission is granted
     */
    public void setEditPermission(boolean hasEditPermission) {
        m_columnHeaders = new ProjectsPageColumnHeaders(hasEditPermission);
    }

    /**
     * The element is cached after the first lookup, so if the page re-renders the button later
     * calls can fail with a stale element.
     */
    @CacheLookup
    @CustomByAnyTestId("action-create-project")
    private WebElement m_createProjectButton;

    /**
     * Clicks on the "Create Project" button.
     *
     * @return {@link ConfirmationInputDialog}
     */
    public ConfirmationInputDialog createProject() {
        click(m_createProjectButton);
        waitForAxiosRequestToFinish();
        return new ConfirmationInputDialog();
    }

    /**
     * Check whether the "Create Project" button is enabled.
     *
     * @return {@code true}, if the button is enabled
     */
    public boolean isCreateProjectEnabled() {
        // Enabled is decided only by the absence of the tb-disabled class, not by the disabled
        // attribute.
        return !(m_createProjectButton.getAttribute("class").contains(DISABLE_CLASS));
    }

    /**
     * Check whether the "Create Project" button exists.
     *
     */
    public boolean isCreateProjectAvailable() {
        // Returns false rather than throwing when the button cannot be located.
        try {
            return m_createProjectButton.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    /**
     * Gets the ActionMenu that interacts with the slideout for working with projects.
     *
     * @return {@link ProjectPageActionMenu}
     */
    public ProjectPageActionMenu getActionMenu() {
        return new ProjectPageActionMenu(getDriver());
    }

    /**
     * Shows Permissions through getActionMenu.
     *
     * @return {@link PermissionsDialog}
     */
    public PermissionsDialog showPermissions() {
        getActionMenu().showPermissions();
        return new PermissionsDialog();
    }

    @Override
    public TextCardViewGrid getThumbnailGrid() {
        // m_thumbnailGridContainer comes from the base class; the grid is rebuilt on each call.
        return new TextCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        return getColumnHeaders().NAME;
    }

    /**
     * Waits until the page is loaded properly.
     */
    public void waitForLoad() {
        // This wait condition will succeed when the button to open action menu appears
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                try {
                    // Readiness is signalled by the popup menu button appearing; this waits up to
                    // 10 seconds, then throws a TimeoutException.
                    getDriver().findElement(By.className("tb-popup-menu-button"));
                    return true;
                } catch (NoSuchElementException ex) {
                    s_logger.info("Page not yet loaded");
                    return false;
                }
            }
        };

        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }

}
