package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Control that represents a pill within the relationship editor.
 * 
 *
 */
public class RelationshipEditorPillComponent extends Control {

    /**
     * Class-prefix selector, since the generated class name ends in a variable suffix.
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
    RelationshipEditorPillComponent(WebElement webElement) {
        super(webElement);
    }
    
    /**
     * Clicks or taps the control.
     */
    @Override
    public void click() {
        // Routes through clickOrTap so the same call works for mouse and touch sessions.
        clickOrTap(this);
    }

    /**
     * Return the pill title.
     * @return The pill title.
     */
    public String getPillTitle() {
        return m_pillLabel.getText();
    }

    /**
     * Return the pill cardinality.
     * @return The pill cardinality text.
     */
    public String getPillCardinality() {
        // Reads the visible cardinality text of this one pill, not an attribute.
        return m_cardinality.getText();
    }
}
