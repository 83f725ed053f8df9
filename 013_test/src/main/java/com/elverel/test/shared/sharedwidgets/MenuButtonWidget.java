package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;
import com.elverel.test.shared.webuilib.components.AriaAttribute;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base widget class for a {@code MenuButton}. Extend this class to implement specific behavior for the particular usage
 * of the MenuButton.
 *
 * @param <T> The dropdown content after the component is opened.
 *
 */
public abstract class MenuButtonWidget<T extends Control> extends Control {
    /**
     * Test-id suffix of menu buttons.
     */
    public static final String LOCATOR_SUFFIX = "-MenuButton";

    @AriaAttribute(ariaAttribute = AriaProperties.ARIA_CONTROLS)
    private T m_dropdown;

    public MenuButtonWidget(final WebElement element) {
        super(element);
    }

    @Override
    public boolean isEnabled() {
        // Presence of the disabled attribute means disabled, whatever its value.
        return getAttribute("disabled") == null;
    }

    public boolean isExpanded() {
        // Throws NullPointerException if the element has no aria-expanded attribute.
        return getAttribute("aria-expanded").equalsIgnoreCase("true");
    }

    @SuppressWarnings("unchecked")
    public T open() {
        if (!isExpanded()) {
            // Waits up to 10 seconds for aria-expanded to become true before returning the
            // dropdown.
            clickOrTap(this);
            final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until((WebDriver d) -> isExpanded());
        }

        return m_dropdown;
    }

    @SuppressWarnings("unchecked")
    public MenuButtonWidget<T> close() {
        if (isExpanded()) {
            // Closing does not wait for aria-expanded to change, so callers may see it still
            // expanded right after.
            clickOrTap(this);
        }

        return this;
    }
}
