/*
 * Page object for the parameter create/edit dialog, with chainable setters that return the dialog.
 * Text edits are wrapped in a server-command wait followed by a viz-load wait. Dropdown and radio
 * actions instead wait for the viz or the loading glass pane afterwards. Domain-type changes wait
 * for a control that is specific to that type. The display-format flyout has to be opened before
 * the number or date formatting widgets are used, and openFormattingDropdown waits for the widget
 * that matches the current data type.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ParametersCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.DateFormattingWidgetWrapper;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.NumberFormattingWidget;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ParameterDialog extends DialogWidget {

    private static final String DIALOG_NAME = "parameters-dialog-id";

    /**
     * Element id of the formatting flyout, which openFormattingDropdown waits for after clicking
     * the format button.
     */
    private static final String FORMATTING_DROPDOWN_ID = "parameters-formatting-widget-flyout";

    @TabFindBy(dataTbTestId = "parameters-commit-button-Button")
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = "parameters-cancel-button-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "parameters-name-value-TextInput")
    private TextFieldInputWidget m_nameInput;

    @TabFindBy(dataTbTestId = "parameters-data-types")
    private SingleSelectDropdownWidget m_dataTypeDropDown;

    @TabFindBy(dataTbTestId = "parameters-min-value-TextInput")
    private TextFieldInputWidget m_minValueTextInput;

    @TabFindBy(dataTbTestId = "parameters-max-value-TextInput")
    private TextFieldInputWidget m_maxValueTextInput;

    @TabFindBy(dataTbTestId = "parameters-current-value-TextInput")
    private TextFieldInputWidget m_currentValue;

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_domainType;

    @TabFindBy(dataTbTestId = "parameter-default-values", matchType = CssMatchType.BEGINS_WITH)
    private DropdownWithFlyoutMenus m_parameterDefaultValues;

    /**
     * Uses the same test-id prefix and match type as m_domainType.
     */
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_listDomainRadioButtons;

    @TabFindBy(dataTbTestId = "buttonIndex-1-refreshable-domain", matchType = CssMatchType.BEGINS_WITH)
    private RadioButtonWidget m_refreshableDomain;

    @TabFindBy(dataTbTestId = "buttonIndex-0-static-domain", matchType = CssMatchType.BEGINS_WITH)
    private RadioButtonWidget m_fixedDomain;

    /**
     * All value cells of the list-domain grid; the cell count is the readiness signal for the list
     * domain and the data grid.
     */
    @TabFindBy(dataTbTestId = "value-cell")
    private List<WebElement> m_valueCells;

    @TabFindBy(dataTbTestId = "refreshable-domain-DropdownButton", matchType = CssMatchType.BEGINS_WITH)
    private DropdownWithFlyoutMenus m_refreshableDomainDropdownButton;

    @TabFindBy(dataTbTestId = "paste-from-id-MenuButton-MenuButton", matchType = CssMatchType.EQUALS)
    private ParameterDialogAddFromPicker m_parameterDialogAddFromFieldPicker;

    @TabFindBy(dataTbTestId = "parameters-params-DropdownButton-MenuButton", matchType = CssMatchType.EQUALS)
    private ParameterDialogAddFromPicker m_parameterDialogAddFromParameterPicker;

    @TabFindBy(dataTbTestId = "parameters-display-format")
    private WebElement m_displayFormatDropdownButton;

    @TabFindBy(dataTbTestId = "parameters-number-format-NumberFormattingWidget")
    private NumberFormattingWidget m_numberFormattingWidget;

    @TabFindBy(dataTbTestId = "dateTimeWidget", matchType = CssMatchType.EQUALS)
    private DateFormattingWidgetWrapper m_dateFormattingWidget;

    public ParameterDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Scrolls the button into view before clicking, then waits for the dialog to close with a 160
     * limit and for the glass pane to clear.
     */
    public ParameterDialog ok() {
        PageObjectUtilities.scrollElementView(m_okButton);
        m_okButton.clickButton();
        waitForDialogToDisappear(160);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return this;
    }

    public ParameterDialog cancel() {
        m_cancelButton.clickButton();
        return (ParameterDialog) waitForDialogToDisappear();
    }

    public ParameterDialog setName(String parameterName) {
        return setTextBoxValue(m_nameInput, parameterName, ParametersCommands.parameterEditName);
    }

    public ParameterDialog setMinValue(String parameterName) {
        return setTextBoxValue(m_minValueTextInput, parameterName, ParametersCommands.parameterEditMinRangeValue);
    }

    /**
     * Clearing and typing both happen inside the action, so the wait observes the command the edit
     * sends, with 10 passed as its limit. For example, setName("p1") clears the name box, types p1
     * and waits for parameterEditName. The viz then has to finish loading before the dialog is
     * returned.
     */
    private ParameterDialog setTextBoxValue(TextFieldInputWidget inputWidget,
                                            String value,
                                            ParametersCommands command) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
                                                            inputWidget.clearText();
                                                            inputWidget.setText(value);
                                                        },
                                                        command,
                                                        10);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public String getName() {
        return m_nameInput.getText();
    }

    public ParameterDialog setCurrentValue(String currentValue) {
        return setTextBoxValue(m_currentValue, currentValue, ParametersCommands.parameterEditValue);
    }

    /**
     * Selects a data type by its visible text after the list appears. The viz-load wait comes
     * before the selection and the glass-pane wait comes after it.
     */
    public ParameterDialog setDataType(String dataType) {
        PageObjectUtilities.waitForElementClickable(m_dataTypeDropDown);
        ListWidget listWidget = m_dataTypeDropDown.open().waitForListToAppear();
        CommonVizContainer.waitForVizToLoad();
        listWidget.selectItem(dataType);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return this;
    }

    /**
     * Selects the radio by label, then polls every 5 seconds for up to 15 seconds for a
     * type-specific sign. ALL waits until the fixed-domain radio is hidden, LIST waits for at
     * least one value cell, and RANGE waits for the max-value box to show. Any other string gets
     * no wait.
     */
    public ParameterDialog setDomainType(String domainType) {
        m_domainType.selectItem(domainType);

        WebDriverWait wait = new WebDriverWait(this.getDriver(), 15L, 5000L);
        if (StringConstants.ParameterDialogDomainTypeStrings.ALL.equals(domainType)) {
            wait.until((WebDriver d) -> !m_fixedDomain.isElementDisplayed());
        } else if (StringConstants.ParameterDialogDomainTypeStrings.LIST.equals(domainType)) {
            wait.until((WebDriver d) -> m_valueCells.size() > 0);
        } else if (StringConstants.ParameterDialogDomainTypeStrings.RANGE.equals(domainType)) {
            wait.until((WebDriver d) -> m_maxValueTextInput.isElementDisplayed());
        }
        return this;
    }

    /**
     * Returns the label of the currently selected domain radio button.
     */
    public String getActiveDomainType() {
        return m_domainType.getSelectedButton().getLabel();
    }

    public SingleSelectDropdownWidget getDataTypeDropDown() {
        return m_dataTypeDropDown;
    }

    public ParameterDialog setDomainToFixed() {
        clickOrTap(m_fixedDomain);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Unlike setDomainToFixed, this waits for the radio to be clickable before tapping it.
     */
    public ParameterDialog setDomainToRefreshable() {
        PageObjectUtilities.waitForElementClickable(m_refreshableDomain);
        clickOrTap(m_refreshableDomain);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public ParameterDialog setDefaultValueField(String defaultValue) {
        m_parameterDefaultValues.selectItemFromFlyoutMenu(defaultValue);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * The two-argument form also passes a data source to the flyout menu; both forms wait for the
     * viz afterwards.
     */
    public ParameterDialog setDefaultValueField(String dataSource, String defaultValue) {
        m_parameterDefaultValues.selectItemFromFlyoutMenu(dataSource, defaultValue);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public ParameterDialog setRefreshableDomain(String fieldValue) {
        m_refreshableDomainDropdownButton.selectItemFromFlyoutMenu(fieldValue);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return this;
    }

    /**
     * Unlike the one-argument overload, this returns without waiting for the glass pane.
     */
    public ParameterDialog setRefreshableDomain(String dataSource, String fieldValue) {
        m_refreshableDomainDropdownButton.selectItemFromFlyoutMenu(dataSource, fieldValue);
        return this;
    }

    /**
     * Delegates with NumberUnits.None, so no display units are applied.
     */
    public ParameterDialog setNumberFormatNumberCustom(String prefix,
                                                       String suffix,
                                                       int decimalPlaces,
                                                       boolean showThousandsSeparators) {
        return setNumberFormatNumberCustom(prefix,
                                           suffix,
                                           decimalPlaces,
                                           showThousandsSeparators,
                                           NumberFormattingWidget.NumberUnits.None);
    }

    /**
     * Opens the format flyout first, so the number widget is displayed for an integer or float
     * parameter. The number type is then set to custom before units, decimals, prefix, suffix and
     * separators are applied. Finally the name field is tapped to close the flyout.
     */
    public ParameterDialog setNumberFormatNumberCustom(String prefix,
                                                       String suffix,
                                                       int decimalPlaces,
                                                       boolean showThousandsSeparators,
                                                       NumberFormattingWidget.NumberUnits numberUnits) {
        openFormattingDropdown();
        m_numberFormattingWidget.setNumberType(NumberFormattingWidget.NumberType.NumberCustom);
        m_numberFormattingWidget.setNumberUnits(numberUnits);
        m_numberFormattingWidget.setDecimalPlaces(decimalPlaces);
        m_numberFormattingWidget.setPrefix(prefix);
        m_numberFormattingWidget.setSuffix(suffix);
        m_numberFormattingWidget.setShowThousandsSeparators(showThousandsSeparators);

        // click the name field to close the flyout
        clickOrTap(m_nameInput);
        return this;
    }

    /**
     * wait for data grid to be populated.
     */
    public void waitForDataGridPopulation() {
        // Waits up to 15 seconds for more than one value cell; setDomainType's LIST branch accepts
        // a single cell.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 15);
        wait.until((WebDriver d) -> m_valueCells.size() > 1);
    }

    /**
     * return the ui domain values.
     * @return List of String
     */
    public List<String> getDomain() {
        // Collects the cell texts in the order the locator returns them; with no cells the list is
        // empty.
        List<String> domainValues = new ArrayList<String>();
        for (WebElement value : m_valueCells) {
            domainValues.add(value.getText());
        }
        return domainValues;
    }

    /**
     * open the formatting dropdown and wait for the widget matching the data type.
     * @return parameter dialog
     */
    public ParameterDialog openFormattingDropdown() {
        // One wait object is shared: up to 10 seconds for the flyout id to be present, then for
        // the matching widget. For example, a data-type text equal to INTEGER or FLOAT waits for
        // the number widget, DATE or DATETIME waits for the date widget, and any other type gets
        // only the flyout wait.
        clickOrTap(m_displayFormatDropdownButton);
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(ExpectedConditions.presenceOfElementLocated(By.id(FORMATTING_DROPDOWN_ID)));

        String dataType = m_dataTypeDropDown.getText();

        if (dataType.equals(StringConstants.ParameterDialogDatatypeDropdownMenuStrings.INTEGER)
            || dataType.equals(StringConstants.ParameterDialogDatatypeDropdownMenuStrings.FLOAT)) {
            wait.until((WebDriver d) -> m_numberFormattingWidget.isDisplayed());
        } else if (dataType.equals(StringConstants.ParameterDialogDatatypeDropdownMenuStrings.DATE)
            || dataType.equals(StringConstants.ParameterDialogDatatypeDropdownMenuStrings.DATETIME)) {
            wait.until((WebDriver d) -> m_dateFormattingWidget.isDisplayed());
        }
        return this;
    }

    /**
     * select a date format option from dropdown menu.
     * @param formatOption string of date format
     * @return parameter dialog
     */
    public ParameterDialog selectDateFormat(String formatOption) {
        // openFormattingDropdown is the method that waits for this date widget to be displayed.
        m_dateFormattingWidget.selectFormatOption(formatOption);
        return this;
    }

    public String getMinRange() {
        return m_minValueTextInput.getText();
    }

    public String getMaxRange() {
        return m_maxValueTextInput.getText();
    }

    /**
     * Returns the injected picker for adding domain values from a field.
     */
    public ParameterDialogAddFromPicker getAddFromFieldPicker() {
        return m_parameterDialogAddFromFieldPicker;
    }

    /**
     * Returns the injected picker for adding domain values from another parameter.
     */
    public ParameterDialogAddFromPicker getAddFromParameterPicker() {
        return m_parameterDialogAddFromParameterPicker;
    }
}
