package com.elverel.test.server.webclientUILib.widgets;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Encapsulates a UI element on the Page Content that displays axis name of a given axis .
 * 
 */
public abstract class PageContentLabel extends PageContentViewComponent
{
    /**
     * Returns the list of Label elements in the Work area for which the value is available.
     * @return
     */
    public abstract List<WebElement> getRuntimeLabelElements();
}
