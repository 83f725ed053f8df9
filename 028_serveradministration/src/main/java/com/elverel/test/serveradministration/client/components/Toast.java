/*
 * Toast identified by a close button whose tabindex equals the given index. exists looks that
 * button up, inside the container when one is given and on the whole page otherwise. It stores the
 * button in m_toastClose and compares the tabindex. The constructor calls exists so that
 * isDisplayed, awaitDisappearance and close have the button to work on.
 */
package com.elverel.test.serveradministration.client.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class is a wrapper for toast components on the Admin UI.
 */
public class Toast extends PageObject {

	private WebElement m_toastContainer;
	private int m_toastIndex;
	private WebElement m_toastClose;
	private String m_deleteIconId;

	/**
	 * Constuctor
	 */
	public Toast(WebElement toastContainer, int toastIndex) {
		m_toastContainer = toastContainer;
		m_toastIndex = toastIndex;
		m_deleteIconId =  "toast-close-Button";
		// The result is discarded. The call only fills m_toastClose, which stays null if the
		// lookup throws.
		exists();
	}

	/**
	 * returns true if toast is found
	 */
	public boolean exists() {
		try {
			if (m_toastContainer != null) {
				m_toastClose = PageObjectUtilities.findByDataTestId(m_toastContainer, m_deleteIconId);
			} else {
				m_toastClose = PageObjectUtilities.findByDataTestId(getDriver(), m_deleteIconId);
			}
			// Example: index 2 matches only tabindex "2". A missing tabindex makes equals throw,
			// which the catch turns into false.
			return m_toastClose.getAttribute("tabindex").equals(String.valueOf(m_toastIndex));
		} catch (Exception ex) {
		}
		return false;
	}
	
	/**
	 * returns true if toast is displayed
	 */
	public boolean isDisplayed() {
		if (m_toastClose != null) {
			waitForWebElementToBeDisplayed(m_toastClose, 1);
			return m_toastClose.isDisplayed();
		}
		return false;
	}
	
	/**
	 * returns true if toast disappears within timeout
	 */
	public boolean awaitDisappearance() {
		// With no close button found at construction, the toast counts as already gone. Otherwise
		// exists is polled every 100 ms for up to 5 seconds.
		if (m_toastClose != null) {
			WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 5, 100);
			try {
	        	wait.until(element -> !exists());
	            return true;
	        } catch (TimeoutException e) {
	            return false;
	        }
		}
		return true;
	}

	/**
	 * clicks the toast close button
	 */
	public void close() {
		m_toastClose.click();
	}
}
