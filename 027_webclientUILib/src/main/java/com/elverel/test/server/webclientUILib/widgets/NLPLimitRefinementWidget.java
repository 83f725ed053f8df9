package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

/**
 * The Limit refinement widget is the parent of this page object, it is used to define which rows
 * within the data you would like to ask questions on, for example orders that will be on the bottom,
 * or items that will be on top.
 * There are methods that help with toggling between the top and bottom, and changing the limit of rows to be filtered out
 * 
 */
public class NLPLimitRefinementWidget  extends NLPRefinementWidgetBaseDialogBox{
	
	@TabFindBy(dataTbTestId = "NLP-LimitWidget-LimitType")
	private SingleSelectDropdownWidget m_limitTypeDropdown;
	
	@TabFindBy(dataTbTestId = "NLP-LimitWidget-TextInput")
	private TextFieldInputWidget m_limitInputBox;
	
	/**
	 * Labels must match the dropdown entries exactly, because selectItem finds items by text.
	 */
	public enum LimitType {
		Top("Top"),
        Bottom("Bottom");
		private String m_value;
        LimitType(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    };
    
    /**
     * Sets the limit type to Top
     */
    public void toggleTop() {
        // Opening the dropdown and choosing by label works whatever the current limit type is, so
        // it sets rather than flips despite the method name.
        ListWidget list = m_limitTypeDropdown.open();
        list.selectItem(LimitType.Top.toString());
    }
    
    /**
     * Sets the limit type to Bottom
     */
    public void toggleBottom() {
        ListWidget list = m_limitTypeDropdown.open();
        list.selectItem(LimitType.Bottom.toString());
    }
    
   /**
    * Set the limit textBox to a new value
 * @param limit limit value to be set
 */
public void changeLimit(int limit) {
    	// The int goes in as its decimal text, for example 10 becomes "10", and the call waits for
    	// the updateTerm command the edit triggers.
    	setTextAndWaitForUpdateTerm(m_limitInputBox, Integer.toString(limit));
	}
}
