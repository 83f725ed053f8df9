package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * Control that represents the relationship link wrapper.
 * This is the wrapper that encapsulate the relational link, delete button and other stuffs.
 * 
 */
public class RelationshipLinkWrapper extends Control {

    public static final String LOCATOR = "div[class^=Widget__fieldLinkWrapper__]";

    @FindBy(css="div[class^=Widget__fieldRelationship__]")
    private List<RelationshipLink> m_fieldLink;

    @TabFindBy(dataTbTestId = "deleteIconButton-Button")
    private WebElement m_deleteLinkButton;


   /**
    * Declared here for comparing the delete button's style; nothing in this class reads it.
    */
   private static final String DELETE_BTN_VISIBLE_STYLE =
            "visibility: visible;";

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipLinkWrapper(WebElement webElement) {
        super(webElement);
    }

    /**
     * get the Relationship link component out for further deleting or clicking.
     * @return The relationship link within this wrapper.
     */
    public RelationshipLink getFieldLink() {
        return m_fieldLink.get(0);
    }

    /**
     * delete a relation link that is under left pill and right pill. 
     */
    public void deleteRelationLink() {
        // move the mouse onto the link so the hidden delete button is shown
        Actions action = new Actions(getDriver());
        // The delete button is hidden until the link is hovered, so the move must come before the
        // click.
        action.moveToElement(m_fieldLink.get(0)).perform();
        m_deleteLinkButton.click();
    }

    /**
     * Hover over the relationship link.
     */
    public void hoverOnRelationshipLink() {
        Actions builder = new Actions(getDriver());
        // Hovers the delete button first, then the link itself, so the link's hover content is
        // showing afterwards.
        builder.moveToElement(m_deleteLinkButton).build().perform();
        m_fieldLink.get(0).mouseOver();
    }

    /**
     * Wait for the delete button to be visible or not. 
     * @return The delete option button is visible or not. 
     */
    public boolean isDeleteButtonVisible() {
            // Waits for the element to load, then reports whether it is actually displayed.
            waitForElementToLoad(m_deleteLinkButton);
            return m_deleteLinkButton.isDisplayed();

    }

    /**
     * delete the link between the left and right pill.
     */
    public void delete(){

        //mouse over the trash can to enable the click.
        Actions builder = new Actions(getDriver());
        // The trash can must be hovered before it becomes clickable.
        builder.moveToElement(m_deleteLinkButton).perform();

        //once the button is visible, we can click it
        clickOrTap(m_deleteLinkButton);
        //make sure we are able to update the viz after the deletion
        CommonVizContainer.waitForVizToLoad();
        // Waiting for the viz and then pending commands ensures the deletion has applied before
        // callers continue.
        ServerCommandWrapper.waitForCommandsToComplete();

    }

    // Splits the link text into left label, operator and right label for easier asserts.
    private String[] getRelationTriplet(){
             // Link text is expected as three lines: left label, operator, right label. Fewer
             // lines cause index errors in the getters.
             return m_fieldLink.get(0).getText().split("\n");
        }

    /**
     * Return the left component label in the link.
     * @return The left component label after it is split. 
     */
    public String getLeftComponentLabel(){
        return getRelationTriplet()[0];
    }
    
    /**
     * Return the right component label in the link.
     * @return The right component label after it is split. 
     */
    public String getRightComponentLabel(){
        return getRelationTriplet()[2];
    }

    /**
     * return the operator label in the link.
     * @return The operator label in the link after it is split. 
     */
    public String getOperator(){
        return getRelationTriplet()[1];
    }
}
