package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.AriaProperties;
import com.elverel.test.shared.webuilib.components.AriaAttribute;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Base class for a button that opens content (the {@code aria-controls} element) when clicked.
 *
 * @param <TContentType> the type of the content that opens when the button is clicked.
 */
public abstract class DropdownButtonWidget<TContentType extends Control> extends Control {

    /**
     * Resolved from the element named by this button's aria-controls attribute, so the content
     * must be present for the id to resolve.
     */
    @AriaAttribute(ariaAttribute = AriaProperties.ARIA_CONTROLS)
    private TContentType m_content;

    public DropdownButtonWidget(final WebElement element) {
        super(element);
    }

    protected TContentType getContent() {
        return m_content;
    }

    /**
     * Open the dropdown.
     *
     * @return an instance of TContentType (What kind? Consult documentation of the derived class!)
     * @throws IllegalStateException If the dropdown is currently open.
     */
    public TContentType open() {
        // Opening is a toggle click, so clicking while already open would close it; the check
        // turns that into an error instead.
        if (isDropdownOpen()) {
            throw new IllegalStateException("The dropdown is already open.");
        }
        clickToToggleDropdown();
        return getContent();
    }

    /**
     * @return {@code true}: Dropdown is currently open | {@code false}: Dropdown is currently closed.
     */
    public boolean isDropdownOpen() {
        // Open state is taken from whether the content is displayed, not from any attribute on the
        // button.
        return getContent().isElementDisplayed();
    }

    /**
     * Open the dropdown with Space bar.
     *
     * @return an instance of TContentType.
     * @throws IllegalStateException If the dropdown is currently open.
     */
    public TContentType spaceToOpen() {
        if (isDropdownOpen()) {
            throw new IllegalStateException("The dropdown is already open.");
        }
        // Space goes to the button itself, so the button needs to accept keyboard input for this
        // to open the dropdown.
        spaceToOpenDropdown();
        return getContent();
    }

    /**
     * Close the dropdown.
     *
     * @throws IllegalStateException If the dropdown is currently closed.
     */
    public void close() {
        if (!isDropdownOpen()) {
            throw new IllegalStateException("The dropdown is already closed.");
        }
        // Same toggle click as open(); the guard keeps it from reopening a closed dropdown.
        clickToToggleDropdown();
    }

    private void clickToToggleDropdown() {
        clickOrTap(this);
    }

    private void spaceToOpenDropdown() {
        sendKeys(Keys.SPACE);
    }

    /**
     * @return whether the focus is on the dropdown button.
     */
    public boolean isFocusOnDropdown() {
        return isFocusOn(getWrappedElement());
    }

    /**
     * @return the text shown on the dropdown button.
     */
    public String getCurrentItem() {
        return getText();
    }

    @Override
    public String getTagName() {
        // Fixed tag name reported regardless of the wrapped element.
        return "button";
    }
}
