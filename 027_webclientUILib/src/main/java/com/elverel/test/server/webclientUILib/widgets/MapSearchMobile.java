package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Mobile variant that adds the clear button, which is located within the same worksheet.
 */
public class MapSearchMobile extends MapSearch {

    @FindBy(className = "tabCompositeSearchWidget-ClearButton")
    @CacheLookup
    private WebElement m_clearTextButton;

    /**
     * Get the MapSearchMobile PageObject from the selected worksheet using an element found earlier on it.
     * 
     * @param worksheet of the page
     */
    public MapSearchMobile(WebElement worksheet) {
        super(worksheet);
        // A second initElements pass is needed so the fields declared in this subclass are bound
        // as well.
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet),this);
    }

    /**
    * Clears the text in the search box in the mobile
    */
    public void clearText() {
         m_clearTextButton.click();
    }

}
