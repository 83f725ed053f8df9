package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationItemViewCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationIndexPresModel;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.ICommandDispatcher;

import java.awt.Rectangle;

/**
 * This is an abstract class for generic item view which shares common functions for table view and tree view. The item
 * view (table view or tree view) is shown by a table model represented by either a grid or a tree.
 *
 * From Qt doc for QTreeView: The QTreeView class implements a tree representation of items from a model. This class
 * is used to provide standard hierarchical lists that were previously provided by the QListView class, but using the
 * more general approach favored in Qt 4.
 *
 * From Qt doc for QTableView: The QTableView class provides a default model/view implementation of a table view. A
 * QTableView implements the interfaces defined by the QAbstractItemView class to allow it to display data provided
 * QAbstractItemModel .
 */
public abstract class AbstractItemView<T extends AbstractItemView<T>> extends QWidget<T>
{
    /**
     * Header group selector sent with hover, click and double click commands. Methods that take no
     * orientation default to HORIZONTAL.
     */
    public enum HeaderOrientation
    {
        /**
         * The numbers are what reaches the command through setHeaderOrientation, so changing them
         * changes which header the automation side searches.
         */
        HORIZONTAL (1), VERTICAL (2);

        private final int m_orientation;

        private HeaderOrientation(final int orientation)
        {
            m_orientation = orientation;
        }

        /**
         * Package-private so only widget classes turn the enum into the number the command
         * carries.
         */
        int getOrientation()
        {
            return m_orientation;
        }
    }

    /**
     * T is the concrete subclass, so fluent methods return the caller's own type. Subclasses must
     * implement self() to return this.
     */
    public AbstractItemView(final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    /**
     * This method is used to search through the table row by search text and click only when text is found. On possible
     * columns where results can no be searched (say boolean/image etc) it will throw error.
     *
     * @param item Search item in text format.
     * @return Itemview widget
     */
    public T clickRowByText(final String item)
    {
        // Fire and forget: no get() on the result, so nothing from the response is read here.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.clickRowByText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(item)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Do a right click in a cell being handled by item view based on row and column index.
     *
     * @param rowIndex the row index (starting from 0) to the right click.
     * @param columnIndex the column index (starting from 0) to right click.
     */
    public T rightClickRowByIndex(final int rowIndex, final int columnIndex)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.rightClick)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(rowIndex)
                .setColumnIndex(columnIndex)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Get the size and coordinates of a cell based on a row index and column index.
     *
     * @param rowIndex the row index (starting from 0) to get the size of.
     * @param columnIndex the column index (starting from 0) to get the size of.
     * @return a Rectangle containing the location and size of the cell object.
     */
    public Rectangle getItemSize(final int rowIndex, final int columnIndex)
    {
        // Row and column set with no extra argument marks this as the index form of getObjectSize;
        // getTreeIndexSize sends the same action with a hierarchy string instead.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getObjectSize)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(rowIndex)
                .setColumnIndex(columnIndex)
                .invoke(getCommandDispatcher()).get();

        final UIAutomationPresModel uiAutomationPresModel = response.getUIAutomationPM();
        return getCoordinatesFromUIAutomationPresModel(uiAutomationPresModel);
    }

    /**
     * Get count of rows of the item view.
     *
     * @return row count of the item view.
     */
    public int getRowCount()
    {
        // No row, column or text is set, so the count covers the whole view.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getRowCount)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        // The count arrives as text in value; a null or non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(response.getUIAutomationPM().value);
    }

    /**
     * To check if the given items exists or not as a row in the item view.
     *
     * @param item String representation of the item to check.
     *
     * @return true if the item exists, false if the item doest not exist.
     */
    public boolean doesRowExist(final String item)
    {
        // Same rowExists action as doesRowIndexExist; here the text argument selects the row
        // instead of an index.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.rowExists)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(item)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().isFound;
    }

    /**
     * To check if the item by the given index exists or not as a row in the item view.
     *
     * @param index index of the item. 0 represents first row. Negative indexing is not supported.
     *
     * @return true if the item exists, false if the item does not exist.
     */
    public boolean doesRowIndexExist(final int index)
    {
        // Only the row index is set; no column is sent for this lookup.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.rowExists)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(index)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().isFound;
    }

    /**
     * Get the size and coordinates of a item based on a specific tree index can be used for both table view and tree view..
     *
     * @param hierarchy a string used to match a specific row by recursively matching the items in the hierarchy. The
     *            separator is backslash ('\\'). For example, 'Microsoft Corporation\Common Stock'.
     * @return a Rectangle containing the location and size of the tree item.
     */
    public Rectangle getTreeIndexSize(final String hierarchy)
    {
        // Hierarchy goes in the extra argument; row and column stay unset, which tells this apart
        // from getItemSize.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getObjectSize)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher()).get();

        final UIAutomationPresModel uiAutomationPresModel = response.getUIAutomationPM();
        return getCoordinatesFromUIAutomationPresModel(uiAutomationPresModel);
    }

    /**
     * Get the value of a tree item based on a specified hierarchy can be used for both table view and tree view.
     *
     * @param hierarchy a string used to match a specific row by recursively matching the items in the hierarchy. The
     *            separator is the backslash ('\') character. For example, 'Microsoft Corporation\Common Stock'.
     * @return Value of the item.
     */
    public String getTreeItemValue(final String hierarchy)
    {
        // The getText action is shared with getCellValue and getHeaderViewText; which fields are
        // set decides what text comes back.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

    /**
     * Get the value of a cell based on a specified row and column index.
     *
     * @param row the row index. 0 represents first row. Negative indexing is not supported.
     * @param column the column index. 0 represents first column. Negative indexing is not supported.
     *
     * @return value of the cell at the given indices.
     */
    public String getCellValue(final int row, final int column)
    {
        // Both row and column are set here, while getHeaderViewText sets only the column, so
        // omitting the row would read a header instead of a cell.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

    /**
     * Get the UIAutomationIndexPresModel(s) which all represent the flat model indices of cells matching the given text
     * . If an empty string is given, an empty array will be returned. if a non empty string is given, an array of
     * UIAutomationIndexPresModel for all indices matching the given text, empty array if no match is found.
     *
     * @param rowText the search text which is used to find the corresponding indices.
     *
     * @return UIAutomationIndexPresModel[] object containing lists of indices which match the given text
     */
    public UIAutomationIndexPresModel[] getIndicesByText(final String rowText)
    {
        // The returned array comes straight from the response; per the doc above it is empty
        // rather than null when nothing matches.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.indicesByText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(rowText)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().indexLists;
    }

    /**
     * Select an entire row by row index.
     *
     * @param row The row index (starting from 0) to be selected.
     *
     * @return Itemview widget
     */
    public T selectRowIndex(final int row)
    {
        // Column is pinned to 0 so the command addresses a real cell in the row being selected.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.selectRowIndex)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(0)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Hover a cell search by text in first column.
     *
     * @param text text to search for.
     *
     * @return Itemview widget
     */
    public T hoverRowByText(final String text)
    {
        // HORIZONTAL is the default, matching the doc's "first column" search.
        return hoverRowByText(text, HeaderOrientation.HORIZONTAL);
    }

    /**
     * Hover a cell search by text in the given header group.
     *
     * @param text text to search for.
     * @param headerOrientation header to search
     *
     * @return Itemview widget
     */
    public T hoverRowByText(final String text, final HeaderOrientation headerOrientation)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.hoverRowByText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(text)
                .setHeaderOrientation(headerOrientation.getOrientation())
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Double click a cell search by text in first column.
     *
     * @param text text to search for.
     *
     * @return Itemview widget
     */
    public T doubleClickRowByText(final String text)
    {
        // Same default as hoverRowByText: HORIZONTAL.
        return doubleClickRowByText(text, HeaderOrientation.HORIZONTAL);
    }

    /**
     * Double click a cell search by text in the given header group.
     *
     * @param text text to search for.
     * @param headerOrientation header to search
     *
     * @return Itemview widget
     */
    public T doubleClickRowByText(final String text, final HeaderOrientation headerOrientation)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.doubleClickRowByText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(text)
                .setHeaderOrientation(headerOrientation.getOrientation())
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Click a cell based on a specified row and column index.
     *
     * @param row The row index where click to occur.
     * @param column The column index where click to occur.
     *
     * @return Itemview widget
     */
    public T clickIndex(final int row, final int column)
    {
        // Defaults to HORIZONTAL like the other index and text actions.
        return clickIndex(row, column, HeaderOrientation.HORIZONTAL);
    }

    /**
     * Click a cell based on a specified row and column index in the given header group.
     *
     * @param row The row index where click to occur.
     * @param column The column index where click to occur.
     * @param headerOrientation header to search
     *
     * @return Itemview widget
     */
    public T clickIndex(final int row, final int column, final HeaderOrientation headerOrientation)
    {
        // Shares the click action with clickTreeIndex; sending row and column instead of a
        // hierarchy selects index-based lookup.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .setHeaderOrientation(headerOrientation.getOrientation())
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Double click a cell based on a specified row and column index.
     *
     * @param row The row index where double click to occur.
     * @param column The column index where double click to occur.
     *
     * @return Itemview widget
     */
    public T doubleClickIndex(final int row, final int column)
    {
        // Defaults to HORIZONTAL.
        return doubleClickIndex(row, column, HeaderOrientation.HORIZONTAL);
    }

    /**
     * Double click a cell based on a specified row and column index in the given header group.
     *
     * @param row The row index where double click to occur.
     * @param column The column index where double click to occur.
     * @param headerOrientation header to search
     *
     * @return Itemview widget
     */
    public T doubleClickIndex(final int row, final int column, final HeaderOrientation headerOrientation)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.doubleClick)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .setHeaderOrientation(headerOrientation.getOrientation())
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Get the value of the header view with the given column index.
     *
     * @param index the column index. 0 represents first column. Negative indexing is not supported.
     *
     * @return the text value of the header at the given column index.
     */
    public String getHeaderViewText(final int index)
    {
        // Only the column is set; with no row this reads the header text rather than a cell.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setColumnIndex(index)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

    /**
     * Get the count of the column of the table.
     *
     * @return return value as int, using an example, we have 4 columns and the first column is <i>Type</i>, then return
     *         4.
     */
    public int getHeaderColumnCount()
    {
        // The count is returned as text and parsed; for four columns the value is "4" and this
        // returns 4.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getColumnCount)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        // Throws NumberFormatException if value is null or not a number.
        return Integer.parseInt(response.getUIAutomationPM().value);
    }

    /**
     * Click a tree item based on a specified hierarchy. For example: 'Microsoft Corporation\Common Stock'
     *
     * @param hierarchy a string used to match a specific row by recursively matching the items in the hierarchy.The
     *            separator is backslash ('\').
     *
     * @return Itemview widget
     */
    public T clickTreeIndex(final String hierarchy)
    {
        // Hierarchy only, no indices; the same click action as clickIndex.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.click)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Double click a tree item based on a specified hierarchy.
     *
     * @param hierarchy a string used to match a specific row by recursively matching the items in the hierarchy.The
     *            separator is backslash ('\'). e.g 'Microsoft Corporation\Common Stock'.
     *
     * @return Itemview widget
     */
    public T doubleClickTreeIndex(final String hierarchy)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.doubleClick)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Right click a tree item based on a specified hierarchy. For example: 'Microsoft Corporation\Common Stock'
     *
     * @param hierarchy a string used to match a specific row by recursively matching the items in the hierarchy.The
     *            separator is backslash ('\').
     *
     * @return Itemview widget
     */
    public T rightClickTreeIndex(final String hierarchy)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.rightClick)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Expand an item from a UI tree based on a specified hierarchy. For example: 'Microsoft\Common Stock'
     *
     * @param hierarchy splits the hierarchy with backslash ('\') and this matches the text of each node in the
     *            hierarchical order and expands the matched node.
     *
     * @return Itemview widget
     */
    public T expandTreeIndex(final String hierarchy)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.expandItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Collapse an item from a UI tree based on a specified hierarchy. For example: 'Microsoft\Common Stock'
     *
     * @param hierarchy splits the hierarchy with backslash ('\') and this matches the text of each node in the
     *            hierarchical order and collapses the matched node.
     *
     * @return Itemview widget
     */
    public T collapseTreeIndex(final String hierarchy)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.collapseItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Verify whether a UI tree item based on a specified hierarchy is expanded or not. For example: 'Microsoft\Common
     * Stock'
     *
     * @param hierarchy splits the hierarchy with backslash ('\') and this matches the text of each node in the
     *            hierarchical order and verify the matched node is expanded or not.
     *
     * @return true if the tree item is expanded, otherwise false. If error occurs, the test verification will fail.
     */
    public boolean isExpandedTreeIndex(final String hierarchy)
    {
        // Reads the isItemExpanded flag from the response, not value.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.isItemExpanded)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().isItemExpanded;
    }

    /**
     * Scroll an item from a UI tree based on a specified hierarchy. For example: 'Microsoft\Common Stock'
     *
     * @param hierarchy splits the hierarchy with backslash ('\') and this matches the text of each node in the
     *            hierarchical order and scrolls the matched node.
     *
     * @return Itemview widget
     */
    public T scrollToTreeIndex(final String hierarchy)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.scroll)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(hierarchy)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Check the cell of item by actual specified row and column index on table view widget. If any error occurs or not
     * in Table View, the test will fail.
     *
     * @param row The row index of the cell to check.
     * @param column The column index of the cell to check.
     *
     * @return Itemview widget
     */
    public T checkRow(final int row, final int column)
    {
        // Check and uncheck act on a single cell, so both row and column are needed.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.check)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Uncheck the cell of item by actual specified row and column. If any error occurs or not in Table View, the test
     * will fail.
     *
     * @param row The row index of the cell to uncheck.
     * @param column The column index of the cell to uncheck.
     *
     * @return Itemview widget
     */
    public T uncheckRow(final int row, final int column)
    {
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.unCheck)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Verify the item's row is checked. If any error occur or not in tableview, then the test will fail.
     *
     * @param row The row index of the cell to verify.
     * @param column The column index of the cell to verify.
     *
     * @return true if the item of the specified row is checked, otherwise false.
     */
    public boolean verifyCheckRow(final int row, final int column)
    {
        // getAllStates returns several flags; only isChecked is used here.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getAllStates)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().isChecked;
    }

    /**
     * Selects a cell value on an item determined by a specified column and row index (the first cell in the row is 0,0),
     * in the item specific the item to be selected for value, and select the cell that the specified item it resides in.
     * If an error occurs or a row or column is not visible, the test will fail.
     *
     * @param row The row index of the cell which contains the item (i.e. for the first row,pass 0).
     * @param column The column index of the cell which contains the item.
     * @param value Actual specific value you need to select, use the empty string "" to not specify for scenarios where
     *            there is no item.
     *
     * @return Itemview widget
     */
    public T selectCellValue(final int row, final int column, final String value)
    {
        // An empty string is passed through as is to mean "no specific item", per the doc above.
        new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.selectItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .setExtraArgument(value)
                .invoke(getCommandDispatcher());

        return self();
    }

    /**
     * Returns the selected item as a string in a table view. If more than one item is selected, the cell that has the
     * focus (in accordance to QAbstractItemView::currentIndex) is used.
     *
     * @param row The row index (i.e. for the first row, passed 0).
     * @param column The column index.
     *
     * @return The text for the item that has focus.
     */
    public String getSelectedCellItem(final int row, final int column)
    {
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getSelectedItem)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

    /**
     * Returns the selected rows as a String array from a table view. If more than one row is selected, each item in the
     * array represent one row similar to the following sample string array:
     *
     * String[] selectedRows = {"100,200/ <<awar 99999/ System..."}
     *
     * @return the string array representing the texts of selected row.
     */
    public String[] getSelectedRows()
    {
        // Each array element is the text of one selected row.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getSelectedRows)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().lists;
    }

    /**
     * Retrieves a searchable visible object hierarchy in a tree widget. The string array contains the item details in a
     * format like "<item name>; x=<x location of the item> y=<y location of the item> width=<width of the item>
     * height=<height of the item>" for example: "Sunshine; x=0 y=0 width=154 height=20"
     *
     * @return the string array representing the searchable visible object hierarchy in a tree widget.
     */
    public String[] getVisibleTreeItems()
    {
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.getVisibleTreeItems)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().lists;
    }

    /**
     * Drag a cell based on a specified row and column.
     *
     * @param row The row index where drag will start.
     * @param column The column index where drag will start.
     *
     * @return value of the specified cell.
     */
    public String dragItem(final int row, final int column)
    {
        // Unlike the other actions, drag returns the dragged cell's text in value.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.drag)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setRowIndex(row)
                .setColumnIndex(column)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().value;
    }

    /**
     * Get the hierarchical indices of the given text and returns the list of strings which contains the hierarchical
     * indices of the given text.
     *
     * @param rowText the search text which is used to find the corresponding indices.
     *
     * @return lists containing hierarchical indices containing in text in format [2.0, 4.1]
     */
    public String[] getHierarchicalIndicesByText(final String rowText)
    {
        // Results are strings such as "2.0", not parsed index objects.
        final ExecuteUIAutomationItemViewCommand.Response response = new ExecuteUIAutomationItemViewCommand()
                .setActionName(UIAutomationActionName.hierarchicalIndicesByText)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setExtraArgument(rowText)
                .invoke(getCommandDispatcher()).get();

        return response.getUIAutomationPM().lists;
    }

}
