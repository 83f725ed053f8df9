package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * The component class that represents the expando within the relationship editor panel.
 * 
 */
public class RelationshipEditorAdvancedExpando extends Control {

    public static final String DATA_TB_TEST_ID = "relationshipEditorPerfOptions-Expando";
    
    @TabFindBy(dataTbTestId = DATA_TB_TEST_ID+"-Label")
    private WebElement m_relationshipEditorExpandoLabel;

    @TabFindBy(dataTbTestId = DATA_TB_TEST_ID + "-Content")
    private List<WebElement> m_relationshipEditorExpandoContent;
    
    @TabFindBy(dataTbTestId = "right-cardinality-dropdown")
    private WebElement m_rightCardinalityDropdown;
    
    @TabFindBy(dataTbTestId = "left-cardinality-dropdown")
    private WebElement m_leftCardinalityDropdown;
    
    @TabFindBy(dataTbTestId = "right-referential-integrity-dropdown")
    private WebElement m_rightIntegrityDropdown;
    
    @TabFindBy(dataTbTestId = "left-referential-integrity-dropdown")
    private WebElement m_leftIntegrityDropdown;
    
    @FindBy(css="div[class^=Widget__perfOptionsWarningText__]")
    private List<WebElement> m_advWarningText;
    
    @TabFindBy(dataTbTestId = "PerformanceOptions-RevertButton-Button")
    private WebElement m_revertButton;
    
    @TabFindBy(dataTbTestId = "LearnMoreCardinality-TextLink")
    private WebElement m_cardinalityLearnMoreLink;

    /**
     * Package-private constructor.
     * @param webElement The backing web element for this control.
     */
    RelationshipEditorAdvancedExpando(WebElement webElement) {
        super(webElement);
    }
    
    public WebElement getRelationshipEditorExpandoLabel() {
        return this.m_relationshipEditorExpandoLabel;
    }
    
    public List<WebElement> getAdvWarningText() {
        return this.m_advWarningText;
    }
    
    /**
     * whether the expando is opened.
     * @return The expando is opened or not.
     */
    public boolean isExpandoVisible() {
        // The content list is empty while the expando is collapsed, so its size is the open/closed
        // signal; a list lookup avoids the exception a single-element field would throw.
        if(m_relationshipEditorExpandoContent.size() == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * return the label of the expando.
     * @return The text on this expando label
     */
    public String getExpandoLabelText() {
        return m_relationshipEditorExpandoLabel.getText();
    }
    
    /**
     * click to open the expand, do nothing if the expando is already opened.
     * @return The expando.
     */
    public RelationshipEditorAdvancedExpando openExpando() {
        // Only clicks when closed, because clicking the label of an open expando would collapse it
        // again.
        if(!isExpandoVisible()) {
            clickOrTap(m_relationshipEditorExpandoLabel);
        }
        return this;
    }
    
    /**
     * Click the right cardinality dropdown.
     * @return The dropdown components.
     */
    public RelationEditorPerfOptionsDropdown clickRightCardinalityDropdown() {
        // The returned dropdown is built fresh after the click, so it reflects whichever options
        // list the click just opened.
        clickOrTap(this.m_rightCardinalityDropdown);
        return new RelationEditorPerfOptionsDropdown();
    }
    
    /**
     * Click the left cardinality dropdown.
     * @return The dropdown components.
     */
    public RelationEditorPerfOptionsDropdown clickLeftCardinalityDropdown() {
        clickOrTap(this.m_leftCardinalityDropdown);
        return new RelationEditorPerfOptionsDropdown();
    }
    
    /**
     * Click the right referential integrity dropdown.
     * @return The dropdown components.
     */
    public RelationEditorPerfOptionsDropdown clickRightRefIntegrityDropdown() {
        clickOrTap(this.m_rightIntegrityDropdown);
        return new RelationEditorPerfOptionsDropdown();
    }
    
    /**
     * Click the left referential integrity dropdown.
     * @return The dropdown components.
     */
    public RelationEditorPerfOptionsDropdown clickLeftRefIntegrityDropdown() {
        clickOrTap(this.m_leftIntegrityDropdown);
        return new RelationEditorPerfOptionsDropdown();
    }
    
    /**
     * return the text shown on the left cardinality dropdown.
     * @return The text on this left cardinality dropdown.
     */
    public String getLeftCardinalityDropdownText() {
        // The dropdown's visible value is read from aria-label rather than getText, so callers
        // compare against that attribute's wording.
        return m_leftCardinalityDropdown.getAttribute("aria-label");
    }
    
    /**
     * return the text shown on the right cardinality dropdown.
     * @return The text on this right cardinality dropdown.
     */
    public String getRightCardinalityDropdownText() {
        return m_rightCardinalityDropdown.getAttribute("aria-label");
    }
    
    /**
     * return the text shown on the right referential integrity dropdown.
     * @return The text on this right referential integrity dropdown.
     */
    public String getRightRefIntegrityDropdownText() {
        return m_rightIntegrityDropdown.getAttribute("aria-label");
    }
    
    /**
     * return the text shown on the left referential integrity dropdown.
     * @return The text on this left referential integrity dropdown.
     */
    public String getLeftRefIntegrityDropdownText() {
        return m_leftIntegrityDropdown.getAttribute("aria-label");
    }
    
    /**
     * Hover over the left integrity dropdown.
     * @return The tooltip associated with this dropdown. 
     */
    public ObjectGraphFlyoutTooltipWidget getLeftIntegrityTooltip() {
        // Hovering is what makes the tooltip appear; the tooltip object is created only after the
        // move has been performed.
        Actions builder = new Actions(getDriver());
        builder.moveToElement(m_leftIntegrityDropdown).build().perform();
        return new ObjectGraphFlyoutTooltipWidget();
    }

    /**
     * Hover over the right integrity dropdown.
     * @return The tooltip associated with this dropdown. 
     */
    public ObjectGraphFlyoutTooltipWidget getRightIntegrityTooltip() {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(m_rightIntegrityDropdown).build().perform();
        return new ObjectGraphFlyoutTooltipWidget();
    }
    
    /**
     * Hover over the left cardinality dropdown.
     * @return The tooltip associated with this dropdown. 
     */
    public ObjectGraphFlyoutTooltipWidget getLeftCardinalityTooltip() {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(m_leftCardinalityDropdown).build().perform();
        return new ObjectGraphFlyoutTooltipWidget();
    }
    
    /**
     * Hover over the right cardinality dropdown.
     * @return The tooltip associated with this dropdown. 
     */
    public ObjectGraphFlyoutTooltipWidget getRightCardinalityTooltip() {
        Actions builder = new Actions(getDriver());
        builder.moveToElement(m_rightCardinalityDropdown).build().perform();
        return new ObjectGraphFlyoutTooltipWidget();
    }
    
    /**
     * Return if the warning message shows to users. 
     * @return The warning message shows or not. 
     */
    public boolean isWarningTextVisible()
    {
        // The warning may be absent from the DOM entirely; an empty list means no warning,
        // otherwise only the first match is checked.
        if(m_advWarningText.size() > 0)
            return m_advWarningText.get(0).isDisplayed();
        else
            return false;
    }
    
    /**
     * Obtain the warning message to user, if any.
     * @return The warning message at this time. 
     */
    public String getWarningText()
    {
        // Returns null, not an empty string, when no warning element exists, so callers must check
        // for null.
        if(m_advWarningText.size() > 0)
            return m_advWarningText.get(0).getText();
        else
            return null;
    }
    
    /**
     * If the revert button is enabled that means the user is not using the default value.
     * @return The revert button is enabled or not. 
     */
    public boolean isRevertButtonEnabled()
    {
        // Any value of the disabled attribute, including an empty one, counts as disabled; only
        // its absence means enabled.
        if (m_revertButton.getAttribute("disabled") == null)
            return true;
        else
            return false;
    }
    
    /**
     * click the revert button. 
     * @return The advanced expando after reverting. 
     */
    public RelationshipEditorAdvancedExpando revertToDefault()
    {
        // Returns the same instance, so the expando's fields are read again from the page after
        // the revert.
        clickOrTap(m_revertButton);
        return this;
    }
    
    /**
     * click on the cardinality learn more link
     */
    public void clickCardinalityLearnMoreLink()
    {
            // Opens the cardinality help link; any new window or tab it opens is left for the
            // caller to handle.
            clickOrTap(m_cardinalityLearnMoreLink);
    }
}
