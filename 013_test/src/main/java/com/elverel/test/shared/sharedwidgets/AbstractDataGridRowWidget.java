package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents a DataGrid row widget that is used to contain an entire row of cells.
 */
public abstract class AbstractDataGridRowWidget<TCellType extends DataGridCellWidget> extends Control {
    /**
     * Same class as the cell's row locator in the grid; keep both in step.
     */
    public static final String S_LOCATOR = "tb-react-dg-brow";

    @FindBy(className = "tb-react-dg-bcell")
    private List<TCellType> m_cells;

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param root internal root of the wrapper.
     */
    public AbstractDataGridRowWidget(final WebElement root) {
        super(root);
    }

    /**
     * Gets the list of shown cells within this row.
     *
     * @return a list of cell widgets in this row.
     */
    public List<TCellType> getCells() {
        return m_cells;
    }

    /**
     * Gets a cell by the data-tb-test-id of the cell.
     *
     * @param testId the data-tb-test-id string prefix.
     * @return A cell matching the test id if present, else null.
     */
    public TCellType getCellByTestId(final String testId) {
        for (TCellType cell : m_cells) {
            // Cell test ids are the given prefix plus "-cell", so "name" matches "name-cell"; a
            // cell without the attribute would throw here.
            if (cell.getAttribute("data-tb-test-id").equals(testId + DataGridCellWidget.S_LOCATOR_SUFFIX)) {
                return cell;
            }
        }

        // Null rather than an exception, so callers must check before use.
        return null;
    }

    @Override
    public boolean isSelected() {
        // A missing or empty aria-selected counts as not selected; any value other than "true"
        // also parses to false.
        final String selectedAttribute = getAttribute("aria-selected");
        if (StringUtils.isEmpty(selectedAttribute)) {
            return false;
        }

        return Boolean.parseBoolean(selectedAttribute);
    }
}
