package com.elverel.test.server.vizportalUILib.pageObjects.components;

import org.openqa.selenium.WebElement;

/** This controller class exists for the purpose of comparing raw text elements */
public class ReactTextMenuControl extends ReactMenuControl<String> {
    /** The bullet is used as the display for the selected element. However, the bullet is not actually part of the name. */
    private static final char SELECTION_INDICATOR = '\u2022';
    /** The empty character is used to replace the bullet when used to compare the name */
    private static final char EMPTY_CHARACTER = 0;

    public ReactTextMenuControl(WebElement context) {
        super(context);
    }

    @Override
    protected String parseOption(WebElement option) {
        // The bullet becomes a NUL character rather than being removed; trim drops it only at the
        // ends, because trim strips characters up to U+0020.
        return option.getText().replace(SELECTION_INDICATOR, EMPTY_CHARACTER).trim();
    }

    @Override
    protected boolean compare(String optionName, WebElement testOption) {
        // Case-insensitive match of the cleaned option text against the requested name.
        return parseOption(testOption).toLowerCase().equals(optionName.toLowerCase()) ? true : false;
    }
}
