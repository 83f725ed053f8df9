package com.elverel.test.server.webclientUILib.containers;

import com.google.common.collect.ImmutableList;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.widgets.AuthoringCalendarControl;
import com.elverel.test.server.webclientUILib.widgets.DataConnectionPrompt;
import com.elverel.test.server.webclientUILib.widgets.DataHighlighter;
import com.elverel.test.server.webclientUILib.widgets.Image;
import com.elverel.test.server.webclientUILib.widgets.LegacyCategoricalQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.LegacyCustomListQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.LegacyParameterControl;
import com.elverel.test.server.webclientUILib.widgets.LegacyQuantitativeQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.LegacyRelativeDatePickQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.LegacyRelativeDateQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.LegacyWildCardQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.MobileCalendarControl;
import com.elverel.test.server.webclientUILib.widgets.Notification;
import com.elverel.test.server.webclientUILib.widgets.OpenAuthPromptButton;
import com.elverel.test.server.webclientUILib.widgets.PageContentView;
import com.elverel.test.server.webclientUILib.widgets.PagePanel;
import com.elverel.test.server.webclientUILib.widgets.SheetTabsViewMode;
import com.elverel.test.server.webclientUILib.widgets.Toolbar;
import com.elverel.test.server.webclientUILib.widgets.Ubertip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Page object for a loaded viz: holds platform-specific widgets built once in the constructor and
 * offers static waits for load and glass-pane states.
 */
public class CommonVizContainer extends ContainerBase {

    protected LegacyCategoricalQuickFilter m_categoricalQuickFilter;

    protected LegacyQuantitativeQuickFilter m_quantitativeQuickFilter;

    protected LegacyRelativeDatePickQuickFilter m_datePickQuickFilter;

    protected LegacyRelativeDateQuickFilter m_relativeDateQuickFilter;

    protected LegacyCustomListQuickFilter m_customListQuickFilter;

    protected LegacyWildCardQuickFilter m_wildCardQuickFilter;

    protected OpenAuthPromptButton m_openAuthPrompt;

    protected Image m_image;

    protected Toolbar m_toolbar;

    protected Ubertip m_ubertip;

    protected Notification m_notification;

    protected PageContentView m_pageContentView;

    protected PagePanel m_pagePanel;

    protected DataConnectionPrompt m_dataConnectionPrompt;

    protected SheetTabsViewMode m_sheetTabsViewMode;

    protected List<LegacyParameterControl> m_parameterControls = null;

    private By m_parameterControl = By.className("tabZone-paramctrl");

    public CommonVizContainer() {
        this(false);
    }

    public CommonVizContainer(boolean onlineViewMode) {

        m_categoricalQuickFilter = getPlatformSpecificWidget(LegacyCategoricalQuickFilter.class);
        m_quantitativeQuickFilter = getPlatformSpecificWidget(LegacyQuantitativeQuickFilter.class);
        m_datePickQuickFilter = getPlatformSpecificWidget(LegacyRelativeDatePickQuickFilter.class);
        m_relativeDateQuickFilter = getPlatformSpecificWidget(LegacyRelativeDateQuickFilter.class);
        m_customListQuickFilter = getPlatformSpecificWidget(LegacyCustomListQuickFilter.class);
        m_wildCardQuickFilter = getPlatformSpecificWidget(LegacyWildCardQuickFilter.class);

        m_image = getPlatformSpecificWidget(Image.class);

        // The flag is true only for the DESKTOP SKU; valueOf throws if the configured SKU name is
        // not a SkuType constant.
        boolean isBrowserEverywhere = SkuType
                .valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.DESKTOP;

        // When this is skipped m_toolbar stays null, so getToolbar returns null in online view
        // mode and on the Desktop SKU.
        if (!onlineViewMode && !isBrowserEverywhere) {
            // The toolbar widget is not loaded in online view mode or on the Desktop SKU
            m_toolbar = getPlatformSpecificWidget(Toolbar.class);
        }
        m_ubertip = getPlatformSpecificWidget(Ubertip.class);
        m_notification = getPlatformSpecificWidget(Notification.class);
        m_pageContentView = getPlatformSpecificWidget(PageContentView.class);
        m_pagePanel = getPlatformSpecificWidget(PagePanel.class);
        m_dataConnectionPrompt = getPlatformSpecificWidget(DataConnectionPrompt.class);
        m_sheetTabsViewMode = getPlatformSpecificWidget(SheetTabsViewMode.class);
        m_parameterControls = null;
        m_openAuthPrompt = getPlatformSpecificWidget(OpenAuthPromptButton.class);
    }

    /**
     * The list is built on first call and cached; controls that appear later are missed, so call
     * waitUntilExpectedNumberOfParameterControlsExist first when they load late.
     */
    public List<LegacyParameterControl> getParameterControls() {
        if (m_parameterControls == null) {
            m_parameterControls = new ArrayList<LegacyParameterControl>();
            List<WebElement> allParameterRoots = WebDriverInstance.getDriver().findElements(m_parameterControl);
            for (WebElement el : allParameterRoots) {
                m_parameterControls.add(new LegacyParameterControl(el));
            }
        }
        return m_parameterControls;
    }

    /**
     * Waits until the given number of parameter controls exist on the page,
     * since they may appear after waitForVizToLoad has returned.
     *
     * @param expectedNumber the number of expected parameter controls.
     */
    public void waitUntilExpectedNumberOfParameterControlsExist(int expectedNumber) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(45)).pollingEvery(Duration.ofMillis(100));
        // Waits for exactly the expected count, not at least it; polls every 100 ms for up to 45
        // seconds.
        wait.until(ExpectedConditions.numberOfElementsToBe(m_parameterControl, expectedNumber));
    }

    /**
     * Get the parameter control by title
     * @param title the title of the parameter.
     * @return parameterControl with the given title; null if not found.
     */
    public LegacyParameterControl getParameterControl(String title) {
        List<LegacyParameterControl> parameterControls = getParameterControls();
        for (LegacyParameterControl parameterControl : parameterControls) {
            // title.equals throws if title is null; the first control with a matching title wins.
            if (title.equals(parameterControl.getTitle())) {
                return parameterControl;
            }
        }
        return null;
    }

    /**
     * Get the currently displayed parameter date picker.
     * @return the AuthoringCalendarControl that is currently being displayed
     */
    public AuthoringCalendarControl getDisplayedParameterDatePicker() {
        // Several calendars may be in the DOM; only the first one shown is returned, and none
        // shown throws.
        final WebElement calendarRoot = WebDriverInstance.getDriver().findElements(AuthoringCalendarControl.LOCATOR)
                .stream().filter(WebElement::isDisplayed).findFirst()
                .orElseThrow(() -> new RuntimeException("No AuthoringCalendarControl is displayed."));

        return new AuthoringCalendarControl(calendarRoot);
    }

    /**
     * Get the mobile calendar in mobile view.
     *
     * @param title
     *            parameter name
     * @return parameter calendar control object
     */
    public MobileCalendarControl getMobileParameterDatePicker(String title) {
        final WebElement calendarRoot = WebDriverInstance.getDriver().findElements(MobileCalendarControl.LOCATOR)
                .stream().filter(e -> e.getAttribute("title").equals(title)).findFirst()
                .orElseThrow(() -> new RuntimeException(String
                        .format("No MobileCalendarControl found for the parameter '%s'.", title)));

        return new MobileCalendarControl(calendarRoot);
    }

    /**
     * Get all the data highlighters on the viz.
     *
     * @return a list of datahighlighter.
     */
    public ImmutableList<DataHighlighter> getDataHighlighters() {
        ImmutableList.Builder<DataHighlighter> resultBuilder = new ImmutableList.Builder<DataHighlighter>();

        // Get all data highlighter containers on the page
        List<WebElement> allDataHighlighterWebElements = WebDriverInstance.getDriver()
                .findElements(By.className("tabDataHighlighterContainer"));
        for (WebElement we : allDataHighlighterWebElements) {
            resultBuilder.add(new DataHighlighter(we));
        }

        return resultBuilder.build();
    }

    public LegacyCategoricalQuickFilter getCategoricalQuickFilter() {
        // Unlike the other getters, this one blocks until the filter appears.
        return (LegacyCategoricalQuickFilter) m_categoricalQuickFilter
                .waitForQuickFilterToAppear();
    }

    public LegacyQuantitativeQuickFilter getQuantitativeQuickFilter() {
        return m_quantitativeQuickFilter;
    }

    public LegacyRelativeDatePickQuickFilter getRelativeDatePickQuickFilter() {
        return m_datePickQuickFilter;
    }

    public LegacyRelativeDateQuickFilter getRelativeDateQuickFilter() {
        return m_relativeDateQuickFilter;
    }

    public LegacyWildCardQuickFilter getWildCardQuickFilter() {
        return m_wildCardQuickFilter;
    }

    public PagePanel getPagePanel() {
        return m_pagePanel;
    }

    /**
     * This should only be used on legacy vizzes.
     *
     * @return the Image widget
     */
    @Deprecated
    public Image getImage() {
        return m_image;
    }

    public Toolbar getToolbar() {
        return m_toolbar;
    }

    public Ubertip getUbertip() {
        return m_ubertip;
    }

    public Notification getNotification() {
        return m_notification;
    }

    public PageContentView getPageContentView() {
        return m_pageContentView;
    }

    public DataConnectionPrompt getDataConnectionPrompt() {
        return m_dataConnectionPrompt;
    }

    public SheetTabsViewMode getSheetTabsViewMode() {
        return m_sheetTabsViewMode;
    }

    /**
     * Executes a tiny bit of Javascript to see if the document is
     * complete/finished loading its resources.
     * @return true if the document is ready, false otherwise.
     */
    private static boolean isDocumentReadyStateComplete() {
        JavascriptExecutor jse = (JavascriptExecutor) WebDriverInstance.getDriver();
        Object documentReadyState;
        try {
            documentReadyState = jse.executeScript("return document.readyState");
        } catch (WebDriverException e) {
            /* If the document can't be accessed (e.g. during a redirect),
             * assume it's not in a complete state yet.
             */
            return false;
        }
        if (documentReadyState == null) {
            return false;
        }
        return documentReadyState.equals("complete");
    }

    /**
     * Waits for the viz to be ready.
     *
     * Equivalent to calling {@code waitForVizToLoad(30L);}.
     */
    public static void waitForVizToLoad() {
        waitForVizToLoad(30L);
    }

    /**
     * Waits for the viz to be ready: first until the document is in a 'complete'
     * state, then until the tab is defined, then until all content is ready,
     * and finally until the loading glass pane has disappeared.
     *
     * @param waitTime maximum time in seconds to wait for the viz to load
     */
    public static void waitForVizToLoad(long waitTime) {
        WebDriver driver = WebDriverInstance.getDriver();

        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(
                Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20));

        // The steps run in order on one wait object, so each may take up to waitTime seconds; the
        // total can exceed waitTime.
        wait.until((d) -> isDocumentReadyStateComplete());

        wait.until((d) -> ServerCommandWrapper.isTabDefined());
        wait.until((d) -> ServerCommandWrapper.isAllContentReady());
        // withTimeout changes the shared wait, so the glass-pane step only gets 5 seconds whatever
        // waitTime was.
        wait.withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(20))
                .withMessage("Timeout waiting for loadingGlassPane to disappear. This "
                        + "usually indicates that waitForVizToLoad is not the correct "
                        + "synchronization function to use.")
                .until((d) -> !isLoadingGlassPaneVisible());
    }

    /**
     * Waits for the viz to be ready again, with a longer timeout.
     *
     * equivalent to calling {@code waitForVizToLoad(300L);}
     */
    public static void waitForVizToRecover() {
        // Same steps as waitForVizToLoad, with 300 seconds for each of the first three waits.
        waitForVizToLoad(300L);
    }

    /**
     * Wait up to 20 seconds for the loading pane to not be visible.
     */
    public static void waitForLoadingGlassPaneToDisappear() {
        waitForLoadingGlassPaneToDisappear(20);
    }

    /**
     * Wait for the loading pane to not be visible for the specified wait time.
     *
     * @param waitTime max wait time for the glass pane to remain on screen
     */
    public static void waitForLoadingGlassPaneToDisappear(long waitTime) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20));
        wait.until((d) -> !isLoadingGlassPaneVisible());
    }

    /**
     * Wait up to 5 seconds for the clear glass to not be visible.
     */
    public static void waitForClearGlassToDisappear() {
        waitForClearGlassToDisappear(5);
    }

    /**
     * Wait for the clear glass to not be visible for a certain amount of time.
     *
     * @param waitTime maximum time to wait for the clear glass to disappear
     */
    public static void waitForClearGlassToDisappear(long waitTime) {
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20))
                .ignoring(StaleElementReferenceException.class);
        wait.until((d) -> !isClearGlassVisible());
    }

    public OpenAuthPromptButton getAuthButton() {
        return m_openAuthPrompt;
    }

    public static boolean isClearGlassVisible() {
        List<WebElement> clearGlass = WebDriverInstance.getDriver().findElements(
                By.cssSelector(".tab-glass.clear-glass.tab-widget"));
        // Only the first matching glass element is checked; none found counts as not visible.
        if (clearGlass.size() > 0) {
            return clearGlass.get(0).isDisplayed();
        }
        return false;
    }

    private static boolean isLoadingGlassPaneVisible() {
        // Checks whether #loadingGlassPane is visible
        String script = "return ($(\"#loadingGlassPane\").css('opacity') != 0 && "
                + "$(\"#loadingGlassPane\").css('display') != \"none\")";

        JavascriptExecutor jse = (JavascriptExecutor) WebDriverInstance.getDriver();
        boolean result;
        try {
            // The script relies on jQuery on the page; a script error is a WebDriverException and
            // counts as visible, so the wait keeps polling.
            result = (Boolean) jse.executeScript(script);
        } catch (WebDriverException e) {
            /* If the document can't be accessed (e.g. during a redirect),
             * assume the pane is still visible.
             */
            result = true;
        }
        return result;
    }
}
