package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**<description><p>
 * 	Class that models the tabs of the viewData dialog. It is used to define the 
 *  behavior of this component. These tabs display the tables available in the 
 *  current Tableau workbook
 */

public class ViewDataTabs extends Control {
	
	//Initialization of variables
	@FindBy(className = "tb-react-dg-brow")
	List<WebElement> m_tabs;

	/**
	 * Tab content panels are paired by index with the tabs, as getAriaLabel relies on.
	 */
	@FindBy(css = "div[class^=ViewDataMainPanel]")
	List<WebElement> m_tabContent;
	
	@FindBy(className = "tb-react-dg-hcell")
	WebElement m_summaryTab;
	
	private static final String TEXT = "textContent";

	public ViewDataTabs(WebElement root) { 
		super(root);
	}
	
	/**
	 * This method computes the number of tableau tables in the workbook
	 * @return number of tabs stored within the ViewDataTabs class
	 */
	public int size() {
		//'aria-rowcount' is the attribute where the number of tables is stored
		return Integer.parseInt(getAttribute("aria-rowcount"));
	}

	/**
	 * This method gets the indexed tab name from the tabs available
	 * @param index from which the name of the tab will be retrieved
	 * @return Tab name
	 */
	public String getTabName(int index) {
		return m_tabs.get(index).getAttribute(TEXT);
	}
	
	/**
	 * This method clicks on a tab using an index as the tab number identifier
	 * @param index
	 */
	public void switchToTab(int index) {
		clickOrTap(m_tabs.get(index));
	}
	
	/**
	 * This method clicks on a specified tab based on its name
	 *
	 * @param tabName is the name of the tab to click
	 */
	public void switchToTab(String tabName) {
		// An unknown name does nothing. The index counts the summary tab when it is present, but
		// m_tabs does not include it, so the index is shifted back by one in that case.
		int indexOfTab = getTabs().indexOf(tabName);
		if (indexOfTab == -1)
			return;
		if (size() > m_tabs.size()) {
			if (indexOfTab == 0) {
				clickOrTap(m_summaryTab);
				return;
			}
			indexOfTab--;
		}
		switchToTab(indexOfTab);
	}
	
	/**
	 * This method computes and stores all the tab names in a List
	 * @return List of names of the tabs or tables within the dataGrid
	 */
	public List<String> getTabs() {
		
		List<String> tabNames = new ArrayList<String>();
		
		// If we have more available tabs in the control, we should incorporate the summary tab
		if(size() > m_tabs.size()) {
			
			// The summary tab is added to the list only when aria-rowcount is higher than the
			// number of tab rows found.
			String summaryText = m_summaryTab.getAttribute(TEXT);
			tabNames.add(summaryText);
		}
		
		// Compute the names of each available tab
		for(WebElement tab : m_tabs) {
			tabNames.add(tab.getAttribute(TEXT).trim());
		}
		
		return tabNames;
	}
	
	/**
	 * This method will locate the active tab (the one the user is viewing): a unique active tab exists
	 * @return Active tab WebElement
	 */
	private WebElement getActiveTab() {
		// Find active tab
		
		if (isElementDisplayed(m_summaryTab) 
				&& m_summaryTab.getAttribute("aria-selected").equals("true"))
			return m_summaryTab;
		
		// Returns null when no tab is selected, so getActiveTabName then throws
		// NullPointerException.
		for(WebElement tab : m_tabs)
			if (tab.getAttribute("aria-selected").equals("true"))
				return tab;
		return null;
	}


	/**
	 * This method searches for the active tab name within the tab list
	 * @return Active tab name
	 */
	public String getActiveTabName() {
		return getActiveTab().getText();

	}
	/**
	 * @param text is the text to clean
	 * @return String without leading white space
	 */
	private String cleanLeadingWhiteSpace(String text) {
		int i = 0;
		// Only leading space characters are removed; tabs and other whitespace stay.
		while (text.length() > 0 && text.substring(0, 1).equals(" ")){
		    text = text.substring(1);
		}
		return text;
	}

	/**
	 * This method gets the total number of tabs in the View Data Dialog
	 * @return total number of tabs
	 */
	public int getNumberOfTabs(){
		// The count leaves out the summary tab; size() reads the aria-rowcount attribute instead.
		return m_tabs.size();
	}

	public String getAriaLabel(int index){
		return m_tabContent.get(index).getAttribute("aria-label");
	}

}
