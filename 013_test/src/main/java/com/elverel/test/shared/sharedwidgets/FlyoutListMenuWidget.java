package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;
import com.elverel.test.shared.webuilib.components.AriaAttribute;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Menu whose ListMenuWidget content is resolved through this element's aria-controls attribute.
 */
public class FlyoutListMenuWidget extends Control {

    @AriaAttribute(ariaAttribute = AriaProperties.ARIA_CONTROLS)
    private ListMenuWidget m_content;

    public FlyoutListMenuWidget(final WebElement element) {
        super(element);
    }

    public ListMenuWidget getContent() {
        return m_content;
    }

    /**
     * Open the menu.
     *
     * @return an instance of ListMenuWidget.
     * @throws IllegalStateException If the menu is currently open.
     */
    public ListMenuWidget open() {
        if (isMenuOpen()) {
            throw new IllegalStateException("The menu is already open.");
        }
        // Uses click() rather than clickOrTap, unlike the other widgets here.
        click();
        return getContent();
    }

    /**
     * @return Whether this flyout menu is open (expanded). It's determined by whether its content is displayed.
     */
    public boolean isMenuOpen() {
        // Open state comes from whether the content is displayed, so content that is present but
        // hidden reads as closed.
        return getContent().isElementDisplayed();
    }
}
