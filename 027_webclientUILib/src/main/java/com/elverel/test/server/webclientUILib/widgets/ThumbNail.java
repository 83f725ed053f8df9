/*
 * Waits up to five seconds for the sheet thumbnail element, found by class name, either to show up
 * on the page or to vanish from view.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ThumbNail extends Control 
{
    static final String THUMBNAIL_CLASS_NAME = "tabAuthSheetThumbnail";

    static final By S_THUMBNAIL_LOCATOR = new By.ByClassName(THUMBNAIL_CLASS_NAME);

    public ThumbNail()
    {
        super(S_THUMBNAIL_LOCATOR);
    }

    /**
     * Appearance only needs the element to be present in the DOM, not visible. Disappearance is
     * met when the element is invisible or absent. Either wait throws a TimeoutException once five
     * seconds pass.
     */
    public void waitUntilThumbNailAppearsOrDisappears(boolean expectAppearance)
    {
        // Waiting for max of 5 seconds for the Thumbnail to appear and disappear (It usually does
        // this quite quickly)
        if (expectAppearance)
        {
            new WebDriverWait(getDriver(), 5).ignoring(NoSuchElementException.class).until(
                    ExpectedConditions.presenceOfElementLocated(S_THUMBNAIL_LOCATOR));
        }
        else
        {
            new WebDriverWait(getDriver(), 5).until(ExpectedConditions
                    .invisibilityOfElementLocated(S_THUMBNAIL_LOCATOR));
        }
    }
}
