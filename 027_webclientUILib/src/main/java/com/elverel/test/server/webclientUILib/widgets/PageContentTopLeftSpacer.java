/*
 * Represents the top-left spacer element of the viz view together with its sort indicator. After
 * init binds the fields through Control.initElements, across the driver or under a worksheet, the
 * getters return them and getComponentType tags the component as VIZ_TOP_LEFT_SPACER.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentTopLeftSpacer extends PageContentViewComponent
{

    @FindBy (css = ".tab-tvTLSpacer")
    private WebElement m_tlSpacer;

    /**
     * Uses the same sort-indicator test id as the X and Y label components, so which indicator is
     * matched depends on the scope given to init.
     */
    @TabFindBy (dataTbTestId = "sort-indicator-hover")
    private WebElement m_sortIndicator;

    @Override
    public void init ()
    {
        Control.initElements (new CustomElementLocatorFactory (getDriver ()), this);
    }

    @Override
    public void init (WebElement worksheet)
    {
        // The scoped search looks only beneath the given worksheet, so the spacer of that
        // worksheet is found rather than the first one on the page.
        Control.initElements (new DefaultElementLocatorFactory (worksheet), this);
    }

    @Override
    public WebElement getSortIndicator ()
    {
        return m_sortIndicator;
    }

    @Override
    public WebElement getElement ()
    {
        return m_tlSpacer;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_TOP_LEFT_SPACER;
    }
}
