/*
 * Page object for the Show Me avatar container on a sheet. It exposes the container as the
 * component element and as the target of a display check. The single field is filled by
 * PageFactory in either init, over the driver or within one worksheet, and is cached after its
 * first lookup. The reported component type is EMPTY_SHEET_MESSAGE, the same value
 * PageContentEmptySheetMessage returns.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentDragToShowMeAvatar extends PageContentViewComponent {

    @FindBy(className = "tabAuthPillShowMe")
    @CacheLookup
    private WebElement m_showMeAvatarContainer;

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
        return m_showMeAvatarContainer;
    }

    // ============================ is Displayed ============================ //
    public boolean isDisplayed() {
        // Delegates to the base isComponentDisplayed on the cached container.
        return isComponentDisplayed(m_showMeAvatarContainer);
    }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.EMPTY_SHEET_MESSAGE;
    }
}
