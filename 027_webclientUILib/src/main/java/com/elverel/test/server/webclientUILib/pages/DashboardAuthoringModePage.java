/*
 * Page object for editing a single dashboard in web authoring. The public factory passes the URL
 * through AuthoringModePage.setUrlForAuthoringPage, and the constructor puts a
 * DashboardAuthoringLeftPanel into the inherited m_authoringLeftPanel field, which getLeftPanel
 * casts back. The mouse helpers each perform one Selenium action at the current pointer and then
 * wait for server commands to finish, so a drag is clickAndHold, then moveByOffset, then
 * releaseMouse. Worksheets are added by sending a server command directly rather than through the
 * UI, and are counted by their visualization containers.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.commands.generatedObjs.Dashboard.AddSheetToDashboardCommand;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.widgets.DashboardAuthoringDragFeedback;
import com.elverel.test.server.webclientUILib.widgets.DashboardAuthoringLeftPanel;
import com.elverel.test.server.webclientUILib.widgets.EditUrlDialog;
import com.elverel.test.server.webclientUILib.widgets.HybridButtonConfigDialog;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 *         This class represents the single dashboard editor for the web authoring experience on Server.
 *
 */
public class DashboardAuthoringModePage extends AuthoringModePage<DashboardAuthoringModePage>
{
	/**
	 * Every feature flag should have an entry here, that enables the flag.
	 */
	public enum FF_VALUES
	{
		/**
		 * The empty array adds no URL parameters, for tests that need no feature flag.
		 */
		FF_VALUES_NONE (new String [] {}),
		FF_VALUES_STORY (new String [] { ":ff_StorytellingMoveToTheWeb=y" }),
		FF_VALUES_THUMBNAIL (new String [] { ":ff_DashWebAuthThumbnail=y" }),
		FF_VALUES_IMAGE_OBJECT (new String [] { ":ff_DashboardMttwImageObject=y" }),
		FF_VALUES_NAVIGATION_ACTION (new String [] { ":ff_NavigationAction=y" }),
		FF_VALUES_EXTENSIONS (new String [] { ":ff_ExtensionsSettingsTab=n" }),
		FF_VALUES_ZONE_DEFAULT_NAME (new String [] { ":ff_ZoneDefaultName=y" });
		//Add more feature flags here as they arrive.

		private String [] m_data;

		private FF_VALUES (String [] data)
		{
			// The array is stored by reference, and getValue hands back that same array, so a
			// caller that edits it changes the constant for every later user.
			this.m_data = data;
		}

		public String [] getValue()
		{
			return this.m_data;
		}
	}

	public static DashboardAuthoringModePage createDashboardAuthoringModePage (UrlModel pageUrl)
	{
		// The constructor is protected, so this is the public way in, and it makes sure the URL is
		// adjusted for authoring first.
		return new DashboardAuthoringModePage(AuthoringModePage.setUrlForAuthoringPage(pageUrl));
	}

	protected DashboardAuthoringModePage (UrlModel pageUrl)
	{
		super(pageUrl);

		// getLeftPanel relies on this assignment: its cast only succeeds while the field still
		// holds a DashboardAuthoringLeftPanel.
		m_authoringLeftPanel = new DashboardAuthoringLeftPanel();
	}

	@Override protected SheetType getSheetType()
	{
		return SheetType.dashboard;
	}

	////////////////////////////////////////////////////////////
	//These are the child classes that form the UI of this page.

	@Override public DashboardAuthoringLeftPanel getLeftPanel()
	{
		return (DashboardAuthoringLeftPanel) this.m_authoringLeftPanel;
	}

	/**
	 * @return Elements common to both the desktop and tablet views.
	 */
	public DashboardAuthoringDragFeedback getDragFeedback()
	{
		// A new widget object is built on each call.
		return new DashboardAuthoringDragFeedback();
	}

	//These are the dialogs with generic UI
	public EditUrlDialog getEditUrlDialog (){
		// PageObjectUtilities picks the dialog variant for the current platform.
		return PageObjectUtilities.<EditUrlDialog> getPlatformSpecificWidget(EditUrlDialog.class);
	}

	public HybridButtonConfigDialog getButtonConfigDialog()
	{
		return new HybridButtonConfigDialog();
	}

	//Generic actions that accept an offset
	public void clickAndHold() {

		// With no target element, the press happens wherever the pointer already is; the wait lets
		// any server commands started by the press finish before the next step.
		new Actions(this.getDriver()).clickAndHold().build().perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	public void moveByOffset(int xOffset, int yOffset) {

		// Offsets are relative to the current pointer position, so moveByOffset(50, -20) moves 50
		// pixels right and 20 pixels up.
		new Actions(this.getDriver()).moveByOffset(xOffset,yOffset).build().perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	public void releaseMouse() {

		new Actions(this.getDriver()).release().build().perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	public void addWorksheetViaCommand(String worksheet, Boolean addAsFloating)
	{
		AddSheetToDashboardCommand c = new AddSheetToDashboardCommand().setWorksheet(worksheet)
		.setAddAsFloating(addAsFloating);

		// The command is sent without UI blocking, so the explicit wait that follows is what makes
		// this method return only after the server has finished.
		ServerCommandWrapper.executeServerCommand(c, ServerCommandWrapper.CCUIBlocking.none);
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	//We assume the the CSS selector will find vizClientElements from the root for these to work, so be careful.
	private By m_vizContainerByTestId = By.cssSelector("[data-tb-test-id=VisualizationContainer]");

	public void waitForAllWorksheetsToAppear(int expectedNumberOfWorksheets)
	{
		// There is no withTimeout, so FluentWait's default timeout applies. Polling runs every 20
		// ms, and stale or missing elements during re-render are ignored rather than ending the
		// wait.
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
				.pollingEvery(Duration.ofMillis(20))
				.ignoring(StaleElementReferenceException.class)
				.ignoring(NoSuchElementException.class);

		// The count must match exactly: with 3 expected and 4 present, the wait keeps polling
		// until it times out.
		wait.until(ExpectedConditions.numberOfElementsToBe(m_vizContainerByTestId, expectedNumberOfWorksheets));
	}

	public int numberOfWorksheets()
	{
		// Counts at once without waiting, and returns 0 when no container is present.
		return WebDriverInstance.getDriver().findElements(m_vizContainerByTestId).size();
	}
}
