/*
 * Wraps one rendered row of the Apply To Sheets grid. The checkbox in the first cell gives the
 * selected and enabled state, and the second cell is the clickable sheet name. Three test-id
 * lookups read the name, relationship and details text. Every state read and click first scrolls
 * the row into view, because the grid only renders some of its rows at a time.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.AbstractDataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;

import org.openqa.selenium.WebElement;

/**
 * An implementation of the Apply To Sheets grid's Row object that operates with the server or online
 * DOM
 *
 */
public class ApplyToSheetsGridRow extends AbstractDataGridRowWidget<DataGridCellWidget> {

    @TabFindBy(dataTbTestId = "worksheets-cell")
    private WebElement m_sheetName;

    @TabFindBy(dataTbTestId = "relationship-cell")
    private WebElement m_sheetRelationship;

    @TabFindBy(dataTbTestId = "details-cell")
    private WebElement m_sheetDetails;

    public ApplyToSheetsGridRow(WebElement root) {
        super(root);
    }

    /**
     * Builds a new CheckBoxWidget over cell 0 on each call, so the state is read from the DOM at
     * call time rather than cached.
     */
    @Override
    public boolean isSelected() {
        PageObjectUtilities.scrollElementView(this);
        CheckBoxWidget checkBox = new CheckBoxWidget(getCells().get(0));
        return checkBox.isSelected();
    }

    @Override
    public boolean isEnabled() {
        PageObjectUtilities.scrollElementView(this);
        CheckBoxWidget checkBox = new CheckBoxWidget(getCells().get(0));
        return checkBox.isEnabled();
    }

    public ApplyToSheetsGridRow select() {
        PageObjectUtilities.scrollElementView(this);
        clickOrTap(getCells().get(0));
        return this;
    }

    /**
     * Clicks cell 1, the sheet name, instead of the checkbox in cell 0.
     */
    public ApplyToSheetsGridRow clickSheetName() {
        PageObjectUtilities.scrollElementView(this);
        clickOrTap(getCells().get(1));
        return this;
    }

    public String getSheetName() {
        return m_sheetName.getText();
    }

    public String getSheetRelationship() {
        return m_sheetRelationship.getText();
    }

    public String getSheetDetails() {
        return m_sheetDetails.getText();
    }
}
