/*
 * Base for dropdowns shown as an Angular popup menu. The selection element and clear button are
 * found by class name inside a context element, while options come from a popup menu found by
 * class name on the whole page. Options are matched by an ng-repeat expression through
 * ngwebdriver, and subclasses decide how an option is parsed and compared with a title. Opening
 * and clearing both click and then wait for axios requests to finish.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.paulhammant.ngwebdriver.ByAngular;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public abstract class AngularDropdownControl<T> extends DropdownControlBase<T>
{
    /**
     * Defaults for the shorter constructors, each of which passes the values it does not take on
     * to the four-argument constructor.
     */
    protected static final String DEFAULT_SELECTION_CLASS_NAME = "tb-popup-menu-button";
    protected static final String DEFAULT_DROPDOWN_CLASS_NAME = "tb-popup-menu-content";
    protected static final String DEFAULT_CLEAR_BUTTON_CLASS_NAME = "tb-clear-button";
    protected static final String DEFAULT_NG_REPEATER = "option in selectCtrl.options";

    private WebElement m_context;
    private String m_menuClassName;
    private String m_selectionClassName;
    /**
     * Always the default; no constructor sets it.
     */
    private final String m_clearButtonClassName = DEFAULT_CLEAR_BUTTON_CLASS_NAME;
    private String m_ngRepeatValue;

    public AngularDropdownControl(WebElement context)
    {
        this(context, DEFAULT_SELECTION_CLASS_NAME, DEFAULT_DROPDOWN_CLASS_NAME, DEFAULT_NG_REPEATER);
    }

    public AngularDropdownControl(WebElement context, String selectionClassName)
    {
        this(context, selectionClassName, DEFAULT_DROPDOWN_CLASS_NAME, DEFAULT_NG_REPEATER);
    }

    public AngularDropdownControl(WebElement context, String selectionClassName, String ngRepeatValue)
    {
        this(context, selectionClassName, DEFAULT_DROPDOWN_CLASS_NAME, ngRepeatValue);
    }

    /**
     * Argument order tells this overload apart from the (WebElement, String) one: here the string
     * is the popup menu class, there it is the selection class.
     */
    public AngularDropdownControl(String menuClassName, WebElement context)
    {
        this(context, DEFAULT_SELECTION_CLASS_NAME, menuClassName, DEFAULT_NG_REPEATER);
    }

    public AngularDropdownControl(WebElement context, String selectionClassName, String menuClassName, String ngRepeatValue)
    {
        m_context = context;
        m_selectionClassName = selectionClassName;
        m_menuClassName = menuClassName;
        m_ngRepeatValue = ngRepeatValue;
    }

    private WebElement getPopupMenu()
    {
        // Searches the whole driver rather than m_context, so the first element on the page with
        // the menu class is used.
        return getDriver().findElement(By.className(m_menuClassName));
    }

    @Override
    protected List<WebElement> getOptionElements()
    {
        // Matches the rows produced by the ng-repeat expression, e.g. the default "option in
        // selectCtrl.options" gives one element per option.
        return getPopupMenu().findElements(ByAngular.repeater(m_ngRepeatValue));
    }

    @Override
    protected abstract T parseOption(WebElement option);

    @Override
    protected WebElement getScrollContentArea()
    {
        // These dropdowns have no scrollable content area.
        return null;
    }

    @Override
    public String getText()
    {
        return getSelection().getText();
    }

    @Override
    protected abstract boolean compare(String optionTitle, WebElement option);

    @Override
    public void clearSelection()
    {
        click(getClearButton());
        waitForAxiosRequestToFinish();
    }

    private WebElement getClearButton()
    {
        return m_context.findElement(By.className(m_clearButtonClassName));
    }

    @Override
    public void toggleDropdown()
    {
        click(getSelection());
        waitForAxiosRequestToFinish();
    }

    private WebElement getSelection()
    {
        return m_context.findElement(By.className(m_selectionClassName));
    }
}
