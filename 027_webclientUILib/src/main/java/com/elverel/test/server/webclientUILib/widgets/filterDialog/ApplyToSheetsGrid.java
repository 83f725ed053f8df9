package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.openqa.selenium.WebElement;

/**
 * The Apply To Sheets grid in the server or online DOM. The grid virtualizes its rows while
 * AbstractDataGridWidget only sees the rows currently rendered, so the public functions here
 * scroll through the grid and aggregate the rows as they appear.
 */
public class ApplyToSheetsGrid extends AbstractDataGridWidget<ApplyToSheetsGridRow> {

    public ApplyToSheetsGrid(WebElement root) {
        super(root);
    }

    /**
     * Returns null when no rendered row, after scrolling to the end, has a trimmed name equal to
     * sheetName; callers that chain a call on the result will then throw.
     */
    public ApplyToSheetsGridRow getGridRow(String sheetName) {
        List<ApplyToSheetsGridRow> rows = getRows();
        ApplyToSheetsGridRow previouslySearchedLastRow;
        do {
            for (ApplyToSheetsGridRow row : rows) {
                if (row.getSheetName().trim().equals(sheetName)) {
                    return row;
                }
            }
            // Scroll to the bottom to reveal next set of rows
            previouslySearchedLastRow = rows.get(rows.size() - 1);
            // Scrolling the last seen row into view makes the virtualized grid render the rows
            // below it.
            PageObjectUtilities.scrollElementView(previouslySearchedLastRow);
            // If the last row is the same after scrolling, the grid has hit bottom and the loop
            // stops. Two sheets with the same name could end the search too early.
            rows = getRows();
        } while (!previouslySearchedLastRow.getSheetName().equals(rows.get(rows.size() - 1)
                .getSheetName()));

        // An empty grid never gets here, because reading the last row of an empty list throws
        // first.
        return null;
    }

    public List<String> getSelectedSheetNames() {
        return getSheetNamesWithPredicate(row -> row.isSelected());
    }

    public List<String> getEnabledSheetNames() {
        return getSheetNamesWithPredicate(row -> row.isEnabled());
    }

    public List<String> getSheetNames() {
        return getSheetNamesWithPredicate(row -> row.isDisplayed());
    }

    /**
     * Names are de-duplicated because each scroll re-renders rows that were already read. Sheets
     * with duplicate names therefore count only once.
     */
    private List<String> getSheetNamesWithPredicate(Predicate<ApplyToSheetsGridRow> predicate) {
        List<String> sheetNames = new ArrayList<>();
        List<String> sheetNamesMatchingPredicate = new ArrayList<>();
        List<ApplyToSheetsGridRow> rows = getRows();

        // Read the rendered rows, then scroll down to reveal more rows
        do {
            for (ApplyToSheetsGridRow row : rows) {
                if (!sheetNames.contains(row.getSheetName())) {
                    sheetNames.add(row.getSheetName());
                    // The predicate is tested only when a name is first seen, while that row is
                    // rendered.
                    if (predicate.test(row)) {
                        sheetNamesMatchingPredicate.add(row.getSheetName());
                    }
                }
            }

            // Scroll to the bottom of the grid to reveal next set of rows
            PageObjectUtilities.scrollElementView(rows.get(rows.size() - 1));
            rows = getRows();
        } // Repeat until reaching the last item in the grid
        while (!sheetNames.contains(rows.get(rows.size() - 1).getSheetName()));

        return sheetNamesMatchingPredicate;
    }

    /**
     * The relationships come back in the same order as the first appearance of each sheet name.
     */
    public List<String> getSheetRelationships() {
        List<String> relationships = new ArrayList<>();
        List<String> sheetNames = new ArrayList<>();
        List<ApplyToSheetsGridRow> rows = getRows();

        do {
            for (ApplyToSheetsGridRow row : rows) {
                if (!sheetNames.contains(row.getSheetName())) {
                    sheetNames.add(row.getSheetName());
                    relationships.add(row.getSheetRelationship());
                }
            }

            // Scroll to the bottom of the grid to reveal next set of rows
            PageObjectUtilities.scrollElementView(rows.get(rows.size() - 1));
            rows = getRows();
        } while (!sheetNames.contains(rows.get(rows.size() - 1).getSheetName()));

        return relationships;
    }

    public void selectSheet(String sheetName) {
        ApplyToSheetsGridRow row = getGridRow(sheetName);
        row.select();
    }

    public void clickSheetName(String sheetName) {
        ApplyToSheetsGridRow row = getGridRow(sheetName);
        row.clickSheetName();
    }

    @Override
    public List<ApplyToSheetsGridRow> getRows() {

        List<ApplyToSheetsGridRow> populatedRows = new ArrayList<>();

        for (ApplyToSheetsGridRow row : super.getRows()) {
            String curRowFieldName = row.getSheetName();
            // Rows with a blank name are rendered placeholders and are dropped so the scroll loops
            // do not mistake them for sheets.
            if (!curRowFieldName.trim().equals("")) {
                populatedRows.add(row);
            }
        }
        return populatedRows;
    }
}
