/*
 * Provides a menu base whose button is found by one of two test ids, checked in a fixed order. The
 * annotated fields are bound to lookups within the menu context.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.utils.AnyTestIdElementLocator;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * The "more actions" menu button and menu base class.
 */
public class MoreActionMenuBase extends ActionMenuBase {
    protected static final String ACTION_MENU = "action-menu";
    protected static final String ACTION_MENU_BUTTON = "action-menu-Button";

    public MoreActionMenuBase(SearchContext context) {
        this(context, context);
    }

    public MoreActionMenuBase(SearchContext buttonContext, SearchContext menuContext) {
        super(buttonContext, menuContext);
        // Binds this object's annotated fields to lookups in menuContext, including fields
        // declared in subclasses.
        PageFactory.initElements(new CustomElementLocatorFactory(menuContext), this);
    }

    /**
     * Looks for "action-menu" first and falls back to "action-menu-Button"
     */
    @Override
    protected WebElement getMenuButton() {
        try {
            // A new locator is built on every call, so nothing is cached. If neither id matches,
            // the second lookup's NoSuchElementException reaches the caller.
            return new AnyTestIdElementLocator(m_buttonSearchContext, ACTION_MENU).findElement();
        } catch (NoSuchElementException ex) {
            // Ignore and look for "action-menu-Button"
        }
        return new AnyTestIdElementLocator(m_buttonSearchContext, ACTION_MENU_BUTTON).findElement();
    }
}
