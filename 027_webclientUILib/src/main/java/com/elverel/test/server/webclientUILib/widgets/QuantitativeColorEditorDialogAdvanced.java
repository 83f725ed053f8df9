package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Advanced Color editor Dialog
 */
public class QuantitativeColorEditorDialogAdvanced extends Control {

    /**
     * Same class name that QuantitativeColorEditorDialog uses to find this section.
     */
    public static final String LOCATOR = "tab-quantitativeColorAdvancedItems";
    @TabFindBy(dataTbTestId = "Start-Label")
    private CheckBoxWidget m_qColorAdvancedStartCheckBox;
    @TabFindBy(dataTbTestId = "Center-Label")
    private CheckBoxWidget m_qColorAdvancedCenterCheckBox;
    @TabFindBy(dataTbTestId = "End-Label")
    private CheckBoxWidget m_qColorAdvancedEndCheckBox;
    @TabFindBy(dataTbTestId = "StartInput-TextInput")
    private TextFieldInputWidget m_qColorAdvancedStartInput;
    /**
     * Chained lookup: first the start container, then the clearButton inside it, so the clear
     * buttons for start, center and end stay separate.
     */
    @FindBys({@FindBy(className = "tab-quantitativeColorStart"), @FindBy(className = "clearButton")})
    private WebElement m_qColorAdvancedStartClearIcon;
    @TabFindBy(dataTbTestId = "CenterInput-TextInput")
    private TextFieldInputWidget m_qColorAdvancedCenterInput;
    @FindBys({@FindBy(className = "tab-quantitativeColorCenter"), @FindBy(className = "clearButton")})
    private WebElement m_qColorAdvancedCenterClearIcon;
    @TabFindBy(dataTbTestId = "EndInput-TextInput")
    private TextFieldInputWidget m_qColorAdvancedEndInput;
    @FindBys({@FindBy(className = "tab-quantitativeColorEnd"), @FindBy(className = "clearButton")})
    private WebElement m_qColorAdvancedEndClearIcon;

    /**
     * Lookups are limited to the given parent element, so duplicate test ids elsewhere on the page
     * are not matched.
     */
    public QuantitativeColorEditorDialogAdvanced(WebElement parentElement) {
        super(parentElement);
    }

    /**
     *  Get color start checkbox
     * @return CheckBoxWidget color start checkbox
     */
    public CheckBoxWidget getColorStartCheckbox() {
        return m_qColorAdvancedStartCheckBox;
    }

    /**
     *  Get color center checkbox
     * @return CheckBoxWidget color center checkbox
     */
    public CheckBoxWidget getColorCenterCheckbox() {
        return m_qColorAdvancedCenterCheckBox;
    }

    /**
     * Get color end checkbox
     * @return CheckBoxWidget color end checkbox
     */
    public CheckBoxWidget getColorEndCheckbox() {
        return m_qColorAdvancedEndCheckBox;
    }

    /**
     * Get color start text Input
     * @return TextFieldInputWidget color start text input
     */
    public TextFieldInputWidget getColorStartTextInput() {
        return m_qColorAdvancedStartInput;
    }

    /**
     * Get color center text Input
     * @return TextFieldInputWidget color center text input
     */
    public TextFieldInputWidget getColorCenterTextInput() {
        return m_qColorAdvancedCenterInput;
    }

    /**
     * Get color end text Input
     * @return TextFieldInputWidget color end text input
     */
    public TextFieldInputWidget getColorEndTextInput() {
        return m_qColorAdvancedEndInput;
    }

    /**
     *  Click clear icon in the color start
     */
    public void clickColorStartClearIcon()  {
        // Clicks the input first, because the clear icon only gets clicked after the field has
        // focus.
        click(m_qColorAdvancedStartInput);
        clickOrTap(m_qColorAdvancedStartClearIcon);
    }

    /**
     * Click clear icon in the color center
     */
    public void clickColorCenterClearIcon()  {
        // Focus the center input before clicking its clear icon, as for the start field.
        click(m_qColorAdvancedCenterInput);
        clickOrTap(m_qColorAdvancedCenterClearIcon);
    }

    /**
     * Click clear icon in the color end
     */
    public void clickColorEndClearIcon()  {
        // Focus the end input before clicking its clear icon, as for the start field.
        click(m_qColorAdvancedEndInput);
        clickOrTap(m_qColorAdvancedEndClearIcon);
    }
}
