/*
 * A filter dropdown variant with its own class names for the selection button and popup menu. Its
 * text input lives inside the popup menu, while the displayed text and the clear link are found
 * under the control's own context.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class TypeAheadFilterDropdownControl extends FilterDropdownControl {
    private static final String CLEAR_BUTTON_CLASS_NAME = "tb-clear-link";
    private static final String SELECTION_CLASS_NAME = "tb-popup-menu-button";
    private static final String POPUP_MENU_CLASS_NAME = "tb-popup-menu-content";
    private static final String TEXT_CLASS_NAME = "tb-text";

    public TypeAheadFilterDropdownControl(WebElement context) {
        // Passes its own selection and popup menu class names to the base constructor in place of
        // the single-argument form.
        super(context, SELECTION_CLASS_NAME, POPUP_MENU_CLASS_NAME);
    }

    @Override
    public String getText() {
        return m_searchContext.findElement(By.className(TEXT_CLASS_NAME)).getText();
    }

    @Override
    protected WebElement getInputBox() {
        return getPopupMenu().findElement(By.tagName("input"));
    }

    @Override
    protected WebElement getClearButton() {
        return m_searchContext.findElement(By.className(CLEAR_BUTTON_CLASS_NAME));
    }
}
