package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;

/**
 * Grid of value/alias rows in the alias dialog; the rows are typed as AliasDialogDataGridRow.
 */
public class AliasDialogDataGrid extends AbstractDataGridWidget<AliasDialogDataGridRow> {

    /**
     * Constructor
     * @param root
     */
    AliasDialogDataGrid (final WebElement root) {
        super(root);
    }

    /**
     * Get the headers as list of strings
     * @return The headers as List of strings
     */
    public List<String> getHeaders () {
        // Header texts in on-page order; an empty header row gives an empty list.
        return this.getHeaderCells().stream().map(x -> x.getText()).collect(Collectors.toList());
    }

    /**
     * Returns the Alias Dialog Row at the specified index. (0-based)
     * @param row
     * @return the row at the given index
     */
    public AliasDialogDataGridRow getRow (final int row) {
        // Rows are 0-based; an index outside the range throws IndexOutOfBoundsException from the
        // list.
        return getRows().get(row);
    }

    /**
     * Set the alias for a data row
     * @param row
     * @param value
     * @return Itself
     */
    public AliasDialogDataGrid setAlias (final int row, final String value) {
        final AliasDialogDataGridRow thisRow = getRows().get(row);
        // The row is scrolled into view first so the click that starts editing lands on a visible
        // cell.
        PageObjectUtilities.scrollElementView(thisRow);
        thisRow.setAlias(value);
        return this;
    }
}
