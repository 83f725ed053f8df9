package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.WebElement;

/**
 * Dropdown whose options mark the current choice with a bullet, which is removed before options
 * are read or compared.
 */
public class DropdownControl extends AngularDropdownControl<String>
{
    /**
     * Bullet character that the menu shows before the selected option.
     */
    private static final char SELECTION_INDICATOR = (char) 0x2022;
    /**
     * Replaced by the NUL character, not removed; trim() drops it only at the ends, where it is a
     * control character.
     */
    private static final char EMPTY_CHARACTER =  (char) 0;

    public DropdownControl(final WebElement context)
    {
        super(context);
    }

    public DropdownControl(final String menuClassName, final WebElement context)
    {
        super(menuClassName, context);
    }

    public DropdownControl(final WebElement context, final String ngRepeatValue)
    {
        super(context, "tb-popup-menu-button", ngRepeatValue);
    }

    public DropdownControl(final WebElement context, final String menuClassName, final String ngRepeatValue)
    {
        super(context, "tb-popup-menu-button", menuClassName, ngRepeatValue);
    }

    /**
     * Method replaces the custom selected option dot with an empty character.
     * @return trimmed text of the option
     */
    @Override
    protected String parseOption(final WebElement option)
    {
        return option.getText().replace(SELECTION_INDICATOR, EMPTY_CHARACTER).trim();
    }

    /**
     * Method does a case-insensitive string comparison after replacing the custom selected option dot with empty character.
     * @return true if equal
     */
    @Override
    protected boolean compare(final String optionName, final WebElement testOption)
    {
        // Only the option text is trimmed, so an optionName with outer spaces never matches.
        return testOption.getText()
                .replace(SELECTION_INDICATOR, EMPTY_CHARACTER)
                .trim()
                .toLowerCase()
                .equals(optionName.toLowerCase());
    }
}
