/*
 * Operates the site switcher in the page header, whose filter box and grid differ between an
 * Angular and a React rendering. The framework is detected once per instance from the switcher
 * container and cached. That choice routes filter input, submission and the grid type that
 * getListGrid returns. Column headers for the selection and site-name cells are built once and
 * shared with every grid and with callers.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataLinkCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactDropdownGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.SitePickerGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * HeaderSitePicker Page.
 */

public class HeaderSitePicker extends VizportalPageObjectBase
{
    @CacheLookup
    @CustomByAnyTestId("site-switcher-button")
    private WebElement m_siteSelector;

    @CacheLookup
    @CustomByAnyTestId("site-switcher-textbox-input")
    private WebElement m_sitePickerFilterAngular;
    
    /**
     * Located by placeholder and class rather than a test id; used only when the React rendering
     * is detected.
     */
    @CacheLookup
    @FindBy(xpath = "//input[@placeholder='Search' and @class='tb-placeholder']")
    private WebElement m_sitePickerFilterReact;

    @CacheLookup
    @CustomByAnyTestId("site-switcher")
    private WebElement m_sitePickerContainer;

    @CacheLookup
    @CustomByAnyTestId("top-bar-site-button")
    private WebElement m_sitePickerButton;

    private HeaderSitePickerColumnHeaders m_columnHeaders;
    /**
     * Null until the first getFrameworkType call; after that it stays fixed for this instance.
     */
    private Grid.GridType m_frameworkType = null;


    public HeaderSitePicker()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_columnHeaders = new HeaderSitePickerColumnHeaders();
    }

    // navigating
    public void clickHeaderSitePickerScroll()
    {
        // Clicks the same control as clickHeaderSitePickerButton, then waits for the resulting
        // requests to finish.
        click(m_siteSelector);
        waitForAxiosRequestToFinish();
    }

    public void clickHeaderSitePickerButton()
    {
        click(m_siteSelector);
        waitForAxiosRequestToFinish();
    }

    public boolean isHeaderSitePickerEnabled()
    {
        return m_siteSelector.isDisplayed();
    }

    public void inputTextHeaderSitePickerFilter(String site)
    {
        // Clears the box before typing so the filter holds only the given text.
        if (getFrameworkType() == Grid.GridType.ANGULAR)
        {
            m_sitePickerFilterAngular.clear();
            m_sitePickerFilterAngular.sendKeys(site);
        }
        else
        {
            m_sitePickerFilterReact.clear();
            m_sitePickerFilterReact.sendKeys(site);
        }
    }
    
    public void submitSiteFiltered()
    {
        if (getFrameworkType() == Grid.GridType.ANGULAR)
        {
            // WebDriver's submit() on an input submits the form that encloses it.
            m_sitePickerFilterAngular.submit();

        }
        else
        {
            m_sitePickerFilterReact.submit();
        }
    }
    
    public boolean isSiteLinkVisible()
    {
        return m_siteSelector.isEnabled();
    }

    /**
     * Returns a new grid over the shared container; the column headers give the cell index of each
     * column.
     */
    public IListGrid getListGrid()
    {
        if(getFrameworkType() == Grid.GridType.ANGULAR)
        {
             return  new SitePickerGrid(m_sitePickerContainer, m_columnHeaders);       
        }
        return new ReactDropdownGrid(m_sitePickerContainer, m_columnHeaders);
    }

    public String currentSiteName()
    {
        return m_siteSelector.getText();
    }

    public HeaderSitePickerColumnHeaders getColumnHeaders()
    {
        return m_columnHeaders;
    }


    public final class HeaderSitePickerColumnHeaders extends ColumnHeaders
    {
        /**
         * Column 0 is read as text and column 1 as a link, so a site is opened through SITENAME's
         * cell.
         */
        @SuppressWarnings("unchecked")
        public final ColumnHeader SITE_SELECTION = new ColumnHeader(0, "", GridDataTextCell.class);

        @SuppressWarnings("unchecked")
        public final ColumnHeader SITENAME = new ColumnHeader(1, "", GridDataLinkCell.class);

    }
    
    /**
     * The Angular container carries a "model" attribute; for example, getAttribute("model")
     * returning null sets REACT. If the container cannot be found at all, ANGULAR is assumed. A
     * new HeaderSitePicker runs the detection again.
     */
    private Grid.GridType getFrameworkType()
    {
        if(m_frameworkType == null)
        {
            try
            {
                if (m_sitePickerContainer.getAttribute("model") != null)
                {
                    m_frameworkType = Grid.GridType.ANGULAR;
                }
                else 
                {     
                    m_frameworkType = Grid.GridType.REACT;
                }
            }
            catch(NoSuchElementException e)
            {
                m_frameworkType = Grid.GridType.ANGULAR;
            }            
        }
        return m_frameworkType;
    }

}
