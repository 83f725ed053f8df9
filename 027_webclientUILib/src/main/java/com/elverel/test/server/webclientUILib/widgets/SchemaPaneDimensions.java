/*
 * Models the dimensions schema pane, whose root element is the pane itself. The header and the
 * drop target come from the injected fields when those are displayed. Otherwise they are looked up
 * across the whole page by CSS at each call. getDimensions wraps every field found under the root.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SchemaPaneDimensions extends SchemaPane {

    @FindBy(className = "tab-schemaDimensionsHeader")
    protected SchemaPaneHeader m_dimensionsHeader;

    @FindBy(css = ".tab-schemaSection-content .tabDropTarget")
    protected DropTarget m_dropTarget;

    public SchemaPaneDimensions(WebElement root) {
        super(root, Type.DIMENSIONS);
    }

    @Override
    protected WebElement getPaneWebElement() {
        // The root already is the pane, so focus hovers over this control.
        return this;
    }

    @Override
    public SchemaPaneHeader getHeader() {
        if (isElementDisplayed(m_dimensionsHeader)) {
            return m_dimensionsHeader;
        }

        return new SchemaPaneHeader(getDriver().
                findElement(By.cssSelector(".tab-schemaDimensionsHeader")));
    }

    @Override
    public DropTarget getDropTarget() {
        if (isElementDisplayed(m_dropTarget)) {
            return m_dropTarget;
        }

        // This fallback searches the whole document, not this root, and takes the first drop
        // target under any .tab-schemaDimensions element.
        WebElement dropElement = getDriver().findElement(By.cssSelector(
                ".tab-schemaDimensions .tabDropTarget"));
        return new DropTarget(dropElement);
    }

    public List<Dimension> getDimensions() {
        // An empty list is returned when the pane holds no fields.
        List<WebElement> schemaItems = this.findElements(m_field);
        List<Dimension> paneItems = new ArrayList<Dimension>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Dimension(element));
        }

        return paneItems;
    }
}
