/*
 * Drives a confirmation dialog that lists items for picking, such as projects or sites. It filters
 * the list by typed text, reads its description, and wraps the list box in a grid. The grid has a
 * single text column, defined by an inner header class. Each grid is built fresh over the cached
 * list box but shares one header set per dialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.SitePickerGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ConfirmationListDialog extends ConfirmationDialog {

    @CacheLookup
    @FindBy(className = "tb-text-box-input")
    private WebElement m_typeAheadFilter;

    @CacheLookup
    @FindBy(className = "tb-list-box")
    private WebElement m_listBoxContainer;

    @CacheLookup
    @FindBy(className = "tb-select-project-dialog")
    private WebElement m_description;

    private ConfirmationListColumnHeaders m_columnHeaders;

    public ConfirmationListDialog() {
        // Fields are filled before the headers are made. The header class is an inner, non-static
        // class, so it needs this enclosing instance.
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
        m_columnHeaders = new ConfirmationListColumnHeaders();
    }

    @Override
    public String getDescription() {
        return m_description.getText();
    }

    /**
     * Appends to any text already in the filter. It then waits for requests so the list reflects
     * the filter before it is read.
     */
    public void inputText(String searchCriteria) {
        m_typeAheadFilter.sendKeys(searchCriteria);
        waitForAxiosRequestToFinish();
    }

    public SitePickerGrid getListGrid() {
        return new SitePickerGrid(m_listBoxContainer, m_columnHeaders);
    }

    public ConfirmationListColumnHeaders getColumnHeaders() {
        return m_columnHeaders;
    }

    public final class ConfirmationListColumnHeaders extends ColumnHeaders {
        /**
         * Column 0 has empty header text and holds plain text cells.
         */
        public final ColumnHeader ITEM =
            new ColumnHeader(0, "", GridDataTextCell.class);
    }
}
