/*
 * Page object for the message shown on an empty worksheet. It binds the message container and its
 * text element, and both are cached after their first lookup. Either init fills them with
 * PageFactory, searching over the whole driver or inside one worksheet. The container is both the
 * component's element and what the display check inspects.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentEmptySheetMessage extends PageContentViewComponent {

    @FindBy(className = "emptyWorksheet")
    @CacheLookup
    private WebElement m_emptyWorksheet;

    @FindBy(className = "emptyWorksheetText")
    @CacheLookup
    private WebElement m_emptyWorksheetText;

    // ============================ Init ============================ //
    @Override
    public void init() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    // ============================ GetElement ============================ //
    @Override
    public WebElement getElement() {
        return m_emptyWorksheet;
    }

    // ============================ is Displayed ============================ //
    public boolean isDisplayed() {
        // Asks the base isComponentDisplayed about the container, not about the text element.
        return isComponentDisplayed(m_emptyWorksheet);
    }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.EMPTY_SHEET_MESSAGE;
    }
}
