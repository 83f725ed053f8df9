/*
 * Page object for the distribution tab of the analytics object edit dialog, exposing the
 * distribution value popup plus label and tooltip controls, each a dropdown with a custom text
 * input. The select and set methods route changes through the base helpers, which wait for the
 * reference line update command and then for the viz to reload, and they return this so calls
 * chain. Plain getters return the raw widgets, and changes made through them skip those waits.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class AnalyticsObjectEditDialogDistributionPane extends AnalyticsObjectEditDialogPaneBase {

    public static final String LOCATOR = "tab-distributionTab";

    /**
     * Bound with a single class locator, so the popup's root is the value wrapper itself rather
     * than a dropdown inside it.
     */
    @FindBy(className = "tab-distrValueComponentWrapper")
    private DistributionPopup m_distributionPopup;

    @FindBys({@FindBy(className = "tab-distrLabelComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_labelDropdown;

    @FindBys({@FindBy(className = "tab-customLabelComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_customLabelDropdown;

    @TabFindBy(dataTbTestId = "CustomLabel-TextInput")
    private TextFieldInputWidget m_customLabelValueInput;

    @FindBys({@FindBy(className = "tab-distrTooltipComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_tooltipDropdown;

    @FindBys({@FindBy(className = "tab-customTooltipComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_customTooltipDropdown;

    @TabFindBy(dataTbTestId = "CustomTooltip-TextInput")
    private TextFieldInputWidget m_customTooltipValueInput;

    public AnalyticsObjectEditDialogDistributionPane(WebElement parent) {
        super(parent);
    }

    public DistributionPopup getDistributionPopup() {
        return m_distributionPopup;
    }

    public Dropdown getLabel() {
        return m_labelDropdown;
    }

    public Dropdown getCustomLabel() {
        return m_customLabelDropdown;
    }

    /**
     * Selects without the dropdown's own wait, then blocks until the update command completes and
     * the viz reloads.
     */
    public AnalyticsObjectEditDialogDistributionPane selectCustomLabelItem(String value) {
        selectDropdownItemAndWaitForRefLineUpdate(m_customLabelDropdown, value);
        return this;
    }

    public TextFieldInputWidget getCustomLabelTextInput() {
        return m_customLabelValueInput;
    }

    public AnalyticsObjectEditDialogDistributionPane setCustomLabelText(String text) {
        setTextAndWaitForRefLineUpdate(getCustomLabelTextInput(), text);
        return this;
    }

    public Dropdown getTooltip() {
        return m_tooltipDropdown;
    }

    public Dropdown getCustomTooltip() {
        return m_customTooltipDropdown;
    }

    public AnalyticsObjectEditDialogDistributionPane selectCustomTooltipItem(String value) {
        selectDropdownItemAndWaitForRefLineUpdate(getCustomTooltip(), value);
        return this;
    }

    public TextFieldInputWidget getCustomTooltipTextInput() {
        return m_customTooltipValueInput;
    }

    /**
     * Sets the tooltip text and waits in the same way as setCustomLabelText; the text is passed
     * unchanged to the input widget.
     */
    public AnalyticsObjectEditDialogDistributionPane setCustomTooltipText(String textInput) {
        setTextAndWaitForRefLineUpdate(getCustomTooltipTextInput(), textInput);
        return this;
    }
}
