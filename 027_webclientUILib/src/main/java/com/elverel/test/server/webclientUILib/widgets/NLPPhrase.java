package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * A natural language phrase within the natural language bar, this class represents
 * a single phrase container.
 * This class also has actions to edit a phrase, delete a phrase, and select a term within it.
 * 
 *
 */
public class NLPPhrase extends NLPBaseContainer{
	private static final String S_REMOVE_PHRASE_ELEMENT_ID = "[data-tb-test-id='NLP-RemovePhraseButton']";
    public static final String S_ADD_EDIT_PHRASE_INPUT_ID = "input[data-tb-test-id='NLP-NLBox-Input']";
    @TabFindBy(dataTbTestId="NLP-Term-Index", matchType = CssMatchType.BEGINS_WITH)
    private List<NLPTerm> m_listTerms;

    /**
     * Location of a single phrase in the Natural language bar
     * 
     * @param phraseId
     *            A WebElement as a base element for locating the phrase
     */
	public NLPPhrase(WebElement phraseId) {
		super(phraseId);
	}

	/**
	 * Delete natural language phrase
	 */
	public void deletePhrase() {
		WebElement clearButton = this.findElement(By.cssSelector(S_REMOVE_PHRASE_ELEMENT_ID));
        click(clearButton);
	}

	/**
	 * Clicks the phrase input and clears its text
	 * 
	 * @param changeToValue
	 *            string to substitute the phrase with; it is not typed into the input
	 */
	public void editPhrase(String changeToValue) {
		ServerCommandWrapper.waitForAllContentReady();
		// The input is looked up across the whole page through the driver, not inside this phrase,
		// so the first matching input on the page is used.
		WebElement addEditPhraseInput = getDriver().findElement(By.cssSelector(NLPPhrase.S_ADD_EDIT_PHRASE_INPUT_ID));
		// The click comes only after the loading overlay is gone, because the overlay would
		// otherwise catch it.
		CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        click(addEditPhraseInput);
        addEditPhraseInput.clear();
	}
	
	/**
	 * Returns the term that has a matching string to the value parameter
	 * 
	 * @param value
	 *            string to be found in list of terms
	 * 
	 * @return the matching term, if there were no terms found with the
	 *         specified string then it will return null
	 */
	public NLPTerm selectTermByValue(String value){
		// Matching ignores case and checks the whole term text, which is all subterms joined; if
		// several terms match, the first one in page order wins.
		List<NLPTerm> nlpTerms = m_listTerms.stream().filter(s -> s.getTermValue().equalsIgnoreCase(value)).collect(Collectors.toList());
		// Returns null on no match, so callers have to check for it.
		return (nlpTerms.size() == 0)? null : nlpTerms.get(0);
	}

	/**
	 * Select the term that has a string that matches the string passed.
	 * 
	 * @param termValue
	 *            string of sub-phrase inside a full phrase
	 */
	public void clickTermByTermValue(String termValue){
		NLPTerm term = selectTermByValue(termValue);
		// Throws NullPointerException when no term matches termValue.
		term.clickTerm();
	}
	
	/**
	 * 
	 * @return the string of the text within the phrase
	 */
	public String getPhraseValue() {
		StringBuilder builder = new StringBuilder();
		for(NLPTerm term: m_listTerms) {
			// Terms are joined with no separator, so any spacing comes only from the subterm texts
			// themselves.
			builder.append(term.getTermValue());
		}

		return builder.toString();
	}
}
