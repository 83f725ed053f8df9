package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Thumbnails match any data-tb-test-id starting with "sheet-thumbnail-", and indices follow page
 * order, which is also the order of getThumbnailSheetNames.
 */
public class ExportThumbnailPickerWidget extends Control {

    public final static String LOCATOR = "thumbnail-picker-list";
    private final static By S_LOCATOR = TabBy.dataTbTestId(LOCATOR);

    @TabFindBy(dataTbTestId = "sheet-thumbnail-", matchType = CssMatchType.BEGINS_WITH)
    private List<WebElement> m_thumbnails;

    public ExportThumbnailPickerWidget() {
        super(S_LOCATOR);
    }

    public ExportThumbnailPickerWidget(WebElement root) {
        super(root);
    }

    public int getNumThumbnails() {
        return m_thumbnails.size();
    }

    /**
     * Matches on a thumbnail's visible text; with duplicate names the first match wins. Throws
     * RuntimeException for an unknown name.
     */
    public ExportThumbnailPickerWidget selectThumbnail(String sheetName){
        int sheetIndex = getThumbnailSheetNames().indexOf(sheetName);
        if(sheetIndex == -1)
        {
            throw new RuntimeException(String.format("Invalid sheet name, sheet '%s' not found in thumbnail picker", sheetName));
        }
        // The name list is read again here; this relies on the thumbnails not changing between the
        // two reads.
        WebElement thumbnailItem = m_thumbnails.get(getThumbnailSheetNames().indexOf(sheetName));
        // Selenium is not capable of clicking on hidden elements so if the element is not
        // currently in view we need to scroll the page to it before we try to click on it.
        PageObjectUtilities.scrollElementView(thumbnailItem);
        clickOrTap(thumbnailItem);
        return this;
    }

    /**
     * Get if a thumbnail is selected based on index
     *
     * @param index Index of the thumbnail
     */
    public boolean isThumbnailSelected(int index) {
        WebElement thumbnail = getThumbnailByIndex(index);
        // A missing aria-selected attribute counts as false.
        return Boolean.parseBoolean(thumbnail.getAttribute("aria-selected"));
    }

    /**
     * Get if the thumbnail selected based on sheet name
     *
     * @param sheetName Sheet name
     */
    public boolean isThumbnailSelected(String sheetName) {
        return isThumbnailSelected(getThumbnailSheetNames().indexOf(sheetName));
    }

    /**
     * Get list of sheet names associated with current thumbnails
     */
    public List<String> getThumbnailSheetNames()
    {
        return m_thumbnails.stream()
                           .map(t -> t.getText())
                           .collect(Collectors.toList());
    }

    public boolean isFocusOnThumbnailItem(int index) {
        return isFocusOn(getThumbnailByIndex(index));
    }

    public List<WebElement> getThumbnails() { return m_thumbnails; }

    /**
     * Get a reference to a thumbnail by index, with checks
     *
     * @param index Index of the thumbnail to grab
     */
    private WebElement getThumbnailByIndex(int index)
    {
        try {
            return m_thumbnails.get(index);
        }catch(IndexOutOfBoundsException e) {
            throw new RuntimeException(String.format("Invalid thumbnail index, index '%d' not found in thumbnail picker", index));
        }
    }
}
