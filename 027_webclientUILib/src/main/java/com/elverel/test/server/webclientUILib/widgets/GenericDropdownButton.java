/*
 * Wraps a dropdown button control whose open/close target is either its down-arrow button or its
 * selection display. Opening and closing both click that target and then wait for server commands
 * to complete.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

public class GenericDropdownButton extends Control {

	public static final String LOCATOR = "tab-GenericDropdownButton";

	@FindBy(className = "tab-DownArrowButton")
	private WebElement m_downArrowButton;

	@FindBy(className = "tab-SelectionDisplay")
	private WebElement m_selectionDisplay;

	public GenericDropdownButton(WebElement element) {
		super(element);
	}

	public boolean isDropDownEnabled() {
		// Enabled is judged only by whether the root class attribute contains the text disabled.
		String rootClass = getAttribute("class");
		return !rootClass.contains("disabled");
	}
	
	public GenericDropdownButton openDropdown() {
		clickOrTap(getOpenCloseElement());
		ServerCommandWrapper.waitForCommandsToComplete();
		return this;
	}
	
	public GenericDropdownButton closeDropDownWidget() {
		// Closing uses an Actions move-then-click on the target instead of clickOrTap.
		Actions action = new Actions(getDriver());
		action.moveToElement(getOpenCloseElement()).click().perform();
		ServerCommandWrapper.waitForCommandsToComplete();
		return this;
	}
	
    /**
     * Prefers the down arrow when it is displayed and falls back to the selection display. It
     * throws IllegalStateException if neither is displayed.
     */
    private WebElement getOpenCloseElement() {
        if (m_downArrowButton.isDisplayed()) {
            return m_downArrowButton;
        } else if (m_selectionDisplay.isDisplayed()) {
            return m_selectionDisplay;
        } else {
            throw new IllegalStateException("No open/close element in good state for clicking");
        }
    }
}
