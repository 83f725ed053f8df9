/*
 * Reads and edits the phrases of an NLP query expression. Phrase texts come from getPhrases, with
 * whitespace and "Phrase" removed. They are matched against a whitespace-stripped value to find
 * the phrase element, and delete and edit both start from that lookup. Editing waits for the
 * loading glass pane, clicks the phrase to open its edit options, then applies the new value.
 * getEditDropdown blocks until the edit popup is visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPPage;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

public class NLPExpression extends NLPBaseContainer {

    private static final By S_LOCATOR = TabBy.dataTbTestId("NLP-ClearableWidget-ChildContainer");
    private static final String S_PHRASES = "[data-tb-test-id^='NLP-Phrase-Index']";

    @FindBy(css=S_PHRASES)
    private List<NLPPhrase> m_queryPhrases;

    public NLPExpression() {
        super(S_LOCATOR);
    }

    public NLPExpression(By locator) {
        super(locator);
    }

    // Returns the phrase texts with all whitespace and the optional "Phrase" word removed
    public List<String> getPhrases() {
        List<String> phraseList = new ArrayList<>();

        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(10);

        for (WebElement phrase : m_queryPhrases) {
            // Strips all whitespace, then each "Phrase" occurrence; for example "Region Phrase"
            // becomes "Region", and the list keeps document order.
            String phraseText = phrase.getText().replaceAll("\\s", "").replace("Phrase", "");
            phraseList.add(phraseText);
        }

        return phraseList;
    }

    public NLPPhrase getPhraseByValue(String phraseValue) {

        // Remove any unwanted spaces before the index search
        String phraseValueNoSpace = phraseValue.replaceAll("\\s", "");

        // The argument keeps any "Phrase" text, so "Region Phrase" will not match "Region"; a miss
        // gives -1, and get(-1) then throws IndexOutOfBoundsException.
        int index = getPhrases().indexOf(phraseValueNoSpace);

        return m_queryPhrases.get(index);
    }

    public void deletePhraseByValue(String phraseValue) {
        // Throws IndexOutOfBoundsException if no phrase matches, before any hover or delete
        // happens.
        NLPPhrase phrase = getPhraseByValue(phraseValue);

        // Hover over the phrase before deleting it
        new Actions(getDriver()).moveToElement(phrase).perform();

        phrase.deletePhrase();
    }

    public void editPhraseByPhraseValue(String phraseValue, String changeToValue) {
        NLPPhrase phraseToEdit = getPhraseByValue(phraseValue);
        // Runs after the lookup, which already waited for the data-source glass pane, and before
        // the click so it is not blocked.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();

        // Need to click on it in order to enable a dropdown with edit options to show up
        phraseToEdit.click();
        // Relies on the click above having opened the edit dropdown.
        phraseToEdit.editPhrase(changeToValue);
    }

    public boolean phrasesExists() {
        return m_queryPhrases.size() != 0;
    }

    public NLPEditPhraseDropdown getEditDropdown() {
        // Builds a fresh dropdown object on each call and waits up to ten seconds, throwing a
        // TimeoutException if the popup never shows.
        return new NLPEditPhraseDropdown().waitForVisible();
    }

    public boolean containsValue(String value) {
        for (NLPPhrase phrase: m_queryPhrases) {
            // Case-sensitive substring test on each phrase value; stops at the first hit and
            // returns false for an empty list.
            if (phrase.getPhraseValue().contains(value)) {
                return true;
            }
        }

        return false;
    }

}
