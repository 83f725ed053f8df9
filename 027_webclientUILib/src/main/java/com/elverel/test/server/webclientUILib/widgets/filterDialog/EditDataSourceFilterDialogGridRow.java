package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.AbstractDataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;

import org.openqa.selenium.WebElement;

public class EditDataSourceFilterDialogGridRow extends AbstractDataGridRowWidget<DataGridCellWidget>
{
    @TabFindBy (dataTbTestId = "filterName-cell")
    private WebElement m_filterName;

    @TabFindBy (dataTbTestId = "filterDetails-cell")
    private WebElement m_filterDetails;

    public EditDataSourceFilterDialogGridRow(WebElement root)
    {
        super(root);
    }

    /**
     * Clicks on the "select" cell of a given row
     */
    public EditDataSourceFilterDialogGridRow select()
    {
        PageObjectUtilities.scrollElementView(this);
        // The first cell is the selection cell; scrolling first keeps it visible so the click
        // lands.
        clickOrTap(getCells().get(0));
        return this;
    }

    /**
     * Gets the name of the filter from this row
     */
    public String getFilterFieldName()
    {
        // Returns the text as rendered, which may carry surrounding whitespace; the grid trims
        // before comparing.
        return m_filterName.getText();
    }

    /**
     * Gets the details for the filter from this row
     */
    public String getFilterDetails()
    {
        return m_filterDetails.getText();
    }
}
