package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Represents a picker that holds chips and an input box.
 */
public class ChipPickerWidget extends Control {
    public static final String LOCATOR_SUFFIX = "-ChipPicker";

    //holds text that you type to spawn suggestions and placing chips in view.
    @TabFindBy(dataTbTestId = "-TextInput", matchType = CssMatchType.ENDS_WITH)
    private ComboboxWidget m_combobox;

    /**
     * Any descendant whose test id ends with "-Chip" counts, in page order.
     */
    @TabFindBy(dataTbTestId = "-Chip", matchType = CssMatchType.ENDS_WITH)
    private List<ChipWidget> m_chips;

    /**
     * Constructor for the wrapper widget. This is used by the control factory so the signature must be slightly
     * restricted.
     *
     * @param element The internal root element.
     */
    public ChipPickerWidget(final WebElement element) {
        super(element);
    }

    /**
     * Enters text into the internal combobox.
     *
     * @param input the String we wish to enter in.
     * @return the listwidget of suggestions.
     */
    public ListWidget enterText(final String input) {
        // Typing spawns suggestions; the returned list may not yet be visible.
        m_combobox.enterText(input);
        return m_combobox.getListWidget();
    }

    /**
     * Gets all chips in the viewport.
     *
     * @return a list of chip widgets.
     */
    public List<ChipWidget> getChips() {
        return m_chips;
    }

    /**
     * Opens the dropdown if not open already.
     *
     * @return the listWidget
     */
    public ListWidget open() {
        return m_combobox.open();
    }

    /**
     * Gets a chip based on the internal display text of the button.
     *
     * @param displayText a string that is the label of a button.
     * @return an optional of a chip widget
     */
    public Optional<ChipWidget> getChipByDisplayText(final String displayText) {
        // Exact, case-sensitive match on visible text; only the first of duplicate chips is
        // returned.
        return m_chips.stream().filter(chip -> Objects.equals(chip.getText(), displayText)).findFirst();
    }

    /**
     * Checks if the combobox in the chip picker is currently in focus.
     *
     * @return whether the combobox is in focus
     */
    public boolean isFocusOnCombobox() {
        return isFocusOn(m_combobox.getWrappedElement());
    }

    /**
     * Wait for a chip to be present using a high resolution wait.
     *
     * @param displayText The string that represents unique identifier of the internal text of the chip.
     */
    public ChipPickerWidget waitForChipToBePresent(final String displayText) {
        final FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        // Re-queries the chips on every poll so newly added chips are seen.
        wait.until(driver -> getChipByDisplayText(displayText).isPresent());
        return this;
    }

    /**
     * Wait for a chip to not be present using a high resolution wait.
     *
     * @param displayText The string that represents unique identifier of the internal text of the chip.
     */
    public ChipPickerWidget waitForChipToNotBePresent(final String displayText) {
        final FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(driver -> !getChipByDisplayText(displayText).isPresent());
        return this;
    }
}
