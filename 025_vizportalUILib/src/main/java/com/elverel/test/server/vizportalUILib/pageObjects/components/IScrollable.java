package com.elverel.test.server.vizportalUILib.pageObjects.components;

/**
 * Component that can be moved page by page, to either end or to a given page.
 */
public interface IScrollable {

    /**
     * the total number of pages the component has
     *
     * @return the total number of pages
     */
    int totalPages();

    void scrollToLeft();

    void scrollToRight();

    /**
     * scrolls to the requested page
     *
     * @param destinationPage
     *            the page to scroll to
     */
    void scrollToPage(int destinationPage);

}
