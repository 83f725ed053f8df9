package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A list item contained in the GroupDialogList widget.
 * GroupDialogListItem may contain an icon for expanding/collapsing the group (more
 * details in GroupDialogGroup class) and a textual representation for the name.
 * If the group is currently in rename mode, the item will also contain a text box
 * where the new name will be entered. 
 * 
 */
public class GroupDialogListItem extends DataGridRowWidget implements IDraggable{
    /**
     * Attribute on the label whose value "binmember" marks a row as a member of a group.
     */
    private static final String CUSTOM_ID_ATTRIBUTE = "data-test-id";

    @FindBy(className="tabCatBinCell-caption")
    protected WebElement m_label;

    @TabFindBy(dataTbTestId = "bin-rename-TextInput")
    protected TextFieldInputWidget m_textInput;

    @FindBy(className = "tabCatBinCell-container")
    protected WebElement m_group;

    GroupDialogListItem(WebElement root) {
        super(root);
    }

    public DropTarget getDropTarget() {
        return new DropTarget(this);
    }

    @Override
    public WebElement getDraggableElement() {
        return this;
    }
    
    /**
     * @return the name of this item
     */
    public String getName(){
    	// The label is gone while a row is being renamed, so the name is then read from the rename
    	// input.
    	try {
    		return m_label.getText();
    	} catch (NoSuchElementException ex) {
    		return m_textInput.getText();
    	}
    }
    
    /**
     * @return {@code true} when this item is a group, {@code false} otherwise
     */
    public boolean isGroup(){
        // Only group rows have a visible container, so its visibility tells group rows from member
        // rows.
        return m_group.isDisplayed();
    }

    /**
     * @return {@code true} when this item is a member of a group, {@code false} otherwise
     */
    public boolean isInGroup(){
        String dataTestId = m_label.getAttribute(CUSTOM_ID_ATTRIBUTE);
        // Throws a NullPointerException when the label has no such attribute.
        return dataTestId.equals("binmember");
    }

    /**
     * Selects this item from list
     */
    public void select(){
    	PageObjectUtilities.scrollElementView(this);
    	clickOrTap(m_label);
    }

    /**
     * Ctrl-clicks this item from list
     */
    public void ctrlClick(){
        PageObjectUtilities.scrollElementView(this);

        Actions actions = new Actions(getDriver());

        // Ctrl is held from before the wait until after the click, so the click adds to the
        // selection.
        actions.keyDown(Keys.CONTROL).build().perform();

        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.elementToBeClickable(this));
        click(this);
        // Not reached if the wait or click throws, leaving Ctrl held down.
        actions.keyUp(Keys.CONTROL).build().perform();
    }

    private DataGridCellWidget getCell(){
        return getCells().get(0);
    }
}
