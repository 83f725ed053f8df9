package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Controls the uber popup that provides line type options and their concerned attribute changes
 */
public class LineTypePopup extends UberPopup {
    /**
     * The possible line type
     */
    public enum LineType {
        Linear,
        Step,
        Jump,
        Multiple
    }
    
    /**
     * The possible special value marks type
     */
    public enum SpecialValueMarksType {
        /**
         * Each text must equal the dropdown item label exactly, since selection and parsing both
         * compare these strings.
         */
        ShowAtIndicator("Show at Indicator"),
        ShowAtDefaultValue("Show at Default Value"),
        HideConnectLines("Hide (connect lines)"),
        HideBreakLines("Hide (break lines)");
        
        private String m_text;
        
        SpecialValueMarksType(String text) {
            m_text = text;
        }
        
        @Override
        public String toString() {
            return m_text;
        }
    }

    //The locators for the line options
    @FindBy(className = "tabAuthPrimitiveOptionLinear")
    private WebElement m_linearButton;

    @FindBy(className = "tabAuthPrimitiveOptionStep")
    private WebElement m_stepButton;

    @FindBy(className = "tabAuthPrimitiveOptionJump")
    private WebElement m_jumpButton;
    
    //The locator for the line option popup
    @FindBy(css = ".tabUberPopup .tabAuthPrimitiveOptionsContainer")
    private WebElement m_optionPopup;
    
    //The locator for the special value text box
    @FindBy(className = "tabAuthInput")
    private WebElement m_specialValueText;

    /**
     * Constructor, when instantiating this object it will also initialize the uber popup it extends
     */
    public LineTypePopup() {
        // Elements must be initialized before initUberPopup receives m_optionPopup, or it would
        // get an uninitialized field.
        PageFactory.initElements(getDriver(), this);
        initUberPopup(m_optionPopup);
        
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(getPopup()));
    }
    
    /**
     * Change the line type selection
     * @param newSelection The line type to select
     */
    public void changeLineTypeSelection(LineType newSelection) {
        WebElement element = getElementForType(newSelection);
        clickOrTap(element);
        
        // Selection is confirmed by polling the selected class after the reload, since the click
        // alone does not prove the server applied it.
        CommonVizContainer.waitForVizToLoad();
        
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(d -> isLineTypeSelected(newSelection));        
    }

    /**
     * Check if an option is enabled
     * @param lineType The option to check
     */
    public boolean isLineTypeEnabled(LineType lineType) {
        WebElement element = getElementForType(lineType);
        return !PageObjectUtilities.hasClass(element, "disabled");
    }
    
    /**
     * Check if an option is selected
     * @param lineType The option to check
     */
    private boolean isLineTypeSelected(LineType lineType) {
        WebElement element = getElementForType(lineType);
        return PageObjectUtilities.hasClass(element, "selected");
    }

    /**
     * Get the selected line type
     */
    public LineType getSelectedLineType() {
        // Multiple has no button and is skipped. It is returned when no single button shows as
        // selected.
        for (LineType lt : LineType.values()) {
            if (lt != LineType.Multiple && isLineTypeSelected(lt)) {
                return lt;
            }
        }
        return LineType.Multiple;
    }
    
    /**
     * Get the element for a line type
     * @param lineType The line type
     */
    private WebElement getElementForType(LineType lineType) {
        // Multiple, or any other type without a button, yields null. Callers that use the element
        // would then fail on it.
        switch (lineType) {
        case Linear:
            return m_linearButton;
        case Step:
            return m_stepButton;
        case Jump:
            return m_jumpButton;
        default:
            return null;
        }
    }

    /**
     * Set the special value marks type
     * @param type The special value marks type
     */
    public void setSpecialValueMarksType(SpecialValueMarksType type) {
        // The dropdown is searched within the option popup so that other dropdowns on the page are
        // not matched.
        Dropdown specialValueMarksDropdown = new Dropdown(m_optionPopup);
        specialValueMarksDropdown.selectItem(type.toString());
    }

    /**
     * Get the special value marks type
     * @return The special value mark type
     */
    public SpecialValueMarksType getSpecialValueMarksType() {
        Dropdown specialValueMarksDropdown = new Dropdown(m_optionPopup);
        return specialValueStringToEnum(specialValueMarksDropdown.getCurrentValue());
    }
    
    /**
     * Convert a String to a specialValueMarksType enum type
     * @param value The String value that need to be converted to the enum type
     */
    private SpecialValueMarksType specialValueStringToEnum(String value) {
        // Returns null for an empty value or for text that matches no known label.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (SpecialValueMarksType type : SpecialValueMarksType.values()) {
            if (StringUtils.equals(value, type.toString())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Set the special value text
     * @param textValue The special value that should be set to the text
     */
    public void setSpecialValueText(String textValue) {
        TextFieldInputWidget specialValueTextInput = new TextFieldInputWidget(m_specialValueText);
        specialValueTextInput.setText(textValue);
    }

    /**
     * Get the special value text
     * @return The special value text
     */
    public String getSpecialValueText() {
        TextFieldInputWidget specialValueTextInput = new TextFieldInputWidget(m_specialValueText);
        return specialValueTextInput.getText();
    }
}
