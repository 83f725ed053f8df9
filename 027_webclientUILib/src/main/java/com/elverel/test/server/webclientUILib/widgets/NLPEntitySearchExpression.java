/*
 * Reads and queries the phrases of an NLP entity-search expression. Phrase elements are found by a
 * test-id prefix. getPhrases waits for the loading glass pane and returns each phrase's text with
 * whitespace and "Phrase" stripped. getPhraseByValue uses those strings to find a phrase's
 * position, then returns the element at that position. waitForVisible blocks until at least one
 * phrase is present.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.DataSourceNLPPage;
import com.elverel.test.server.vizportalUILib.utils.TabBy;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NLPEntitySearchExpression extends NLPBaseContainer {

    private static final By S_LOCATOR = TabBy.dataTbTestId("NLP-ShelfWidget-ChildContainer");
    private static final String S_PHRASES = "[data-tb-test-id^='NLP-EntitySearch-InPlayPhrase-Index']";

    @FindBy(css=S_PHRASES)
    private List<NLPPhrase> m_queryPhrases;

    public NLPEntitySearchExpression() {
        super(S_LOCATOR);
    }

    public NLPEntitySearchExpression(By locator) {
        super(locator);
    }

    // Returns the phrase texts with all whitespace and the optional "Phrase" word removed
    public List<String> getPhrases() {
        List<String> phraseList = new ArrayList<>();

        DataSourceNLPPage.waitForLoadingGlassPaneToDisappear(10);

        for (WebElement phrase : m_queryPhrases) {
            // Removes every whitespace character, then every occurrence of "Phrase", even inside a
            // word; for example "Sales\nPhrase" becomes "Sales".
            String phraseText = phrase.getText().replaceAll("\\s", "").replace("Phrase", "");
            phraseList.add(phraseText);
        }

        return phraseList;
    }

    public NLPPhrase getPhraseByValue(String phraseValue) {

        // Remove any unwanted spaces before the index search
        String phraseValueNoSpace = phraseValue.replaceAll("\\s", "");

        // Only whitespace is stripped from the argument, so a value that still contains "Phrase"
        // will not match; a miss gives -1 and the next line then throws IndexOutOfBoundsException.
        int index = getPhrases().indexOf(phraseValueNoSpace);

        // The list is read again here, so the index is only right if the phrases did not change
        // since getPhrases read them.
        return m_queryPhrases.get(index);
    }

    public boolean phrasesExists() {
        return m_queryPhrases.size() != 0;
    }

    public NLPEntitySearchExpression waitForVisible() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Polls for up to ten seconds until at least one phrase element is present.
        wait.until(d -> phrasesExists());
        return this;
    }

    public boolean containsValue(String value) {
        for (NLPPhrase phrase: m_queryPhrases) {
            // A case-sensitive substring test on each phrase value, with no whitespace removed,
            // unlike getPhrases.
            if (phrase.getPhraseValue().contains(value)) {
                return true;
            }
        }

        return false;
    }
}
