/*
 * Page object for the projects list: the constructors pass the relative URL "projects", the site,
 * project id, view mode and query parameters to ContentModePage, then attach two header sets. The
 * header sets map each column of the list grid and of the permissions grid to a position and a
 * cell type. setEditPermission swaps in a layout without the checkbox and action columns, so call
 * it before reading column indexes. The create-project button drives the create, enabled and
 * available checks.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataImageLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.TextCardViewGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Page Object representing the Projects page
 */
public class ProjectsPage extends ContentModePage<ProjectsPage, TextCardViewGrid, ProjectsPage.ProjectsPageColumnHeaders,ProjectsPage.ProjectsPermissionsColumnHeaders>{

    /**
     * Passed to the superclass as the relative URL every constructor ends up using.
     */
    final static String RELATIVE_URL = "projects";
    /**
     * Matched with contains() against the whole class attribute, so a class string such as "btn
     * tb-disabled" makes isCreateProjectEnabled return false.
     */
    private static final String DISABLE_CLASS = "tb-disabled";

    @CacheLookup
    @CustomByTbTestId("action-create-project")
    private WebElement m_createProjectButton;

    /**
     * Returns a new Projects Page (Site or Server)
     */
    public ProjectsPage() {
      // Delegates with every argument null, leaving site, project, mode and query parameters to
      // the superclass defaults.
      this(null,null,null,null);
    }

    /**
     * Returns a new Projects Page for specified site
     * @param siteName
     */
    public ProjectsPage(String siteName,ViewMode mode){
        this(siteName,null,mode,null);
    }
    
    /**
     * Returns a Projects Page for the specified site and adds URL parameters
     * Site=null is for Server Page
     * @param siteName
     * @param queryParams
     */
    public ProjectsPage(String siteName,Integer projectId, ViewMode mode, String queryParams) {
        // The header objects are assigned only after super returns, so the superclass constructor
        // itself sees them unset.
        super(RELATIVE_URL, siteName, projectId,null,null,mode,queryParams);
        // The no-argument headers assume edit permission, with CHECKBOX at 0 and ACTION at 2.
        m_columnHeaders = new ProjectsPageColumnHeaders();
        m_permissionsColumnHeaders = new ProjectsPermissionsColumnHeaders();
    }
    /**
     * Adjusts the column headers for users without edit permission,
     * who see no checkbox or action columns
     */
    public void setEditPermission(boolean hasPermission){
    	// A fresh instance is built because each ProjectsPageColumnHeaders owns its own
    	// ColumnHeader objects, so the index changes stay within this page; the permissions
    	// headers are left untouched.
    	m_columnHeaders = new ProjectsPageColumnHeaders(hasPermission);
    }

    /* (non-Javadoc)
     * @see com.elverel.test.server.vizportalUILib.pageObjects.pages.ContentModePage#getThumbnailGrid()
     */
    @Override
    public TextCardViewGrid getThumbnailGrid() {
        // Wraps the inherited container each time it is called, so every call yields a new grid
        // object.
        return new TextCardViewGrid(m_thumbnailGridContainer);
    }

    @Override
    protected ColumnHeader getNameColumnHeader() {
        // NAME is at index 1 with edit permission and at index 0 without it.
        return getColumnHeaders().NAME;
    }

    /**
     * Column headers for this page
     */
    public final class ProjectsPageColumnHeaders extends ColumnHeaders{
        
        /**
         * No header text is given, so this column is known only by its position.
         */
        public final ColumnHeader<GridDataCheckboxCell> CHECKBOX =new ColumnHeader<GridDataCheckboxCell>(0,null,GridDataCheckboxCell.class);
        
        public final ColumnHeader<GridDataImageLinkCell> NAME =new ColumnHeader<GridDataImageLinkCell>(1,StringConstants.ContentPageColumns.NAME.getString(),GridDataImageLinkCell.class);
        /**
         * The action dropdown column sits between NAME and WORKBOOKS, which is why the later
         * columns start at 3.
         */
        public final ColumnHeader<GridDataDropdownCell> ACTION = new ColumnHeader<GridDataDropdownCell>(2, null,GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell> WORKBOOKS = new ColumnHeader<GridDataTextCell>(3,StringConstants.ContentPageColumns.WORKBOOKS.getString(),GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> VIEWS = new ColumnHeader<GridDataTextCell>(4,StringConstants.ContentPageColumns.VIEWS.getString(),GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> DATA_SOURCES = new ColumnHeader<GridDataTextCell>(5,StringConstants.ContentPageColumns.DATA_SOURCES.getString(),GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> OWNER = new ColumnHeader<GridDataTextCell>(6,StringConstants.ContentPageColumns.OWNER.getString(),GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> CREATED = new ColumnHeader<GridDataTextCell>(7,StringConstants.ContentPageColumns.CREATED.getString(),GridDataTextCell.class);
        
        public ProjectsPageColumnHeaders(){
            // Passing true keeps the indexes from the field initializers unchanged.
            this(true);
        }
        
        /**
         * Field initializers run before this body, so the body only overrides positions. Without
         * permission, CHECKBOX and ACTION go to -1, outside the 0 to 5 range of the other columns.
         * The rest shift down: NAME 1 to 0, WORKBOOKS 3 to 1, and so on up to CREATED 7 to 5.
         */
        public ProjectsPageColumnHeaders(boolean hasEditPermission){
        	if(!hasEditPermission){
        		CHECKBOX.setIndex(-1);
        		ACTION.setIndex(-1);
        		NAME.setIndex(0);                // name
                WORKBOOKS.setIndex(1);           // workbooks
                VIEWS.setIndex(2);               // views
                DATA_SOURCES.setIndex(3);        // data sources
                OWNER.setIndex(4);               // owner
                CREATED.setIndex(5);             // created
        	}
        }
    }
    /**
     * Permissions column headers for this page
     */
    public final class ProjectsPermissionsColumnHeaders extends PermissionsColumnHeaders{
        /**
         * Columns 0 to 3 hold the rule, its role dropdown and the two unlabeled edit and delete
         * buttons. Indexes 4 to 19 are the capability columns, each built from just an index and a
         * label.
         */
        public final ColumnHeader<GridDataTextCell> GROUP_OR_USER_RULE =new ColumnHeader<GridDataTextCell>(0,"Group or User Rule",GridDataTextCell.class);
        public final ColumnHeader<GridDataDropdownCell> ROLE = new ColumnHeader<GridDataDropdownCell>(1, "Role",GridDataDropdownCell.class);
        public final ColumnHeader<GridDataTextCell> EDIT_BUTTON = new ColumnHeader<GridDataTextCell>(2, "",GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> DELETE_BUTTON = new ColumnHeader<GridDataTextCell>(3, "",GridDataTextCell.class);
        public final PermissionsColumnHeader VIEW = new PermissionsColumnHeader(4, "View");
		public final PermissionsColumnHeader EXPORT_IMAGE = new PermissionsColumnHeader(5, "Export Image");
		public final PermissionsColumnHeader SUMMARY_DATA = new PermissionsColumnHeader(6, "Summary Data");
		public final PermissionsColumnHeader VIEW_COMMENTS = new PermissionsColumnHeader(7, "View Comments");
		public final PermissionsColumnHeader ADD_COMMENTS = new PermissionsColumnHeader(8, "Add Comments");
		public final PermissionsColumnHeader FILTER = new PermissionsColumnHeader(9, "Filter");
		public final PermissionsColumnHeader FULL_DATA = new PermissionsColumnHeader(10, "Full Data");
		public final PermissionsColumnHeader SHARE_CUSTOMIZED = new PermissionsColumnHeader(11, "Share Customized");
		public final PermissionsColumnHeader WEB_EDIT = new PermissionsColumnHeader(12, "Web Edit");
		public final PermissionsColumnHeader CONNECT = new PermissionsColumnHeader(13, "Connect");
		public final PermissionsColumnHeader SAVE = new PermissionsColumnHeader(14, "Save");
		public final PermissionsColumnHeader DOWNLOAD = new PermissionsColumnHeader(15, "Download");
		public final PermissionsColumnHeader MOVE = new PermissionsColumnHeader(16, "Move");
		public final PermissionsColumnHeader DELETE = new PermissionsColumnHeader(17, "Delete");
		public final PermissionsColumnHeader SET_PERMISSIONS = new PermissionsColumnHeader(18, "Set Permissions");
		public final PermissionsColumnHeader PROJECT_LEADER = new PermissionsColumnHeader(19, "Project Leader");
    }

	/**
	 * Click on the create projects button and wait for the dialog to appear
	 * @return the create project dialog
	 */
    public ConfirmationInputDialog createProject(){
   	 	// The wait after the click lets pending Angular requests settle before the dialog object
   	 	// is created. The dialog is returned without checking that it appeared.
   	 	click(m_createProjectButton);
   	 	waitForAngularRequestToFinish();
   	 	return new ConfirmationInputDialog();
    }
    
    /**
     * Check if the create project button is enabled
     * @return true if it is enabled, false otherwise
     */
    public boolean isCreateProjectEnabled(){
    	// Only the class attribute is consulted; the button's enabled state as reported by the
    	// browser is not.
    	String buttonStyle = m_createProjectButton.getAttribute("class");
		return !buttonStyle.contains(DISABLE_CLASS);
    }
    
    /**
     * A NoSuchElementException from the lookup becomes false here. isCreateProjectEnabled lets the
     * same exception propagate, so check availability first when the button may be absent.
     */
    public boolean isCreateProjectAvailable(){
    	try{
    		return m_createProjectButton.isDisplayed();
    	}catch(NoSuchElementException ex){
    		return false;
    	}
    }
}
