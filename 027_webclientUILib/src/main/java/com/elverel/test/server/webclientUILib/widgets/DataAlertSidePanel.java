package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DataAlertCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 *	Widget representing the Tableau Server Data Alert side panel.
 */
public class DataAlertSidePanel extends Control {

	public static final String LOCATOR = "data-alert-panel";

    @TabFindBy(dataTbTestId = "create-alert-button-Button")
	private ButtonWidget m_createAlertButton;

    @TabFindBy(dataTbTestId = "dda-panel-close-button-Button")
	private ButtonWidget m_closeButton;

    @TabFindBy(dataTbTestId = "dda-panel-no-alerts-widget")
	private WebElement m_noAlertsWidget;

    @TabFindBy(dataTbTestId = "alert-list-loading-spinner")
	private WebElement m_loadingAlertsWidget;

    @TabFindBy(dataTbTestId = "learnMore-TextLink")
	private TextLinkWidget m_learnMoreLink;

	/**
	 * Each element matched by the list item class is wrapped as a list item; the list is looked up
	 * again on each access, so it reflects the current DOM.
	 */
	@FindBy(className = DataAlertSidePanelListItem.LOCATOR)
	private List<DataAlertSidePanelListItem> m_alertElements;

	public DataAlertSidePanel() {
		super(By.className(LOCATOR));
	}

	/**
	 * Click on the Create Alert button
	 * 
	 * @param shouldWait Indicate wait for dialog loading or not
	 * @return DataAlertDialog Data Alert dialog widget
	 */
	public DataAlertDialog createAlert(boolean shouldWait) {
		// The create button must be loaded before either branch clicks it.
		waitForElementToLoad(m_createAlertButton);
		if (shouldWait) {
			// Clicks and then blocks until the server reports the new data alert command, so the
			// dialog is only waited on after the server has started the alert.
			ServerCommandWrapper.runActionAndWaitForCommand(
				() -> clickOrTap(m_createAlertButton),
				DataAlertCommands.startNewDataAlert);
			return new DataAlertDialog().waitForDialogToAppear();
		} else {
			// No command wait here; the returned dialog may not be shown yet.
			clickOrTap(m_createAlertButton);
			return new DataAlertDialog();
		}
	}
	
	public DataAlertDialog createAlert(){
		return createAlert(true);
	}

	/**
	 * Determine if there are any alerts in the alert list
	 * 
	 * @return boolean True if the list is empty
	 */
	public boolean isEmpty() {
		// Returns false if the empty-list widget is not shown within 5 seconds, which also happens
		// while alerts are still loading.
		return this.isElementDisplayedWithinTimeout(m_noAlertsWidget, 5);
	}

	/**
	 * Wait for the alert list to be empty
	 * 
	 * @return DataAlertSidePanel Self widget
	 */
	public DataAlertSidePanel waitForEmptyAlertList() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Throws a timeout after 10 seconds if the empty-list widget never shows.
        ExpectedCondition<Boolean> condition = (d) -> this.isElementDisplayed(m_noAlertsWidget);
        wait.until(condition);
        
        return this;
	}

	/**
	 * Wait for the alert list to be populated
	 * 
	 * @return DataAlertSidePanel Self widget
	 */
	public DataAlertSidePanel waitForPopulatedAlertList() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Passes as soon as one alert is in the DOM, not when the whole list has loaded.
        ExpectedCondition<Boolean> condition = (d) -> !m_alertElements.isEmpty();
        wait.until(condition);

        return this;
	}

	/**
	 * Get the alert list item with the given name.
	 * 
	 * @param title Title of the alert in the alert list
	 * @return DataAlertSidePanelListItem
	 */
	public DataAlertSidePanelListItem getAlert(String title) {

		// Wait until the first alert element appears in the DOM
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        ExpectedCondition<Boolean> condition = (d) -> !m_alertElements.isEmpty();
        wait.until(condition);

		// Matches the title exactly and case-sensitively; with duplicate titles the first in list
		// order wins.
		Optional<DataAlertSidePanelListItem> alertItem = m_alertElements
			.stream()
			.filter(alertElement -> alertElement.getTitle().equals(title))
			.findFirst();
		
		if (!alertItem.isPresent()) {
			// This is the java.util exception, not the Selenium one.
			throw new NoSuchElementException("Unable to find alert web element titled: " + title);
		}

		return alertItem.get();
	}

	/**
	 * Get the titles of all alerts in the alert list as a string list
	 * 
	 * @return List<String> alert titles
	 */
	public List<String> getAlertTitles() {
		// Reads the list as it is now without waiting, so it can be empty while alerts load.
		return m_alertElements.stream().map(DataAlertSidePanelListItem::getTitle).collect(Collectors.toList());
	}

	/**
	 * Click the Learn More link
	 */
	public void clickLearnMoreLink() {
		clickOrTap(m_learnMoreLink);
	}
}
