/*
 * Wraps the X-axis label area of a worksheet view as a page-content component. One of the init
 * overloads must run first: it binds the annotated fields as lazy PageFactory proxies, searched
 * either across the driver or only beneath a given worksheet element. The getters then return
 * those fields, and getRuntimeLabelElements searches the page for header wrappers in the top scene
 * margin.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Encapsulates a UI element on the Page Content that displays axis name of a X axis .
 * 
 */
public class PageContentLabelX extends PageContentLabel
{
    /**
     * The comma selector matches either a canvas inside the X label or the top scene margin;
     * because this is a single-element field, the first match in document order is used.
     */
    @FindBy (css = ".tab-tvXLabel .tabCanvas, .tab-vizTopSceneMargin")
    private WebElement m_xLabel;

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
        return m_xLabel;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_LABEL_X;
    }

    @Override
    public List<WebElement> getRuntimeLabelElements ()
    {
        // Searches through the global driver rather than the bound scope, so header wrappers of
        // every worksheet on the page are returned even after init(worksheet); an empty list means
        // none are rendered.
        return WebDriverInstance.getDriver ().findElements (
                By.cssSelector (".tab-vizTopSceneMargin .tab-vizHeaderWrapper"));
    }

}
