/*
 * Wraps a textarea element, reporting the fixed tag name "textarea" without querying the page.
 */
package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Widget to hold onto a text area.
 *
 */
public class TextAreaWidget extends Control {

    public static final String LOCATOR_SUFFIX = "-TextArea";
    public final static String TAG_NAME= "textarea";
    public final static String DISABLED_ATTRIBUTE = "disabled";

    public TextAreaWidget(WebElement element){
        super(element);
    }

    @Override
    public String getTagName() {
        return TAG_NAME;
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while the disabled attribute is absent; present with any value, it counts
        // as disabled.
        return null == this.getAttribute(DISABLED_ATTRIBUTE);
    }
}
