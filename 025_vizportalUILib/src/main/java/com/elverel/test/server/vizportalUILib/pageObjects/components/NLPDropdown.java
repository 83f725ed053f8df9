/*
 * Reads and picks entries in the NLP suggested-question popup. Values from getAvailableValues are
 * lowercased with all whitespace removed, and selectItem normalises its argument the same way so
 * that the two compare equal. The position found in that list is then used to click the element at
 * the same index. Selecting an item waits up to 10 seconds for the popup to close. selectItem also
 * waits for the loading glass pane of DataSourceNLPPage before and after the click.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPPage;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPDropdown extends VizportalPageObjectBase {

    @TabFindBy(dataTbTestId = "NLP-PopupContainer")
    protected WebElement m_nlpDropdown;

    /**
     * Matches every element whose test id starts with NLP-Expression-Index, so indexes follow
     * document order.
     */
    @FindBy(css = "[data-tb-test-id^='NLP-Expression-Index']")
    protected List<WebElement> m_listOfSuggestedQuestion;

    public NLPDropdown() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isDisplayed() {
        return isElementDisplayed(m_nlpDropdown);
    }

    public NLPDropdown waitForVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isDisplayed());
        return this;
    }

    public List<String> getAvailableValues() {
        List<String> suggestedQuestionList = new ArrayList<String>();

        for (WebElement suggestedQuestion : m_listOfSuggestedQuestion) {
            // For example, Sales By Region becomes salesbyregion.
            String value = suggestedQuestion.getText().toLowerCase().replaceAll("\\s", "");
            suggestedQuestionList.add(value);
        }
        return suggestedQuestionList;
    }

    /**
     * Selects item at specified index
     *
     * @param index
     *            index of the item in dropdown
     */
    public void selectItemAtIndex(int index) {
        m_listOfSuggestedQuestion.get(index).click();

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> !isDisplayed());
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
        // If no suggestion matches, indexOf returns -1 and the get in selectItemAtIndex throws.
        int index = getAvailableValues().indexOf(valueToSearch);
        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(10);
        selectItemAtIndex(index);
        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(30);
    }
}
