/*
 * Reads the bar graph element of a metrics cell, found once by test id at construction, and turns
 * the width percentage in its inline style into a number.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.WebElement;

/**
 * Represents a grid cell with metrics
 */
public class GridDataMetricsCell extends GridDataTextCell {

    protected WebElement m_barGraphElement;

    /**
     * The width must follow a semicolon: "height: 4px; width: 37.5%" yields 37.5, but a style that
     * starts with width has no match.
     */
    private static final Pattern WIDTH_STYLE_REGEX_PATTERN = Pattern.compile(";\\s*width:\\s*(\\d*\\.?\\d*)%");
    private static final String BAR_ELEMENT_TEST_ID = "metrics-cell-bars";

    public Double getBarGraphSizeInPercentage() {
        String barGraphStyle = m_barGraphElement.getAttribute("style");

        Matcher matcher = WIDTH_STYLE_REGEX_PATTERN.matcher(barGraphStyle);

        if (matcher.find()) {
            return Double.parseDouble(matcher.group(1));
        } else {
            // Null, not an exception, when no width percentage is found.
            return null;
        }
    }

    GridDataMetricsCell(WebElement column, int rowIndex) {
        super(column, rowIndex);

        m_barGraphElement = PageObjectUtilities.findByDataTestId(m_cell, BAR_ELEMENT_TEST_ID);
    }

    GridDataMetricsCell(WebElement cell) {
        super(cell);

        m_barGraphElement = PageObjectUtilities.findByDataTestId(m_cell, BAR_ELEMENT_TEST_ID);
    }

}
