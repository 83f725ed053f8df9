/*
 * Wraps one tab's content element and exposes the data table found inside it by its datatable
 * class name.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ViewDataTabContent extends Control {

	@FindBy(className = "datatable")
	private ViewDataTable m_dataTable;
	
	public ViewDataTabContent(WebElement root) { super(root); }
	
	public ViewDataTable getDataTable() { return m_dataTable; }
}
