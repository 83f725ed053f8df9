package com.elverel.test.server.webclientUILib.pages;

import com.elverel.commands.generatedObjs.Vizqlserver.RevertWorkbookServerCommand;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.VizPage;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.WorkbookPresModelExt;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.containers.OnlineVizContainer;
import com.elverel.test.server.webclientUILib.widgets.Dashboard;
import com.elverel.test.server.webclientUILib.widgets.DashboardSpacer;
import com.elverel.test.server.webclientUILib.widgets.FloatingZoomToolbar;
import com.elverel.test.server.webclientUILib.widgets.PreviewLightbox;
import com.elverel.test.server.webclientUILib.widgets.TitleZone;
import com.elverel.test.server.webclientUILib.widgets.WorksheetZone;
import com.elverel.test.server.webclientUILib.widgets.Zone;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base for view-mode viz pages. Loading is detected through the "iid" in the URL and by switching
 * the driver into the viz iframe.
 */
public abstract class ViewModePage extends VizPage implements IVizClientPage {

	private boolean m_isEmbedMode = false;
	private boolean m_isOnlineViewMode;

	protected ViewModePage(UrlModel pageUrl) {
		this(pageUrl, false);
	}

	protected ViewModePage(UrlModel pageUrl, boolean onlineViewMode) {
		// Deep linking is disabled unless specified. A null pageUrl reaches the superclass as
		// null.
		super(pageUrl != null ? pageUrl.disableDeepLinkingIfUnspecified() : null);
		this.m_isOnlineViewMode = onlineViewMode;
	}

	@Override
	public CommonVizContainer getVizWidgets() {
		// Online view mode gets its own container. Otherwise the interface default applies.
		if (m_isOnlineViewMode) {
			return new OnlineVizContainer();
		}
		return IVizClientPage.super.getVizWidgets();
	}

	@Override
	public String getTargetUrl() {
		return m_pageUrl.getSimpleVizPageUrl(ServerTestConfig.getInstance().getHostUri());
	}

	@Override
	public IVizClientPage switchToFrame() {
		getDriver().switchTo().defaultContent();
		// This waits up to 15 seconds for the viz iframe, then switches into it. Elements of the
		// parent page are unreachable afterwards.
		new WebDriverWait(getDriver(), 15)
				.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.xpath("//*[@tb-test-id='viz']/iframe")));
		return this;
	}

	/**
	 * Like switchToFrame, but switches to the frame of an embedded viz
	 * (iframe.tableauViz).
	 */
	public IVizClientPage switchToEmbeddedVizFrame() {
		getDriver().switchTo().defaultContent();
		new WebDriverWait(getDriver(), 15)
				.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("iframe.tableauViz")));
		return this;
	}

	/**
	 * Switches the sheet tab, then switches the driver back into the viz frame.
	 * 
	 * @param tabName
	 */
	public void switchToSheetTabRefresh(String tabName) {
		switchToSheetTabAsync(tabName);
		switchToFrame();
	}

	/**
	 * Perform an asynchronous click on a sheet tab.
	 * 
	 * @param tabName
	 */
	public void switchToSheetTabAsync(String tabName) {
		getVizWidgets().getSheetTabsViewMode().switchToSheetTab(tabName);
	}

	public void setEmbedMode(boolean value) {
		this.m_isEmbedMode = value;
	}

	protected boolean isEmbedMode() {
		return m_isEmbedMode;
	}

	/**
	 * isPageLoaded() should not be called on ViewModePage. Please use
	 * waitTillPageIsLoaded() instead.
	 * 
	 * @throws NotImplementedException
	 */
	@Deprecated
	public boolean isPageLoaded() {
		throw new NotImplementedException(
				"isPageLoaded() should not be called on ViewModePage. Use waitTillPageIsLoaded instead.");
	}

	/**
	 * Wait until the page is loaded, using a 30 second timeout.
	 */
	public void waitTillPageIsLoaded() {
		// 30 seconds is the default applied to each stage, so the total wait can be longer.
		waitTillPageIsLoaded(30L);
	}

	/**
	 * Similar to above function with add parameter of old iid to wait for page
	 * reloaded
	 */
	public void waitTillPageIsReloaded(String oldIid) {
		waitTillPageIsReloaded(oldIid, 30L);
	}

	/**
	 * Wait until the page is loaded. Outside embed mode and embedded pages this
	 * waits for the URL to contain an "iid" parameter; outside embed mode it then
	 * waits for the viz to load.
	 * 
	 * @param waitTime
	 *            time in seconds to wait for page loaded
	 */
	public void waitTillPageIsLoaded(long waitTime) {
		// Embedded pages and embed mode skip the iid wait, because their iid lives in the URL
		// fragment instead. Embed mode also skips the viz-load wait.
		if (!isEmbedMode() && !isEmbedded()) {
			waitForIidAndSwitchFrame(waitTime);
			waitForCustomViewsAndSwitchFrame(waitTime);
		}
		if (!isEmbedMode()) {
			CommonVizContainer.waitForVizToLoad(waitTime);
		}
	}

	/**
	 * Wait until the page is loaded after reloading. Waits for the URL to contain
	 * new "iid" parameter.
	 * 
	 * @param oldIid
	 *            old IID before reloading.
	 * @param waitTime
	 *            time in seconds to wait for page loaded
	 */
	public void waitTillPageIsReloaded(String oldIid, long waitTime) {
		// The reload is detected where the iid lives: the query string for normal pages, the
		// fragment for embedded ones. The full load wait then follows.
		if (!isEmbedMode() && !isEmbedded()) {
			waitForIidToUpdateInQueryString(oldIid, waitTime);
		}
		else {
			waitForIidToUpdateInUrlFragment(oldIid, waitTime);
		}
		waitTillPageIsLoaded(waitTime);
	}

	private void waitForIidAndSwitchFrame(long waitTime) {
		try {
			// waitForUrlToContain leaves the driver in top-level content, so the frame switch
			// below is required.
			waitForUrlToContain(":iid", waitTime);
		}
		catch (TimeoutException e) {
			/* include the current URL in the message */
			throw new TimeoutException(
					String.format("Timeout waiting for url: %s to contain ':iid'", getDriver().getCurrentUrl()), e);
		}
		switchToFrame();
	}

	private void waitForCustomViewsAndSwitchFrame(long waitTime) {
		try {
			// The FluentWait ignores no exceptions, so a missing customviews element ends the wait
			// at once with NoSuchElementException. That case is handled by switching back into the
			// frame.
			waitForCustomViewsToLoad(waitTime);
		}
		catch (StaleElementReferenceException | NoSuchElementException e) {
			// The custom views element is stale or missing; switch into the viz frame again.
			switchToFrame();
		}
		catch (TimeoutException e) {
			// Custom views never shown; treated as a viz page.
		}
	}

	private void waitForCustomViewsToLoad(long waitTime) {
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver());
		wait.withTimeout(Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20))
				.until(input -> isCustomViewsDisplayed());
		// The result is discarded. The call only rechecks the element after the wait, so a stale
		// or missing element surfaces to the caller.
		isCustomViewsDisplayed();
	}

	private Boolean isCustomViewsDisplayed() {
		return getDriver().findElement(By.className("customviews")).isDisplayed();
	}

	public void waitForUrlToContain(String pattern, long waitTime) {
		// The URL is read at top level. The driver stays there afterwards.
		getDriver().switchTo().defaultContent();
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver());
		// This polls every 20 ms until the URL contains the pattern, or throws TimeoutException
		// after waitTime seconds.
		wait.withTimeout(Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20))
				.until(input -> input.getCurrentUrl().contains(pattern));
	}

	private void waitForIidToUpdateInQueryString(String oldIid, long waitTime) {
		getDriver().switchTo().defaultContent();
		// If "iid=" is absent there is no query-string iid to change, so the reload wait is
		// refused.
		if (!getDriver().getCurrentUrl().contains("iid=")) {
			throw new IllegalStateException(
					"waitTillPageIsReloaded() should not be used due to no reloading"
							+ "is observed. Use waitTillPageIsLoaded() instead.");
		}

		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(getDriver());
		wait.withTimeout(Duration.ofSeconds(waitTime)).pollingEvery(Duration.ofMillis(20))
				.until(input -> !input.getCurrentUrl().contains("iid=" + oldIid));
	}

	private void waitForIidToUpdateInUrlFragment(String oldIid, long waitTime) {
		if (!getDriver().getCurrentUrl().contains("#")) {
			throw new IllegalStateException("URL does not contain fragment. " + "This most likely means that the page "
					+ "never loaded to begin with. Use waitTillPageIsLoaded() instead.");
		}
		// This wait uses FluentWait's default polling interval, not the 20 ms used elsewhere.
		new FluentWait<WebDriver>(getDriver()).withTimeout(Duration.ofSeconds(waitTime))
				.until(input -> !input.getCurrentUrl().contains("#" + oldIid));
	}

	public String getIid() {
		String currentUrl = getDriver().getCurrentUrl();
		try {
			if (isEmbedMode() || isEmbedded()) {
				// For embedded pages the iid is the URL fragment. getRef returns null when there
				// is no fragment.
				return new URL(currentUrl).getRef();
			}
			// Everything after the last "iid" plus one character is returned, which skips "iid=".
			// For example, ".../views/a?:iid=3" gives "3". If the URL has no "iid", lastIndexOf
			// returns -1, so the string from index 3 is returned.
			return currentUrl.substring(currentUrl.lastIndexOf("iid") + 4);
		}
		catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public String getTitle() {
		Zone titleZone;
		WorkbookPresModelExt workbookPresModelExt = new WorkbookPresModelExt();

		// A workbook has worksheets too. Getting the title zone of a worksheet
		// so that a worksheet name is returned.
		if (workbookPresModelExt.getSheetType(m_pageUrl.getSheetName()) == SheetType.worksheet) {
			titleZone = getDashboard().getFirstZoneByType(WorksheetZone.class);
		}
		else {
			titleZone = getDashboard().getFirstZoneByType(TitleZone.class);
		}

		// Null is returned when the dashboard has no zone of the wanted type.
		return titleZone == null ? null : titleZone.getZoneTitle();
	}

	public Dashboard getDashboard() {
		// A new spacer and dashboard are built on each call, so no state is kept between calls.
		return new DashboardSpacer().getDashboard();
	}

	public PreviewLightbox previewDeviceLayouts() {
		getHeader().getVizViewerWidgetsBar().clickPreviewDeviceLayouts();
		return new PreviewLightbox();
	}
	
	public static void revertViaCommand() {
		// Revert runs through the server command API and blocks the UI immediately. The method
		// then waits up to 60 for commands to finish.
		ServerCommandWrapper.executeServerCommand(new RevertWorkbookServerCommand(),
				ServerCommandWrapper.CCUIBlocking.immediately);
		ServerCommandWrapper.waitForCommandsToComplete(60);
	}

    /**
     * Get the zoom floating toolbar
     *
     * @return FloatingZoomToolbar
     */
    public FloatingZoomToolbar getFloatingZoomToolbar() {
        // The widget is resolved and initialized anew on each call.
        return PageObjectUtilities.getPlatformSpecificWidget(FloatingZoomToolbar.class)
                .init();
    }
}
