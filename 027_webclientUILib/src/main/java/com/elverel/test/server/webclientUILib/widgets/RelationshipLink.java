package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * Control that represents the relationship link within the relationship link wrapper.
 * 
 */
public class RelationshipLink extends Control {
    
    /**
     * This selector is also used by RelationshipLinkEditor, so both classes bind to the same link
     * container.
     */
    public static final String LOCATOR = "div[class^=Widget__fieldRelationship__]";

    //left and right field components of the link
    @FindBy(css = "div[class^=Widget__fieldComponent__]")
    private List<WebElement> m_fieldComponents;

    //labels of the left and right field components
    @FindBy(css = "div[class^=Widget__fieldComponentLabel__]")
    private List<WebElement> m_fieldComponentLabels;

    //garbage can icon to delete the selected field relationship
    @FindBy(css = "div[class^=Widget__fieldLinkDelete__]")
    private WebElement m_deleteLinkButton;

    @FindBy(css = "div[class^=Widget__operator__]")
    private WebElement m_linkOperator;

    /*
     * Package-private constructor.
     */
    RelationshipLink(WebElement webElement) {
        super(webElement);
    }

    /**
     * mouseover the field link in order for the field label and operator to show
     * @see org.openqa.selenium.interactions.Actions
     */
    public void mouseOver() {
        Actions builder = new Actions(getDriver());
        // The field label and operator only render while hovered, so call this before reading
        // them.
        builder.moveToElement(this).build().perform();        
    }
    
    /**
     * Mouseover the left field component label.
     * @see org.openqa.selenium.interactions.Actions
     * 
     */
    public void mouseOverLeftComponent() {
        Actions builder = new Actions(getDriver());
        // Index 0 is the left component and index 1 the right; fewer than two labels throws
        // IndexOutOfBoundsException.
        builder.moveToElement(m_fieldComponentLabels.get(0)).perform();
    }

    /**
     * Mouseover the right field component label to get tooltip if any.
     * @see org.openqa.selenium.interactions.Actions
     */
    public void mouseOverRightComponent() {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(m_fieldComponentLabels.get(1)).perform();
    }
    
    public WebElement getLeftComponent() {
        // Returns the raw element, not a wrapper control, for the left field component.
        return m_fieldComponents.get(0);
    }

    /**
     * Return the title of the left field component. 
     * @return The text title of the left field component. 
     */
    public String getLeftComponentLabel() {
        return m_fieldComponentLabels.get(0).getText();
    }

    /**
     * Return the title of the right field component. 
     * @return The text title of the right field component. 
     */
    public String getRightComponentLabel() {
        return m_fieldComponentLabels.get(1).getText();
    }

    /**
     * return the logical operator between the left and right field component.
     * @return The operator between these two fields. 
     */
    public String getOperator() {
        // Uses innerHTML, so any markup or entities inside the operator element come back
        // unescaped.
        return m_linkOperator.getAttribute("innerHTML");
    }

}
