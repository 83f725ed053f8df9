/*
 * Reads the popover shown after hovering an image card, as returned by
 * ImageCardViewCell.mouseOver. Every getter re-finds the popover on the whole page, so no element
 * reference is held between calls. getTableContent snapshots the popover HTML with jsoup and pairs
 * each label with its value, treating the Tags row specially.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ImageCardViewPopover extends VizportalPageObjectBase {
    private static final String TITLE = "tb-content-item-popover-title";
    private static final String SHEETS = "tb-content-item-popover-sheets";
    private static final String MODIFIED_TEST_ID = "updated-date";
    private static final String LABELS = "tb-content-item-popover-label";
    private static final String VALUES = "tb-content-item-popover-value";
    private static final String MULTILINE_VALUES = "tb-content-item-popover-value-multiline";
    private static final String TAG_LABEL = "Tags";
    private static final String OWNER_NAME_XPATH = ".//a[contains(@href, 'user')]";
    private static final String SPARKLINE_TEST_ID = "sparkline";

    /**
     * This map is returned directly and is never cleared, so repeated calls overwrite matching
     * labels and keep entries from earlier reads.
     */
    private final HashMap<String, String> m_settingEntries = new HashMap<String, String>();

    private WebElement getPopupMenu() {
        // Searches the whole page, so the first popover found is used.
        return getDriver().findElement(By.className("tb-popover"));
    }

    public HashMap<String, String> getTableContent() {
        // Parsing a static snapshot avoids many driver round trips while looping.
        Document output = Jsoup.parse(PageObjectUtilities.getRawHtml(getPopupMenu()));
        Elements labels = output.getElementsByClass(LABELS);
        Elements values = output.getElementsByClass(VALUES);

        // Values are consumed by their own cursor that advances only for non-Tags labels; for
        // labels Owner, Tags, Modified, values[0] goes to Owner and values[1] to Modified.
        int currentValue = 0;
        for (int i = 0; i < labels.size(); i++) {
            String labelText = labels.get(i).text();

            // tags are shown as multiple lines of values
            if (labelText.equals(TAG_LABEL)) {
                // Elements.text joins the text of every multiline value with spaces, giving one
                // string for all tags.
                m_settingEntries.put(labelText, output.getElementsByClass(MULTILINE_VALUES).text());
            } else {
                m_settingEntries.put(labelText, values.get(currentValue).text());
                currentValue++;
            }
        }

        return m_settingEntries;
    }

    public String getTitle() {
        WebElement title = getPopupMenu().findElement(By.className(TITLE));
        return title.getText();
    }

    public String getSheets() {
        WebElement sheets = getPopupMenu().findElement(By.className(SHEETS));
        return sheets.getText();
    }

    public String getModifiedTime() {
        return PageObjectUtilities.findByDataTestId(getPopupMenu(), MODIFIED_TEST_ID).getText();
    }

    public String getSparklineElementTagName() {
        // Returns only the tag name, so callers can check what kind of element renders the
        // sparkline.
        return PageObjectUtilities.findByDataTestId(getPopupMenu(), SPARKLINE_TEST_ID).getTagName();
    }

    public void clickOwnerName() {
        getPopupMenu().findElement(By.xpath(OWNER_NAME_XPATH)).click();
        // Clicking the owner link starts a request, so this waits before the caller inspects the
        // result.
        waitForAxiosRequestToFinish();
    }
}
