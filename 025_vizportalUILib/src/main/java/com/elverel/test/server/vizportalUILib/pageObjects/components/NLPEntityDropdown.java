/*
 * Reads and picks entries in the NLP entity-search popup, whose container locator is passed to the
 * Control constructor. Values are lowercased with all whitespace removed, and selectItem looks up
 * its argument's normalised form by position in that list. It then clicks the element at the same
 * index and waits up to 10 seconds for the popup to be hidden. Glass-pane waits of 10 and 30
 * seconds come before and after the click.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPPage;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPEntityDropdown extends Control {

    /**
     * Names the same container that m_nlpEntityDropdown targets through its TabFindBy annotation.
     */
    private static final By S_LOCATOR = By.cssSelector("[data-tb-test-id='NLP-EntitySearch-PopupContainer']");

    @TabFindBy(dataTbTestId = "NLP-EntitySearch-PopupContainer")
    protected WebElement m_nlpEntityDropdown;

    @FindBy(css = "[data-tb-test-id^='NLP-EntityListItem-Label']")
    protected List<WebElement> m_listOfEntityItems;

    public NLPEntityDropdown() {
        super(S_LOCATOR);
    }

    public NLPEntityDropdown waitForVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed());
        return this;
    }

    public List<String> getAvailableValues() {
        List<String> suggestedEntityList = new ArrayList<String>();

        for (WebElement suggestedEntity : m_listOfEntityItems) {
            String value = suggestedEntity.getText().toLowerCase().replaceAll("\\s", "");
            suggestedEntityList.add(value);
        }
        return suggestedEntityList;
    }

    /**
     * Selects item at specified index
     *
     * @param index
     *            index of the item in dropdown
     */
    public void selectItemAtIndex(int index) {
        m_listOfEntityItems.get(index).click();

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> !isElementDisplayed());
    }

    /**
     * Selects option
     *
     * @param value
     *            option
     */
    public void selectItem(String value) {
        // Remove the whitespaces from the value and convert it to lower cases
        String valueToSearch = value.toLowerCase().replaceAll("\\s", "");
        // An unmatched value gives -1 here, which makes the get in selectItemAtIndex throw.
        int index = getAvailableValues().indexOf(valueToSearch);
        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(10);
        selectItemAtIndex(index);
        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(30);
    }
}
