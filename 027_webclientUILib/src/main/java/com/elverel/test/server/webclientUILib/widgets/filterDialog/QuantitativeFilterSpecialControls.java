package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

/**
 * Holds the controls that display over the "Special" tab in the Continuous Filtering Dialog. This class
 * provides the control to click the radio option. In the SelectionOption enum, there are two strings, One for the
 * date option and one for the measure option. Both strings describe the same option but are worded in a manner that
 * suits the measure and the date.
 */
public class QuantitativeFilterSpecialControls extends Control {
    /**
     * The panel id fills this pattern, e.g. "special" gives div[id='special'].
     */
    private static final String S_LOCATOR_SELECTION = "div[id='%s']";
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor
            .setSearchContext(ResourceType.JSON, "quantitative-filter-dialog");

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_specialOptions;

    /**
     * Each option holds two localized labels; which one toString returns depends on the shared
     * s_filterType.
     */
    public static enum SelectionOption {
        NULL_VALUES(
                s_resourceExtractor.extractId("SpecialNullDates"),
                s_resourceExtractor.extractId("SpecialNullValues")),
        NON_NULL_VALUES(
                s_resourceExtractor.extractId("SpecialNonNullDates"),
                s_resourceExtractor.extractId("SpecialNonNullValues")),
        ALL_VALUES(
                s_resourceExtractor.extractId("SpecialAllDates"),
                s_resourceExtractor.extractId("SpecialAllValues"));

        private String m_dateLabel;
        private String m_measureLabel;

        /**
         * Static and shared by all constants, so the most recently built
         * QuantitativeFilterSpecialControls decides the labels for every instance.
         */
        static QuantitativeFilterDialog.FilteringType s_filterType =
                QuantitativeFilterDialog.FilteringType.MEASURE;

        private SelectionOption(String dateLabel, String measureLabel) {
            m_dateLabel = dateLabel;
            m_measureLabel = measureLabel;
        }

        @Override
        public String toString() {
            // Only DATE_TIME uses the date wording; every other filtering type falls back to the
            // measure wording.
            if(s_filterType == QuantitativeFilterDialog.FilteringType.DATE_TIME) {
                return m_dateLabel;
            }
            else {
                return m_measureLabel;
            }
        }
    }

    /**
     * Constructs the object with an element as the container for all the button options.
     * @param filterType Whether the filtering type is applied to "Measure" or "Date/Time".
     * @param panelId The container element's id of this element. This is used to locate
     * and instantiate the object.
     */
    QuantitativeFilterSpecialControls(QuantitativeFilterDialog.FilteringType filterType, String panelId) {
        super(By.cssSelector(String.format(S_LOCATOR_SELECTION, panelId)));
        // Sets the shared label mode for all SelectionOption values, so it must run before
        // selectOption matches by text.
        SelectionOption.s_filterType = filterType;
    }

    /**
     * Selects one of the radio options from the "Special" pane options.
     * @param option The option that we want to select.
     */
    public void selectOption(SelectionOption option) {
        m_specialOptions.selectItem(option.toString());
    }

    /**
     * Gets the RadioGroupWidget for this panel
     * @return The underlying RadioGroupWidget.
     */
    public RadioGroupWidget getRadioGroup() {
        return m_specialOptions;
    }
}
