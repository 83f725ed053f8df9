/*
 * Models the measures schema pane, located through its injected .tab-schemaMeasures element. The
 * header and the drop target prefer their injected fields when displayed. Otherwise they are found
 * across the whole page by class at each call. getMeasures wraps the field elements found inside
 * the measures element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SchemaPaneMeasures extends SchemaPane {

    @FindBy(css = ".tab-schemaMeasures")
    private WebElement m_measuresPane;

    @FindBy(className = "tab-schemaMeasuresHeader")
    private SchemaPaneHeader m_measuresHeader;


    @FindBy(css = ".tabDropTarget")
    private DropTarget m_dropTarget;

    public SchemaPaneMeasures(WebElement root) {
        super(root, Type.MEASURES);
    }

    @Override
    protected WebElement getPaneWebElement() {
        return m_measuresPane;
    }

    @Override
    public DropTarget getDropTarget() {
        if (isElementDisplayed(m_dropTarget)) {
            return m_dropTarget;
        }

        // This is a page-wide lookup. It returns the first drop target in the document under a
        // .tab-schemaMeasures element, and findElement throws if none exists.
        WebElement dropElement = getDriver().findElement(
                By.cssSelector(".tab-schemaMeasures .tabDropTarget"));
        return new DropTarget(dropElement);
    }

    @Override
    public SchemaPaneHeader getHeader() {
        if (isElementDisplayed(m_measuresHeader)) {
            return m_measuresHeader;
        }

        return new SchemaPaneHeader(getDriver().
                findElement(By.cssSelector(".tab-schemaMeasuresHeader")));
    }

    /**
     * The list follows page order and is empty when the pane holds no measures.
     */
    public List<Measure> getMeasures() {
        List<WebElement> schemaItems = m_measuresPane.findElements(m_field);
        List<Measure> paneItems = new ArrayList<Measure>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Measure(element));
        }
        return paneItems;
    }
}
