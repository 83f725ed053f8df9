package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Represents a DataGrid widget that is used to contain an entire data grid.
 */
public abstract class AbstractDataGridWidget<TRowType extends AbstractDataGridRowWidget<? extends DataGridCellWidget>> extends Control {
    public static final String LOCATOR = "tb-react-data-grid";
    //Note: FindBys chains the locators, so this finds header cells nested inside header columns.

    @FindBys({ @FindBy(className = "tb-react-dg-hcol"), @FindBy(className = "tb-react-dg-hcell") })
    private List<WebElement> m_headerCells;

    /**
     * Rows are located by the same class as the row widget's own locator.
     */
    @FindBy(className = "tb-react-dg-brow")
    private List<TRowType> m_rows;

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param root internal root of the wrapper.
     */
    public AbstractDataGridWidget(final WebElement root) {
        super(root);
    }

    /**
     * Gets the list of shown rows within this list.
     *
     * @return a list of row widgets in this grid.
     */
    public List<TRowType> getRows() {
        return m_rows;
    }

    /**
     * Get the header cells.
     * @return the web elements that represent each header cell.
     */
    public List<WebElement> getHeaderCells() { return m_headerCells; }
}
