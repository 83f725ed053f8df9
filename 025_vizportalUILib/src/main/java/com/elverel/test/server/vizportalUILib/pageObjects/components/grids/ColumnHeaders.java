package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/****************************************************************************************
 * An abstraction of the grid column header row. Subclasses will declare public member
 * variables that extend the ColumnHeader class. Client code should access header members
 * to retrieve the corresponding column index.
 *
 ****************************************************************************************/
public abstract class ColumnHeaders
{
    private final PagePlace m_pagePlace;
    /**
     * This is created per instance, using the runtime subclass as the logger name.
     */
    protected Logger m_logger = Logger.getLogger(getClass());

    protected ColumnHeaders()
    {
        m_pagePlace = PagePlace.None;
    }
    protected ColumnHeaders(PagePlace pagePlace)
    {
        m_pagePlace = pagePlace;
    }

    public PagePlace getPagePlace()
    {
        return m_pagePlace;
    }

    /****************************************************************************************
     * Finds column headers via reflection and returns them in an array, containing the
     * header text ordered by column index.
     *
     * @return String[] representing the ordered column header titles.
     ****************************************************************************************/
    public String[] values()
    {
        // getHeaders already drops negative indexes, so this second filter changes nothing.
        List<ColumnHeader> columnHeaders = new ArrayList<ColumnHeader>();

        for(ColumnHeader columnHeader : getHeaders(ColumnHeader.class))
        {
            // Skip headers with a negative index.
            if(columnHeader.m_index >= 0)
            {
                columnHeaders.add(columnHeader);
            }
        }

        return sortValues(columnHeaders);
    }

    /****************************************************************************************
     * Finds column headers of the given type via reflection and returns them in a list.
     * Only headers assignable to headerType with a non-negative index are returned.
     * @param headerType - The header type to look for.
     * @return ColumnHeader types - The collection of headers found.
     ****************************************************************************************/
    public <T extends ColumnHeader> List<T> getHeaders(Class<T> headerType)
    {
        List<T> headers = new ArrayList<T>();
        // getFields returns only public fields, including inherited ones, so headers must be
        // declared public to be found.
        Field[] columnFields = this.getClass().getFields();

        for (Field columnField : columnFields)
        {
            try
            {
                Object columnValue = columnField.get(this);

                // If there's no value, ignore it. Must also be assignable to what we're
                // looking for.                
                if (columnValue != null && headerType.isAssignableFrom(columnValue.getClass()))
                {
                    T columnHeader = (T)columnValue;
                    // Skip headers with a negative index.
                    if(columnHeader.getIndex() >= 0)
                    {
                        headers.add(columnHeader);
                    }
                }
            }
            catch (IllegalArgumentException | IllegalAccessException ignored) {}
        }
        return headers;
    }

    /****************************************************************************************
     * Finds proper column header type with the given index if it exists.
     * @param index - The index to look for.
     * @return The ColumnHeader type of the header or null if it is not found.
     ****************************************************************************************/
    public <T extends ColumnHeader> T getHeader(Class<T> headerType, int index)
    {
        for(T columnHeader : getHeaders(headerType))
        {
            // If several headers share an index, the first in reflection order is returned.
            if(columnHeader.getIndex() == index)
            {
                return columnHeader;
            }
        }
        return null; // If the index does not match any of our declared headers, return null.
    }

    /****************************************************************************************
     * Helper function that sorts column headers based on index.
     * @param columnHeaders - The collection of pre-evaluated headers to sort.
     * @return The ordered array of String based column header names.
     ****************************************************************************************/
    private String[] sortValues(List<ColumnHeader> columnHeaders)
    {
        // Indexes must run from 0 to n-1 with no gaps or duplicates. For example, indexes {0, 2}
        // give an array of length 2 and throw on index 2, and duplicates leave null slots.
        String[] orderedHeaders = new String[columnHeaders.size()];
        for (int i = 0; i < columnHeaders.size(); i++)
        {
            ColumnHeader columnHeader = columnHeaders.get(i);
            orderedHeaders[columnHeader.getIndex()] = columnHeader.toString();
        }

        return orderedHeaders;
    }
}
