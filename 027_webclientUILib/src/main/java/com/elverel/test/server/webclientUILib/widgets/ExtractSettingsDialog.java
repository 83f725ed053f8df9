package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;

import org.openqa.selenium.WebElement;

/**
 * Interface for an extract settings dialog.
 */
public class ExtractSettingsDialog extends DialogWidget {

    /**
     * Public so callers can find the dialog by the same name; it is passed to the DialogWidget
     * constructor as a string.
     */
    public static final String LOCATOR = "extract-setting";

    /**
     * Must match the radio labels exactly; selectItem and the isSelected checks compare the full
     * text.
     */
    private static final String M_RADIO_BUTTON_LABEL_LOGICAL = "Logical Tables";
    private static final String M_RADIO_BUTTON_LABEL_PHYSICAL = "Physical Tables";

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-data-storage-option")
    protected RadioGroupWidget m_radioButtonGroup;

    @TabFindBy(dataTbTestId = "filter-edit-TextLink")
    protected TextLinkWidget m_filters;

    @TabFindBy(dataTbTestId = "aggregation-edit-TextLink")
    protected TextLinkWidget m_aggregation;

    @TabFindBy(dataTbTestId = "sampling-edit-TextLink")
    protected TextLinkWidget m_numberOfRows;

    @TabFindBy(dataTbTestId = "save-settings-button-Button")
    protected ButtonWidget m_saveSettingsButton;

    @TabFindBy(dataTbTestId = "cancel-settings-button-Button")
    protected ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "extract-settings-button-Button")
    protected ButtonWidget m_createExtractButton;

    /**
     * The WebElement fields hold summary labels read as text by getRowsStatus, getAggregationState
     * and getFilterCount.
     */
    @TabFindBy(dataTbTestId = "selected-sample-setting-label")
    protected WebElement m_selectedSampleSettingLabel;

    @TabFindBy(dataTbTestId = "aggregation-data-flag-label")
    protected WebElement m_aggregationDataFlagLabel;

    @TabFindBy(dataTbTestId = "filter-applied-size")
    protected WebElement m_filterCountLabel;

    @TabFindBy(dataTbTestId = "extract-refresh-button-TextLink")
    protected WebElement m_learnMoreLink;


    public ExtractSettingsDialog() {
        super(LOCATOR);
    }

    /**
     * Clicks the Cancel button in the extract settings dialog.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickCancel() {
        clickOrTap(m_cancelButton);
        waitForDialogToDisappear();
        return this;
    }

    /**
     * Clicks the save settings button in the extract settings dialog.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickSaveSettings() {
        clickOrTap(m_saveSettingsButton);
        waitForDialogToDisappear();
        return this;
    }

    /**
     * Clicks the create extract button in the extract settings dialog.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickCreateExtract() {
        clickOrTap(m_createExtractButton);
        waitForDialogToDisappear();
        return this;
    }

    /**
     * Clicks the filters text link.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickFilters() {
        clickOrTap(m_filters);
        return this;
    }

    /**
     * Clicks the aggregation text link.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickAggregation() {
        clickOrTap(m_aggregation);
        return this;
    }

    /**
     * Clicks the number of rows text link.
     *
     * @return this dialog.
     */
    public ExtractSettingsDialog clickNumberOfRows() {
        clickOrTap(m_numberOfRows);
        return this;
    }

    /**
     * Returns the TextLinkWidget element corresponding to filters in the extract dialog.
     *
     * @return the TextLinkWidget element corresponding to filters.
     */
    public TextLinkWidget getFiltersTextLink() {
        return m_filters;
    }

    /**
     * Returns the TextLinkWidget element corresponding to aggregation in the extract dialog.
     *
     * @return the TextLinkWidget element corresponding to aggregation.
     */
    public TextLinkWidget getAggregationTextLink() {
        return m_aggregation;
    }

    /**
     * Returns the TextLinkWidget element corresponding to number of rows in the extract dialog.
     *
     * @return the TextLinkWidget element corresponding to number of rows.
     */
    public TextLinkWidget getNumberOfRowsTextLink() {
        return m_numberOfRows;
    }

    public void selectLogicalTables() {
        m_radioButtonGroup.selectItem(M_RADIO_BUTTON_LABEL_LOGICAL);
    }

    public void selectPhysicalTables() {
        m_radioButtonGroup.selectItem(M_RADIO_BUTTON_LABEL_PHYSICAL);
    }

    /**
     * True only when the selected button has the physical label and is also enabled, so a disabled
     * selection counts as not selected.
     */
    public boolean isPhysicalTableSelected() {
        RadioButtonWidget physicalTableButton = this.m_radioButtonGroup.getSelectedButton();

        return M_RADIO_BUTTON_LABEL_PHYSICAL.equals(physicalTableButton.getLabel()) && physicalTableButton.isEnabled();
    }

    /**
     * Uses the same rule as isPhysicalTableSelected, but for the logical label.
     */
    public boolean isLogicalTableSelected() {
        RadioButtonWidget logicalTableButton = this.m_radioButtonGroup.getSelectedButton();

        return M_RADIO_BUTTON_LABEL_LOGICAL.equals(logicalTableButton.getLabel()) && logicalTableButton.isEnabled();
    }

    /**
     * Returns the label text as shown, not a parsed number.
     */
    public String getFilterCount() {
        return m_filterCountLabel.getText();
    }

    public String getAggregationState() {
        return m_aggregationDataFlagLabel.getText();
    }

    public String getRowsStatus() {
        return m_selectedSampleSettingLabel.getText();
    }

    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }

}
