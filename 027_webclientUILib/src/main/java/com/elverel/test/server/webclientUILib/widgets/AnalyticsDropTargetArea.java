/*
 * Builds drop targets in the analytics drop area by filling one id pattern with an optional pill
 * name and the text of a scope, trend line or totals type. Each method returns a new
 * AnalyticsDropTarget. Its visibility is checked only when its drop location is later asked for,
 * not when it is built.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

public class AnalyticsDropTargetArea extends Control {
    private static final By S_LOCATOR = By.className("tabAdDropTarget");
    /**
     * The pill name comes first and the type text follows it directly, with no separator. For
     * example, trendLinePillDropTarget("Sales", LINEAR) gives id tabAoDropTarget-SalesLinear, and
     * analyticsDropTarget(PANE) gives tabAoDropTarget-Pane.
     */
    private static final String DROP_LOCATOR = "tabAoDropTarget-%s%s";


    public enum DropScope {
        TABLE("Table"),
        PANE("Pane"),
        CELL("Cell");

        private String m_name;

        DropScope(String name) {
            this.m_name = name;
        }

        @Override
        public String toString() {
            return this.m_name;
        }
    }

    public enum TrendLineType {
        LINEAR("Linear"),
        LOGARITHMIC("Logarithmic"),
        EXPONENTIAL("Exponential"),
        POLYNOMIAL("Polynomial");

        private String m_name;

        TrendLineType(String name) {
            this.m_name = name;
        }

        @Override
        public String toString() {
            return this.m_name;
        }
    }

    public enum TotalsType {
        SUBTOTALS("Subtotals"),
        /**
         * The percent escapes are part of the id text, because String.format copies its arguments
         * literally; ROW_GRAND_TOTALS yields tabAoDropTarget-Row%0AGrand%20Totals.
         */
        COLUMN_GRAND_TOTALS("Column%0AGrand%20Totals"),
        ROW_GRAND_TOTALS("Row%0AGrand%20Totals");

        private String m_name;

        TotalsType(String name) {
            this.m_name = name;
        }

        @Override
        public String toString() {
            return this.m_name;
        }
    }

    public AnalyticsDropTargetArea() {
        super(S_LOCATOR);
    }


    public AnalyticsDropTarget trendLinePillDropTarget(String encodedPillName, TrendLineType type) {
        return new AnalyticsDropTarget(By.id(String.format(DROP_LOCATOR, encodedPillName, type.toString())));

    }

    /**
     * Passing an empty pill name leaves only the type text after the dash.
     */
    public DropTarget trendLineDropTarget(TrendLineType type) {
        return trendLinePillDropTarget("", type);
    }


    public AnalyticsDropTarget analyticsPillDropTarget(String encodedPillName, DropScope scope) {
        return new AnalyticsDropTarget(By.id(String.format(DROP_LOCATOR, encodedPillName, scope.toString())));
    }


    public AnalyticsDropTarget analyticsDropTarget(DropScope scope) {
        return analyticsPillDropTarget("", scope);
    }


    public AnalyticsDropTarget totalsDropTarget(TotalsType type) {
        return new AnalyticsDropTarget(By.id(String.format(DROP_LOCATOR, "", type.toString())));
    }

}
