package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Implements the page object for GroupDialogGroup, a subclass of GroupDialogListItem
 * which represents a single group contained in the GroupDialogList widget.
 */
public class GroupDialogGroup extends GroupDialogListItem {

	/**
	 * The expand/collapse arrow; its "tab-arrow-open" class is the only signal isExpanded reads.
	 */
	@FindBy(className = "tabCatBinCell-expandButton")
	private WebElement m_expandButton;
	
	GroupDialogGroup(WebElement item) {
		super(item);
	}

	public GroupDialogGroup expand(){
		// Scroll first so the arrow is in view before its class is read or it is clicked.
		PageObjectUtilities.scrollElementView(this);
		// Does nothing when already expanded, since clicking the arrow toggles and would collapse
		// the group.
		if(!isExpanded()){
			clickOrTap(m_expandButton);
            // Blocks up to 10 seconds until the arrow reports open, so callers can read the member
            // rows right away.
            new WebDriverWait(getDriver(), 10).until(d -> isExpanded());
		}
		return this;
	}

	public GroupDialogGroup collapse(){
		PageObjectUtilities.scrollElementView(this);
		// Only clicks when expanded; a click on a collapsed group would expand it instead.
		if(isExpanded()){
			clickOrTap(m_expandButton);
            new WebDriverWait(getDriver(), 10).until(d -> !isExpanded());
		}
		return this;
	}
	
	/**
     * Renames this group.
     */
    public GroupDialogGroup rename(String newName) {
        PageObjectUtilities.scrollElementView(this);

        if (!isInEditMode()) {
            select();
            
            try {
                // Pause after select so the second click on the label reads as a rename request
                // rather than a double-click, which would toggle expansion.
                Thread.sleep(390);
            } catch (InterruptedException e) {

            }
            // group must be selected before its label is clicked
            clickOrTap(m_label);
            // Edit mode counts only once the rename text input is displayed.
            new WebDriverWait(getDriver(), 10).until(d -> isInEditMode());
        }

        // Reached with the input already open, whether it was opened just now or earlier.
        m_textInput.setText(newName);
        Actions action = new Actions(getDriver());
        
        // the enter key triggers renaming group; can't send as keystrokes to
        // the textInput
        action.sendKeys(Keys.ENTER).perform();

        // Enter commits the rename to the viz, so wait for it to reload before the caller reads
        // names.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

	/**
	 * Cancels edit property of the renamed group to avoid any issue due to presence
	 * of this text field.
	 */
	public GroupDialogGroup cancelEditMode() {
		if (isInEditMode()) {
			Actions action = new Actions(getDriver());
			// the escape key triggers the text field close
			action.sendKeys(Keys.ESCAPE, Keys.ESCAPE).perform();
			
			new WebDriverWait(getDriver(), 5).until(d -> !isInEditMode());
		}
		return this;
	}

	/**
	 * Returns whether the group is in edit mode. Group is considered to be in
	 * edit mode when the text area for editing the group's name is displayed.
	 * 
	 * @return <code>true</code> when text area for group name editing is
	 *         visible. <code>false</code> otherwise.
	 */
	public boolean isInEditMode() {
		// Edit mode means only that the rename text input is displayed.
		return m_textInput.isElementDisplayed();
	}

    public GroupDialogGroup doubleClick() {
    	// Recorded before the double-click, since double-clicking toggles expansion either way.
    	boolean initialState = isExpanded();
    	PageObjectUtilities.scrollElementView(this);
        Actions action = new Actions(getDriver());
        action.doubleClick(m_label).release().perform();
        // Waits for the state to flip rather than for a fixed value.
        new WebDriverWait(getDriver(), 10).until(d -> initialState != isExpanded());
		return this;
    }


	/**
	 * Returns whether the group is expanded or not.
	 * 
	 * @return <code>true</code> when group is in expanded state. <code>false</code>
	 *         otherwise.
	 */
	public boolean isExpanded() {
		// Expanded state is read only from the arrow's CSS class.
		return PageObjectUtilities.hasClass(m_expandButton, "tab-arrow-open");
	}
}
