/*
 * Exposes the scroll container of the viz view as a page-content component. init() binds it across
 * the driver, init(worksheet) binds it only beneath the given worksheet, and getElement returns
 * the resulting proxy.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentScrollContainer extends PageContentViewComponent
{

    /**
     * Located once on first use and then cached, so later calls reuse the same reference.
     */
    @FindBy (className = "tvScrollContainer")
    @CacheLookup
    private WebElement m_tvScrollContainer;

    @Override
    public void init ()
    {
        PageFactory.initElements (new CustomElementLocatorFactory (getDriver ()), this);
    }

    @Override
    public void init (WebElement worksheet)
    {
        PageFactory.initElements (new DefaultElementLocatorFactory (worksheet), this);
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_SCROLL_CONTAINER;
    }

    @Override
    public WebElement getElement ()
    {
        return m_tvScrollContainer;
    }

}
