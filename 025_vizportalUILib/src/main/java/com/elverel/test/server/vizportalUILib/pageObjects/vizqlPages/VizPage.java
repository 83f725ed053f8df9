package com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages;

import com.elverel.test.server.vizportalUILib.utils.BrowserTabsSupport;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class VizPage extends VizqlPageBase<VizPage> {

    protected static final String RELATIVE_URL = "views";
    protected static final String CANVAS_CLASS = "tab-tvView";
    protected static final String GLASS_PANE = "loadingGlassPane";

    private static final String TAB_CLASS = "tabLabel";
    private static final String VIZ_FRAME = "//*[@tb-test-id='viz']/iframe";
    private static final By SELECTED_TAB_BY = By.xpath("//*/div[contains(@class,'dijitTabChecked')]");

    @FindBy(className = "tab-toolbar-button-subscribe")
    private WebElement m_subscribeButton;

    @FindBy(xpath = "//*[contains(@class, 'tab-icon-download')]")
    private WebElement m_downloadMenuItem;

    @FindBy(xpath = "//*[contains(@data-tb-test-id, 'viz-viewer-toolbar-button-download')]")
    private WebElement m_downloadVizMenuItem;

    @FindBy(xpath = "//*[contains(@data-tb-test-id, 'edit-ToolbarButton')]")
    private WebElement m_editMenuItem;

    @FindBy(xpath = "//*[contains(@data-tb-test-id, 'viz-viewer-toolbar-button-edit')]")
    private WebElement m_editVizMenuItem;

    @FindBy(xpath = "//*[contains(@data-tb-test-id, 'DownloadData-Button')]")
    private WebElement m_dataMenuItem;

    @FindBy(xpath = "//*[contains(@class, 'csvLink_summary')]")
    private WebElement m_csvLinkSummary;

    @FindBy(className = CANVAS_CLASS)
    private WebElement m_canvas;

    // No args necessary builder for child classes
    public VizPage() {
        this(null, null, null, true);
    }

    public VizPage(String workbookName, String viewName) {
        this(null, workbookName, viewName, true);
    }

    public VizPage(String workbookName, String viewName, String queryParams) {
        this(null, workbookName, viewName, true, queryParams);
    }

    /**
     * VizPage constructor without query params.
     * @param siteName - site name
     * @param workbookName - workbook name
     * @param viewName - view name
     * @param showToolbar - whether to send the toolbar param
     */
    public VizPage(String siteName, String workbookName, String viewName, boolean showToolbar)
    {
       this(siteName, workbookName, viewName, showToolbar, null);
    }

    public VizPage(String siteName, String workbookName, String viewName, boolean showToolbar, String queryParams)
    {
        // The URL string is built statically for the superclass, and the same values are then kept
        // in a UrlModel that replaces m_pageUrl. Later checks such as isEmbedded read that model.
        super(prepareUrl(siteName, workbookName, viewName, showToolbar), queryParams);

        UrlModel pageUrl = new UrlModel()
                .setSiteName(siteName)
                .setWorkbookName(workbookName)
                .setSheetName(viewName)
                .appendQueryParams(queryParams)
                .setRelativeUrl(VizPage.RELATIVE_URL);

        // Only the false case adds a parameter. With the toolbar shown, the URL carries no toolbar
        // flag.
        if (!showToolbar) pageUrl.setQueryParam("toolbar", false);
        m_pageUrl = pageUrl;

        // Element fields are bound only after m_pageUrl is set, using the project's locator
        // factory so custom annotations resolve.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * This constructor is used to pass in an already created pageUrl object
     * @param pageUrl   - page configuration object(UrlModel)
     */
    protected VizPage(UrlModel pageUrl) {
        super(pageUrl);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    protected By getTabBy() {
        return By.className(TAB_CLASS);
    }

    @Override
    protected By getSelectedTabBy() {
        return SELECTED_TAB_BY;
    }

    /**
     * Convenience method to return the value of the embed param URL param
     * @return - value of the embed URL param
     */
    protected boolean isEmbedded()  {
        return m_pageUrl.isEmbedFlag();
    }


    /**
     * Checks if the canvas has loaded within the iframe hosted by the vizportal shell
     * and the loading glass pane is not displayed.
     */
    @Override
    public boolean isPageLoaded()
    {
        try
        {
            // switch to default context, so that inside frame element is visible and selectable
            getDriver().switchTo().defaultContent();

            if (!isEmbedded()) {
                // Waits up to 25 s for the viz iframe and switches into it. The canvas and glass
                // pane checks below then run inside that frame.
                new WebDriverWait(getDriver(), 25).until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.xpath(VIZ_FRAME)));
            }

            // Wait at most 60 seconds for the canvas to become visible.
            new WebDriverWait(getDriver(), 60).until(ExpectedConditions.presenceOfElementLocated(By.className(CANVAS_CLASS)));

        }
        catch (TimeoutException ex)
        {
            m_logger.info("Canvas Class may not have been found - for dialog popups this is expected");
        }
        catch (WebDriverException ex)
        {
            return false;
        }
        try {
            return !isElementDisplayed(getDriver().findElement(By.id(GLASS_PANE)));
        } catch (org.openqa.selenium.NoSuchElementException e) {
            m_logger.debug("loadingGlassPane element wasn't found.");
            return true;
        }
    }

    /**
     * Checks if the canvas has loaded within the iframe hosted by the vizportal shell.
     * In case if its not loaded in 5 seconds, then returns false. Never throws exception.
     * This function is useful while navigating from one viz page to a different page, when trying to check
     * if the existing viz page is loaded
     *
     */
    public boolean isVizLoaded()
    {
        try
        {
            // switch to default context, so that inside frame element is visible and selectable
            getDriver().switchTo().defaultContent();
            if (!isEmbedded()) {
                // Unlike isPageLoaded, there is no wait for the frame here, so a frame that is not
                // yet present returns false at once. This keeps the method fit for polling.
                getDriver().switchTo().frame(getDriver().findElement(By.xpath(VIZ_FRAME)));
            }
            // Wait at most 5 seconds for the canvas to become visible.
            new WebDriverWait(getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(By.className(CANVAS_CLASS)));

            return !isElementDisplayed(By.id(GLASS_PANE));
        }
        catch (WebDriverException ex)
        {
            return false;
        }
    }

    /**
     * Wait till Viz element is visible. Use this to wait till Viz container is visible
     * @param waitTime - timeout in seconds
     */
    public void waitTillVizIsDisplayed(long waitTime) {
        // Each poll re-runs isVizDisplayed, which switches frames and can itself wait up to 5 s.
        // One poll can therefore take longer than the polling interval.
        ExpectedCondition<Boolean> condition = (WebDriver driver) -> {
            return isVizDisplayed();
        };

        WebDriverWait wait = new WebDriverWait(getDriver(), waitTime);
        wait.until(condition);
    }

    /**
     * Checks Whether Viz is displayed
     */
    public boolean isVizDisplayed() {
        try
        {
            // switch to defaultContext, so that inside frame element is visible and selectable
            getDriver().switchTo().defaultContent();
            if (!isEmbedded()) {
                getDriver().switchTo().frame(getDriver().findElement(By.xpath(VIZ_FRAME)));
            }
            new WebDriverWait(getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(By.className(CANVAS_CLASS)));

            return isElementDisplayed(By.className(CANVAS_CLASS));
        }
        catch (WebDriverException ex)
        {
            return false;
        }
    }

    /**
    *  Waiting till viz is loaded (frame exists, Canvas exists,loadingGlassPane doesnot exist
    * Default 60s, with Polling Interval 500ms(Platform Default)
    *
    */
    public void waitTillVizIsLoaded() {
        waitTillVizIsLoaded(60);
    }

    /**
    *  Waiting till viz is loaded (frame exists, Canvas exists,loadingGlassPane doesnot exist
    * Waits for given time, with Polling Interval 500ms(Platform Default)
    * @param waitTime - timeout in seconds
    *
    */
    public void waitTillVizIsLoaded(long waitTime) {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                return isVizLoaded();
            }
        };

        WebDriverWait wait = new WebDriverWait(getDriver(), waitTime);
        wait.until(condition);
    }

    /**
     * Gets the view name
     * @return title attribute of the viz iframe
     */
    public String getVizElementTitle() {
        if (isVizDisplayed()) {
            // switch to defaultContext, so that inside frame element is visible and selectable
            getDriver().switchTo().defaultContent();

            // The title is read from the iframe element in the top document, so the context is
            // reset after isVizDisplayed has left the driver inside the frame.
            return getDriver().findElement(By.xpath(VIZ_FRAME)).getAttribute("title");
        }

        return null;
    }

    /**
     * Builds the URL for the page. (Static so that it can be called in the
     * super constructor)
     * @return URL path to target viz
     */
    static String prepareUrl(String siteName, String workbookName, String viewName, boolean showToolbar)
    {
        // Spaces are removed from the view name in the URL path, for example "Sales Map" becomes
        // "SalesMap". An empty or null name is kept as is.
        viewName = StringUtils.isEmpty(viewName) ? viewName : viewName.replaceAll(" ", StringUtils.EMPTY);

        StringBuffer url = new StringBuffer("/#/");

        // look for a site name
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/" + siteName).append("/");
        }

        url.append(VizPage.RELATIVE_URL)
           .append("/")
           .append(workbookName)
           .append("/")
           .append(viewName);

        // Appended directly, so any query params added later by the superclass must cope with an
        // existing "?".
        if (!showToolbar) url.append("?:toolbar=n");

        return url.toString();
    }

    /**
     * Gets the minimum sheet size of the current viz using the JavaScript API.
     * @see com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.VizPage#getSizeOfVizFromDom()
     *
     * @return dimensions of the viz
     */
    public Dimension getVizSizeByJSAPI() {

        getDriver().switchTo().defaultContent();

        // The script results are taken as strings and parsed as ints; a missing viz would fail in
        // the script.
        String height = executeScript("return window.elveRel.VizManager.getVizs()[0].getVizSize().sheetSize.minSize.height");
        String width =  executeScript("return window.elveRel.VizManager. getVizs()[0].getVizSize().sheetSize.minSize.width");

        return new Dimension(Integer.parseInt(width), Integer.parseInt(height));
    }

    /**
    * Get the size of the viz from the DOM frame element
    * @return The dimensions of the current viz
    */
    public Dimension getSizeOfVizFromDom()
    {
        getDriver().switchTo().defaultContent();
        WebElement iframe = getDriver().findElement(By.xpath(VIZ_FRAME));
        return iframe.getSize();
    }

   /**
    *  Switching the viz to specified view : invokes JS API.
    *
    * @param vizPath the name of the tab to switch to view
    */
    public void switchViz(String vizPath)
    {
        getDriver().switchTo().defaultContent();
        // vizPath is put into the script between double quotes without escaping, so a quote in the
        // name breaks the script.
        executeScript(String.format("window.elveRel.VizManager.getVizs()[0].switchToViz(\"%s\")", vizPath));
    }

    /**
     * Gets the JavaScript Viz API object for the current viz and returns the type of the page (simple vs dashboard )
     * @return sheet size behavior of the current viz
     */
    public String getVizType() {

        getDriver().switchTo().defaultContent();

        return executeScript("return window.elveRel.VizManager.getVizs()[0].getVizSize().sheetSize.behavior");
    }

    /**
     * Clicks the Subscribe button
     */
    public void clickSubscribe() {
        m_subscribeButton.click();
    }



   /**
    * Clicks on the canvas
    */
    public void clickCanvas() {
        clickOrTap(m_canvas);
    }

    /**
     * Clicks the download menu item
     */
    public void clickDownload() {
        m_downloadMenuItem.click();
    }

    /**
     * Clicks download viz button in viz page of crosstab
     */
    public void clickDownloadViz() {
        m_downloadVizMenuItem.click();
    }
    /**
     * Clicks the edit menu item
     */
    public void clickEdit() {

            m_editMenuItem.click();
    }

     /**
     * Clicks edit viz button in viz page of crosstab
     */
    public void clickEditViz() {
        m_editVizMenuItem.click();
    }

    /**
     * Clicks the data menu item and returns the data
     * @return data in the popup window
     */
    public String viewData() {
        m_dataMenuItem.click();
        try {
            // A fixed 5 s pause lets the data window open. If interrupted, the method returns null
            // without reading any window.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            return null;
        }
        // switch to the last window handle
        for (String newHandle : getDriver().getWindowHandles()) {
            getDriver().switchTo().window(newHandle);
        }

        return getDriver().findElement(By.tagName("body")).getText();
    }


    /**
     * A helper function to create a BrowserTabsSupport object
     * @return new BrowserTabsSupport object
     */
    public BrowserTabsSupport createBrowserTabsSupport() {
        return new BrowserTabsSupport(getDriver());
    }

}
