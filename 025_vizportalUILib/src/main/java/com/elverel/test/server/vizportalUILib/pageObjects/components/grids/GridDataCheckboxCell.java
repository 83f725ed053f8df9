package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.Checkbox;

import org.openqa.selenium.WebElement;

/**
 * Grid cell that contains a checkbox.
 */
public class GridDataCheckboxCell extends GridCell {
    /**
     * Created once in the constructor and scoped to this cell, so the same instance is returned on
     * every call.
     */
    private Checkbox m_checkbox;

    GridDataCheckboxCell(WebElement column, int rowIndex) {
        super(column, rowIndex);

        // the checkbox is located through the cell
        m_checkbox = new Checkbox(m_cell);
    }

    GridDataCheckboxCell(WebElement cell) {
        super(cell);
        // the checkbox is located through the cell
        m_checkbox = new Checkbox(m_cell);
    }

    /**
     * Gets the internal representation of the checkbox.
     * 
     * @return The checkbox.
     */
    public Checkbox getCheckbox() {
        return m_checkbox;
    }
}
