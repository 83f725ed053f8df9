package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.ImageCompareLib.Comparer.ApplitoolsImageComparer;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Dropdown composed of a LegacyDropdownButton and its ListMenuWidget; the inner selectors are
 * built from this widget's test-id prefix.
 */
public class DropdownWidget extends Control {

    /**
     * Suffix for all dropdown widgets. It is attached to the actual dropdown name.
     */
    public static final String LOCATOR_SUFFIX = "-Dropdown";

    private static final String DROPDOWN_BOX_FORMAT_STRING = "[data-tb-test-id$='%s-DropdownButton']";
    /**
     * The selected text is the span inside the dropdown button, e.g.
     * "[data-tb-test-id$='Sort-DropdownButton'] span".
     */
    private static final String SELECTION_TEXT_FORMAT_STRING = DROPDOWN_BOX_FORMAT_STRING + " span";
    private static final String EXPAND_BUTTON_FORMAT_STRING = DROPDOWN_BOX_FORMAT_STRING + " img";

    /**
     * @see LegacyDropdownButton
     */
    @TabFindBy(dataTbTestId = "DropdownButton", matchType = CssMatchType.ENDS_WITH)
    private LegacyDropdownButton m_dropdownButton;

    public DropdownWidget(final WebElement element) {
        super(element);
    }

    /**
     * @return The currently selected item's text.
     */
    public String getCurrentItem() {
        // Searched from this widget, so the prefix must match the button inside it and not one
        // elsewhere on the page.
        final String selectionTextSelector = String.format(SELECTION_TEXT_FORMAT_STRING, getTestId());
        final By selectionTextBy = By.cssSelector(selectionTextSelector);
        return findElement(selectionTextBy).getText();
    }

    /**
     * @return The index of the currently selected item or -1 if there is no currently selected item.
     */
    public int getCurrentItemIndex() {
        final String currentItemText = getCurrentItem();
        // The item list is only read while the menu is open, so it is opened and then closed
        // again; the dropdown ends closed even if it started open.
        open();
        // Matching is by exact text, so the first item with the same text wins and -1 comes back
        // when nothing matches.
        final int currentItemIndex = getItemNames().indexOf(currentItemText);
        close();
        return currentItemIndex;
    }

    /**
     * @return a copy of the names of the items in the dropdown.
     */
    public List<String> getItemNames() {
        return getListMenu().getItemNames();
    }

    public int getNumberOfItems() {
        return getListMenu().getItems().size();
    }

    private DropdownWidget waitAndOpen() {
        // Waits for the dropdown to be clickable before opening, which selectItem relies on after
        // a page change.
        PageObjectUtilities.waitForElementClickable(this, getDriver());
        open();
        return this;
    }

    /**
     * Returns whether the dropdown is available for use by the client.
     *
     * @return {@code true} if the dropdown is able to be used; {@code false} otherwise.
     */
    @Override
    public boolean isEnabled() {
        final String dropdownButtonSelector = String.format(DROPDOWN_BOX_FORMAT_STRING, getTestId());
        final By dropdownButtonBy = By.cssSelector(dropdownButtonSelector);
        final WebElement dropdownButton = getWrappedElement().findElement(dropdownButtonBy);
        final String disabledAttribute = dropdownButton.getAttribute("disabled");
        // Only presence of the disabled attribute counts, so disabled="false" still reads as
        // disabled.
        return disabledAttribute == null;
    }

    /**
     * Verify the focus is on the dropdown
     *
     * @return isFocusOn true if the focus is on the dropdown box
     */
    public boolean isFocusOnDropdown() {
        final String dropdownBoxSelector = String.format(DROPDOWN_BOX_FORMAT_STRING, getTestId());
        final By dropdownBoxBy = By.cssSelector(dropdownBoxSelector);
        final WebElement dropdownBox = getWrappedElement().findElement(dropdownBoxBy);
        return isFocusOn(dropdownBox);
    }

    /**
     * Verify the focus is on the item at {@code itemIndex}
     *
     * @param itemIndex The index of the item in the list menu
     * @return isFocusOn true if the focus is on the item at {@code itemIndex}
     */
    public boolean isFocusOnItem(final int itemIndex) {
        return getListMenu().isFocusOnItem(itemIndex);
    }

    /**
     * @param name the name of the item to access.
     * @return the tooltip string of the item name.
     */
    public String getItemTooltip(final String name) {
        open();
        // The menu is left open after reading the tooltip. An unknown name gives index -1, and
        // get(-1) then throws.
        return getListMenu().getItemTooltip(getItemNames().indexOf(name));
    }

    /**
     * Select the item from the dropdown with the given name. Use this method only when the items in the dropdown are
     * always the same for all instances in testing. If it's not possible, it is better to query the dropdown to
     * verify/set the item.
     *
     * @param name the name of the item to select.
     * @return this dropdown.
     * @see #getListMenu()
     */
    public DropdownWidget selectItem(final String name) {
        waitAndOpen();
        // An unknown name gives -1, which selectItemAtIndex passes to List.get and so fails with
        // IndexOutOfBoundsException.
        final int itemIndex = getItemNames().indexOf(name);
        selectItemAtIndex(itemIndex);
        return this;
    }

    /**
     * Selects the list menu item with the given test anchor.
     *
     * @param testId the test ID of the item to select.
     * @return this dropdown.
     * @see ListMenuWidget#selectItemByTestId(String)
     * @see #getListMenu()
     */
    public DropdownWidget selectItemByTestId(final String testId) {
        open();
        getListMenu().selectItemByTestId(testId);
        return this;
    }

    /**
     * Open the dropdownWidget list if it is closed.
     *
     * @return this dropdown.
     */
    public DropdownWidget open() {
        // Unlike the button's own open(), this is idempotent: it opens only when closed and never
        // throws for an open menu.
        if (!m_dropdownButton.isDropdownOpen()) {
            m_dropdownButton.open();
        }
        return this;
    }

    /**
     * Close the dropdownWidget list if it is open.
     *
     * @return this dropdown.
     */
    public DropdownWidget close() {
        if (m_dropdownButton.isDropdownOpen()) {
            m_dropdownButton.close();
        }
        return this;
    }

    /**
     * Opens the list menu and compares it to an expected image using Applitools.
     *
     * @param imageComparer the image comparer.
     * @param imageDescription the description of the image.
     * @return whether the actual image matched the expected image.
     */
    public boolean compareListMenuWithApplitools(final ApplitoolsImageComparer imageComparer,
            final String imageDescription) {
        open();
        try {
            // Closing in finally leaves the dropdown closed even when the comparison throws.
            return getListMenu().compareWithApplitools(imageComparer, imageDescription);
        } finally {
            close();
        }
    }

    public DropdownWidget selectItemAtIndex(final int index) {
        // Assumes the menu is already open; nothing here opens it.
        getListMenu().selectItemAtIndex(index);
        return this;
    }

    /**
     * Get the dropdownWidget button element.
     */
    public WebElement getExpandButton() {
        final String expandButtonSelector = String.format(EXPAND_BUTTON_FORMAT_STRING, getTestId());
        final By expandButtonBy = By.cssSelector(expandButtonSelector);
        return findElement(expandButtonBy);
    }

    private ListMenuWidget getListMenu() {
        return m_dropdownButton.getContent();
    }

    private String getTestId() {
        final String testIdAttr = getAttribute("data-tb-test-id");
        // split takes a regular expression; "-Dropdown" has no special characters, so
        // "Sort-Dropdown" gives "Sort". A prefix that itself contains "-Dropdown" is cut at its
        // first occurrence.
        final String[] parts = testIdAttr.split(LOCATOR_SUFFIX);
        return parts[0];
    }
}
