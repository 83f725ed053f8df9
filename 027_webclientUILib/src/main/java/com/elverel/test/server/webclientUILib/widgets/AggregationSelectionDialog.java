package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.CategoricalFilterDialog;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.QuantitativeFilterDialog;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * A Dialog used to select the aggregation of field when selecting field types that can be aggregated.
 * The dialog has a Next button and a Cancel button. Depending on whether the selection is continuous,
 * clicking Next leads to a quantitative or a categorical filter dialog.
 * @see DialogWidget
 */
public class AggregationSelectionDialog extends DialogWidget {
    private static final String DIALOG_NAME = "AggregationSelectionDialog";
    public static final String NEXT_BUTTON_ID = "okAggregation-Button";

    @TabFindBy(dataTbTestId = "cancelAggregation-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = NEXT_BUTTON_ID)
    private ButtonWidget m_nextButton;

    @TabFindBy(dataTbTestId = AggregationList.AGGREGATION_LIST_ID)
    private AggregationList m_aggregationList;

    /**
     * Constructor
     */
    public AggregationSelectionDialog () {
        super(DIALOG_NAME);
    }

    /**
     * Selects the given aggregation by name
     * @param name the name of the aggregation
     */
    public void selectAggregation (final String name) {
        m_aggregationList.clickListItem(name);
    }

    /**
     * Checks if the given aggregation name is available
     * @param name the name of the aggregation
     * @return true if the aggregation exists
     */
    public boolean hasAggregationName (final String name) {
        return m_aggregationList.getAggregationNames().contains(name);
    }

    /**
     * Is the next button enabled
     * @return true if the next button is enabled
     */
    public boolean isNextEnabled () {
        return m_nextButton.isEnabled();
    }

    /**
     * Clicks the next button and returns a QuantitaveFilterDialog to further
     * complete the filtering process
     * @return the reference to a new dialog
     */
    public QuantitativeFilterDialog clickNextAndGetQuantitativeFilterDialog () {

        // Only a continuous selection leads to the quantitative dialog; calling this in any other
        // state fails before Next is clicked.
        if (!m_aggregationList.isContinuousSelection()) {
            throw new WidgetException("Unsupported method call, selection is not continuous");
        }

        // The date-time flag is read before clicking Next, while the list and its icons are still
        // on the page.
        final boolean isDateTime = m_aggregationList.isDateTimeSelected();
        m_nextButton.clickButton();
        // The viz must finish loading before the follow-up dialog is awaited.
        CommonVizContainer.waitForVizToLoad();
        // Date-time selections open the date-time variant of the quantitative dialog; other
        // continuous ones open the measure variant.
        return isDateTime ? (QuantitativeFilterDialog) new QuantitativeFilterDialog(
                QuantitativeFilterDialog.FilteringType.DATE_TIME).waitForDialogToAppear()
                : (QuantitativeFilterDialog) new QuantitativeFilterDialog(
                        QuantitativeFilterDialog.FilteringType.MEASURE).waitForDialogToAppear();
    }

    /**
     * Clicks the Next button and returns a CategoricalFilterDialog that is a
     * continuation of the filtering process
     * @return the reference to a new dialog
     */
    public CategoricalFilterDialog clickNextAndGetCategoricalFilterDialog () {
        // The mirror check of the quantitative path: a continuous selection cannot lead to the
        // categorical dialog. With no selection, isContinuousSelection returns false, so this path
        // proceeds.
        if (m_aggregationList.isContinuousSelection()) {
            throw new WidgetException("Unsupported method call, selection is not discreet");
        }
        m_nextButton.clickButton();
        final CategoricalFilterDialog filterDialog = (CategoricalFilterDialog) new CategoricalFilterDialog()
                .waitForDialogToAppear();
        return filterDialog;
    }

    /**
     * Clicks the cancel button
     */
    public void clickCancel () {
        m_cancelButton.clickButton();
        // Waits for the dialog to close so the next step does not act on a closing popup.
        waitForDialogToDisappear();
    }

    /**
     * Determines if the provided aggregation is selected
     * @param name
     * @return true if the given aggregation is selected
     */
    public boolean isAggregationSelected (final String name) {
        return this.m_aggregationList.isSelected(name);
    }
}
