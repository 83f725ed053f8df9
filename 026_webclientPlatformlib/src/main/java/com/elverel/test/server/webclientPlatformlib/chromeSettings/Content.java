package com.elverel.test.server.webclientPlatformlib.chromeSettings;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Class to handle Google Chrome Content Screen
 */
public class Content {
	/**
	 * Internal Chrome settings page; only reachable in Chrome and depends on that page's layout.
	 */
	private final String m_contentUrl = "chrome://settings-frame/content";
	/**
	 * Matched by visible label text, so a different browser language or changed wording makes
	 * findElement fail.
	 */
	private final String m_locationEnable = "//span[contains(.,'Allow all sites to track your physical location')]";
	private final String m_ok = "content-settings-overlay-confirm";
	private WebDriver m_driver;

	/**
	 * Content implementation
	 * 
	 * @param driver Will perform operation based on this instance
	 */
	public Content(WebDriver driver) {
		m_driver = driver;
	}

	/**
	 * Allow all sites to track your physical location
	 */
	public void enableGeoLocation() {

		// Navigates the driver away from the current page; callers must reload their page
		// afterwards.
		m_driver.get(m_contentUrl);

		WebElement enableLocation = m_driver.findElement(By.xpath(m_locationEnable));

		// Clicking the label selects the option, but it is only kept after the overlay's confirm
		// button is pressed.
		enableLocation.click();

		clickOk();
	}

	/** Click on Ok button */
	private void clickOk() {

		WebElement ok = m_driver.findElement(By.id(m_ok));

		ok.click();
	}
}
