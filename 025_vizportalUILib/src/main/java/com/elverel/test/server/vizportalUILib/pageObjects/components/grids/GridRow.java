package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a grid row, and a means to obtain its constituent cells.
 */
public class GridRow {
    // Stores the cells and allows us to retrieve them by per row.
    private List<GridCell> m_rowCells;

    GridRow() {
        m_rowCells = new ArrayList<GridCell>();
    }

    /**
     * This is hidden from the client since they shouldn't need to expose this.
     * They should only be able to obtain it
     */
    void addCell(GridCell cell) {
        m_rowCells.add(cell);
    }

    /**
     * Retrieves the cells for this row.
     * 
     * @return The cells for this row.
     */
    public List<GridCell> getCells() {
        // Returns the live list, so changes made by callers affect this row.
        return m_rowCells;
    }

    /**
     * Retrieves the cell in the given column index.
     * 
     * @param columnIndex 
     *        The index of column in which the cell lies.
     * @return The cell in the given index.
     */
    public <T extends GridCell> T getCell(int columnIndex) {
        // The cast is unchecked; asking for the wrong cell type fails at the caller's assignment
        // with a ClassCastException.
        return (T)m_rowCells.get(columnIndex);
    }
}
