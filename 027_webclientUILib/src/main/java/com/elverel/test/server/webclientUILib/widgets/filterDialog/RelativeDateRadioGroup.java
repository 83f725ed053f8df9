/*
 * Maps each relative-date range type to the data-tb-test-id of its label and uses that id both
 * ways: to find the matching button among the group's radio buttons and to turn a button back into
 * its option. Selecting clicks that button, except for the "last N" and "next N" types, which are
 * clicked through spans found under their labels. Every selection then waits for the viz to load.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;

import java.util.List;

import org.openqa.selenium.WebElement;

public class RelativeDateRadioGroup extends RadioGroupWidget {
    @TabFindBys({
            @TabFindBy(dataTbTestId = "relative-date-range-type-lastn-Label"),
            @TabFindBy(tagName = "span")
    })
    private List<WebElement> m_lastNLabels;

    @TabFindBys({
            @TabFindBy(dataTbTestId = "relative-date-range-type-nextn-Label"),
            @TabFindBy(tagName =  "span")
    })
    private List<WebElement> m_nextNLabels;

    public static enum RangeTypeOption {
        CURRENT("curr"),
        LAST("last"),
        LAST_N("lastn"),
        NEXT("next"),
        NEXT_N("nextn"),
        TO_DATE("todate");

        private String m_rangeId;

        private RangeTypeOption(String id) {
            // Stores the full test id rather than the short key, so LAST_N with "lastn" becomes
            // "relative-date-range-type-lastn-Label", the exact string that parseId and
            // getRadioButton compare against.
            m_rangeId = String.format("relative-date-range-type-%s-Label", id);
        }

        @Override
        public String toString() {
            return m_rangeId;
        }

        /**
         * Checks every option in declaration order; an id that matches none throws WidgetException
         * instead of returning null.
         */
        static RangeTypeOption parseId(String id) {
            for(RangeTypeOption typeOption : values()) {
                if(typeOption.m_rangeId.equals(id)) {
                    return typeOption;
                }
            }

            throw new WidgetException(
                    String.format("Unable to parse '%s' into an instance of RangeTypeOption", id));
        }

        static RangeTypeOption parseRadioButton(RadioButtonWidget button) {
            return parseId(button.getWrappedElement().getAttribute("data-tb-test-id"));
        }
    }

    RelativeDateRadioGroup(WebElement element) {
        super(element);
    }

    /**
     * Returns the first button whose test id equals the option's id and throws if no button
     * matches.
     */
    private RadioButtonWidget getRadioButton(RelativeDateRadioGroup.RangeTypeOption rangeType) {
        for(RadioButtonWidget button : m_radioButtons) {
            if(button.getWrappedElement().getAttribute("data-tb-test-id")
                    .equals(rangeType.toString())) {
                return button;
            }
        }

        throw new WidgetException(String.format(
                "Unable to find an item with test attribute: '%s'", rangeType.toString()));
    }

    void selectRadioType(RangeTypeOption option) {
        // The "last N" and "next N" options are selected through the last span of their label
        if(option == RangeTypeOption.LAST_N) {
            // If no span was found under the label, the list is empty and get throws
            // IndexOutOfBoundsException.
            clickOrTap(m_lastNLabels.get(m_lastNLabels.size() - 1));
        }
        else if(option == RangeTypeOption.NEXT_N) {
            clickOrTap(m_nextNLabels.get(m_nextNLabels.size() - 1));
        }
        else {
            clickOrTap(getRadioButton(option));
        }

        CommonVizContainer.waitForVizToLoad();
    }
}
