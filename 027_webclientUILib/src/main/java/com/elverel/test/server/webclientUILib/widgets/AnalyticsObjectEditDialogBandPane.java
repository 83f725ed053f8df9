/*
 * Page object for the band tab of the analytics object edit dialog, exposing from and to pairs of
 * computation, value and label dropdowns plus constant value and custom label text inputs. Each
 * field is bound by chained locators scoped under the root element passed to the base constructor:
 * an outer wrapper class picks the from or to side, and inner classes narrow to the control.
 * Getters return the bound widgets as they are, so changes made through them do not wait for the
 * reference line update command the way the base class's protected helpers do. Visibility and
 * enabled checks delegate to the dropdown's own display and enabled state.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class AnalyticsObjectEditDialogBandPane extends AnalyticsObjectEditDialogPaneBase {

    /**
     * Class name identifying the band tab, exposed for code that locates this pane.
     */
    public static final String LOCATOR = "tab-referenceBandTab";
    /**
     * Instance fields declared final with literal initializers are constant variables, which is
     * what lets the FindBys annotations below reference them.
     */
    private final String m_toValueLocator = "tab-toValueComponentWrapper";
    private final String m_fromValueLocator = "tab-fromValueComponentWrapper";
    private final String m_fromLabelLocator = "tab-fromLabelComponent";
    private final String m_toLabelLocator = "tab-toLabelComponent";
    private final String m_labelLocator = "tab-labelTypeComponentWrapper";
    private final String m_customLabelLocator = "tab-customLabelComponentWrapper";

    /**
     * Each FindBys chain searches inside the previous match, so the generic dropdown class is
     * found only within the from computation wrapper.
     */
    @FindBys({@FindBy(className = "tab-fromComputationComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_fromComputationDropdown;

    @FindBys({@FindBy(className = "tab-toComputationComponentWrapper"), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_toComputationDropdown;

    @TabFindBy(dataTbTestId = "FromConstantValue-TextInput")
    private TextFieldInputWidget m_fromConstantValueInput;

    @TabFindBy(dataTbTestId = "ToConstantValue-TextInput")
    private TextFieldInputWidget m_toConstantValueInput;

    @FindBys({@FindBy(className = m_fromValueLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_fromValueDropdown;

    @FindBys({@FindBy(className = m_toValueLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_toValueDropdown;

    /**
     * Three-level chain: the from label wrapper, then its label type wrapper, then the dropdown.
     * The custom label dropdowns below share the same outer wrapper but use the custom label
     * wrapper in the middle.
     */
    @FindBys({@FindBy(className = m_fromLabelLocator), @FindBy(className = m_labelLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_fromLabelDropdown;

    @FindBys({@FindBy(className = m_toLabelLocator), @FindBy(className = m_labelLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_toLabelDropdown;

    @FindBys({@FindBy(className = m_fromLabelLocator), @FindBy(className = m_customLabelLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_fromCustomLabelDropdown;

    @FindBys({@FindBy(className = m_toLabelLocator), @FindBy(className = m_customLabelLocator), @FindBy(className = "tab-Dropdown")})
    private Dropdown m_toCustomLabelDropdown;

    @TabFindBy(dataTbTestId = "FromCustomLabel-TextInput")
    private TextFieldInputWidget m_fromCustomLabelValueInput;

    @TabFindBy(dataTbTestId = "ToCustomLabel-TextInput")
    private TextFieldInputWidget m_toCustomLabelValueInput;

    /**
     * Passes the pane root to the base class, which holds the scope section and recalculate toggle
     * shared by every pane type.
     */
    public AnalyticsObjectEditDialogBandPane(WebElement root) {
        super(root);
    }

    public Dropdown getFromValue() {
        return m_fromValueDropdown;
    }

    public Dropdown getToValue() {
        return m_toValueDropdown;
    }

    /**
     * Checks display only; isFromComputationEnabled is the separate enabled check on the same
     * dropdown.
     */
    public boolean isFromComputationVisible() {
        return m_fromComputationDropdown.isElementDisplayed();
    }

    public boolean isFromComputationEnabled() {
        return m_fromComputationDropdown.isEnabled();
    }

    public boolean isToComputationVisible() {
        return m_toComputationDropdown.isElementDisplayed();
    }

    public boolean isToComputationEnabled() {
        return m_toComputationDropdown.isEnabled();
    }

    public Dropdown getFromComputation() {
        return m_fromComputationDropdown;
    }

    public Dropdown getToComputation() {
        return m_toComputationDropdown;
    }

    public TextFieldInputWidget getFromConstantValueTextInput() {
        return m_fromConstantValueInput;
    }

    public TextFieldInputWidget getToConstantValueTextInput() {
        return m_toConstantValueInput;
    }

    public Dropdown getFromLabel() {
        return m_fromLabelDropdown;
    }

    public Dropdown getToLabel() {
        return m_toLabelDropdown;
    }

    public boolean isFromCustomLabelVisible() {
        return m_fromCustomLabelDropdown.isElementDisplayed();
    }

    public boolean isToCustomLabelVisible() {
        return m_toCustomLabelDropdown.isElementDisplayed();
    }

    public Dropdown getFromCustomLabel() {
        return m_fromCustomLabelDropdown;
    }

    public Dropdown getToCustomLabel() {
        return m_toCustomLabelDropdown;
    }

    public TextFieldInputWidget getFromCustomLabelTextInput() {
        return m_fromCustomLabelValueInput;
    }

    public TextFieldInputWidget getToCustomLabelTextInput() {
        return m_toCustomLabelValueInput;
    }
}
