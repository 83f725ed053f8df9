package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class PillExternalIcon extends Control {

    public PillExternalIcon(WebElement rootElement) {
        super(rootElement);
    }

    /**
     * Get PillExternalIcon type.
     * @return the last CSS class of the icon
     */
    public String getIconType() {
        // Splits the class attribute on single spaces; for "a b icon-x" the result is "icon-x".
        String[] pillExternalIconClasses = this.getAttribute("class").split(" ");
        return pillExternalIconClasses[pillExternalIconClasses.length - 1];
    }

    /**
     * Get PillExternalIcon details.
     * @return String of PillExternalIcon details
     */
    public String getIconDetails() {
        // The first call's result is discarded; only the second value is returned.
        this.getAttribute("title");
        return this.getAttribute("title");
    }
}
