package com.elverel.test.server.vizportalUILib.pageObjects.components;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** Menu component with its own css selectors that shares the code of DropdownControlBase
 * to reuse the logic of hovering over element and so
 **/
public abstract class ReactMenuControl<T> extends DropdownControlBase<T> {
    /** css selector for menu button, menu content and menu item
     * This is the default class names for react menu
     * User may choose to override the default class names with the inherited function withMenuButtonClassName, withMenuContentClassName and withMenuItemClassName
     **/
    protected static final String DEFAULT_MENU_BUTTON_CLASS_NAME = "tb-popup-menu-button";
    protected static final String DEFAULT_MENU_CONTENT_CLASS_NAME = "tb-popup-menu-content";
    protected static final String DEFAULT_MENU_ITEM_CLASS_NAME = "tb-popup-menu-item";

    /**
     * All lookups are scoped to this element, so the button, content and items must sit beneath
     * it.
     */
    private final WebElement m_context;

    /**
     * Defaults apply unless replaced by the with... setters, which must be called before any
     * lookup to take effect.
     */
    private String m_menuContentClassName = DEFAULT_MENU_CONTENT_CLASS_NAME;
    private String m_menuButtonClassName = DEFAULT_MENU_BUTTON_CLASS_NAME;
    private String m_menuItemClassName = DEFAULT_MENU_ITEM_CLASS_NAME;

    /** allows the user to override the default menu button class name and return the override class */
    public ReactMenuControl<T> withMenuButtonClassName(String menuButtonClassName)
    {
        m_menuButtonClassName = menuButtonClassName;
        return this;
    }
    
    /** allows the user to override the default menu content class name and return the override class */
    public ReactMenuControl<T> withMenuContentClassName(String menuContentClassName)
    {
        m_menuContentClassName = menuContentClassName;
        return this;
    }

    /** allows the user to override the default menu item class name and return the override class */
    public ReactMenuControl<T> withMenuItemClassName(String menuItemClassName)
    {
        m_menuItemClassName = menuItemClassName;
        return this;
    }

    public ReactMenuControl(WebElement context)
    {
        m_context = context;
    }
    
    private WebElement getPopupMenuButton()
    {
        return m_context.findElement(By.className(m_menuButtonClassName));
    }

    /**
     * Assumes the menu content is rendered inside the context; if it is rendered elsewhere the
     * lookup fails.
     */
    private WebElement getPopupMenuContent()
    {
        return m_context.findElement(By.className(m_menuContentClassName));
    }

    @Override
    protected List<WebElement> getOptionElements()
    {
        return getPopupMenuContent().findElements(By.className(m_menuItemClassName));
    }
    
    @Override
    protected WebElement getScrollContentArea() {
        // No scroll area for ReactMenuControl
        return null;
    }

    /** Not implemented */
    @Override
    public String getText() {
        throw new NotImplementedException();
    };

    /** Not implemented */
    @Override
    public void clearSelection() {
        throw new NotImplementedException();
    }

    @Override
    public void toggleDropdown() {
        // Hovering before clicking; the click both opens and closes the menu.
        WebElement popupMenuButton = getPopupMenuButton();
        mouseOverElement(popupMenuButton);
        click(popupMenuButton);
    }

    @Override
    protected abstract T parseOption(WebElement option);

    @Override
    protected abstract boolean compare(String optionName, WebElement testOption);
}
