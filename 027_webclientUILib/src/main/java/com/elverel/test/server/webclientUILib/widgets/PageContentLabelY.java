/*
 * Models the Y-axis label area of a worksheet view. One of the init overloads binds the annotated
 * fields as PageFactory proxies, either across the driver or scoped beneath a worksheet element,
 * and the getters then return them. Runtime header labels in the left scene margin are fetched
 * from the whole page, and getHoveredFirstElementBgColor builds on that list to hover over the
 * first header and read its resulting background color.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Encapsulates a UI element on the Page Content that displays axis name of a Y axis.
 * 
 */
public class PageContentLabelY extends PageContentLabel
{
    /**
     * When both the Y label canvas and the left scene margin are present, the first match in
     * document order wins.
     */
    @FindBy (css = ".tab-tvYLabel .tabCanvas, .tab-vizLeftSceneMargin")
    private WebElement m_yLabel;

    @TabFindBy (dataTbTestId = "sort-indicator-hover")
    private WebElement m_sortIndicator;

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
    public WebElement getSortIndicator ()
    {
        return m_sortIndicator;
    }

    @Override
    public WebElement getElement ()
    {
        return m_yLabel;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_LABEL_Y;
    }

    /**
     * Returns the list of Label elements in the Work area for which the value is available.
     * 
     * @return
     */
    @Override
    public List<WebElement> getRuntimeLabelElements ()
    {
        // Uses the global driver, so the result is not limited to the worksheet passed to
        // init(worksheet).
        return WebDriverInstance.getDriver ().findElements (
                By.cssSelector (".tab-vizLeftSceneMargin .tab-vizHeaderWrapper"));
    }

    public String getHoveredFirstElementBgColor ()
    {
        // Throws IndexOutOfBoundsException when no header wrapper is on the page.
        WebElement elementToHover = getRuntimeLabelElements ().get (0);

        Actions action = new Actions (WebDriverInstance.getDriver ());

        action.moveToElement (elementToHover).perform ();

        // Read after the hover has been performed, so the value reflects any hover styling; it is
        // the computed CSS color string the browser reports.
        return elementToHover.getCssValue ("background-color");
    }
}
