/*
 * Field subtype for parameter elements that adds no behaviour of its own.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class Parameter extends Field {

    Parameter(WebElement element) {
        super(element);
    }
}
