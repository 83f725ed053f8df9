/*
 * Represents the glass overlay element of the page content, located by class name after one of the
 * init overloads runs. It offers two visibility checks: one delegates to the inherited
 * isComponentDisplayed, and the other asks the element directly and treats a lookup failure as not
 * shown.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentOpaqueGlass extends PageContentViewComponent
{

    /**
     * With CacheLookup the element is located on first use, and that reference is reused on later
     * calls instead of being searched again.
     */
    @FindBy (className = "tab-glass")
    @CacheLookup
    private WebElement m_opaqueGlass;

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
    public WebElement getElement ()
    {
        return m_opaqueGlass;
    }

    public boolean isOpaqueGlassDisplayed ()
    {
        return isComponentDisplayed (m_opaqueGlass);
    }

    public boolean isOpaqueGlassDisplayedNoWait ()
    {
        // Returns the element's own isDisplayed result without going through isComponentDisplayed.
        try
        {
            return m_opaqueGlass.isDisplayed ();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
        }
        // Reached when the overlay is absent or its reference no longer points into the current
        // DOM; both cases count as not displayed.
        return false;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.OPAQUE_GLASS;
    }
}
