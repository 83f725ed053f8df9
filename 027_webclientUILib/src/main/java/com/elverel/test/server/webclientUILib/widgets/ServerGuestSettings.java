/*
 * Reads and sets the server's guest access option. The checkbox state comes from its class
 * attribute. A change toggles the checkbox and then clicks save, and only when the wanted state
 * differs from the current one. Elements are bound by PageFactory when the object is built.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The guest access settings for tableau server.
 */
public class ServerGuestSettings extends VizportalPageObjectBase {

	@FindBy(css = "span[ng-model='serverSettings.guestEnabled']")
	private WebElement m_guestAccessCheckbox;

	@FindBy(css = "button[tb-test-id='settings-save-button']")
	private WebElement m_saveButton;

	public ServerGuestSettings() {
		PageFactory.initElements(getDriver(), this);
	}

	public boolean isGuestAccessEnabled() {
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.elementToBeClickable(m_guestAccessCheckbox));
		String attr = m_guestAccessCheckbox.getAttribute("class");
		// Substring test on the class list: "tb-checkbox tb-checked" reads as enabled.
		return attr.contains("tb-checked");
	}

	public void changeGuestAccessStatus(boolean enableGuest) {
		boolean currentState = isGuestAccessEnabled();
        // When the requested state already holds, nothing is clicked and nothing is saved.
        if (enableGuest != currentState)
        {
            // Toggle the checkbox, then save
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
			wait.until(ExpectedConditions.elementToBeClickable(m_guestAccessCheckbox));
			Actions action = new Actions(getDriver());
			// Clicks through Actions at a 5,5 pixel offset rather than calling click on the
			// element.
			action.moveToElement(m_guestAccessCheckbox, 5, 5).click().perform();
			wait.until(ExpectedConditions.elementToBeClickable(m_saveButton));
			// Save is waited for and clicked only after the toggle.
			action.moveToElement(m_saveButton, 5, 5).click().perform();
        }
    }
}
