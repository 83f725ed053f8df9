package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Represents the left or right field list in the relationship link editor.
 * 
 *
 */
public class RelationshipLinkEditorFieldList  extends Control {


    /**
     * A bare test id value, while BY_LOC is the full CSS selector built from the same id.
     */
    public static final String LOCATOR="relationship-editor-field-dropdown";

    public static final By BY_LOC = By.cssSelector("[data-tb-test-id=relationship-editor-field-dropdown]");

    @FindBy(css = "div[class^=Widget__fieldComponent__]")
    private List<RelationshipLinkEditorFieldRow> m_rowList;
    
    @TabFindBy(dataTbTestId="relationship-editor-field-dropdown-input-TextInput")
    private WebElement m_searchTextInput;
    
    @FindBy(css = "div[class^=clearButton]")
    private WebElement m_clearSearchButton;    

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipLinkEditorFieldList(WebElement webElement) {
        super(webElement);
    }

    // Locates the list through BY_LOC.
    public RelationshipLinkEditorFieldList() {
        super(BY_LOC);
    }


    /**
     * Get the rows of fields from left or right field list.
     * @return The fields from left or right field list.
     */
    public List<RelationshipLinkEditorFieldRow> getRows() {
        return m_rowList;
    }

    /**
     * Get the rows with a specific data type.
     * @param dataType The return list rows with this data type.
     * @return The rows with this data type.
     */
    public List<RelationshipLinkEditorFieldRow> getRowsWithDataType(String dataType) {
        // A new list is built each call; matching ignores case, and no matches gives an empty
        // list.
        ArrayList<RelationshipLinkEditorFieldRow> rowsWithDataType = new ArrayList<RelationshipLinkEditorFieldRow>();

        
        for (RelationshipLinkEditorFieldRow row : m_rowList) {
            // Each row's type text is read from the page during the loop, so a stale row throws
            // here.
            if (row.getDataType().equalsIgnoreCase(dataType))
                rowsWithDataType.add(row);
        }

        return rowsWithDataType;
    }

    /**
     * Get the first row with a specific field name.
     * @param fieldName The field name of the row to return.
     * @return The row with the given field name.
     */
    public RelationshipLinkEditorFieldRow getRowWithFieldName(String fieldName) {
        // Returns the first match in page order, ignoring case; no match returns null.
        for (RelationshipLinkEditorFieldRow row : m_rowList) {
            if (row.getFieldName().equalsIgnoreCase(fieldName))
                return row;
        }

        // This allows for easy look at multiple field names to find a field with the name.
        return null;
    }

    /**
     * scroll down to the bottom of the field list.
     */
    public void scrollToBottom() {
        // An empty list throws IndexOutOfBoundsException here and in scrollToTop.
        PageObjectUtilities.scrollElementView(m_rowList.get(m_rowList.size()-1),true);
    }

    /**
     * scroll up to the top of the field list.
     */
    public void scrollToTop() {
        // Uses the one-argument overload, unlike scrollToBottom, which passes true.
        PageObjectUtilities.scrollElementView(m_rowList.get(0));
    }

    /**
     *Whether the clear search button is visible or not. 
     * @return The status if the clear button is visible or not. 
     */
    public boolean isClearSearchButtonVisible() {
        // A button missing from the DOM counts as not visible instead of failing.
        try {
            if(!m_clearSearchButton.isDisplayed()) 
                return false;
            else
                return true;
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }
    
    /**
     * click on the clear button to clear the search text.
     */
    public void clearSearchText() {
        // Plain click rather than clickOrTap, so it assumes the button is present and clickable.
        m_clearSearchButton.click();
    }
    
    /**
     * Enter a text in the search box.
     * @param text The text you want to send to the search box.
     */
    public void enterSearchText(String text) {
        // Appends to whatever text is already in the search box; it does not clear it first.
        m_searchTextInput.sendKeys(text);
    }
    
    
    /**
     * Wait for the list to be visible. 
     * @return The RelationshipLinkEditorFieldList. 
     */
    public RelationshipLinkEditorFieldList waitUntilVisible() {
        // Polls every 100 ms for up to 10 seconds; on timeout a TimeoutException is thrown.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(100));

            wait.until(d -> isElementDisplayed());
            
            return this;
    }

}
