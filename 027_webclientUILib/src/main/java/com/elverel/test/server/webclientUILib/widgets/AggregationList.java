package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebElement;

/**
 * Page object for the aggregation list inside the aggregation selection dialog; each child option
 * with role "option" becomes an AggregationOption.
 */
class AggregationList extends Control {

    private static Logger s_log = Logger.getLogger(AggregationList.class);
    /**
     * Test id of this list's root element; AggregationSelectionDialog locates the widget through
     * it, so both must change together.
     */
    static final String AGGREGATION_LIST_ID = "aggregation-list";

    @TabFindBy(css = "div[role='option']")
    private List<AggregationOption> m_aggregationOptions;

    /**
     * Constructor
     * @param wrappedElement the correctly scoped root element for this widget
     */
    AggregationList (final WebElement wrappedElement) {
        super(wrappedElement);
    }

    /**
     * Get a list of all aggregation Names
     * @return a list of all aggregation Names
     */
    List<String> getAggregationNames () {
        final List<String> names = new ArrayList<String>();
        // Labels are read live from the page in document order; duplicates are kept and an empty
        // list gives an empty result.
        for (final AggregationOption item : m_aggregationOptions) {
            names.add(item.getLabel());
        }
        return names;
    }

    /**
     * Click on the given list item
     * @param name the name of the list item
     * @throws WidgetException - throws widget exception if item with name 'name'
     * can't
     * be found
     */
    void clickListItem (final String name) {
        final AggregationOption aggOption = findElement(name);

        // Lookup is an exact, case-sensitive label match, so a missing or mistyped name fails here
        // rather than clicking nothing.
        if (aggOption == null) {
            throw new WidgetException(String.format("Unable to find an entry with name '%s'", name));
        }
        clickOrTap(aggOption);
    }

    /**
     * Whether or not the currently selected field is a date based item.
     * @return true if the selected field is a date
     */
    boolean isDateTimeSelected () {
        final AggregationOption aggOption = getSelectedAggregation();

        // With no option marked checked there is nothing to classify, so this reports false
        // instead of throwing.
        if (aggOption == null) {
            s_log.warn("No aggregation is selected, returning false");
            return false;
        }
        return aggOption.isDateTimeItem();
    }

    /**
     * Whether this selection is a continuous (green pill) selection
     * @return true if the selected field is continuous
     */
    boolean isContinuousSelection () {
        final AggregationOption aggOption = getSelectedAggregation();

        // Same fallback as isDateTimeSelected: no checked option means false, which callers treat
        // as "discrete".
        if (aggOption == null) {
            s_log.warn("No aggregation is selected, returning false");
            return false;
        }
        return aggOption.isContinuousItem();
    }

    /**
     * Whether the given field is selected
     * @param name
     * @return true if the given field is selected
     */
    boolean isSelected (final String name) {
        final AggregationOption selectedItem = findElement(name);
        // Unlike the selection queries, an unknown name throws rather than returning false, so a
        // typo is not mistaken for "not selected".
        if (selectedItem == null) {
            throw new WidgetException(String.format("Unable to find an item named: %s", name));
        }

        return selectedItem.isSelected();
    }

    /**
     * Gets the currently selected field, or null if none is selected
     * @return the currently selected field, or null if none is selected.
     */
    private AggregationOption getSelectedAggregation () {
        // Returns the first checked option in list order; any later checked options are ignored.
        for (final AggregationOption option : m_aggregationOptions) {
            if (option.isSelected()) {
                return option;
            }
        }

        return null;
    }

    /**
     * Finds the given element with the given name
     * @param name
     * @return the corresponding web element
     */
    private AggregationOption findElement (final String name) {
        for (final AggregationOption aggregationOption : m_aggregationOptions) {
            // getLabel() is the element's visible text, so matching depends on the displayed,
            // possibly localized, wording.
            if (aggregationOption.getLabel().equals(name)) {
                return aggregationOption;
            }
        }
        return null;
    }

}
