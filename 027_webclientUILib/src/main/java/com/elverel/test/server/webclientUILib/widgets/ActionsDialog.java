package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * The action list dialog; closing it waits for the viz to reload.
 */
public class ActionsDialog extends DialogWidget {
	
	private static final String DIALOG_NAME = "action-list-dialog-id";
	
	@TabFindBy(dataTbTestId = "add-action")
	private WebElement m_addActionButton;

	@TabFindBy(dataTbTestId = "edit-action-Button")
	private ButtonWidget m_editActionButton;

	@TabFindBy(dataTbTestId = "list-cancel-button-Button")
	private ButtonWidget m_cancelButton;

	@TabFindBy(dataTbTestId = "list-ok-button-Button")
	private ButtonWidget m_okButton;

	@FindBy(className = "tb-react-data-grid")
	private ActionsDataGrid m_actionsDataGrid;

	/**
	 * Same test id as m_addActionButton, wrapped as a dropdown to choose the action type.
	 */
	@TabFindBy(dataTbTestId = "add-action")
	private SingleSelectDropdownWidget m_addActionDropDown;

	// The values of enum corresponds to dropdown menu items when adding an action
	public enum AddActionMenuItems {
		/**
		 * Strings must equal the menu text exactly, ellipsis included, because selection matches
		 * on toString.
		 */
		FILTER("Filter..."),
		HIGHLIGHT("Highlight..."),
		GO_TO_URL("Go to URL..."),
		GO_TO_SHEET("Go to Sheet..."),
		SET("Change Set Values..."),
		PARAMETER("Change Parameter...");

		private String m_name;

		AddActionMenuItems(String name) {
			this.m_name = name;
		}

		@Override
		public String toString() {
			return this.m_name;
		}
	}

	public ActionsDialog() {
		super(DIALOG_NAME);
	}

	public EditFilterDialog addFilterAction() {
		m_addActionDropDown.open().selectItem(AddActionMenuItems.FILTER.toString());
		// The cast holds because waitForDialogToAppear is called on the new EditFilterDialog
		// itself.
		return (EditFilterDialog) new EditFilterDialog().waitForDialogToAppear();
	}

	public GoToSheetActionDialog addGoToSheetAction() {
		m_addActionDropDown.open().selectItem(AddActionMenuItems.GO_TO_SHEET.toString());
		return (GoToSheetActionDialog) new GoToSheetActionDialog().waitForDialogToAppear();
	}

	public SetActionDialog addSetAction() {
		m_addActionDropDown.open().selectItem(AddActionMenuItems.SET.toString());
		return (SetActionDialog) new SetActionDialog().waitForDialogToAppear();
	}

	public ParameterActionDialog addParameterAction() {
		m_addActionDropDown.open().selectItem(AddActionMenuItems.PARAMETER.toString());
		return (ParameterActionDialog) new ParameterActionDialog().waitForDialogToAppear();
	}

	public GoToUrlActionDialog addGoToUrlAction() {
		m_addActionDropDown.open().selectItem(AddActionMenuItems.GO_TO_URL.toString());
		return (GoToUrlActionDialog) new GoToUrlActionDialog().waitForDialogToAppear();
	}

	public ListWidget openAddActionDropDown() {
		return m_addActionDropDown.open();
	}

	/**
	 * Click on the cancel button to cancel changes to all the action changes on the dialog.
	 * Wait for the viz to reload.
	 */
	public void clickCancel() {
		clickButtonAndWaitForDialogToDisappear(m_cancelButton);
	}

	/**
	 * Click on the ok button to accept changes to all the action changes on the dialog.
	 * Wait for the viz to reload.
	 */
	public void clickOk() {
		clickButtonAndWaitForDialogToDisappear(m_okButton);
	}

	/**
	 * Private copy of the wait sequence, since this class extends DialogWidget rather than
	 * ActionDialogBase.
	 */
	private void clickButtonAndWaitForDialogToDisappear(ButtonWidget button) {
		button.clickButton();
		waitForDialogToDisappear();
		CommonVizContainer.waitForVizToLoad();
	}

	public ActionsDataGrid getDataGrid() {
		return m_actionsDataGrid;
	}

	/**
	 * Returns true if the action with the given name is in the actions list dialog
	 * @param actionName name as it appears in the actions list dialog
	 * @return true if the action is found
	 */
	public Boolean isActionNameInList(String actionName) {
		// Returns true on the first exact, case-sensitive name match; an empty grid gives false.
		ActionsDataGrid actionListGrid = getDataGrid();
		int rowCount = actionListGrid.getRowCount();
		for(int row = 0; row < rowCount; row++) {
			if(actionListGrid.getRow(row).getName().equals(actionName)){
				return true;
			}
		}
		return false;
	}

	public <T extends ActionDialogBase> T editAction(String actionName, Class<T> dialogType){
		ActionsDataGrid actionListGrid = getDataGrid();
		int rowCount = actionListGrid.getRowCount();
		for(int row = 0; row < rowCount; row++) {
			// The row is selected before Edit is clicked, so the edit applies to the first
			// matching row.
			if(actionListGrid.getRow(row).getName().equals(actionName)){
				actionListGrid.getRow(row).click();
				m_editActionButton.clickButton();
				try {
					// dialogType needs a public no-argument constructor; any failure creating or
					// awaiting it returns null.
					return (T) dialogType.newInstance().waitForDialogToAppear();
				} catch (Exception e) {
					return null;
				}
			}
		}
		// Null also when no row has this name.
		return null;
	}
}
