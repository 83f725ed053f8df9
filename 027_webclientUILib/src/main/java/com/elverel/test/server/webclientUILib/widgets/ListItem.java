package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Exists ONLY to support <code>ListBox</code>.
 *
 */
class ListItem extends Control
{
    /**
     * The css class name of the ListItem root.
     */
    public static final String LOCATOR = "tab-list-item";

    /**
     * Shared by the label lookup below; the label sits nested inside the item root.
     */
    private static final String LISTITEM_LABEL_CLASSNAME = "tab-list-item-label";

    //The item of class TAB_LIST_ITEM houses the displayed text inside a nested item of class TAB_LIST_ITEM_LABEL.
    @FindBy ( className = LISTITEM_LABEL_CLASSNAME)
    public WebElement m_label;


    ListItem(final WebElement someParent)
    {
        super(someParent);
    }

    /**
     * Gets the innerText value of the item's label.
     * <p/>
     * @return The item's innerText value.
     */
    public String getItemDisplayText() {
          // innerText is read as an attribute rather than getText(), so text is returned even when
          // the label is not visible.
          return m_label.getAttribute("innerText");
    }
}
