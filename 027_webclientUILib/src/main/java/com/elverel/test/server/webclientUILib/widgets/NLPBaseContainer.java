/*
 * Thin Control base for the NLP phrase containers, built either from a locator or from an element
 * already found.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class NLPBaseContainer extends Control {

    public NLPBaseContainer(By locator) {
        super(locator);
    }

    public NLPBaseContainer (WebElement webElement) {
        super(webElement);
    }

}
