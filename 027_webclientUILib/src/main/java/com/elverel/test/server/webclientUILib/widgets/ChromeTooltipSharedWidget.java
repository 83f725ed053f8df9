package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

/**
 * Used to display info about the tooltip
 */
public class ChromeTooltipSharedWidget extends Control {

    public static final String LOCATOR = "userPillErrorTooltip";

    public ChromeTooltipSharedWidget() {
        // The constant is used as a CSS class name, not a test id.
        super(By.className(LOCATOR));
    }

    /**
     * get the tooltip content
     */
    public String getTooltipContent() {
        return getText();
    }
}
