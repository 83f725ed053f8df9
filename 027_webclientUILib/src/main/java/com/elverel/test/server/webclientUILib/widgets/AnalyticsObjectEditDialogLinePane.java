/*
 * Page object for the reference line tab of the analytics object edit dialog. It covers the
 * computation and value dropdowns, a constant value input, label and custom label controls, and
 * confidence interval and percentile settings. Locators chain a component wrapper class to the
 * generic dropdown class, so each field resolves only within its own wrapper under the pane root.
 * Only the custom label select and set methods wait for the reference line update and the viz
 * reload; other changes made through returned widgets do not.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class AnalyticsObjectEditDialogLinePane extends AnalyticsObjectEditDialogPaneBase {

    public static final String LOCATOR = "tab-referenceLineTab";

    @FindBys({@FindBy(className = "tab-computationComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_computationDropdown;

    @TabFindBy(dataTbTestId = "ConstantValue-TextInput")
    private TextFieldInputWidget m_constantValueInput;

    @FindBys({@FindBy(className = "tab-valueComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_valueDropdown;

    @FindBys({@FindBy(className = "tab-labelTypeComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_labelDropdown;

    @FindBys({@FindBy(className = "tab-customLabelComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_customLabelDropdown;

    @TabFindBy(dataTbTestId = "CustomLabel-TextInput")
    private TextFieldInputWidget m_customLabelValueInput;

    /**
     * Bound under the confidence interval state wrapper; isConfidenceIntervalEnabled reads this
     * same dropdown's enabled state.
     */
    @FindBys({@FindBy(className = "tab-confidenceIntervalStateComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_confidenceIntervalDropdown;

    @FindBys({@FindBy(className = "tab-percentileComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_percentileDropdown;

    /**
     * The percentile text input is located by the confidence level test id, so
     * getPercentileTextInput returns that input.
     */
    @TabFindBy(dataTbTestId = "ConfidenceLevel-TextInput")
    private TextFieldInputWidget m_percentileValueInput;

    public AnalyticsObjectEditDialogLinePane(WebElement parent) {
        super(parent);
    }

    public Dropdown getValue() {
        return m_valueDropdown;
    }

    public boolean isComputationVisible() {
        return m_computationDropdown.isElementDisplayed();
    }

    public boolean isComputationEnabled() {
        return m_computationDropdown.isEnabled();
    }

    public Dropdown getComputation() {
        return m_computationDropdown;
    }

    public TextFieldInputWidget getConstantValueTextInput() {
        return m_constantValueInput;
    }

    public Dropdown getLabel() {
        return m_labelDropdown;
    }

    public boolean isCustomLabelVisible() {
        return m_customLabelDropdown.isElementDisplayed();
    }

    public Dropdown getCustomLabel() {
        return m_customLabelDropdown;
    }

    /**
     * Returns this only after the base helper has waited for the update command and the viz
     * reload, so the next chained call sees the refreshed pane.
     */
    public AnalyticsObjectEditDialogLinePane selectCustomLabelItem(String value) {
        selectDropdownItemAndWaitForRefLineUpdate(m_customLabelDropdown, value);
        return this;
    }

    public TextFieldInputWidget getCustomLabelTextInput() {
        return m_customLabelValueInput;
    }

    /**
     * Sets the text and waits for the update command and the viz reload before returning this.
     */
    public AnalyticsObjectEditDialogLinePane setCustomLabelText(String textInput) {
        setTextAndWaitForRefLineUpdate(getCustomLabelTextInput(), textInput);
        return this;
    }

    public Dropdown getConfidenceInterval() {
        return m_confidenceIntervalDropdown;
    }

    public Dropdown getPercentile() {
        return m_percentileDropdown;
    }

    public boolean isPercentileEnabled() {
        return m_percentileDropdown.isEnabled();
    }

    public boolean isConfidenceIntervalEnabled() {
        return m_confidenceIntervalDropdown.isEnabled();
    }

    public TextFieldInputWidget getPercentileTextInput() {
        return m_percentileValueInput;
    }
}
