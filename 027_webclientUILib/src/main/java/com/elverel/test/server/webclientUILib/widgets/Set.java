/*
 * Field subtype for set rows, also used to wrap group dimensions.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class Set extends Field {

    Set(WebElement element) {
        super(element);
    }
}
