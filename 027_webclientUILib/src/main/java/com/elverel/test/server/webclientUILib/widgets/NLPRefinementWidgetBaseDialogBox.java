package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.NLPCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base dialog box for all types of refinement widgets
 *
 * This class represents the base page object of all the parent refinement
 * widgets.
 * 
 * This class allows you to use the buttons that make up the footer of the
 * refinement widgets. These services are 'Cancel Changes' , 'Accept Changes'
 * and 'Next'
 *
 */
public class NLPRefinementWidgetBaseDialogBox extends Control {
	
	/**
	 * Every refinement widget shares this container id, so only one can be found at a time.
	 */
	private static final By S_LOCATOR = By.id("refinement-widget-container");
	
	@TabFindBy(dataTbTestId = "NLP-FooterButtons-Cancel-Button")
	private ButtonWidget m_cancelButton;
	
	@TabFindBy(dataTbTestId = "NLP-FooterButtons-Accept-Button")
	private ButtonWidget m_acceptButton;
	
	@TabFindBy(dataTbTestId = "footer-next-button-Button")
	private ButtonWidget m_nextButton;
	
	/**
     * Enums for list of datetime aggregation options available in the Aggregation dropdown list
     * 
     */
    public enum DatetimeAggregationOptions {
    	Year("Year"),
        Quarter("Quarter"),
        Month("Month"),
        Week("Week"),
        Weekday("Weekday"),
        Day("Day"),
        Hour("Hour"),
        Minute("Minute");
    	String m_value;
    	DatetimeAggregationOptions(String value) {
			m_value = value;
		}
    	@Override
        public String toString()
        {
            return m_value;
        }
    };

	public NLPRefinementWidgetBaseDialogBox() {
        super(S_LOCATOR);
	}
	
	/**
     * This defines the behaviour of the refinement widget when accepting the
     * changes made by the refinement widget.
     * 
     */
	public void acceptChanges() {
		m_acceptButton.clickButton();
		waitForWidgetToClose();
		CommonVizContainer.waitForVizToLoad();
	}
	
	/**
     * This defines the behaviour for canceling changes made by the refinement widget.
     * 
     */
	public void cancelChanges() {
		m_cancelButton.clickButton();
		WebDriverWait wait = new WebDriverWait(getDriver(), 15);
		// Cancel waits only for the widget to close, unlike accept, which also waits for the viz
		// to reload.
		wait.until(p -> !isElementDisplayed());
		
	}
	
	/**
     * This defines the behaviour of the 'Next' button on the refinement widget
     * when deciding what field to apply.
     * 
     */
	public void clickNext() {
		m_nextButton.clickButton();
		CommonVizContainer.waitForVizToLoad();
	}
	
	/**
	 * Used  to click on the accept button if the refinement widget is open and report whether it is still open
	 * @return true if the refinement widget is still open or false if the refinement widget closed
	 */
	public boolean clickAcceptIsWidgetOpen(){
		// Clicks only when a widget container is present; the result is checked again after the
		// click, so true means the widget is still open.
		if(isWidgetOpen()){
			m_acceptButton.clickButton();
		}
		
		return isWidgetOpen();
	}
	
	/**
	 * 
	 * @return true if the current refinement widgets are open or false if no refinement widget are open
	 */
	public static boolean isWidgetOpen(){
		// findElements returns an empty list rather than throwing, so an absent widget gives
		// false; it checks the whole page, not this instance.
		return WebDriverInstance.getDriver().findElements(S_LOCATOR).size() != 0;
	}
	
	/**
	 * The behavior of the refinement widget when a given element exists, this element will be different for
	 * each different type of refinement widget
	 */
	public void waitForRefinementWidgetToAppear(){
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    	wait.until(driver -> (isElementDisplayed()));
	}
	
	/**
	 * A helper function that closes the refinement widget when accepting changes.
	 */
	public void waitForWidgetToClose(){
		WebDriverWait wait = new WebDriverWait(getDriver(), 15);
		// Each poll clicks Accept again while the widget is still open, for up to 15 seconds, so
		// repeated accept clicks can happen while the widget closes.
		wait.until(p -> !clickAcceptIsWidgetOpen());
	}
	
	public void setTextAndWaitForUpdateTerm(TextFieldInputWidget textBox, String text){
		// The text is set inside the wait so the updateTerm command the edit causes is not missed.
		ServerCommandWrapper.runActionAndWaitForCommand(() -> textBox.setText(text), NLPCommands.updateTerm);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
}
