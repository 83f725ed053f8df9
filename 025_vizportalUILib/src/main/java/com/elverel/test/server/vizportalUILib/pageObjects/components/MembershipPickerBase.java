/*
 * Base for membership picker page objects; it builds a list grid for the picker shown on the page.
 * Subclasses choose the column-header type and must assign m_columnHeaders. getListGrid then picks
 * the grid container, preferring the first element with the configured class name and falling back
 * to the element with test id picker-control. It wraps that container in an Angular or React grid
 * implementation, depending on what Grid.getGridType reports.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.Grid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ReactListGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public abstract class MembershipPickerBase<HeadersT extends ColumnHeaders> extends VizportalPageObjectBase {

    /**
     * Must be set by the subclass before getListGrid is called; while it is null, getListGrid
     * throws IllegalStateException.
     */
    protected HeadersT m_columnHeaders;

    private String m_containerClassName;

    @CacheLookup
    @CustomByAnyTestId("picker-control")
    private WebElement m_pickerContainer;

    /**
     * default constructor for child classes
     */
    public MembershipPickerBase() {
        this(DEFAULT_CONTAINER_CLASSNAME);
    }

    /**
     * @param containerClassName
     *            the name of the container for this table
     */
    public MembershipPickerBase(String containerClassName) {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_containerClassName = containerClassName;
    }

    public HeadersT getHeaders() {
        return m_columnHeaders;
    }

    /**
     * gets the list grid inside the picker container
     *
     */
    public IListGrid getListGrid() {
        if (m_columnHeaders == null) {
            throw new IllegalStateException("failed to initialize ColumnHeaders. Needs to be done in the child class");
        }

        WebElement gridContainer;
        // findElements returns an empty list instead of throwing when nothing matches, which lets
        // the size check choose the fallback. With several matches, the first in document order is
        // used.
        List<WebElement> pickerContainerByClassName = getDriver().findElements(By.className(m_containerClassName));
        if (pickerContainerByClassName.size() > 0) {
            gridContainer = pickerContainerByClassName.get(0);
        } else {
            gridContainer = m_pickerContainer;
        }

        if (Grid.getGridType(gridContainer) == Grid.GridType.ANGULAR) {
            return new AngularListGrid(gridContainer, m_columnHeaders);
        } else {
            return new ReactListGrid(gridContainer, m_columnHeaders);
        }
    }

    private static final String DEFAULT_CONTAINER_CLASSNAME = "tb-picker-container";
}
