package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Control that represents or contains pill components.
 * 
 *
 */
public class RelationshipEditorPillComponents extends Control {

    /**
     * Same selector as a single pill component, so this control is bound to the first matching
     * pill.
     */
    public static final String LOCATOR = "div[class^=Widget__pillComponent__]";

    @FindBy(css=("div[class^=Widget__pillComponentLabel__]"))
    private List<WebElement> m_pillLabels;

    @FindBy(css=("div[class^=Widget__cardinality__]"))
    private List<WebElement> m_cardinalities;

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipEditorPillComponents(WebElement webElement) {
        super(webElement);
    }

    /**
     * Return the left pill title.
     * @return The pill title.
     */
    public String getLeftPillTitle() {
        // The left pill's label comes first under this element, the right pill's second.
        return m_pillLabels.get(0).getText();
    }

    /**
     * Return the right pill title.
     * @return The pill title.
     */
    public String getRightPillTitle() {
        return m_pillLabels.get(1).getText();
    }

    /**
     * Return the left pill cardinality.
     * @return The pill cardinality text.
     */
    public String getLeftPillCardinality() {
        return m_cardinalities.get(0).getText();
    }

    /**
     * Return the right pill cardinality.
     * @return The pill cardinality text.
     */
    public String getRightPillCardinality() {
        return m_cardinalities.get(1).getText();
    }
}
