/*
 * Wraps the tiled viewer of a worksheet view together with its keyboard focus box, sort indicator
 * and drill overlay. Fields are bound through Control.initElements, either across the driver or
 * beneath a worksheet element. The getters then expose them, and the focus helpers compare or move
 * keyboard focus to the focus box.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentTiledViewer extends PageContentViewComponent
{

    @FindBy (className = "tab-tiledViewer")
    private WebElement m_tiledViewer;

    @FindBy (className = "tab-clip-focusbox")
    private WebElement m_overallViz;

    /**
     * Typed as SortIndicator rather than WebElement, and bound by Control.initElements rather than
     * by PageFactory as in the sibling components.
     */
    @FindBy (className = "tab-tiledViewerSort")
    private SortIndicator m_sortIndicator;

    @FindBy (className = "tab-tiledViewerDrill")
    private DrillOverlay m_drillOverlay;

    @Override
    public void init ()
    {
        Control.initElements (new CustomElementLocatorFactory (getDriver ()), this);
    }

    @Override
    public void init (WebElement worksheet)
    {
        Control.initElements (new DefaultElementLocatorFactory (worksheet), this);
        // Assigned after initElements so the binding step does not replace it; the worksheet
        // itself then serves as the tiled viewer, since a search scoped beneath it would only look
        // at its descendants.
        m_tiledViewer = worksheet;
    }

    @Override
    public PageContentView.Type getComponentType ()
    {
        return PageContentView.Type.VIZ_TILED_VIEWER;
    }

    @Override
    public WebElement getElement ()
    {
        return m_tiledViewer;
    }

    public boolean isKeyboardFocusOnOverallViz ()
    {
        // True only when the element reported as active equals the focus box found under the
        // current scope.
        return getActiveElement ().equals (m_overallViz);
    }

    public void sendKeyboardFocusToOverallViz ()
    {
        sendFocusToElement (m_overallViz);
    }

    public Dimension getSize ()
    {
        return m_tiledViewer.getSize ();
    }

    public String getTbTestId ()
    {
        // Reads the tb-test-id attribute; Selenium returns null when the element lacks it.
        return m_tiledViewer.getAttribute ("tb-test-id");
    }

    @Override
    public SortIndicator getSortIndicator ()
    {
        return m_sortIndicator;
    }

    public DrillOverlay getDrillOverlay ()
    {
        return m_drillOverlay;
    }
}
