/*
 * Reports whether the mobile authoring unsupported message is showing by checking the visibility
 * of the inner element with that class name.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class MobileAuthoringUnsupportedError extends Control {
	@FindBy(className = "mobileAuthoringUnsupportedError") private WebElement m_mobileAuthoringUnsupportedError;

	@Override
	public boolean isDisplayed() {
		return m_mobileAuthoringUnsupportedError.isDisplayed();
	}
}
