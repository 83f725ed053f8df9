/*
 * Models the parameters schema pane. The injected parameters element serves as pane element, drop
 * target and search scope for fields. The header falls back to a page-wide lookup when the
 * injected one is not displayed.
 */
package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SchemaPaneParameters extends SchemaPane {

    @FindBy(className = "tab-schemaParameters")
    private WebElement m_parametersPane;

    @FindBy(className = "tab-schemaParametersHeader")
    private SchemaPaneHeader m_parametersHeader;

    public SchemaPaneParameters(WebElement root) {
        super(root, Type.PARAMETERS);
    }

    @Override
    protected WebElement getPaneWebElement() {
        return m_parametersPane;
    }

    @Override
    public SchemaPaneHeader getHeader() {
        if (isElementDisplayed(m_parametersHeader)) {
            return m_parametersHeader;
        }

        return new SchemaPaneHeader(getDriver().
                findElement(By.cssSelector(".tab-schemaParametersHeader")));
    }

    @Override
    public DropTarget getDropTarget() {
        // No displayed check or fallback is made here, unlike for the header; a new wrapper is
        // built at each call.
        return new DropTarget(m_parametersPane);
    }

    /**
     * Each field under the parameters element becomes a Parameter, in page order; an empty pane
     * gives an empty list.
     */
    public List<Parameter> getParameters() {
        List<WebElement> schemaItems = m_parametersPane.findElements(m_field);
        List<Parameter> paneItems = new ArrayList<Parameter>();
        for (WebElement element : schemaItems) {
            paneItems.add(new Parameter(element));
        }

        return paneItems;
    }
}
