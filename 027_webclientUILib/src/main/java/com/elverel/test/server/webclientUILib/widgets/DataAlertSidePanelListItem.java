package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DataAlertSidePanelListItem extends Control {

	/**
	 * Class name used by the side panel to find and wrap each alert row.
	 */
	public static final String LOCATOR = "dda-alert";

    @TabFindBy(dataTbTestId = "add-me-button-Button")
	private ButtonWidget m_addMeButton;

    @TabFindBy(dataTbTestId = "actions-dropdown-MenuButton")
	private DataAlertSidePanelActionsDropdown m_actionsDropDown;

    @FindBy(className = "dda-alert-title")
	private WebElement m_alertTitle;

	public DataAlertSidePanelListItem(WebElement root) {
		super(root);
	}

	/**
	 * Click the Add me button to subscribe to this alert
	 * 
	 * @return  DataAlertSidePanelListItem
	 */
	public DataAlertSidePanelListItem addMe() {
		clickOrTap(m_addMeButton);
		return this;
	}
	
	/**
	 * Click the Remove me action button to unsubscribe from this alert
	 * 
	 * @return  DataAlertSidePanelListItem
	 */
	public DataAlertSidePanelListItem removeMe() {
		m_actionsDropDown.open().selectItem("Remove me");
		return this;
	}

	/**
	 * Click the Delete button to delete this item
	 * 
	 * @return  DataAlertSidePanelListItem
	 */
	public DataAlertSidePanelListItem delete() {
		m_actionsDropDown.open().selectItem("Delete");
		return this;
	}

	/**
	 * Open the actions dropdown menu and click the Edit button to edit this alert
	 * 
	 * @return DataAlertDialog
	 */
	public DataAlertDialog edit() {
		m_actionsDropDown.open().selectItem("Edit");
		// Blocks until the edit dialog appears; use the no-wait variant when an error dialog is
		// expected instead.
		return new DataAlertDialog().waitForDialogToAppear();
	}

	/**
	 * Open the actions dropdown menu and click the Edit button to edit this alert. Do not wait
	 * for the dialog to appear.
	 * 
	 */
	public void editNoWaitForDialog() {
		m_actionsDropDown.open().selectItem("Edit");
	}

	/**
	 * Get the title of the side panel alert item
	 * 
	 * @return String
	 */
	public String getTitle() {
		return m_alertTitle.getText();
	}
}
