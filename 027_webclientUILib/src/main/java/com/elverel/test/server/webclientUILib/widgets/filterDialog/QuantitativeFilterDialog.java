package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TabsWidget;

import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebElement;

/**
 * <pre>
 * The dialog with filter options for quantitative filtering.
 * The two modes for this dialog:
 *  1. Measures
 *  2. Dates
 * One noted variance that is filter field specific:
 *  1. Continuous date fields offer this option: Range of dates
 * The dialog does not contain specific elements by default.
 * Only to be used as a controller. Panel specific controls are found in their respective sub dialogs
 * </pre>
 */
public class QuantitativeFilterDialog extends DialogWidget
{
    /**
     * Shared suffix in the button test IDs, for example "ok-relative-filter-Button".
     */
    private static final String FILTER_TYPE_NAME = "-relative-filter";
    public static final String DIALOG_NAME = "quantitative-filters-dialog-id";
    public static final String OK_BUTTON_SELECTOR = "ok" + FILTER_TYPE_NAME + "-Button";

    /**
     * Tab labels come from the JSON resources under this context, which gives the same labels the
     * UI shows.
     */
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor.setSearchContext(ResourceType.JSON, "quantitative-filter-dialog");
    private static Logger s_log = Logger.getLogger(QuantitativeFilterDialog.class);

    public enum FilteringType {
        MEASURE("Measure"),
        DATE_TIME("Date Time");

        private String m_name;
        FilteringType(String name) { m_name = name; }

        @Override
        public String toString()
        {
            return m_name;
        }        
    };

    public enum PaneTab {
        /**
         * Relative dates exist only for date filters; the empty measure label makes toString
         * reject it for MEASURE.
         */
        RELATIVE_DATE("", s_resourceExtractor.extractId("RelativeDates")),
        BY_RANGE(s_resourceExtractor.extractId("NumericRange"), s_resourceExtractor.extractId("DateRange")),
        AT_LEAST(s_resourceExtractor.extractId("NumericRangeAtLeast"), s_resourceExtractor.extractId("DateRangeStart")),
        AT_MOST(s_resourceExtractor.extractId("NumericRangeAtMost"), s_resourceExtractor.extractId("DateRangeEnd")),
        SPECIAL(s_resourceExtractor.extractId("Special"), s_resourceExtractor.extractId("Special"));

        private String m_measureName;
        private String m_dateName;
        /**
         * Static and shared by every PaneTab constant and every dialog instance, so the most
         * recent constructor or selectTab call decides which labels all tabs report.
         */
        static FilteringType s_dialogType;

        PaneTab(String measureName, String dateName)
        {
            m_measureName = measureName;
            m_dateName = dateName;
        }

        /**
         * Although called on a single constant, this sets the shared static type for all tabs.
         */
        void setPaneType(FilteringType dialogType)
        {
            s_dialogType = dialogType;
        }

        static PaneTab parse(String tabName)
        {
            for (PaneTab tab : values())
            {
                // Matches either label ignoring case, so parsing works in both modes no matter
                // what s_dialogType holds; SPECIAL uses one label for both.
                if ((tab.m_measureName.equalsIgnoreCase(tabName)) || (tab.m_dateName.equalsIgnoreCase(tabName)))
                {
                    return tab;
                }
            }
            // Throws rather than returning null when no label matches.
            throw new WidgetException(String.format("Unable to parse '%s' to a PaneTab type", tabName));
        }

        @Override
        public String toString()
        {
            if (s_dialogType == null)
            {
                throw new WidgetException("Need to call setPaneType before being able to get the label for the tab");
            }
            else if (s_dialogType == FilteringType.MEASURE && m_measureName.equals(""))
            {
                throw new WidgetException("'Relative Dates' is not valid for filters on continuous fields");
            }

            return (s_dialogType == FilteringType.MEASURE) ? m_measureName : m_dateName;
        }
    }

    @TabFindBy (dataTbTestId = "reset" + FILTER_TYPE_NAME +"-Button")
    private ButtonWidget m_resetButton;

    @TabFindBy (dataTbTestId = "apply" + FILTER_TYPE_NAME +"-Button")
    private ButtonWidget m_applyButton;

    @TabFindBy (dataTbTestId = "cancel" + FILTER_TYPE_NAME +"-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy (dataTbTestId = OK_BUTTON_SELECTOR)
    private ButtonWidget m_okButton;

    @TabFindBy (dataTbTestId = "quantitative-tabs-tablist")
    private TabsWidget m_tabs;

    @TabFindBy (css = "div[aria-labelledby^='quantitative-tabs-tab']")
    private List<WebElement> m_tabControls;

    private FilteringType m_filterType;

    /**
     * Builds the dialog for a quantitative filter of the given filtering type
     */
    public QuantitativeFilterDialog(FilteringType filteringType)
    {
        super(DIALOG_NAME);
        m_filterType = filteringType;
        // Sets the shared tab type so toString on PaneTab resolves labels for this dialog's mode.
        PaneTab.s_dialogType = filteringType;
    }

    /**
     * This method is to get the filter dialog of the selected filter.
     * The reason that this method is needed is that for continuous fields that support date filter,
     * we do not know whether the dialog of selected filter is for date in range.
     */
    public static QuantitativeFilterDialog getFilterDialogForFilterEdit()
    {
        // Starts as DATE_TIME so RELATIVE_DATE.toString() yields the date label rather than
        // throwing.
        QuantitativeFilterDialog dialog = new QuantitativeFilterDialog(FilteringType.DATE_TIME);
        dialog.waitForDialogToAppear();
        // Only date dialogs have the relative dates tab, and it is the first tab, so this check
        // tells the two modes apart.
        if (dialog.m_tabs.getTabNames().get(0).equalsIgnoreCase(PaneTab.RELATIVE_DATE.toString()))
        {
            return dialog;
        }

        // If you're here, then this is a date in range filter dialog
        return new QuantitativeFilterDialog(FilteringType.MEASURE);
    }

    /**
     * Gets the filter type
     */
    public FilteringType getFilterType()
    {
        return m_filterType;
    }

    /**
     * Selects the given tab text
     */
    public QuantitativeFilterDialog selectTab(PaneTab tabName)
    {
        // Restores this dialog's mode before the label lookup, since another dialog may have
        // changed the shared type.
        tabName.setPaneType(m_filterType);
        m_tabs.selectTab(tabName.toString());
        return this;
    }

    /**
     * Get the active range method for quantitative filter
     */
    public PaneTab getSelectedTab()
    {
        String tabName = m_tabs.getSelectedTab();
        if (tabName == null)
        {
            s_log.warn("No tab is selected, null is returned");
            return null;
        }
        // Throws a WidgetException if the selected tab's label matches no PaneTab.
        return PaneTab.parse(tabName);
    }

    /**
     * Clicks the cancel button and waits for dialog to disappears
     */
    public QuantitativeFilterDialog clickCancel()
    {
        clickOrTap(m_cancelButton);
        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Clicks the reset button
     */
    public QuantitativeFilterDialog clickReset()
    {
        clickOrTap(m_resetButton);
        return this;
    }

    /**
     * Clicks the apply button
     */
    public QuantitativeFilterDialog clickApply()
    {
        clickOrTap(m_applyButton);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Determines whether the apply button is enabled
     */
    public boolean isApplyButtonEnabled()
    {
        return m_applyButton.isEnabled();
    }

    /**
     * Clicks the ok button and waits for dialog to disappear
     */
    public QuantitativeFilterDialog clickOk()
    {
        clickOrTap(m_okButton);
        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Determines whether the ok button is enabled
     */
    public boolean isOkButtonEnabled()
    {
        return m_okButton.isEnabled();
    }

    /**
     * Returns a {@link QuantitativeFilterFullRange} if that is the current selected tab
     */
    public QuantitativeFilterFullRange getFullRangePane()
    {
        // When no tab is selected, getSelectedTab() returns null and the message below fails with
        // a NullPointerException; the same applies to the other pane getters.
        if (getSelectedTab() != PaneTab.BY_RANGE)
        {
            throw new WidgetException(String.format(
                    "Current tab expected to be 'Range of dates/values' but was '%s'",
                    getSelectedTab().toString()));
        }
        return new QuantitativeFilterFullRange(getActivePanelId());
    }

    /**
     * Returns a {@link QuantitativeFilterStartingRange} if that is the current selected tab
     */
    public QuantitativeFilterStartingRange getStartingRangePane()
    {
        if (getSelectedTab() != PaneTab.AT_LEAST)
        {
            throw new WidgetException(String.format(
                    "Current tab expected to be 'Starting date/At least' but was '%s'",
                    getSelectedTab().toString()));
        }
        return new QuantitativeFilterStartingRange(getActivePanelId());
    }

    /**
     * Returns a {@link QuantitativeFilterEndingRange} if that is the current selected tab
     */
    public QuantitativeFilterEndingRange getEndingRangePane()
    {
        if (getSelectedTab() != PaneTab.AT_MOST)
        {
            throw new WidgetException(String.format(
                    "Current tab expected to be 'Ending date/At most' but was '%s'",
                    getSelectedTab().toString()));
        }
        return new QuantitativeFilterEndingRange(getActivePanelId());
    }

    /**
     * Returns a {@link QuantitativeFilterRelativeDatesControls} if that is the current selected tab
     */
    public QuantitativeFilterRelativeDatesControls getRelativeDatePane()
    {
        if (getSelectedTab() != PaneTab.RELATIVE_DATE)
        {
            throw new WidgetException(String.format(
                    "Current tab expected to be 'Relative dates' but was '%s'",
                    getSelectedTab().toString()));
        }
        return new QuantitativeFilterRelativeDatesControls(getActivePanelId());
    }

    /**
     * Returns a {@link QuantitativeFilterSpecialControls} if that is the current selected tab
     */
    public QuantitativeFilterSpecialControls getSpecialPane()
    {
        if (getSelectedTab() != PaneTab.SPECIAL)
        {
            throw new WidgetException(String.format(
                    "Current tab expected to be 'Special' but was '%s'",
                    getSelectedTab().toString()));
        }
        // The special pane needs the filter type because its controls differ between measures and
        // dates.
        return new QuantitativeFilterSpecialControls(m_filterType, getActivePanelId());
    }

    /**
     * Gets an active panel ID, which would help create the panel specific controls
     * (for example, the relative dates WebElement may already exist in the DOM after opening the dialog)
     */
    private String getActivePanelId()
    {
        // get(0) throws when no panels are present; a single panel is used as it is, but is still
        // checked for visibility below.
        WebElement activeControls = m_tabControls.get(0); // assume the panel is the first one

        // otherwise, check for a visible panel
        if (m_tabControls.size() > 1)
        {
            // The first displayed panel wins, since panels for inactive tabs may stay in the DOM
            // while hidden.
            for (WebElement panel : m_tabControls)
            {
                if (panel.isDisplayed())
                {
                    activeControls = panel;
                    break;
                }
            }
        }
        if (!activeControls.isDisplayed())
        {
            throw new WidgetException("Unable to find a displayed controls panel");
        }
        // Panel subclasses scope their element lookups by this id.
        return activeControls.getAttribute("id");
    }
}
