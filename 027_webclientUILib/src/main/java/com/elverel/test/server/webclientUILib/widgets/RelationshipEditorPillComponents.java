package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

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
    private WebElement m_pillLabel;

    @FindBy(css=("div[class^=Widget__cardinality__]"))
    private WebElement m_cardinality;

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
        // Left and right getters read the same single label field, so both return the first pill's
        // title found under this element.
        return m_pillLabel.getText();
    }

    /**
     * Return the right pill title.
     * @return The pill title.
     */
    public String getRightPillTitle() {
        return m_pillLabel.getText();
    }

    /**
     * Return the left pill cardinality.
     * @return The pill cardinality text.
     */
    public String getLeftPillCardinality() {
        // Left and right cardinality getters both read the same single element, so they return the
        // same text.
        return m_cardinality.getText();
    }

    /**
     * Return the right pill cardinality.
     * @return The pill cardinality text.
     */
    public String getRightPillCardinality() {
        return m_cardinality.getText();
    }
}
