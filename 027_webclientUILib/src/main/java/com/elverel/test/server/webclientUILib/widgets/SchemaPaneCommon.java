/*
 * Models the common schema pane, which has separate dimensions and measures sections located by
 * id. getDimensions and getMeasures wrap each field element of a section, in page order, as a
 * Dimension or a Measure. The name lookups scan these freshly read lists and throw an
 * AssertionError when there is no match. The dimensions section also serves as the pane element
 * for focus and as the drop target.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SchemaPaneCommon extends SchemaPane {

    @FindBy(css = "#tab-schemaCommonDimensions")
    protected WebElement m_dimensionsSection;

    @FindBy(css = "#tab-schemaCommonMeasures")
    protected WebElement m_measuresSection;

    @FindBy(className = "tab-schemaPane-header")
    protected SchemaPaneHeader m_header;

    public SchemaPaneCommon(WebElement root) {
        super(root, Type.COMMON);
    }

    @Override
    protected WebElement getPaneWebElement() {
        return m_dimensionsSection;
    }

    @Override
    public SchemaPaneHeader getHeader() {
        return m_header;
    }

    @Override
    public DropTarget getDropTarget() {
        // A new DropTarget wrapper is built on the dimensions section at each call.
        return new DropTarget(m_dimensionsSection);
    }

    /**
     * Re-reads the page at each call; a section with no fields yields an empty list.
     */
    public List<Dimension> getDimensions() {
        List<WebElement> schemaItems = m_dimensionsSection.findElements(m_field);
        List<Dimension> paneItems = new ArrayList<Dimension>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Dimension(element));
        }

        return paneItems;
    }

    public List<Measure> getMeasures() {
        List<WebElement> schemaItems = m_measuresSection.findElements(m_field);
        List<Measure> paneItems = new ArrayList<Measure>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Measure(element));
        }

        return paneItems;
    }

    /**
     * The match is exact and case-sensitive, and the first match wins if names repeat. A null name
     * throws NullPointerException from name.equals.
     */
    public Dimension getDimensionByName(String name) {
        for (Dimension dimension : getDimensions()) {
            if (name.equals(dimension.getName())) {
                return dimension;
            }
        }

        throw new AssertionError(String.format("Could not find dimension in schema viewer common pane: %s", name));
    }

    public Measure getMeasureByName(String name) {
        for (Measure measure : getMeasures()) {
            if (name.equals(measure.getName())) {
                return measure;
            }
        }

        throw new AssertionError(String.format("Could not find measure in schema viewer common pane: %s", name));
    }
}
