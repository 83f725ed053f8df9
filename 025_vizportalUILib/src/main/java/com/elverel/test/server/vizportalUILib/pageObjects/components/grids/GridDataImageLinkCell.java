package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ActionMenuBase;

import java.lang.reflect.Constructor;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * Grid cell that contains a image link.
 */
public class GridDataImageLinkCell<T extends ActionMenuBase> extends GridDataTextCell {
    /**
     * The annotation is not applied here because no PageFactory call is made; the field is set by
     * the helper below.
     */
    @CacheLookup
    @FindBy(tagName = "a")
    private WebElement m_linkCell;

    /*
     * The link is retrieved by searching within the cell; it is null
     * when the cell has no link.
     */
    GridDataImageLinkCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
        initializeLinkElement();
    }

    GridDataImageLinkCell(WebElement cell) {
        super(cell);
        initializeLinkElement();
    }

    /**
     * The link is looked up once at construction; a cell without a link keeps a null field and
     * does not throw.
     */
    private void initializeLinkElement() {
        try {
            m_linkCell = m_cell.findElement(By.tagName("a"));
        } catch (NoSuchElementException e) {
            m_linkCell = null;
        }
    }

    @Override
    public void click() {
        // Relies on the link found at construction, so clicking a cell that had no link passes
        // null.
        click(m_linkCell);
        waitForAxiosRequestToFinish();
    }

    // Returns the text of the whole cell rather than only the link
    @Override
    public String getText() {
        return m_cell.getText();
    }

    // Obtains the class name of the image link cell.
    public String getClassName() {
        return m_cell.getAttribute("class");
    }

    /**
     * Returns the Action Menu for the type specified.
     * @param actionMenuClass action menu for this specific element.
     * @return instance of ActionMenuBase for T class.
     */
    public T getActionMenu(Class<T> actionMenuClass) throws Exception {
        try {
            Constructor<T> c = actionMenuClass.getConstructor(SearchContext.class);

            // The action menu is built on the entire cell
            return c.newInstance(m_cell);
        } catch (NoSuchMethodException | SecurityException e) {
            // Both catch blocks log and then rethrow the same exception, so callers still see the
            // failure.
            m_logger.error("No constructor for provided action menu", e);
            throw e;
        } catch (Exception e) {
            m_logger.error("Could not instantiate cell's action menu", e);
            throw e;
        }
    }
}
