/*
 * Wraps the row editor for a permission rule. It maps the editor's cells to typed cell wrappers
 * using the grid's column headers, exposes the role dropdown, and clicks the save or cancel
 * buttons. The header-based constructor must run to fill the row before getGridRow or getRoleCell
 * is used; the no-argument one only binds the container and buttons.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Wrapper for the permissions rule editor row.
 */
public class EditablePermissionsControl extends PageObjectBase {
    private static final String GRID_REPEATER_VALUE = "cell in cells";
    private static final String ROLE_OPTIONS_REPEATER_VALUE = "role in roleOptions";
    /**
     * Static, so it holds the role column index from the most recently built control and is shared
     * by all instances.
     */
    private static int s_roleColumnIndex;

    private GridRow m_row;
    private GridDataDropdownCell m_roleCell;

    @FindBy(className = "tb-edit-row")
    private WebElement m_container;

    @CustomByTbTestId("permission-rule-editor-save")
    private WebElement m_saveButton;

    @CustomByTbTestId("permission-rule-editor-cancel")
    private WebElement m_cancelButton;

    /**
     * Binds fields against the whole driver, so the first matching edit row on the page is used.
     */
    public EditablePermissionsControl() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public EditablePermissionsControl(ColumnHeaders headers) {
        this();
        m_row = new GridRow();

        // Header order drives the loop below, and header indexes select from this list of repeated
        // cells.
        List<WebElement> columns = m_container.findElements(m_ng.repeater(GRID_REPEATER_VALUE));
        int skippedColumnCount = 0;

        for (ColumnHeader<?> header : headers.getHeaders(ColumnHeader.class)) {
            int columnIndex = header.getIndex();

            Class<?> cellType = header.getBodyCellType();

            // Text columns other than the rule column are left out of the row. Each one is counted
            // so that later permission columns can be shifted left.
            if (cellType.equals(GridDataTextCell.class)) {
                // TODO: Use custom attributes to avoid reflecting on the header text
                if (header.m_headerText.contentEquals("Group or User Rule")) {
                    m_row.addCell(new GridDataTextCell(columns.get(columnIndex)));
                } else {
                    ++skippedColumnCount;
                }
            } else if (cellType.equals(GridDataDropdownCell.class)) {
                m_row.addCell(new GridDataDropdownCell(columns.get(columnIndex)));
                s_roleColumnIndex = columnIndex;
            } else if (cellType.equals(GridDataPermissionCell.class)) {
                // Permission columns shift left by the number of text columns skipped so far. For
                // example, with Group or User Rule at 0, a dropdown at 1, another text column at 2
                // and a permission at 3, the permission reads cell 3 - 1 = 2.
                m_row.addCell(new GridDataPermissionCell(columns.get(columnIndex - skippedColumnCount)));
            } else {
                // Any other cell type stops construction, since the editor row handles only these
                // three.
                throw new IllegalArgumentException(
                        String.format("%s cannot be part of an editable permissions row!", cellType.toString()));
            }
        }
    }

    public GridRow getGridRow() {
        return m_row;
    }

    /**
     * Built once per instance and cached. The dropdown cell is switched to the role option
     * repeater so its options can be listed or picked.
     */
    public GridDataDropdownCell getRoleCell() {
        if (m_roleCell == null) {
            GridDataDropdownCell cell = (GridDataDropdownCell) getGridRow().getCell(s_roleColumnIndex);
            m_roleCell = cell.withRepeaterValue(ROLE_OPTIONS_REPEATER_VALUE);
        }

        return m_roleCell;
    }

    public void saveRule() {
        clickPermissionsButton(m_saveButton, "Save");
    }

    public void deleteRule() {
        clickPermissionsButton(m_saveButton, "Delete");
    }

    public void cancelRuleEdit() { clickPermissionsButton(m_cancelButton, "Cancel"); }

    /**
     * Throws when the button is not enabled instead of clicking it. After a click it waits for
     * Angular so the page reflects the change.
     */
    private void clickPermissionsButton(WebElement button, String buttonName) {
        if (button.isEnabled()) {
            click(button);
            waitForAngularRequestToFinish();
        } else {
            throw new ElementNotVisibleException(String.format("%s is not visible", buttonName));
        }
    }
}
