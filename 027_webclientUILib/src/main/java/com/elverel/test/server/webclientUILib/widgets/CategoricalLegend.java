package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.LegendCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class CategoricalLegend extends LegendBase {
    @FindBy(className = "tabLegendItem")
    private List<WebElement> m_legendItems;
    @FindBy(className = "tabLegendHighlighterButton")
    private WebElement m_highlightLegendButton;
    private By m_legendItemLabel = By.className("tabLegendItemLabel");
    private By m_legendItemColor = By.className("tabLegendItemSwatch");

    public CategoricalLegend(WebElement legendZone) {
        super(legendZone);
    }

    /**
     * Returns the total number of legend items, including children indented below the 
     * top level legend item.
     *  
     * Use getDisplayMatrixOfLegendItems to get the display as laid out in the UI.
     */
    public int getTotalNumberOfLegendItems() {
        // Counts every item, including indented child items.
        return getLegendItems().size();
    }

    /**
     * Get the text of a legend item. Indexing works much like arrays: 0 is the first element, 1 is the second, etc.
     * @param index Legend item to retrieve.
     * @return String of the text in the legend item.
     */
    public String getLegendItemTextAtIndex(int index) {
        return getLegendItemText(getLegendItems().get(index));
    }

    private String getLegendItemText(WebElement element) {
        return element.findElement(m_legendItemLabel).getText();
    }

    /**
     * Get all the legend items text in a list. See getDisplayMatrixOfLegendItems to get a matrix representation of legend items as shown in the UI.
     * @return Unsorted list of all legend item text, including items under the top level.
     */
    public List<String> getLegendItemsText() {
        List<String> legendItemsText = new ArrayList<>();
        for (WebElement legendItem : getLegendItems()) {
            legendItemsText.add(getLegendItemText(legendItem));
        }
        return legendItemsText;
    }

    private String getLegendItemColor(WebElement element) {
        WebElement legendItemColorElement = element.findElement(m_legendItemColor);
        return legendItemColorElement.getCssValue("background-color"); // retrieve css color
    }

    /** 
     * Retrieve all the color of legend items
     * @return list of strings representing the color of each legend item    
     */
    public List<String> getLegendItemsColor() {
        List<String> legendItemsTextColor = new ArrayList<>();
        for (WebElement legendItem : getLegendItems()) {
            legendItemsTextColor.add(getLegendItemColor(legendItem));
        }
        return legendItemsTextColor;
    }

    /**
     * The display order will consist of each column as a list indexed left to right. Each item in a column will consist of a legend item indexed by its order down the column.
     * @return A grid of the legend items text.
     */
    public List<List<String>> getDisplayMatrixOfLegendItems() {
        List<List<String>> displayOrderItems = new ArrayList<>();
        List<WebElement> columns = findElements(By.className("tabLegendItemColumn"));

        for (int i = 0; i < columns.size(); i++) {
            List<WebElement> columnItems = columns.get(i).findElements(By.className("tabLegendItem"));
            // Check if no legend items appear in the column. This would mean the class names have changed.
            if (columnItems.size() == 0) {
                // An empty column means the item class was not found, so this throws rather than
                // return an incomplete grid.
                throw new WidgetException("Found a column of legend items empty.");
            }
            displayOrderItems.add(new ArrayList<>(columnItems.size()));
            for (WebElement item : columnItems) {
                // Uses the whole item text, which may differ from the label text used by
                // getLegendItemsText.
                displayOrderItems.get(i).add(item.getText());
            }
        }
        return displayOrderItems;
    }

    private List<WebElement> getLegendItems() {
        // Waits for at least one item; an empty legend times out after 10 seconds.
        waitForLegendItemsReady();
        return m_legendItems;
    }

    private WebElement getLegendItemElementFromText(String name) {
        List<WebElement> allElementItems = getLegendItems();
        for (WebElement currElement : allElementItems) {
            if (getLegendItemText(currElement).equals(name)) {
                return currElement;
            }
        }
        // Returns null when no label matches exactly; sendFocusToElementWithName turns that into
        // an exception.
        return null;
    }

    public CategoricalLegend clickOnItem(int index) {
        return clickOnItem(index, false);  // by default do not allow multi select
    }

    public CategoricalLegend clickOnItem(int index, boolean holdControlKey) {
        // Stale element errors are ignored and each condition looks the item up again, so a legend
        // redrawn while waiting still gets found.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(1))
            .ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.visibilityOf(getLegendItems().get(index)));
        // element must be clickable, selectable, etc
        wait.until(ExpectedConditions.elementToBeClickable(getLegendItems().get(index)));
        WebElement legendItem = getLegendItems().get(index);

        if (holdControlKey) {
            Actions actions = new Actions(getDriver());
            // Ctrl+click adds to the selection; clicking the label keeps the click off the swatch.
            actions.keyDown(Keys.CONTROL).click(legendItem.findElement(m_legendItemLabel)).build().perform();
            // Holding for 2 seconds stands in for the command wait used on the single-select path.
            actions.keyUp(Keys.CONTROL).pause(2000).build().perform();
        } else {
            ServerCommandWrapper.runActionAndWaitForCommand( () -> this.clickOrTap(legendItem.findElement(m_legendItemLabel)),
                LegendCommands.selectLegendItems);
        }
        
        // Both paths must end with the clicked item marked selected, or this times out after 15
        // seconds.
        wait.until(ExpectedConditions.attributeContains(getLegendItems().get(index), "aria-selected", "true"));
        return this;
    }

    /**
     * Returns true if the legend entry at provided index is selected.
     * @param index Index of the item you wish to check if it is selected.
     */
    public boolean isEntrySelected(int index) {
        WebElement legendItem = getLegendItems().get(index);
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(1));
        wait.until(ExpectedConditions.visibilityOf(legendItem));
        // A missing aria-selected attribute gives null here and throws instead of returning false.
        return legendItem.getAttribute("aria-selected").contains("true");
    }

    /**
     * Wait for the Legend items to be added to the DOM.
     */
    private void waitForLegendItemsReady() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver webDriver) {
                int numItems = m_legendItems.size();
                m_logger.debug(numItems);
                return numItems > 0;
            }
        });
    }

    /**
     * Check if highlight button is enabled
     */
    public boolean isHighlightButtonEnabled() {
        // Selenium finds attributes without regard to case, so "Class" reads the class attribute.
        String enabled = m_highlightLegendButton.getAttribute("Class");
        return enabled.contains("tabHighlightEnabled");
    }

    /**
     * Check if highlight button is displayed
     */
    public boolean isHighlightButtonShow() {
        return isElementDisplayed(m_highlightLegendButton);
    }

    /**
     * Toggle highlight button
     */
    public void toggleHighlightButton() {
        // Hovering first shows the button, which may be hidden until then.
        hoverOnLegend();
        waitForElementToLoad(m_highlightLegendButton, 15);
        clickOrTap(m_highlightLegendButton);
    }

    /**
     * Send focus into a legend item
     * @param elementName text of the legend item to focus
     */
    public void sendFocusToElementWithName(String elementName) {
        WebElement element = getLegendItemElementFromText(elementName);
        if (element == null) {
            throw new WidgetException("Expected to find a legend item with element name '" + elementName + "'.");
        }
        sendFocusToElement(element);
    }

    /**
     * Gets the name of the legend item with focus, if any.
     * @return Name of the legend item with focus
     */
    public String getLegendItemNameWithFocus() {
        WebElement activeEl = getActiveElement();
        // Fails when the focused element has no class attribute of its own, and throws when it is
        // not a legend item.
        if (!activeEl.getAttribute("class").contains("tabLegendItem")) {
            throw new WidgetException("Focus is not on a legend item."); 
        }
        return getLegendItemText(activeEl);
    }

    /** 
     * Return true if focus is on any of the legend items.
     */
    public boolean isFocusOnLegendItem() {
        // Uses the bound field directly, without waiting for the items to load.
        return isFocusOnAnyItem(m_legendItems);
    }

    /**
     * Open edit color dialog from this Categorical Legend
     */
    public CategoricalColorEditorDialog openColorEditorDialog() {
        openContextMenu().clickMenuItem(ContextMenuStringResource.EditLegend.EDIT_COLOR.toString());
        CategoricalColorEditorDialog categoricalColorEditorDialog =
            PageObjectUtilities.getPlatformSpecificWidget(CategoricalColorEditorDialog.class);
        // Waits so that callers get a dialog that is already shown.
        categoricalColorEditorDialog.waitForDialogToBeVisible();
        return categoricalColorEditorDialog;
    }
}
