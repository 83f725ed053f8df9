package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Action class for classic filters in mobile
 */
public class LegacyCategoricalQuickFilterMobile extends LegacyCategoricalQuickFilter {

    @FindBy(className = "TitleAndControls")
    private WebElement m_categoricalFilter;

    @FindBy(className = "FIMContainer")
    private List<WebElement> m_listItems;

    @FindBy(xpath = "//div[contains(@class, 'ListRow') and contains(@id, 'FIP')]")
    private List<WebElement> m_popupListItems;

    private By m_tabClip = By.className("tab-clip");

    private final String m_classNameForCheckedListItem = "FIMChecked";

    /**
     * Taps on the list item and returns this action class. This function also
     * waits for the list item to become stale.
     *
     * @param index
     *            - index of the item to be clicked
     */
    @Override
    public LegacyCategoricalQuickFilter clickOnListItem(int index) {
        return tapOnItem(index, true);
    }

    /**
     * Returns true if list item at given index has been checked
     *
     * @param index
     *            - List item index
     */
    @Override
    public boolean isListItemChecked(int index) {
        // Mobile checked state is read from the inline list, not from the popup.
        WebElement listItem = getListItemAtIndex(index, false);
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.visibilityOf(listItem));
        // Checked state is a descendant with the checked class, not a class on the item itself.
        return listItem.findElements(By.className(m_classNameForCheckedListItem)).size() > 0;
    }

    /**
     * Get number of checked items
     */
    @Override
    public int getNumberOfCheckedItems() {
        // Without this wait an empty list at page load would count zero checked items.
        waitForListItemsReady(false);
        int count = 0;
        int sizeOfList = m_listItems.size();
        // The size is taken once; a list that changes while iterating can make later indexes fail.
        for (int i = 0; i < sizeOfList; i++) {
            if (isListItemChecked(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Wait for list items ready
     *
     * @param inPopup
     *            - flag determining whether the filter is in a touch popup
     */
    private void waitForListItemsReady(boolean inPopup) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Only waits for at least one item, not for a specific index, so get may still throw for
        // an index past the end.
        wait.until(new ExpectedCondition<Boolean>() {

            @Override
            public Boolean apply(WebDriver webDriver) {
                if (inPopup) {
                    m_logger.debug(m_popupListItems.size());
                    return m_popupListItems.size() > 0;
                }
                m_logger.debug(m_listItems.size());
                return m_listItems.size() > 0;
            }
        });
    }

    /**
     * Returns the list item of CRF item for given index, after waiting for the
     * list to be populated
     *
     * @param index
     *            - index of the list item
     * @param inPopup
     *            - flag determining whether the filter is in a touch popup
     */
    private WebElement getListItemAtIndex(final int index, boolean inPopup) {
        waitForListItemsReady(inPopup);
        if (inPopup) {
            return m_popupListItems.get(index);
        }
        return m_listItems.get(index);
    }

    /**
     * Returns true if the popup for the quickfilter with a assigned variable is
     * currently visible
     */
    private boolean isQuickFilterPopupVisible() {
        List<WebElement> elements = getDriver().findElements(By.className("BasePopup"));
        if (elements.size() == 0) {
            return false;
        }
        // Only the first popup is checked, and visibility is judged from the inline style text
        // rather than from rendering.
        return elements.get(0).getAttribute("style").contains("visibility: visible");
    }

    /**
     * Remove the popup for the quickfilter with a assigned variable if its
     * currently visible
     */
    private void dismissQuickFilterPopup() {
        if (isQuickFilterPopupVisible()) {
            // Tapping the tab clip area outside the popup closes it.
            clickOrTap(getDriver().findElement(m_tabClip));
        }
    }

    /**
     * Expand the quick filter into its popup if not already visible
     */
    private void expandQuickFilter() {
        if (!isQuickFilterPopupVisible()) {
            // Tapping while the popup is open would close it, hence the visibility guard.
            clickOrTap(m_categoricalFilter);
        }
    }

    /**
     * Helper function to tap on the item at the selected index. If
     * expectDomStaleness flag is true, it waits for DOM to stale after tapping
     * on filter item. The popup is dismissed afterwards if still visible
     *
     * @param index
     *            - index of the item to be tapped
     * @param expectDomStaleness
     *            - flag determining whether we are expecting the tap to update
     *            the DOM after checking/unchecking the list
     */
    private LegacyCategoricalQuickFilter tapOnItem(int index, boolean expectDomStaleness) {
        expandQuickFilter();

        // Items are taken from the popup list, so the popup must be expanded first.
        WebElement listItem = getListItemAtIndex(index, true);
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(1));
        wait.until(ExpectedConditions.visibilityOf(listItem));
        wait.until(ExpectedConditions.elementToBeClickable(listItem));

        clickOrTap(listItem);
        if (expectDomStaleness) {
            // Staleness confirms the tap updated the filter before the popup is dismissed.
            wait.until(ExpectedConditions.stalenessOf(listItem));
        }
        // Runs even when no staleness was expected, so every tap leaves the popup closed.
        dismissQuickFilterPopup();
        return this;
    }

}
