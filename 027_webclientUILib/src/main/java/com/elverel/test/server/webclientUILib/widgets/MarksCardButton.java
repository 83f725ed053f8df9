/*
 * Wraps one encoding button of a marks card section. It works out which encoding the button stands
 * for from its CSS class, and it can expose the button as a drop target, report whether it is
 * clickable and hover over it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public final class MarksCardButton extends Control {
    static final String BUTTON_PREFIX = "tabAuthEncodingButtonType-";
    static final String BUTTON_SUFFIX = "-encoding";
    /**
     * Captures everything between the prefix and the suffix, so the class
     * tabAuthEncodingButtonType-wedge-size-encoding yields the group wedge-size.
     */
    private static final String ENCODING_PATTERN = BUTTON_PREFIX + "(.+)" + BUTTON_SUFFIX;

    public MarksCardButton(WebElement root) {
        super(root);
    }

    public DropTarget dropTarget() {
       return new DropTarget(this.getWrappedElement());
    }

    public Pill.EncodingType getEncoding() {
        String encodingText = "";

        String classText = getWrappedElement().getAttribute("class");
        Pattern pattern = Pattern.compile(ENCODING_PATTERN);
        Matcher matcher = pattern.matcher(classText);
        if (matcher.find()){
            encodingText = matcher.group(1);
        }

        // When no class matches, the empty string is handed to fromString unchanged.
        return Pill.EncodingType.fromString(encodingText);
    }
    
    public boolean isClickable() {
        return PageObjectUtilities.hasClass(getWrappedElement(), "clickable");
    }

    /**
     * Moves the pointer over the button without clicking and returns the same button for chaining.
     */
    public MarksCardButton hover() {
        new Actions(getDriver()).moveToElement(this).perform();
        return this;
    }
}
