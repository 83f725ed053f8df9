/*
 * Describes one grid column: its zero-based position, its display text and the GridCell subclass
 * used to build its body cells. ColumnHeaders collects these from public fields, and
 * AngularListGrid builds each cell through that type's (WebElement, int) constructor.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

/****************************************************************************************
 * An abstraction around a single column header present in grids.
 *
 ****************************************************************************************/
public class ColumnHeader<T extends GridCell>
{

    /**
     * A negative value makes ColumnHeaders leave this header out of getHeaders and values.
     */
    protected int m_index;
    protected String m_headerText;
    private Class<T> m_gridCellType;

    public ColumnHeader(int index, String headerText, Class<T> cellType)
    {
        m_index = index;
        m_headerText = headerText;
        m_gridCellType = cellType;
    }

    /****************************************************************************************
     * Returns the header text.
     *
     * @return String containing grid header member content.
     ****************************************************************************************/
    @Override
    public String toString()
    {
        return m_headerText;
    }

    public Integer getIndex()
    {
        return m_index;
    }

    public void setIndex(int index)
    {
        m_index = index;
    }

    /**
     * Compared with == against specific cell classes to choose how a column is searched and read.
     */
    public Class<T> getBodyCellType()
    {
        return m_gridCellType;
    }
}
