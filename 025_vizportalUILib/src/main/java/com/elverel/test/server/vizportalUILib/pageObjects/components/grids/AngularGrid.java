/*
 * Base for grid wrappers. It stores the element under which all lookups happen and supplies the
 * scroll area that ScrollableControl needs.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ScrollableControl;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Wrapper for Angular grids.
 */
public abstract class AngularGrid extends ScrollableControl {
    protected static final String NG_REPEAT_NAME = "ng-repeat";
    protected static final String SCROLL_CONTENT_AREA = "tb-scroll";
    protected final WebElement m_searchContext;

    @Override
    protected WebElement getScrollContentArea() {
        // Looked up fresh on each call, so a re-rendered scroll area is still found.
        return m_searchContext.findElement(By.className(SCROLL_CONTENT_AREA));
    }

    public AngularGrid(WebElement searchContext) {
        m_searchContext = searchContext;
    }
}
