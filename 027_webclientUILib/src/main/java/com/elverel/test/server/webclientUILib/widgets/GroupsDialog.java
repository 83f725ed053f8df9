package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.CategoricalBinCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class GroupsDialog extends DialogWidget {
    /**
     * Entry in the range dropdown that is not a group; getGroupsInRangeDropdown(true) drops it.
     */
    private static final String ALL_GROUPS_TEXT = "(All)";
	
	public enum FindOptions{
        /**
         * Each value's toString is the text shown in the find match-type dropdown.
         */
        CONTAINS ("Contains"),
        STARTS_WITH ("Starts With"),
        EXACT_MATCH ("Exact Match");
		
		private final String m_stringValue;
		FindOptions(String value) {
			m_stringValue = value;
		}
		@Override
		public String toString() {
			return m_stringValue;
		}
	};

    /**
     * The clear button is the one inside the find component; the field name has its own below.
     */
    @TabFindBys(
            {
                    @TabFindBy(className = "catBinFindComponent"),
                    @TabFindBy(className = "clearButton")
            }
    )
    private WebElement m_clearIconInFindBox;

    @TabFindBys(
            {
                    @TabFindBy(className = "catBinRenameComponent"),
                    @TabFindBy(className = "clearButton")
            }
    )
    private WebElement m_fieldNameClearIcon;

    @TabFindBy(dataTbTestId = "group_groupItems-Button")
    private ButtonWidget m_groupButton;
    
	@TabFindBy(dataTbTestId = "group_ungroupItems-Button")
	private ButtonWidget m_ungroupButton;
    
    @TabFindBy(dataTbTestId = "group_renameBin-Button")
    private ButtonWidget m_renameButton;

    @FindBy(className = "tb-react-data-grid")
    private GroupDialogList m_groupDialogList;

    @TabFindBy(dataTbTestId = "IncludeOther-Label")
    private CheckBoxWidget m_includeOtherCheckBox;

    @FindBy(partialLinkText = "Create a copy")
    private WebElement m_oldGroupWarningLink;
    
    /**
     * A list, so a missing warning gives an empty list rather than an exception.
     */
    @TabFindBy(dataTestId = "tabOldGroupWarning")
    private List<WebElement> m_oldGroupWarning;

    @TabFindBy(dataTbTestId = "find-show-advanced-test-id-Expando")
    private ExpandoWidget m_showFindOptionsExpando;

    @TabFindBy(dataTbTestId = "add-to-group-combo-test-id-Dropdown")
    private DropdownWidget m_addToDropdown;

    @TabFindBy(dataTbTestId = "field-name-input-test-id-TextInput")
    private TextFieldInputWidget m_variableName;

    @TabFindBy(dataTbTestId = "find-input-test-id-TextInput")
    private TextFieldInputWidget m_findMembers;

    @TabFindBy(dataTbTestId = "find-range-combo-test-id-Dropdown")
    private DropdownWidget m_rangeDropdown;
    
    @TabFindBy(dataTbTestId = "find-criteria-combo-test-id-Dropdown")
    private DropdownWidget m_findSearchType;
    
    @TabFindBy(dataTbTestId = "find-next-test-id-Button")
    private ButtonWidget m_findButton;
    
    @TabFindBy(dataTbTestId = "find-all-test-id-Button")
    private ButtonWidget m_findAllButton;
    
    @TabFindBy(dataTbTestId = "field-name-input-test-id-TextInput")
    private TextFieldInputWidget m_fieldName;
    

    GroupsDialog(){
        super("group");
    }
    
    public static GroupsDialog getInstance() {
    	return new GroupsDialog();
    }

    public GroupsDialog group() {
        m_groupButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    /**
     * Ungroups the selected items.
     * 
     * @return <code>GroupsDialog</code> this Groups dialog
     */
    public GroupsDialog ungroup(){
    	m_ungroupButton.clickButton();
    	CommonVizContainer.waitForVizToLoad();
    	return this;
    }

    /**
     * Expands the advanced find options
     * @return this Groups dialog
     */
    public GroupsDialog showAdvancedFindOptions(){
        m_showFindOptionsExpando.expand();
        // Polls every 100 ms for up to 5 seconds until the Find All button shows, which means the
        // options are open.
        new WebDriverWait(getDriver(), 5, 100).until(d -> m_findAllButton.isDisplayed());
        return this;
    }

    /**
     * Finds the next instance of the given term in the groups dialog
     * @param searchTerm The term to search for
     * @return this Groups dialog
     */
    public GroupsDialog findNext(String searchTerm){
        return findTerm(searchTerm, m_findButton);
    }

    /**
     * Finds all instances of the given term in the groups dialog
     * @param searchTerm The term to search for
     * @return this Groups dialog
     */
    public GroupsDialog findAll(String searchTerm){
        return findTerm(searchTerm, m_findAllButton);
    }

    /**
     * Searches for the given term in the groups dialog
     * @param searchTerm The term to search for
     * @param searchButton ButtonWidget to press after inputting search term
     * @return this Groups dialog
     */
    private GroupsDialog findTerm(String searchTerm, ButtonWidget searchButton){
        // The term is entered before the options are opened, and the options are opened before
        // either button is clicked.
        setFindTerm(searchTerm);
        showAdvancedFindOptions();
        searchButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Sets what term to search for in the find groups field
     * @param findTerm The term to search for
     * @return this group dialog
     */
    public GroupsDialog setFindTerm(String findTerm) {
        clearFindTerm();
        m_findMembers.setText(findTerm);
        return this;
    }

    /**
     * Clears the find term of this group dialog.
     * @return this group dialog
     */
    public GroupsDialog clearFindTerm(){
        // The clear icon only shows when the box has text, so an empty box is left alone.
        if (isElementDisplayed(m_clearIconInFindBox)) {
            clickOrTap(m_clearIconInFindBox);
            // Waits for the server command that clearing triggers before new text is typed.
            ServerCommandWrapper.waitForCommandsToComplete();
        }
        return this;
    }

    /**
     * Gets the text in the find members field
     * @return The text in the find members field
     */
    public String getFindTerm(){
        return m_findMembers.getText();
    }

    /**
     * Enables renaming of the first selected group by clicking the rename button
     * 
     * @return <code> GroupsDialog </code> this GroupsDialog
     * @throws <code> WidgetException </code> if no group is selected
     */
    public GroupsDialog clickRename() {
        List<GroupDialogGroup> selectedGroups = getList().getSelectedGroups();
        // Only the first selected group is used when several are selected.
        GroupDialogGroup group = selectedGroups.isEmpty() ? null : selectedGroups.get(0);
        if (group != null) {        
            m_renameButton.clickButton();
            CommonVizContainer.waitForVizToLoad();
            // Waits until the rename input is open on that group.
            new WebDriverWait(getDriver(), 10).until(d -> group.isInEditMode());
            return this;
        }
        else{
        	// Also thrown when plain members are selected, since getSelectedGroups drops them.
        	throw new WidgetException("Can not rename item that is not a group");        	
        }
    }

    /**
     * Returns whether the group button is enabled or not
     *
     * @return <code>true</code> when group button is enabled
     */
    public boolean isGroupButtonEnabled() {
        return m_groupButton.isEnabled();
    }

    /**
     * Returns whether the ungroup button is enabled or not
     *
     * @return <code>true</code> when ungroup button is enabled
     */
    public boolean isUngroupButtonEnabled() {
        return m_ungroupButton.isEnabled();
    }

    /**
     * Returns whether the rename button is enabled or not
     *
     * @return <code>true</code> when rename button is enabled
     */
    public boolean isRenameButtonEnabled() {
        return m_renameButton.isEnabled();
    }    
    
    /**
     * Returns whether the find button (find next) is enabled or not
     *
     * @return <code>true</code> when find button is enabled
     */
    public boolean isFindButtonEnabled() {
        return m_findButton.isEnabled();
    }  

    /**
     * Returns whether the find button (find all) is enabled or not
     *
     * @return <code>true</code> when find button is enabled
     */
    public boolean isFindAllButtonEnabled() {
        return m_findAllButton.isEnabled();
    }
    
    /**
     * Returns the list of groups present in this dialog
     *
     * @return list of groups present in this dialog
     */
    public GroupDialogList getList() {
        return m_groupDialogList;
    }
    
    /**
     * Toggles the include other members checkbox.
     * 
     * @return this groups dialog
     */
    public GroupsDialog checkIncludeOther(){
        // Toggles the checkbox, so calling it twice leaves the checkbox as it was.
        m_includeOtherCheckBox.toggle();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    /**
     * Returns whether Include Others checkbox is selected
     *
     * @return <code>true</code> when checkbox is checked
     */
    public boolean isIncludeOtherChecked(){
        return m_includeOtherCheckBox.isSelected();
    }

    /**
     * Returns true if the warning about editing an old-style group is displayed in Group dialog
     *
     * @return true if the warning about editing an old-style group is displayed in Group dialog
     */
    public boolean isOldGroupWarningDisplayed() {
        // True when at least one warning element is found.
        return m_oldGroupWarning.size() > 0;
    }

    /**
     * Clicks the "Create a copy of this group to edit." link in the old style group warning at the top of the Group
     * dialog.
     *
     * @return this Groups dialog
     */
    public GroupsDialog clickOldGroupWarningLink() {
        clickOrTap(m_oldGroupWarningLink);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Selects specified group in add to dropdown
     * @param groupName name of the group to select in the add to dropdown
     * @return this group dialog
     */
    public GroupsDialog selectGroupInAddToDropdown(String groupName){
        m_addToDropdown
                .open()
                .selectItem(groupName)
                .close();
        return this;
    }
    
    /**
     * Selects specified group in range dropdown
     * @param groupName name of the group to select in the range dropdown
     * @return this group dialog
     */
    public GroupsDialog selectGroupInRangeDropdown(String groupName){
        m_rangeDropdown
                .open()
                .selectItem(groupName);
        return this;
    }
    
    /**
     * Selects type of the match to find from drop down found in "Find"
     * @param findType type of the match to find
     * @return this Groups dialog
     */
    public GroupsDialog selectFindMatchType(String findType){
    	m_findSearchType.open().selectItem(findType).close();
    	return this;
    }
 
    /**
     * Gets the groups in the add to group dropdown.
     * @return list of strings that correspond to the groups in the add to group dropdown.
     */
    public List<String> getGroupsInAddToDropdown(){
        // The dropdown must be open for its items to be read, and it is closed before returning.
        m_addToDropdown.open();
        List<String> groups = m_addToDropdown.getItemNames();
        m_addToDropdown.close();
        return groups;
    }

    /**
     * Gets the groups in the range dropdown
     * @return list of strings that corresponds to the groups in the range dropdown
     */
    public List<String> getGroupsInRangeDropdown(){
    	return getGroupsInRangeDropdown(true);
    }

    /**
     * Gets the groups in the range dropdown
     * @param ignoreAll ignore the (All) group when true
     * @return list of strings that corresponds to the groups in the range dropdown
     */
    public List<String> getGroupsInRangeDropdown(boolean ignoreAll){
    	// Opened to read the items; filtering happens before closing.
    	m_rangeDropdown.open();
    	List<String> groups = m_rangeDropdown.getItemNames();
    	if(ignoreAll){
        	groups = groups.stream().filter(x -> !x.equals(ALL_GROUPS_TEXT)).collect(Collectors.toList());
    	}
    	m_rangeDropdown.close();
        return groups;
    }
    
    /**
     * Returns the current item selected in add to group dropdown
     * 
     * @return a string current add to group dropdown value
     */
    public String getCurrentAddToDropdownValue(){
        return m_addToDropdown.getCurrentItem();
    }

    /**
     * Clears the field name field. Clicks the field and, when it has text,
     * clicks the erase icon in the field name text box.
     * 
     * @return <code> GroupsDialog </code> this GroupsDialog
     */
    public GroupsDialog clearFieldName() {
        m_fieldName.click();
        // Only clicked when there is text, since the clear icon is not shown for an empty field.
        if (m_fieldName.getText().length() != 0) {
            clickOrTap(m_fieldNameClearIcon);
        }
        return this;
    }
  
    /**
     * Set the field name. First clears any text in the field name then sets
     * the new text. Then notifies the server and wait for a completed command
     * 
     * @return <code> GroupsDialog </code> this GroupsDialog
     */
    public GroupsDialog setFieldName(String newName){
        clearFieldName();

        // Setting the text must raise the categorical bin rename command; this waits for that
        // command.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> m_fieldName.setText(newName),
                CategoricalBinCommands.categoricalBinRenameBinColumn
        );
        ServerCommandWrapper.waitForCommandsToComplete();

    	return this;
	}

    /**
     * Gets the text in the field name field
     * @return The text in the field name field
     */
    public String getFieldName(){
        return m_fieldName.getText();
    }
    
    /**
     * Exits field name edit mode by sending focus to the IncludeOther
     * CheckBox.
     * 
     * @return <code> GroupsDialog </code> this GroupsDialog
     */
    public GroupsDialog exitEditMode(){
    	// Moving focus off the field is what ends editing and commits it.
    	sendFocusToElement(m_includeOtherCheckBox);
    	return this;
    }
}
