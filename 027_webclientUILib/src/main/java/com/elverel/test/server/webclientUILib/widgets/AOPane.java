/*
 * Page object for the analytics pane. PageFactory binds its elements by class name at construction
 * and caches each one after its first lookup. switchToAnalyticsPane clicks the tab and waits until
 * the pane contents are displayed, and getAnalyticsItem hands out item objects by type.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AOPane extends VizportalPageObjectBase {
	/**
	 * Cached lookups reuse the first element found, so these fields assume the tab and pane are
	 * not re-rendered.
	 */
	@FindBy(className = "tabTabLabelId-analytics")
	@CacheLookup
	private WebElement m_analyticsTab;

	@FindBy(className = "tabAnalyticsPane")
	@CacheLookup
	private WebElement m_aoPaneContents;

	public AOPane() {
		PageFactory.initElements(getDriver(), this);
	}

	/**
	 * clicks on the analytics tab and switches to the analytics pane
	 */
	public AOPane switchToAnalyticsPane() {
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		clickOrTap(m_analyticsTab);
		// Waits at most 10 seconds for isVisible to return true; on timeout the error carries this
		// message.
		wait.withMessage("Could not switch to Analytics Pane").until(d -> isVisible());
		return this;
	}

	public boolean isVisible() {
		return isElementDisplayed(m_aoPaneContents);
	}

	/**
	 * gets the analytic object based on the object type
	 */
	public AnalyticsItem getAnalyticsItem(AnalyticsItem.AnalyticsObjectType type) {
		return new AnalyticsItem(type);
	}
}
