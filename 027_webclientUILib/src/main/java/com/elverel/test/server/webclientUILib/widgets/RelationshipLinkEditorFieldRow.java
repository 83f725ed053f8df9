package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents a row of fields in the relationship editors field list.
 * Used for selecting a field on half of the relationship link editor.
 * 
 */
public class RelationshipLinkEditorFieldRow  extends Control {

    public static final String LOCATOR="div[class^=Widget__fieldComponent__]";

    @FindBy(css = "div[class^=Widget__fieldComponentType__]")
    private WebElement m_dataType;
    
    @FindBy(css = "div[class^=Widget__fieldComponentLabel__]")
    private WebElement m_fieldName;

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipLinkEditorFieldRow(WebElement webElement) {
        super(webElement);
    }

    /**
     * Return the data type for the field. 
     * @return String type of the data type. 
     */
    public String getDataType() {
        return m_dataType.getText();
    }

    /**
     * The field name for the row.
     * @return The field name for the current row.
     */
    public String getFieldName() {
        // Reads the title attribute, which can differ from the visible label text.
        return m_fieldName.getAttribute("title");
    }

    /**
     * select the field name to establish the link.
     */
    public void select() {
        // The click runs inside the wrapper so it waits up to 15 for the updateRelationship
        // command it triggers.
        ServerCommandWrapper.runActionAndWaitForCommand(() ->this.click(), ObjectGraphCommands.updateRelationship,15);
        // Then waits for remaining commands and content, so the link shows the new field before
        // returning.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

}
