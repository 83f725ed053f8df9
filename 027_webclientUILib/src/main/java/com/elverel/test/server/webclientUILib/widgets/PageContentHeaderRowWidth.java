/*
 * Row-header variant targeting the resizer for row header width. resizeHeader acts on it under the
 * VIZ_HEADER_ROW_WIDTH type, and item clicks keep using the inherited yLabels visual part.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentHeaderRowWidth extends PageContentHeaderRow {

    /**
     * Matches either resizer class, and the first in document order is used.
     */
    @FindBy(css = ".tab-tvRowHeaderResizer, .tab-tvYLabelInteraction .tab-vizHeaderResizer")
    private WebElement m_rowWidthResizer;

    @Override
    public void init() {
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        Control.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    /**
     * Overrides the parent's fallback logic, so the margin check in PageContentHeaderRow never
     * runs for this class.
     */
    @Override
    public WebElement getElement() { return m_rowWidthResizer; }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_HEADER_ROW_WIDTH;
    }
}
