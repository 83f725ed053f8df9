package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.WebElement;

//Abstract implementation of IScrollable to be used for scrolling by components
public abstract class ScrollableControl extends VizportalPageObjectBase implements IScrollable {

    // Each sub class should add this class name to their css selector to represent the scroll area for their component
    protected static final String DEFAULT_SCROLL_CONTENT_AREA = "tb-scroll";

    /** Returns the webelement that represents the scroll area
    *   Each implementing class has it's own characteristics for finding their own content scroll area.
    *   Implementers are responsible for connecting sub classes to their scrollable web element
    */
    protected abstract WebElement getScrollContentArea();

    /** Get the height of the scroll bar from the DOM node property */
    private double getScrollBarHeight() {
        // Returns the visible height of the element; executeScript output is parsed as a whole
        // number.
        return Long.parseLong(PageObjectUtilities.executeScript("return arguments[0].clientHeight;", getScrollContentArea()));
    }

    /** Get the width of the scroll bar from the DOM node property */
    private double getScrollBarWidth() {
        return Long.parseLong(PageObjectUtilities.executeScript("return arguments[0].clientWidth;", getScrollContentArea()));
    }

    /** Get the the total height of the content area within the dropdown */
    private double getContentAreaHeight() {
        return Long.parseLong(PageObjectUtilities.executeScript("return arguments[0].scrollHeight;", getScrollContentArea()));
    }

    /** Calculates the total numebr of scrolls required to reach bottom of the content */
    @Override
    public int totalPages() {
        return (int)Math.ceil(getContentAreaHeight() / getScrollBarHeight());
    }

    /** Scrolls to the left of the content area */
    public void scrollToLeft() {
        // Sets scrollLeft to zero, which is the left edge of the content area.
        PageObjectUtilities.executeScript("arguments[0].scrollLeft=0;", getScrollContentArea());
        waitForAxiosRequestToFinish();
    }

    /** Scrolls to the right of the content area */
    public void scrollToRight() {
        // Sets scrollLeft to one client width, so it moves right by a single view width from the
        // left edge, not to the far right.
        scroll("Left");
    }

    /** Scrolls left or right depending on direction */
    private void scroll(String direction) {
        String command = String.format("arguments[0].scroll%s=%s;", direction, getScrollBarWidth());
        PageObjectUtilities.executeScript(command, getScrollContentArea());
        waitForAxiosRequestToFinish();
    }

    /** Scrolls to the nth page of the content area */
    public void scrollToPage(final int page) {
        // Page 0 is the top; page n sets scrollTop to n times the visible height, e.g. 300 * 2 =
        // 600.
        String command = String.format("arguments[0].scrollTop=%s;", getScrollBarHeight() * page);
        PageObjectUtilities.executeScript(command, getScrollContentArea());
        waitForAxiosRequestToFinish();
    }
}
