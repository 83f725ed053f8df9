package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;
import com.elverel.test.shared.webuilib.components.AriaAttribute;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Represents sub classes of chippicker widget such as multi-input picker and single-input picker.
 */
public class AbstractChipPickerWidget extends TextFieldInputWidget {

    /**
     * The list is resolved through the aria-controls attribute of this input, so the popup only
     * works if that attribute names the list's id.
     */
    @AriaAttribute(ariaAttribute = AriaProperties.ARIA_CONTROLS)
    private ListWidget m_listWidget;

    AbstractChipPickerWidget(WebElement element) {
        super(element);
    }

    /**
     * Accesses the internal list widget.
     *
     * @return the list widget.
     */
    protected ListWidget getListWidget() {
        return m_listWidget;
    }

    /**
     * Opens the dropdown if not open already and returns a list widget.
     *
     * @return the listWidget (opened).
     */
    public ListWidget open() {
        // Arrow-down is sent only when the list is hidden, since pressing it on an open list would
        // move the active option instead.
        if (!getListWidget().isElementDisplayed()) {
            //Brings up the dropdown if it isn't already displayed.
            sendKeys(Keys.ARROW_DOWN);
        }
        return getListWidget();
    }
}
