/*
 * Row-header variant whose element is the cell-height resizer. resizeHeader builds its resizer on
 * it, and getComponentType reports VIZ_CELL_HEIGHT. The inherited yLabels part still drives
 * clickHeaderItem.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentHeaderRowHeight extends PageContentHeaderRow {

    /**
     * Either class may match, and the second one only inside the left scene margin. Whichever
     * comes first in the document is bound.
     */
    @FindBy(css = ".tab-tvCellHeightResizer, .tab-vizLeftSceneMargin .tab-vizCellResizer")
    private WebElement m_cellHeightResizer;

    @Override
    public void init() {
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        Control.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    /**
     * Drops the parent's x-position fallback and always returns this resizer.
     */
    @Override
    public WebElement getElement() { return m_cellHeightResizer; }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_CELL_HEIGHT;
    }

}
