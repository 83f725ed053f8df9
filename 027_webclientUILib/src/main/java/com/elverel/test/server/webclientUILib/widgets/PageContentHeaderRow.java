/*
 * Row-header page object. It supplies the y-label as the component element and yLabels as the
 * visual part that clickHeaderItem reads from the presentation model. Either init fills the label
 * and the left scene margin, over the driver or within one worksheet.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentHeaderRow extends PageContentHeader {

    @FindBy(css = ".tab-tvYLabel")
    private WebElement m_rowHeader;

    /**
     * Fallback element returned by getElement in place of the row header.
     */
    @FindBy(css = ".tab-vizLeftSceneMargin")
    private WebElement m_leftSceneMargin;

    @Override
    public void init() {
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        Control.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    /**
     * The x position is read on every call, so the choice tracks the current layout. Subclasses
     * replace this method with their resizer elements.
     */
    @Override
    public WebElement getElement(){
        //a row header at x 0 is treated as absent; use the left scene margin where the row header normally is
        if(m_rowHeader.getLocation().getX() == 0) {
            return m_leftSceneMargin;
        }
        return m_rowHeader;
    }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_HEADER_ROW;
    }

    @Override
    protected VisualPart getVisualPart() {
        // Directs clickHeaderItem to the y-label visual list.
        return VisualPart.yLabels;
    }
}
