/*
 * Groups four enums of sort options, one each for the projects, workbooks, views and data sources
 * pages, each constant holding a string that testId returns. Each enum implements ISortOption with
 * its page class as the type argument, so a method declared over ISortOption<T> for a page type T
 * accepts only that page's options. The strings are not the constant names, e.g. ModifiedDate
 * yields updatedAt, so callers need testId rather than name() or toString.
 */
package com.elverel.test.server.vizportalUILib.enums;

import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.DataSourcePage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ProjectsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ViewsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.WorkbooksPage;

/**
 * Sort options.
 */
public class SortOptions {
    // Implemented for use with generics.
    public interface ISortOption<T> {
        /**
         * Returns the string bound to the constant; T appears in no method and acts only as a
         * compile-time tag.
         */
        String testId();
    }

    /**
     * Seven project options; each string is its constant name in lower camel case, e.g.
     * DatasourceCount gives datasourceCount.
     */
    public enum ProjectSortOption implements ISortOption<ProjectsPage> {
        Name("name"),
        OwnerName("ownerName"),
        CreatedAt("createdAt"),
        DatasourceCount("datasourceCount"),
        WorkbookCount("workbookCount"),
        ViewCount("viewCount"),
        Relevancy("relevancy");

        ProjectSortOption(final String sortOption) {
            m_projectSortOption = sortOption;
        }

        @Override
        public String testId() {
            return m_projectSortOption;
        }

        private String m_projectSortOption;
    }

    /**
     * Several workbook strings differ from the constant, e.g. SheetsCount gives numSheets,
     * HitsLastOneMonth gives hitsLastOneMonthTotal, while Sheets gives sheets.
     */
    public enum WorkbookSortOption implements ISortOption<WorkbooksPage> {
        Name("name"),
        OwnerName("ownerName"),
        Size("size"),
        ModifiedDate("updatedAt"),
        HitsLastOneMonth("hitsLastOneMonthTotal"),
        HitsLastThreeMonths("hitsLastThreeMonthsTotal"),
        HitsLastTwelveMonths("hitsLastTwelveMonthsTotal"),
        HitsTotal("hitsTotal"),
        SheetsCount("numSheets"),
        ProjectName("projectName"),
        ContainerName("containerName"),
        Relevancy("relevancy"),
        Sheets("sheets"),
        Updated("updated");

        WorkbookSortOption(final String sortOption) {
            m_workbookSortOption = sortOption;
        }

        @Override
        public String testId() {
            return m_workbookSortOption;
        }

        private String m_workbookSortOption;
    }

    /**
     * View options reuse most workbook strings but add workbookName and map SheetIndex to index.
     */
    public enum ViewSortOption implements ISortOption<ViewsPage> {
        Name("name"),
        OwnerName("ownerName"),
        ModifiedDate("updatedAt"),
        HitsLastOneMonth("hitsLastOneMonthTotal"),
        HitsLastThreeMonths("hitsLastThreeMonthsTotal"),
        HitsLastTwelveMonths("hitsLastTwelveMonthsTotal"),
        HitsTotal("hitsTotal"),
        ProjectName("projectName"),
        WorkbookName("workbookName"),
        SheetIndex("index"),
        Relevancy("relevancy");

        ViewSortOption(final String sortOption) {
            m_viewSortOption = sortOption;
        }

        @Override
        public String testId() {
            return m_viewSortOption;
        }

        private String m_viewSortOption;
    }

    /**
     * Data source options; LastExtract maps to lastRefreshedTime and HastAltert to hasAlert.
     */
    public enum DatasourceSortOption implements ISortOption<DataSourcePage> {
        Name("name"),
        OwnerName("ownerName"),
        ModifiedDate("updatedAt"),
        ProjectName("projectName"),
        ConnectionType("connectionType"),
        HastAltert("hasAlert"),
        LastExtract("lastRefreshedTime"),
        Relevancy("relevancy");

        DatasourceSortOption(final String sortOption) {
            m_datasourceSortOption = sortOption;
        }

        @Override
        public String testId() {
            return m_datasourceSortOption;
        }

        private String m_datasourceSortOption;
    }
}
