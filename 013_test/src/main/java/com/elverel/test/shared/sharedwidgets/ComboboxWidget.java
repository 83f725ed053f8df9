package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;
import com.elverel.test.shared.webuilib.components.AriaAttribute;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Represents a Web-specific combobox widget
 */
public class ComboboxWidget extends TextFieldInputWidget {
    // related elements
    @AriaAttribute(ariaAttribute = AriaProperties.ARIA_CONTROLS)
    private ListWidget m_listWidget;

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param element internal root of the wrapper.
     */
    ComboboxWidget(WebElement element) {
        super(element);
    }

    public ListWidget getListWidget() {
        return m_listWidget;
    }

    /**
     * Opens the dropdown if not open already and returns a list widget.
     *
     * @return the listWidget (opened).
     */
    public ListWidget open() {
        if (!getListWidget().isElementDisplayed()) {
            //Brings up the dropdown if it isn't already displayed.
            sendKeys(Keys.ARROW_DOWN);
        }
        return getListWidget();
    }
}
