package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * One row of the aggregation list; the data type is read from the CSS class of its schema icon.
 */
class AggregationOption extends Control {

    @TabFindBy(css = "div[class^='tab-schema-']")
    private WebElement m_icon;

    /**
     * Constructor
     * @param root the correctly scoped root element for this widget
     */
    AggregationOption (final WebElement root) {
        super(root);
    }

    public String getLabel () {
        return getWrappedElement().getText();
    }

    /**
     * Determines if the icon for this list item is one that represents a date
     * time
     * data type
     * @return true if the icon represents date time data
     */
    boolean isDateTimeItem () {
        final String className = m_icon.getAttribute("class");
        // The class must equal one of these names exactly; an icon carrying extra classes would
        // not match. Both continuous and discrete date icons, plain or calculated, count.
        return className.equals("tab-schema-date-continuous-icon") || className.equals("tab-schema-date-discrete-icon")
                || className.equals("tab-schema-date-continuous-calc-icon")
                || className.equals("tab-schema-date-discrete-calc-icon");
    }

    /**
     * Determines if this option is the selected aggregation
     * @return true if this option is selected.
     */
    @Override
    public boolean isSelected () {
        // Selection comes from the ARIA attribute; a missing attribute yields null, which compares
        // as not selected.
        return "true".equals(getWrappedElement().getAttribute("aria-checked"));
    }

    /**
     * Determines if the icon for this list item is one that represents a
     * continuous data type
     * @return true if the icon represents continuous data
     */
    boolean isContinuousItem () {
        final String className = m_icon.getAttribute("class");
        // Continuous means a date or number icon in continuous form, plain or calculated; discrete
        // icons give false.
        return className.equals("tab-schema-date-continuous-icon")
                || className.equals("tab-schema-number-continuous-icon")
                || className.equals("tab-schema-date-continuous-calc-icon")
                || className.equals("tab-schema-number-continuous-calc-icon");
    }
}
