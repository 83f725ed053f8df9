/*
 * Page object for the detail page of a single metric, loaded from a site-scoped or server-level
 * metrics path built from the site name and metric id. The constructor passes that path to the
 * page wrapper and binds the annotated elements. Call waitForPageToLoad before reading values,
 * because the getters and display checks act on their elements at once without waiting.
 * scrubTimeSeries moves a pointer across the chart, by mouse hover or by scripted touch events as
 * shouldUseTouchScreen decides. The action-menu clicks wait for pending Axios requests to settle
 * before they return.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.metricsPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/*
 * Represents the metric detail page, opened with deep linking disabled in the URL.
 */
public class MetricsDetailPage extends PageRequestWrapper<MetricsDetailPage> {

    public MetricsDetailPage(String siteName, String metricId) {
        super(prepareUrl(siteName, metricId), DEEP_LINKING_DISABLED);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Builds the relative path. Site "sales" with metric "42" gives site/sales/metrics/42, while a
     * null, empty or whitespace-only site name drops the site prefix and gives metrics/42.
     */
    private static String prepareUrl(String siteName, String metricId) {
        StringBuffer url = new StringBuffer();
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        url.append("metrics/").append(metricId);
        return url.toString();
    }

    /**
     * Passed to the wrapper constructor with the path. As a static constant it is set before any
     * constructor runs, although it is declared below the constructor.
     */
    private static final String DEEP_LINKING_DISABLED = ":deepLinkingDisabled=y";

    @TabFindBy(dataTbTestId = "time-series")
    private WebElement m_timeSeries;

    @TabFindBy(dataTbTestId = "time-series-interactive-layer")
    private WebElement m_timeSeriesInteractiveLayer;

    @TabFindBy(dataTbTestId = "metric-detail-value")
    private WebElement m_detailValue;

    @TabFindBy(dataTbTestId = "metric-title")
    private WebElement m_title;

    @TabFindBy(className = "tb-favorite-button")
    private WebElement m_favoriteButton;

    @TabFindBy(dataTbTestId = "action-menu-Button")
    private WebElement m_actionMenu;

    @TabFindBy(dataTbTestId = "action-menu-permissions-MenuItem")
    private WebElement m_permissions;

    @TabFindBy(dataTbTestId = "metadata-description")
    private WebElement m_description;

    @TabFindBy(dataTbTestId = "metadata-connected-view-TextLink")
    private WebElement m_connectedViewLink;

    @TabFindBy(dataTbTestId = "link-TextLink")
    private WebElement m_connectedViewLearnMoreLink;

    // Waits until the time series is visible
    public void waitForPageToLoad() {
        // Uses the same 30-second visibility wait as the metric card, here on the time series.
        // Lookup failures are ignored and retried until the timeout throws.
        FluentWait<WebDriver> wait = new FluentWait<>(getDriver())
            .withTimeout(Duration.ofSeconds(30))
            .ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.visibilityOf(m_timeSeries));
    }

    public String getDisplayedMetricValue() {
        return m_detailValue.getText();
    }

    public void scrubTimeSeries(double horizontalPosition) {
        Dimension size = m_timeSeriesInteractiveLayer.getSize();
        // horizontalPosition is a fraction of the layer's width, and the pointer stays at half the
        // height. For an 800x300 layer and 0.25, x = 200 and y = 150; the int casts truncate any
        // fraction.
        int x = (int) (size.width * horizontalPosition);
        int y = size.height / 2;

        if (shouldUseTouchScreen()) {
            dragOverTimeSeries(x, y);
        } else {
            // Hover over the time series at the given position.
            hover(m_timeSeriesInteractiveLayer, x, y);
        }
    }

    /**
     * Fires touchstart, touchmove and touchend at one point, all with touch identifier 0, offset
     * from the top-left corner of the layer's bounding box. The format call fills the six
     * placeholders with x then y for each event in turn.
     */
    private void dragOverTimeSeries(int x, int y) {
        // Dispatch touch start, move and end events at the position to simulate scrubbing by touch.
        String dragScript = "var r = arguments[0].getBoundingClientRect();" +
            "var touchStart = new Touch({ clientX: r.left + %s, clientY: r.top + %s, target: arguments[0], identifier: 0 });" +
            "var touchStartEvent = new TouchEvent('touchstart', { bubbles: true, touches: [touchStart] });" +
            "arguments[0].dispatchEvent(touchStartEvent);" +
            "var touchMove = new Touch({ clientX: r.left + %s, clientY: r.top + %s, target: arguments[0], identifier: 0 });" +
            "var touchMoveEvent = new TouchEvent('touchmove', { bubbles: true, touches: [touchMove] });" +
            "arguments[0].dispatchEvent(touchMoveEvent);" +
            "var touchEnd = new Touch({ clientX: r.left + %s, clientY: r.top + %s, target: arguments[0], identifier: 0 });" +
            "var touchEndEvent = new TouchEvent('touchend', { bubbles: true, touches: [touchEnd] });" +
            "arguments[0].dispatchEvent(touchEndEvent);";
        PageObjectUtilities.executeScript(String.format(dragScript, x, y, x, y, x, y), m_timeSeriesInteractiveLayer);
    }

    public String getTitle() {
        return m_title.getText();
    }

    public String getDescription() {
        return m_description.getText();
    }

    public boolean isFavoriteButtonDisplayed() {
        return m_favoriteButton.isDisplayed();
    }

    public boolean isActionMenuDisplayed() {
        return m_actionMenu.isDisplayed();
    }

    public void clickActionMenu() {
        // Waits until the menu button is clickable before clicking, then waits for pending Axios
        // requests to finish before returning.
        PageObjectUtilities.waitForElementClickable(m_actionMenu);
        click(m_actionMenu);
        waitForAxiosRequestToFinish();
    }

    public PermissionsDialog clickPermissions() {
        // Builds the new PermissionsDialog only after pending Axios requests finish.
        click(m_permissions);
        waitForAxiosRequestToFinish();
        return new PermissionsDialog();
    }

    public boolean isConnectedViewDisplayed() {
        return m_connectedViewLink.isDisplayed();
    }

    public void clickConnectedViewLearnMoreLink() {
        // Uses clickOrTap, while the other click methods here use click.
        clickOrTap(m_connectedViewLearnMoreLink);
    }
}
