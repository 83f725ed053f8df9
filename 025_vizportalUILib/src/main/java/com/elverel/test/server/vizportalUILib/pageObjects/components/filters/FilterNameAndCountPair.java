package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

/**
 * Class that represents the key value pair between filter name and count
 */
public class FilterNameAndCountPair {
    /**
     * Holds one option of a filter dropdown. The count is -1 when the row shows no count.
     */
    private String m_filterName;
    private Integer m_filterCount;

    public FilterNameAndCountPair(String filterName, Integer filterCount) {
        m_filterName = filterName;
        m_filterCount = filterCount;
    }

    public String getFilterName() {
        return m_filterName;
    }

    public Integer getFilterCount() {
        return m_filterCount;
    }
}
