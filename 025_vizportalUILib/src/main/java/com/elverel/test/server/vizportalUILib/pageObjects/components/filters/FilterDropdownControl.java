/*
 * Reads and picks the options of a filter dropdown whose popup menu holds a grid of names and
 * counts. getOptionList and selectOption override hooks of DropdownControlBase. Each call builds a
 * fresh AngularListGrid over the current popup menu, with column indexes taken from one header set
 * shared by all instances.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.DropdownControlBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class FilterDropdownControl extends DropdownControlBase<FilterNameAndCountPair> {
    /**
     * The first control constructed creates this, and every later one reuses it, because both
     * constructors fill it only while it is null.
     */
    private static FilterDropdownColumnHeaders s_headers;
    private static final String NO_MATCHING = "tb-data-grid-no-matching-results";
    private static final String GRID_BODY_CLASS = "tb-data-grid-body-columns";
    /**
     * XPath for a div whose child div contains an element with a given title. The %s is a
     * String.format placeholder for that title.
     */
    private static final String GRID_CELL_XPATH = ".//div[div[*[@title='%s']]]";

    public FilterDropdownControl(WebElement context) {
        super(context);

        if (s_headers == null) {
            s_headers = new FilterDropdownColumnHeaders();
        }
    }

    public FilterDropdownControl(WebElement context, String selectionClassName, String menuClassName) {
        super(context, selectionClassName, menuClassName);

        if (s_headers == null) {
            s_headers = new FilterDropdownColumnHeaders();
        }
    }

    /**
     * Name sits in grid column 0 and count in column 1. These indexes pick the values out of each
     * row's list of cell texts.
     */
    public final class FilterDropdownColumnHeaders extends ColumnHeaders {
        public final ColumnHeader<GridDataTextCell> NAME = new ColumnHeader<GridDataTextCell>(0, "Name", GridDataTextCell.class);
        public final ColumnHeader<GridDataTextCell> COUNT = new ColumnHeader<GridDataTextCell>(1, "Count", GridDataTextCell.class);
    }

    public String getNoMatchingText() {
        return  getPopupMenu().findElement(By.className(NO_MATCHING)).getText();
    }

    @Override
    protected List<FilterNameAndCountPair> getOptionList() {
        AngularListGrid grid = new AngularListGrid(getPopupMenu(), s_headers, GRID_BODY_CLASS);
        List<List<String>> options = grid.getAllRowsInText();
        List<FilterNameAndCountPair> ret = new ArrayList<FilterNameAndCountPair>();

        // A row with exactly two cells carries a count, and any other size gives -1. For example,
        // row ["Sales", "12"] yields (Sales, 12) and row ["Sales"] yields (Sales, -1).
        // Integer.parseInt throws NumberFormatException if the count text is not a plain integer.
        for (List<String> option : options) {
            int count = (option.size() == 2) ?
                Integer.parseInt(option.get(s_headers.COUNT.getIndex())) : -1;
            ret.add(new FilterNameAndCountPair(option.get(s_headers.NAME.getIndex()), count));
        }
        return ret;
    }

    @Override
    protected void selectOption(final String filterName) {
        // The extra XPath argument is passed only here, to locate the clickable cell whose name
        // column matches filterName.
        AngularListGrid grid = new AngularListGrid(getPopupMenu(), s_headers, GRID_BODY_CLASS, GRID_CELL_XPATH);
        grid.clickCellByColumnValue(s_headers.NAME.getIndex(), filterName);
    }
}
