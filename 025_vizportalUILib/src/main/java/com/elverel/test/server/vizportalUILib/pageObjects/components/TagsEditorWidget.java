package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.shared.sharedwidgets.ChipPickerWidget;
import com.elverel.test.shared.sharedwidgets.ChipWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

public class TagsEditorWidget extends ChipPickerWidget {
    public static final String LOCATOR = "tags-editor-ChipPicker";

    public TagsEditorWidget(WebElement element) {
        super(element);
    }

    /**
     * Helper method to add a tag to the current ViewData
     *
     * @param tagName
     */
    public TagsEditorWidget addTag(String tagName) {
        ListWidget suggestions = enterText(tagName).waitForListToAppear();

        // Wait for auto suggest to display all suggestions otherwise selected tag may not remain
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(driver -> suggestions.getItemNames().contains(tagName));

        suggestions.selectItem(tagName);
        // Returns only once the chip is shown, so the next call sees the added tag.
        waitForChipToBePresent(tagName);
        return this;
    }

    /**
     * Helper method to click on a tag in the current ViewData
     * @param tagName
     */
    public TagsEditorWidget selectTag(String partialTagName, String tagName) {
        ListWidget suggestions = enterText(partialTagName).waitForListToAppear();

        // Wait for auto suggest to display all suggestions otherwise selected tag may not remain
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(driver -> suggestions.getItemNames().contains(tagName));

        suggestions.selectItem(tagName);
        waitForChipToBePresent(tagName);
        return this;
    }

    public ListWidget searchForTag(String searchText) {
        ListWidget suggestions = enterText(searchText);
        // The list is returned without waiting for it to appear, only for pending requests to
        // finish.
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return suggestions;
    }

    /**
     * Helper method to remove a specific tag from the ViewData
     *
     * @param tagName
     */
    public TagsEditorWidget deleteTag(String tagName) {
        Optional<ChipWidget> chipToRemove = getChipByDisplayText(tagName);
        if (!chipToRemove.isPresent()) {
            // Fails fast with IllegalStateException when no chip shows tagName.
            throw new IllegalStateException("Cannot remove chip that doesn't exist.");
        }
        chipToRemove.get().clickRemoveX();
        waitForChipToNotBePresent(tagName);
        return this;
    }

    public List<String> getTags() {
        List<String> chipNames = new ArrayList<>();
        List<ChipWidget> chips = getChips();
        // Chip display text in page order; nothing is trimmed or deduplicated.
        for(ChipWidget chip : chips) {
            chipNames.add(chip.getText());
        }
        return chipNames;
    }
}
