package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ThumbnailSortControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularCardViewGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.PermissionsColumnHeaders;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 *
 * Represents a content page which can present content in thumbnail or list
 * mode.
 *
 * @param <PageT>        The concrete type of the content mode page.
 * @param <GridT>        The thumbnail grid type of the page.
 * @param <HeadersT>     The column headers type to be used for this particular
 *                       content page.
 * @param <PermsHeadersT> The permission headers type for content page. Type is
 *                       used for identifying & interacting with grid columns
 *                       associated to permissions.
 */
public abstract class ContentModePage<PageT, GridT extends AngularCardViewGrid, HeadersT extends ColumnHeaders, PermsHeadersT extends PermissionsColumnHeaders>
        extends ContentPage<PageT, HeadersT, PermsHeadersT>
{
    public static enum ViewMode {

        LIST,
        THUMBNAIL
    }

    protected @FindBy(className="tb-items-panel") WebElement m_thumbnailGridContainer;

    private @CacheLookup
        @CustomByTbTestId("list-mode-button") WebElement m_listModeButton;
    private @CacheLookup
        @CustomByTbTestId("grid-mode-button") WebElement m_thumbnailModeButton;

    /**
     * Reference to the thumbnail sort control element container.
     */
    private @FindBy(className="tb-thumbnail-sort") WebElement m_thumnailSortControlContainer;
    
    /**
     * Used when page does not have a place in the URL hierarchy.
     * @param relativeUrl The relatively URL.
     * @param siteName -
     * @param projectId
     * @param workbookId
     * @param datasourceId
     * @param mode
     * @param queryParams
     */
    protected ContentModePage(String relativeUrl, String siteName, Integer projectId, Integer workbookId, Integer datasourceId, ViewMode mode, String queryParams){
        // prepareQueryParams is static because it runs before the instance exists, inside the
        // super call.
        super(relativeUrl, siteName, projectId, workbookId, datasourceId, prepareQueryParams(mode, queryParams));
    	// Runs after ContentPage has already initialised its own fields, so this page's annotated
    	// fields are filled in a second pass.
    	PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Used when page exists in the User Place.
     * @param relativeUrl UserPlaceRelativeURL
     * @param siteName - 
     * @param userDomain
     * @param userName
     * @param mode
     * @param queryParams
     */
    protected ContentModePage(String relativeUrl, String siteName, String userDomain, String userName, ViewMode mode, String queryParams) {
        super(relativeUrl, siteName, userDomain, userName, prepareQueryParams(mode, queryParams));
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void selectThumbnailMode()
    {
        click(m_thumbnailModeButton);
        waitForAngularRequestToFinish();
    }

    public void selectListMode()
    {
        click(m_listModeButton);
        waitForAngularRequestToFinish();
    }

    public abstract GridT getThumbnailGrid();
    
    public ThumbnailSortControl getThumbnailSortControl()
    {   return new ThumbnailSortControl(m_thumnailSortControlContainer);
    }

    // - Private Helpers -------------------------------------------------------
    private static String prepareQueryParams(ViewMode mode, String queryParams)
    {
        // A null mode adds no mode parameter; otherwise THUMBNAIL becomes "mode=thumbnail".
        String modeString = (mode == null)? null
                                          : "mode=" +  mode.toString().toLowerCase();

        // Both present: "sort=name" with LIST gives "sort=name&mode=list".
        if (!StringUtils.isEmpty(queryParams) &&
            !StringUtils.isEmpty(modeString))
        {
            queryParams += ("&" + modeString);
        }
        else if (StringUtils.isEmpty(queryParams))
        {
            // With no query params the result is the mode string alone, or null when mode is also
            // null.
            queryParams = modeString;
        }

        // Query params given with a null mode are returned unchanged.
        return queryParams;
    }
}
