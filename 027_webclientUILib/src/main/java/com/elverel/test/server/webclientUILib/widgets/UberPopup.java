package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.ImageCompareLib.Comparer.IWidgetsImageComparer;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Base page object for popups shown inside an uber popup container. */
public abstract class UberPopup extends VizportalPageObjectBase
                                implements IWidgetsImageComparer
{
    private WebElement m_popupSpecifier;
    /**
     * The XPath pads the class attribute with spaces so only the whole class token tabUberPopup
     * matches, not a class name that merely contains it; the leading ./ makes the search start
     * from the popup element and walk up its ancestors.
     */
    private By m_rootUberLocator = By.xpath("./ancestor::div[contains(concat(' ', @class, ' '), ' tabUberPopup ')]");

    /**
     * Initialize with the desired component
     */
    protected void initUberPopup(WebElement popup)
    {
        m_popupSpecifier = popup;
    }


    /**
     * @return requested popup
     */
    protected WebElement getPopup()
    {
        return m_popupSpecifier;
    }


    /**
     * Wait for the popup to become visible
     */
    public void waitForVisible()
    {
        // Wait for browser to display dialog
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);
        // The viz must also finish loading after the popup appears, so callers can act on its
        // contents straight away.
        wait.until(ExpectedConditions.visibilityOf(m_popupSpecifier));
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * @return whether the popup is displayed
     */
    public boolean isVisible()
    {
        // A popup that was removed or re-rendered counts as not displayed instead of failing the
        // caller.
        try
        {
            return m_popupSpecifier.isDisplayed();
        }
        catch(NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /**
     * Wait for the popup to become hidden
     */
    public void waitForInvisible()
    {
        // Wait for browser to hide dialog
        WebDriverWait wait = new WebDriverWait(getDriver(), 10L);
        // Waits on isVisible, which reports a stale or missing popup as hidden, so a popup removed
        // from the DOM also ends the wait.
        wait.until((WebDriver d)->!isVisible());
    }

    /**
     * @return popup's top-left corner coordinates
     */
    public Point getLocation()
    {
        return m_popupSpecifier.getLocation();
    }

    /**
     * @return popup's size
     */
    public org.openqa.selenium.Dimension getSize()
    {
        return m_popupSpecifier.getSize();
    }

    /**
     * Close the popup
     */
    public void closePopup()
    {
        // Dismissal goes through the shared context-menu and flyout helper, then blocks until this
        // popup reports hidden, waiting up to 10 seconds.
        PageObjectUtilities.dismissContextMenuOrFlyout();
        waitForInvisible();
    }

    @Override
    public WebElement getImageComparisonElement()
    {
        // Returns the nearest enclosing uber popup container of the popup element; throws
        // NoSuchElementException if the popup is not inside one.
        return m_popupSpecifier.findElement(m_rootUberLocator); // Narrow the image lookup to only the popup/tooltip element.
    }
}
