/*
 * Wraps the data source filters grid so callers see only rows whose filter-name cell has non-blank
 * text; getGridRow searches through the overridden getRows, so blank rows are never matched.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;

public class EditDataSourceFilterDialogGrid extends AbstractDataGridWidget<EditDataSourceFilterDialogGridRow>
{

    public EditDataSourceFilterDialogGrid(WebElement root)
    {
        super(root);
    }

    public EditDataSourceFilterDialogGridRow getGridRow(String fieldName)
    {
        List<EditDataSourceFilterDialogGridRow> rows = getRows();
        for (EditDataSourceFilterDialogGridRow row : rows)
        {
            // Only the cell text is trimmed, not fieldName; the first match wins, and null means
            // no row matched.
            if (row.getFilterFieldName().trim().equals(fieldName))
            {
                return row;
            }
        }
        return null;
    }

    @Override
    public List<EditDataSourceFilterDialogGridRow> getRows()
    {
        List<EditDataSourceFilterDialogGridRow> populatedRows = new ArrayList<>();
        for (EditDataSourceFilterDialogGridRow row : super.getRows())
        {
            String curRowFieldName = row.getFilterFieldName();
            // Drops rows whose name is empty or only whitespace, e.g. "  " trims to "".
            if (!curRowFieldName.trim().equals(""))
            {
                populatedRows.add(row);
            }
        }
        return populatedRows;
    }
}
