package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Grid cell that contains a text link.
 */
public class GridDataLinkCell extends GridDataTextCell {
    /**
     * Resolved lazily by PageFactory from within the cell and cached after the first lookup.
     */
    @CacheLookup
    @FindBy(tagName = "a")
    private WebElement m_linkCell;

    /*
     * The link is retrieved by searching within the cell.
     */
    GridDataLinkCell(WebElement column, int rowIndex) {
        super(column, rowIndex);

        // The initialization has to follow super() because m_cell is only set there.
        PageFactory.initElements(new DefaultElementLocatorFactory(m_cell), this);
    }

    GridDataLinkCell(WebElement cell) {
        super(cell);

        PageFactory.initElements(new DefaultElementLocatorFactory(m_cell), this);
    }

    @Override
    public void click() {
        click(m_linkCell);
        waitForAxiosRequestToFinish();
    }

    /**
     * Returns only the link text, the same as getText().
     */
    @Deprecated
    @Override
    public String toString() {
        return m_linkCell.getText();
    }

    // Returns the text of the link only
    @Override
    public String getText() {
        return m_linkCell.getText();
    }
}
