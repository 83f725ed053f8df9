package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.CardViewGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * Base class for page objects for any page which has dual representation modes - tabular grid and non-tabular thumnails.
 * ContentModePage class represents a common handler for page constructor and view mode select functionality which is shared between
 * many different pages.
 *
 * @param <PageT> - concrete page type which this attribute related to.
 * @param <GridT> - concrete UI grid type for the page.
 * @param <HeadersT> - concrete column header list type for the page.
 */
public abstract class ContentModePage<PageT,
                                        GridT extends CardViewGrid,
                                        HeadersT extends ColumnHeaders>
        extends ContentPage<PageT, HeadersT> {

        /**
         * View mode types - tabular or non-tabular
         */
        public enum ViewMode { LIST, THUMBNAIL }

        /**
         * Constructor for page which supports parent entity ids.
         *
         * @param relativeUrl - relative URL of the page
         * @param siteName - name of the root site
         * @param parentProjectId (optional) - Parent project for the content item displayed by page.
         * @param parentWorkbookId (optional) - Parent workbook for the content item displayed by page.
         * @param parentDatasourceId (optional) - Parent datasource for the content item displayed by page.
         * @param mode - view mode type - List or Thumnails
         * @param queryParams (optional) - any aditional query parameters
         */
        protected ContentModePage(String relativeUrl, String siteName,
                                    Integer parentProjectId, Integer parentWorkbookId, Integer parentDatasourceId,
                                    ViewMode mode, String queryParams) {

                // The mode is merged into the query string before it reaches the base constructor;
                // for example THUMBNAIL with "a=1" gives "a=1&mode=thumbnail".
                super(relativeUrl, siteName, parentProjectId, parentWorkbookId, parentDatasourceId, prepareQueryParams(mode, queryParams));
                this.m_viewMode = mode;
                // Runs after super() so the annotated fields of both this class and its subclass
                // are resolved against the current driver.
                Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
        }

        /**
         * Constructor for page which supports user domain + user specific parameters.
         *
         * @param relativeUrl - relative URL of the page
         * @param siteName - name of the root site
         * @param ownerDomainName - user domain name
         * @param ownerName - user name
         * @param mode - view mode type - List or Thumnails
         * @param queryParams (optional) - any aditional query parameters
         */
        protected ContentModePage(String relativeUrl, String siteName,
                                      String ownerDomainName, String ownerName,ViewMode mode, String queryParams) {

                super(relativeUrl, siteName, ownerDomainName, ownerName, prepareQueryParams(mode, queryParams));
                this.m_viewMode = mode;
                Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
        }

        /** PageFactory. Reference to the thumbnails grid panel. */
        @FindBy(className="tb-items-panel")
        protected WebElement m_thumbnailGridContainer;

        /** UI control mode types */
        private ViewMode m_viewMode;

        /** UI control references - List mode button */
        @CacheLookup
        @CustomByAnyTestId("list-mode-button")
        private WebElement m_listModeButton;

        /** UI control references - Thumbnails mode button */
        @CacheLookup
        @CustomByAnyTestId("grid-mode-button")
        private WebElement m_thumbnailModeButton;

        /** UI control references - Thumbnails mode sort dropdown*/
        @FindBy(className="tb-thumbnail-sort")
        private WebElement m_thumnailSortControlContainer;

        /** Getter for view mode type */
        public ViewMode getViewMode() {
            return m_viewMode;
        }

        /**
         * Toggle list to thumnails view mode
         */
        public void selectThumbnailMode() {
            this.click(this.m_thumbnailModeButton);
            // Switching views reloads the content, so this waits for the requests to finish before
            // the caller reads the grid.
            this.waitForAxiosRequestToFinish();
        }

        /**
         * Toggle thumnails to list view mode
         */
        public void selectListMode() {
            this.click(this.m_listModeButton);
            this.waitForAxiosRequestToFinish();
        }

        /**
         * Getter for thumbnail grid control
         */
        public abstract GridT getThumbnailGrid();

        /**
         * Helper method to prepare combined query parameters.
         */
        private static String prepareQueryParams(ViewMode mode, String queryParams) {

                // A null mode adds no mode parameter at all; otherwise the enum name is
                // lower-cased, e.g. LIST gives "mode=list".
                String modeString = mode == null? null : String.format("%s=%s", "mode", mode.toString().toLowerCase());

                // Empty and null query parameters are treated the same, so the result is null only
                // when both the mode and the parameters are absent.
                if(!StringUtils.isEmpty(queryParams)) {

                        if(!StringUtils.isEmpty(modeString))
                                return queryParams + "&" + modeString; // non empty mode string + query parameters
                        else
                                return queryParams; // only query parameters without mode
                }
                else
                        return modeString; // only mode string and no query parameters
        }
}
