/*
 * Wraps a labelled checkbox filter found inside a given search context. Fields are bound by
 * PageFactory at construction, clicks wait for pending Angular requests, and the label is read
 * from the same span that is clicked.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

// Filters that are traditional checkboxes with a label. See the Identity Pool filter
// as an example.
public class FilterCheckboxControl extends PageObjectBase {
    /**
     * Cached after the first lookup, and the first span under the context is used. A re-rendered
     * span would not be looked up again.
     */
    @CacheLookup
    @FindBy(tagName = "span")
    private WebElement m_checkBox;

    public FilterCheckboxControl(SearchContext context) {
        PageFactory.initElements(new DefaultElementLocatorFactory(context), this);
    }

    public void toggleCheckbox() {
        click(m_checkBox);
        waitForAngularRequestToFinish();
    }

    public String getLabel() {
        return m_checkBox.getText();
    }
}
