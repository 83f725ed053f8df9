package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Class representing a ToggleTextWidget, where the user can click
 * the left or right button to make their choice
 */
public class ToggleTextWidget extends Control {

    public static final String DEFAULT_ROOT_LOCATOR = "[role='radiogroup']";

    @TabFindBy(dataTbTestId = "-Label", matchType = CssMatchType.ENDS_WITH)
    List<WebElement> m_toggleTextButtons;

    public ToggleTextWidget(WebElement element) {
        super(element);
    }

    /**
     * Clicks the left (first) button of the toggle widget.
     */
    public void selectLeft() {
        // Index 0 is the first button found by the "-Label" match; with no buttons, List.get
        // throws.
        WebElement leftButton = m_toggleTextButtons.get(0);
        clickOrTap(leftButton);
    }

    /**
     * Clicks the right (second) button of the toggle widget.
     */
    public void selectRight() {
        // Needs at least two matched buttons, or List.get throws.
        WebElement rightButton = m_toggleTextButtons.get(1);
        clickOrTap(rightButton);
    }
}
