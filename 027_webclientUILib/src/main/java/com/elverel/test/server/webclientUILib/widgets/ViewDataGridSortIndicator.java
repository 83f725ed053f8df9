package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * A class used to represent the  sorting option of the viewDataGrid
 */


public class ViewDataGridSortIndicator extends Control
{
	
	//*** Status of the sort indicator ***
    public enum SortIndicatorState {
        /**
         * The sort states are read from the source of the indicator image.
         */
        UNSORTED, ASCENDING, DESCENDING
    }
    //***************************************

	@FindBy(tagName ="img")
	private WebElement m_sortIndicatorImage;
    //Identifiers within the image source of the sortIndicatorImage
    private static final char UNSORTED_INDICATOR_IDENTIFIER = 'o';
    /**
     * Each identifier is compared with the character 14 places from the end of the image src.
     */
    private static final char ASCENDING_INDICATOR_IDENTIFIER = 'R';
    private static final char DESCENDING_INDICATOR_IDENTIFIER = 'J';
	
	// Constant containing the identifier of the sort button
	private static final By LOCATOR = TabBy.dataTbTestId("dg-header-sort-button-Button");

	/**
	 * Locates the sort button that is active at the time, so construct this after clicking a
	 * column header.
	 */
	public ViewDataGridSortIndicator() {
		super(LOCATOR);
	}

    /**
     * Find sort indicator state
     * The Sort Indicator (image source) will be different depending on the attribute being sorted or not
     * @return SortIndicatorState
     */
    public SortIndicatorState getSortIndicatorState() {
        //This currentStateString is the object where the image source data is stored
        final String currentStateString = m_sortIndicatorImage.getAttribute("src");
        //In order to identify the actual state, the program compares the character extracted from currentStateString
        //to the image identifiers
        final char finalCharacter = currentStateString.charAt(currentStateString.length() - 14);
       
        //The character obtained from the image source is used to select a case in the Switch Statement.
        //This way the state of the Sort Indicator can be retrieved
        
        switch(finalCharacter){
            // If the character matches none of the identifiers, null is returned and callers must
            // handle it.
            case DESCENDING_INDICATOR_IDENTIFIER :
            	return SortIndicatorState.DESCENDING;
            case ASCENDING_INDICATOR_IDENTIFIER : 
            	return SortIndicatorState.ASCENDING;
            case UNSORTED_INDICATOR_IDENTIFIER : 
            	return SortIndicatorState.UNSORTED;
        }
        return null;
    }
		
	/**
	 * This method generates a click event on the indicator.
	 * This allows modification of the sort order of the selected column.
	 *
	 */
	public void sort() {
		// Each click moves the column on to its next sort state.
		clickOrTap(this);
	}

	/**
	 * This method waits for the sort indicator to become visible.
	 */
	public void waitForVisibility() {
		// Polls every 20 ms for up to 10 seconds; on timeout it throws TimeoutException.
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
				.withTimeout(Duration.ofSeconds(10))
				.pollingEvery(Duration.ofMillis(20));
		wait.until(ViewDataGridSortIndicatorNotVisible -> isVisible());
	}

	/**
	 * This method checks if the sort indicator is displayed
	 * @return whether the sort indicator is visible
	 */
	public boolean isVisible() {
		// Visibility is taken from the inline style text, not from Selenium's isDisplayed check.
		String sortIndicatorStyleAttribute = getAttribute("style");
		return sortIndicatorStyleAttribute.contains("visible");
	}
}
