package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * 
 * The term, it is a smaller container inside a phrase, this terms could be 
 * subterms, the user could apply actions to them
 * 
 *
 */
public class NLPTerm extends Control{
	
	/**
	 * Uses a prefix match on the test id, so every NLP-Subterm- element inside this term is
	 * collected.
	 */
	@FindBy(css="[data-tb-test-id^='NLP-Subterm-']")
	private List<WebElement> m_listOfSubterms;
	
    /**
     * A natural language term inside a phrase
     * @param termId
     *            A WebElement as a base element for locating the term
     */
	public NLPTerm(WebElement termId) {
		super(termId);
	}
		
	/**
	 * 
	 * @return the string value of the current natural language term
	 * 
	 */
	public String getTermValue(){
		StringBuilder builder = new StringBuilder();
		// Subterm texts are joined in page order with no separator; a term with no subterms gives
		// "".
		for(int i = 0; i < m_listOfSubterms.size(); i++){
			WebElement subterm = m_listOfSubterms.get(i);
			builder.append(subterm.getText());
		}
		return builder.toString();
	}
	
	/**
	 * Used to click on the current term, this by behavior, defaults to open the term,
	 * but it could be another refinement widget if the word is or representing a field,
	 * or if it is a derived term expand the derived term data refinement.
	 */
	public void clickTerm(){
		// The click lands on the term's own root element.
		clickOrTap(this);
	}
}
