/*
 * Wraps a group of buttons, found as ButtonWidget children whose test id ends with "-Button", so
 * tests can list them, toggle one by position and read its toggle state.
 */
package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Wrapper for a group of selectable buttons.
 *
 */
public class SelectableButtonGroupWidget extends Control {

    public static final String LOCATOR_SUFFIX = "-SelectableButtonGroup";

    @TabFindBy(dataTbTestId = "-Button", matchType = CssMatchType.ENDS_WITH)
    protected List<ButtonWidget> m_buttons;

    public SelectableButtonGroupWidget(WebElement element) {
        super(element);
    }

    /**
     * Returns the widget title.
     *
     * @return widget title.
     */
    public String getTitle() {
        return getAttribute("title");
    }

    public List<ButtonWidget> getButtons() {
        return m_buttons;
    }

    public void toggleButtonByIndex(int itemIndex) {
        clickOrTap(m_buttons.get(itemIndex));
    }

    public boolean isIndexToggled(int itemIndex) {
        // Toggled only when aria-checked is exactly "true"; an index outside the list makes
        // List.get throw IndexOutOfBoundsException.
        return m_buttons.get(itemIndex).getAttribute("aria-checked").equals("true");
    }

}
