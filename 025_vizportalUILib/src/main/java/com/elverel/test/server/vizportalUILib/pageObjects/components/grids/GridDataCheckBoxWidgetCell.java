package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.sharedWidgetWrappers.CheckboxWidgetWrapper;

import org.openqa.selenium.WebElement;

/**
 * Grid cell that contains a checkbox. Also has a method to determine the
 * selected state of the checkbox cell. This cell is distinguishable from the
 * GridDataCheckboxCell in how the checkbox is displayed.
 */
public class GridDataCheckBoxWidgetCell extends GridCell {
    /**
     * A representation of the checkbox in the cell.
     */
    private CheckboxWidgetWrapper m_checkbox;

    /**
     * Both constructors wrap the resolved cell, so the checkbox wrapper is scoped to this cell
     * only.
     */
    GridDataCheckBoxWidgetCell(WebElement column, int rowIndex) {
        super(column, rowIndex);

        m_checkbox = new CheckboxWidgetWrapper(m_cell);
    }

    GridDataCheckBoxWidgetCell(WebElement cell) {
        super(cell);

        m_checkbox = new CheckboxWidgetWrapper(m_cell);
    }

    /**
     * Gets the internal representation of the checkbox.
     * 
     * @return The checkbox.
     */
    public CheckboxWidgetWrapper getCheckbox() {
        return m_checkbox;
    }

    /**
     * Gets that state of the checkbox in the cell.
     * 
     * @return Whether the checkbox is unchecked, checked, or mixed.
     */
    public CheckboxState getCheckboxState() {
        // Mixed is tested first because an indeterminate checkbox can also report itself as
        // selected; checking selection first would hide the mixed state.
        if (isCheckboxStateMixed()) {
            return CheckboxState.Mixed;
        }

        if (m_checkbox.isSelected()) {
            return CheckboxState.Checked;
        } else {
            return CheckboxState.Unchecked;
        }
    }

    private boolean isCheckboxStateMixed() {
        // Mixed is detected only from the class list containing "indeterminate", not from the
        // element's selected state.
        return m_checkbox.getAttribute("class").contains("indeterminate");
    }
}
