package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Container object for each item under Left Panel's sheet list.
 */
public class SheetsListItem extends VizportalPageObjectBase {

    private WebElement m_sheetListItem;
    @FindBy(className = "tabAuthSheetListItemName")
    private WebElement m_name;
    @FindBy(className = "tabAuthSheetListItemIcon")
    private WebElement m_icon;
    /**
     * Object which maps to elements in Left Panel sheet list item.
     * 
     * @param elem
     *            the {@link WebElement} of sheets list item.
     *            
     */
    public SheetsListItem(WebElement elem) {
        m_sheetListItem = elem;
        // Fields below are searched inside this one item only, so each list item resolves its own
        // name and icon.
        PageFactory.initElements(new DefaultElementLocatorFactory(m_sheetListItem), this);
    }

    /**
     * get sheet name.
     * 
     * @return sheet name.
     */
    public String getName() {
        return m_name.getText();
    }


    /**
     * get sheet included status.
     * 
     * @return is the sheet included.
     */
    public boolean isIncluded() {
        // Included status comes only from the icon carrying the "included" class.
        return PageObjectUtilities.hasClass(m_icon, "included");
    }
}
