/*
 * Models the revision history dialog as a grid of revisions plus the confirm action that restores
 * the chosen one. Elements are located inside the modal element. The column layout, held in the
 * inner RevisionHistoryColumnHeaders, is built once per dialog and shared with each grid that
 * getListGrid creates. Restoring goes through confirm, or through clickConfirm when an error is
 * expected.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataVersionHistoryActionMenuCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Dialog for revision selection.
 */
public class RevisionHistoryDialog extends ConfirmationDialog {

    @CacheLookup
    @FindBy(className = "tb-react-data-grid")
    private WebElement m_revisionHistoryContainer;

    private RevisionHistoryColumnHeaders m_columnHeaders;

    public RevisionHistoryDialog() {
        // The search is scoped to the modal element, so the grid class name only matches inside
        // this dialog.
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);

        m_columnHeaders = new RevisionHistoryColumnHeaders();
    }

    public RevisionHistoryColumnHeaders getColumnHeaders() {
        return m_columnHeaders;
    }

    /**
     * Each call makes a fresh grid wrapper over the cached container, so no grid state is kept
     * between calls.
     */
    public ReactListGrid getListGrid() {
        return new ReactListGrid(m_revisionHistoryContainer, m_columnHeaders);

    }

    /**
     * Restores the revision that is currently selected. This includes a standard ConfirmationDialog click.
     */
    public void restoreSelectedRevision() {
        super.confirm();
    }

    /**
     * Clicks the restore button on the revision history dialog, for cases where an error is expected.
     */
    public void restoreSelectedRevisionExpectError() {
        super.clickConfirm();
    }

    /**
     * Column indexes run 0 to 3 in display order; the last column has an empty title and uses the
     * action menu cell type.
     */
    public final class RevisionHistoryColumnHeaders extends ColumnHeaders {

        public final ColumnHeader REVISION_NUMBER = new ColumnHeader(0, "Revision Number", GridDataTextCell.class);
        public final ColumnHeader OWNER = new ColumnHeader(1, "Publisher", GridDataTextCell.class);
        public final ColumnHeader PUBLISH_DATE = new ColumnHeader(2, "Publish Date", GridDataTextCell.class);
        public final ColumnHeader BUTTONS = new ColumnHeader(3, "", GridDataVersionHistoryActionMenuCell.class);
    }
}
