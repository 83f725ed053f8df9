/*
 * Column-header page object. It binds the x-label and plugs it into PageContentHeader as the
 * component element, together with the VIZ_HEADER_COLUMN type and the xLabels visual part that
 * clickHeaderItem reads from the presentation model. Either init fills the field, over the driver
 * or within one worksheet.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class PageContentHeaderColumn extends PageContentHeader {

    /**
     * Uses the same selector as the base class's m_contentRowHeader, so both resolve to the same
     * label.
     */
    @FindBy(css=".tab-tvXLabel")
    private WebElement m_columnHeader;

    @Override
    public void init() {
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public void init(WebElement worksheet) {
        Control.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    @Override
    public WebElement getElement() { return m_columnHeader; }

    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_HEADER_COLUMN;
    }

    @Override
    protected VisualPart getVisualPart() {
        // Tells clickHeaderItem to look up draw groups in the x-label visual list.
        return VisualPart.xLabels;
    }
}
