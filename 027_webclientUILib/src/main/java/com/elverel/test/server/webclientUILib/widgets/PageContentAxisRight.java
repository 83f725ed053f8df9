/*
 * Page object for the right axis of a viz. Control.initElements fills the axis container, the
 * hover sort indicator and the right-axis resizer, and the overrides expose them to
 * PageContentAxis. An init method has to run before the getters return anything useful. The
 * no-argument form uses the driver-wide factory, and the other form scopes every lookup to the
 * worksheet it is given.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentAxisRight extends PageContentAxis {
    @FindBy(className="tab-tvRightAxis")
    @CacheLookup
    private WebElement m_rightAxis;

    @TabFindBy(dataTbTestId = "sort-indicator-hover")
    private WebElement m_sortIndicator;

    /**
     * Either resizer class can match, and the first element in document order wins.
     */
    @FindBy(css = ".tab-tvYRightRegionResizer, .tab-tvRightAxisInteraction .tab-vizAxisResizer")
    private WebElement m_rightAxisResizer;

    @Override
    public void init() { Control.initElements(new CustomElementLocatorFactory(getDriver()), this); }

    @Override
    public void init(WebElement worksheet) {
        // The worksheet becomes the search root, so only elements inside it can bind.
        Control.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    @Override
    public String getSceneMarginSelector() {
        // Pairs with the selector in getRuntimeLabelElements, which looks for header wrappers
        // under this margin.
        return ".tab-vizRightSceneMargin";
    }

    @Override
    public WebElement getSortIndicator() {
        return m_sortIndicator;
    }

    @Override
    protected WebElement getResizerElement() { return m_rightAxisResizer; }

    @Override
    public WebElement getElement() { return m_rightAxis; }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_AXIS_RIGHT;
    }

    @Override
    public List<WebElement> getRuntimeLabelElements() {
        // The query goes through the global driver and is not limited to the worksheet used in
        // init(WebElement). An empty list means no right-margin labels are rendered.
        return WebDriverInstance.getDriver().findElements(
                By.cssSelector(".tab-vizRightSceneMargin .tab-vizHeaderWrapper"));
    }
}
