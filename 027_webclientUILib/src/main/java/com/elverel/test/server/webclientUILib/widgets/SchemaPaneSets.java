/*
 * Models the sets schema pane. It uses the injected sets element as pane element, drop target and
 * field scope. The header is looked up across the whole page when the injected one is not
 * displayed.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SchemaPaneSets extends SchemaPane {

    @FindBy(className = "tab-schemaSets")
    private WebElement m_setsPane;

    @FindBy(className = "tab-schemaSetsHeader")
    private SchemaPaneHeader m_setsHeader;

    public SchemaPaneSets(WebElement root) {
        super(root, Type.SETS);
    }

    @Override
    protected WebElement getPaneWebElement() {
        return m_setsPane;
    }

    @Override
    public SchemaPaneHeader getHeader() {
        if (isElementDisplayed(m_setsHeader)) {
            return m_setsHeader;
        }

        return new SchemaPaneHeader(getDriver().
                findElement(By.cssSelector(".tab-schemaSetsHeader")));
    }

    @Override
    public DropTarget getDropTarget() {
        // A new wrapper is built on the sets element at each call, with no fallback lookup.
        return new DropTarget(m_setsPane);
    }

    /**
     * Each field found under the sets element becomes a Set, in page order; an empty pane gives an
     * empty list.
     */
    public List<Set> getSets() {
        List<WebElement> schemaItems = m_setsPane.findElements(m_field);
        List<Set> paneItems = new ArrayList<Set>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Set(element));
        }

        return paneItems;
    }

}
