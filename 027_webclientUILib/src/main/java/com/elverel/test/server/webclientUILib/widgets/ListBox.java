package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Supports the common structure of Tableau ListBoxes.
 * <p/>
 * Child ListItems are automatically located.
 * <p/>
 * Does NOT handle a widget which simply uses the TAB_LIST_ITEM tag for item rows.
 * <p/>
 *
 */
public class ListBox extends Control
{
    /**
     * The css class name of the ListBox root.
     */
    public static final String LOCATOR = "tab-list";

    /**
     * Resolved lazily through the page factory proxy, so the list reflects the items present each
     * time it is iterated, not at construction.
     */
    @FindBy(className = ListItem.LOCATOR)
    private List<ListItem> m_listItems;

    //The item of class TAB_LIST_ITEM has a second class which indicates it's selected status (tabSelected).
    @FindBy(className = "tabSelected")
    private ListItem m_selectedItem;


    /**
     * Obtains onscreen ListBox given the class name "tab-list"
     *
     * @param someParent A parent WebElement.
     *  Could come from a call to driver.findElement(), or from another ServerControl, for example.
     */
    ListBox(final WebElement someParent)
    {
        super(someParent);
    }


    /**
    * DOES NOT WAIT.  Retrieves the string as written on the selected ListItem, using the ListItem's innerText.
    * @return  The string as written on the selected ListItem, using the ListItem's innerText.
    */
    public String getSelectedItemText() {
           // Reads through the "tabSelected" lookup each call; if no item carries that class the
           // lookup throws rather than returning null.
           return m_selectedItem.getItemDisplayText();
    }


    /**
    * Attempts to click on the first TAB_LIST_ITEM whose text matches {@code itemDisplayText}.
    * DOES NOT PAUSE TO VERIFY that the correct element was clicked.
    * <p/>
    * @param itemDisplayText The text that appears row entry.
    *  This text need not be unique for a successful click on the intended element.
    * @return This ListBox (this will still be here after a call to this method runs).
    */
    ListBox clickItem (final String itemDisplayText) {
           // Throws ListItemNotFoundException before any scrolling or clicking when no item text
           // matches exactly.
           ListItem toClick = getListItem(itemDisplayText);
           // Scrolled into view first so the click lands on the item rather than failing on an
           // offscreen element.
           PageObjectUtilities.scrollElementView(toClick);
           clickOrTap(toClick);
           return this;
    }

    /**
    * Attempts to double click on the first TAB_LIST_ITEM whose text matches {@code itemDisplayText}.
    * DOES NOT PAUSE TO VERIFY that the correct element was double clicked.
    * <p/>
    * @param itemDisplayText The text that appears row entry.
    *  This text need not be unique for a successful click on the intended element.
    * @return This ListBox (this will still be here after a call to this method runs).
    */
    public ListBox doubleClickItem ( final String itemDisplayText )
    {
        ListItem toClick = getListItem(itemDisplayText);
        PageObjectUtilities.scrollElementView(toClick);
        // Actions is used because a double click has no single-call equivalent on the element.
        Actions builder = new Actions(getDriver());
        builder.doubleClick(toClick).release().perform();
        return this;
    }


    /**
    * Used to get the full list of display text from a ListBox.
    * <p/>
    * @return A the display text for each item in ListBox as a String List.
    */
    public List<String> getAllItemsDisplayText() {
        // Returns an empty list, not null, when the ListBox has no items; order follows the DOM
        // order of the items.
        List<String> displayTextList = new ArrayList<String>();

        for (ListItem item : m_listItems){
            displayTextList.add(item.getItemDisplayText());
        }

        return displayTextList;
    }


    /**
    * Waits until a ListBoxItem matching displayText is selected in a ListBox
    * <p/>
    * @param displayText An exact String to match against the displayed value for a ListItem.
     * @return this ListBox, useful for chaining.
    */
    public ListBox waitForItemSelected(final String displayText) {
        // Timeout is 10 seconds; on expiry the wait throws a TimeoutException.
        final WebDriverWait waitBig = new WebDriverWait(getDriver(), 10);

        // The selected item is looked up again on each poll, so a selection that changes during
        // the wait is picked up.
        waitBig.until(d -> getSelectedItemText().equals(displayText));

        return this;
    }


    /**
    * Retrieves the first ListItem of the ListBox which contains the matching displayed text.
    * <p/>
    * @param displayText An exact String to match against the displayed value for a ListItem.
     * @return A ListItem which contains a matching displayed value.
    */
    private ListItem getListItem(String displayText) {
        // Only the first match is kept, so duplicate display texts always resolve to the earliest
        // item in DOM order.
        ListItem selectedItem = null;
        for (ListItem item : m_listItems) {
            // Match is exact and case-sensitive against the label's innerText, including any
            // surrounding whitespace.
            if (item.getItemDisplayText().equals(displayText)) {
                selectedItem = item;
                break;
            }
        }

        if (selectedItem == null) {
            throw new ListItemNotFoundException("No item with display text " + displayText + " was found in the ListBox");
        }

        return selectedItem;
    }
}
