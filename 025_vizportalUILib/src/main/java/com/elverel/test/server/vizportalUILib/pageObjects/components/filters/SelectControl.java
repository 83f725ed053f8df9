/*
 * Extends Selenium's Select so that each selection method here, by visible text, index or value,
 * blocks until pending Angular requests finish after the choice is made.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class SelectControl extends Select {
    public SelectControl(WebElement selectElement) {
        super(selectElement);
    }

    @Override
    public void selectByVisibleText(String text) {
        super.selectByVisibleText(text);
        // A static call, because this class extends Select rather than PageObjectBase.
        PageObjectBase.waitForAngularRequestToFinish();
    }

    @Override
    public void selectByIndex(int index) {
        super.selectByIndex(index);
        PageObjectBase.waitForAngularRequestToFinish();
    }

    @Override
    public void selectByValue(String value) {
        super.selectByValue(value);
        PageObjectBase.waitForAngularRequestToFinish();
    }
}
