package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.NLPCommands;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.TabsWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * 
 * Quantitative refinement widget
 * 
 * Used to filter quantitative values. There are three tab buttons that will set
 * the type of filter needed, A 'Atleast' tab that will let the user set the 
 * minimum number, the 'Atmost' tab will let the user set the maximum number in 
 * the range, and the 'Between' tab will set the minimum and maximum range. 
 */
public class NLPQuantitativeFilterRefinementWidget extends NLPRefinementWidgetBaseDialogBox {
	
    public static final String ATLEAST_TAB_NAME = "At Least";
    public static final String BETWEEN_TAB_NAME = "Between";
    public static final String ATMOST_TAB_NAME = "At Most";
   
    
    
    /**
     * ENDS_WITH matches any tab list whose test id ends in "-tablist".
     */
    @TabFindBy(dataTbTestId = "-tablist", matchType = CssMatchType.ENDS_WITH)
    private TabsWidget m_sharedWidgetTab;
    
    /**
     * Each box is scoped to its tab panel first, because At Least and At Most use the same inner
     * test id; only the panel id (tabpanel1 or tabpanel3) tells them apart.
     */
    @TabFindBys({@TabFindBy(id = "NLP-QuantitativeFilter-tabpanel1"),
    			@TabFindBy(dataTbTestId = "NLP-QuantitativeFilter-OpenEndedRangeSlider-TextInput")})
    private TextFieldInputWidget m_atLeastTextBox;
    
    @TabFindBys({@TabFindBy(id = "NLP-QuantitativeFilter-tabpanel2"),
    			@TabFindBy(dataTbTestId = "NLP-QuantitativeFilter-RangeSlider-Min-TextInput")})
    private TextFieldInputWidget m_betweenMinTextBox;
    
    @TabFindBys({@TabFindBy(id = "NLP-QuantitativeFilter-tabpanel2"),
    			@TabFindBy(dataTbTestId = "NLP-QuantitativeFilter-RangeSlider-Max-TextInput")})
    private TextFieldInputWidget m_betweenMaxTextBox;
    
    @TabFindBys({@TabFindBy(id = "NLP-QuantitativeFilter-tabpanel3"),
    			@TabFindBy(dataTbTestId = "NLP-QuantitativeFilter-OpenEndedRangeSlider-TextInput")})
    private TextFieldInputWidget m_atAtMostTextBox;
    
    public void clickAtLeastButton() {
        clickTab(ATLEAST_TAB_NAME);
    }
    
    public void clickBetweenButton() {
        clickTab(BETWEEN_TAB_NAME);
    }
    
    public void clickAtMostButton() {
        clickTab(ATMOST_TAB_NAME);
    }
    
    /**
     * Clicks the tab input
     * @param tabName String representing the name of the tab the user needs to click on to set the box for setting the filter type
     */
    private void clickTab(String tabName){
		// Waits up to 10 seconds for the tab strip before clicking, since the widget may still be
		// rendering.
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		wait.until(d -> isElementDisplayed(m_sharedWidgetTab));
		
		// A tab change is expected to fire updateTerm; the wait then lets any commands that follow
		// settle.
		ServerCommandWrapper.runActionAndWaitForCommand(() -> m_sharedWidgetTab.selectTab(tabName), NLPCommands.updateTerm);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
    
    public void typeInAtLeastTextBox(float limit) {
    	// Float.toString writes a whole number with a decimal part, for example 5 becomes "5.0",
    	// and that text is what goes into the box.
    	setTextAndWaitForUpdateTerm(m_atLeastTextBox, Float.toString(limit));
    }
    
    public void typeInMin(float limit) {
    	setTextAndWaitForUpdateTerm(m_betweenMinTextBox, Float.toString(limit));
    }
    
    public void typeInMax(float limit) {
    	setTextAndWaitForUpdateTerm(m_betweenMaxTextBox, Float.toString(limit));
    }
    
    public void typeInAtmostLimit(float limit) {
    	setTextAndWaitForUpdateTerm(m_atAtMostTextBox, Float.toString(limit));
    }
}
