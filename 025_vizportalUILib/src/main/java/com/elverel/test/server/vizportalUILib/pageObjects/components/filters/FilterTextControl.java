/*
 * Drives a filter text box inside a given context. Typing submits with a newline, the clear button
 * empties the box, and each action then waits for Angular requests to finish.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class FilterTextControl extends PageObjectBase {
    @CacheLookup
    @FindBy(css = ".tb-text-box-input")
    private WebElement m_inputBox;

    @CacheLookup
    @FindBy(css = ".tb-clear-button")
    private WebElement m_clearButton;

    public FilterTextControl(SearchContext context) {
        PageFactory.initElements(new DefaultElementLocatorFactory(context), this);

    }

    public void enterText(String text) {
        // The trailing newline submits the text like pressing Enter. The box is not cleared first,
        // so any existing text is kept and the new text is appended.
        m_inputBox.sendKeys(text + "\n");
        waitForAngularRequestToFinish();
    }

    public void clearText() {
        click(m_clearButton);
        waitForAngularRequestToFinish();
    }
}
