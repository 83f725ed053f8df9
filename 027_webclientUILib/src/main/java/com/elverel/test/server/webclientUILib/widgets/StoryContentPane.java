package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The story content pane; a child of Story Left Panel
 */
public class StoryContentPane extends VizportalPageObjectBase {

    @FindBy(className = "tabTabLabelId-story-content")
    WebElement m_contentTab;

    @TabFindBy(dataTbTestId = "tab-NewBlankPointButton-Button")
    WebElement m_blankButton;

    @TabFindBy(dataTbTestId = "tab-DuplicatePointButton-Button")
    WebElement m_duplicateButton;

    private SheetsList m_sheets;

    /**
     * Constructor
     */
    public StoryContentPane() {
        // Elements bind against the whole driver, not a container, so these class names and test
        // ids must be unique on the page.
        PageFactory.initElements(getDriver(), this);
        m_sheets = new SheetsList();
    }

    /**
     * Gets the list of sheets list items
     * @return SheetsListItem
     */
    public List<SheetsListItem> getSheetsListItems() {
        return m_sheets.getSheetListItems();
    }

    /**
     * Gets the list of sheets list names
     * @return names of the sheets
     */
    public List<String> getSheetNamesList() {
        return m_sheets.getSheetListNames();
    }

    /**
     * Hovers over the target sheet
     * @param sheetName
     * @return StoryContentPane
     */
    public StoryContentPane hoverOverSheet(String sheetName) {
        // The list returned by the hover replaces the stored one, so later calls use the
        // post-hover list.
        m_sheets = m_sheets.hoverOverSheet(sheetName);
        return this;
    }

    /**
     * Checks if the Go To Sheet Icon is visible or not
     * @param sheetName takes sheet's name as input
     * @return boolean
     */
    public boolean isGoToSheetIconVisible(String sheetName) {
        return m_sheets.isGoToSheetIconVisible(sheetName);
    }

    /**
     * Clicks on the Go To Sheet Icon
     * @param sheetName takes sheet's name as input
     */
    public void clickOnGoToSheetIcon(String sheetName) {
        m_sheets.clickOnGoToSheetIcon(sheetName);
    }

    /**
     * Replaces an existing StoryPoint
     * @param sheetName. Takes the sheet's name as an input
     */
    public void replaceStorypoint(String sheetName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits up to 10 seconds for the sheet to be listed, since right-clicking an absent sheet
        // would fail.
        wait.until(d-> getSheetNamesList().contains(sheetName));
        ContextMenu sheetContextMenu = m_sheets.rightClickOn(sheetName);
        sheetContextMenu.clickMenuItem(ContextMenuStringResource.StoryLeftPanelSheet.REPLACE_STORYPOINT.toString());
    }

    /**
     * @return if this tab is selected or not
     */
    public boolean isTabSelected() {
        return PageObjectUtilities.hasClass(m_contentTab, "tabSelected");
    }

    /**
     * Double clicks on the selected sheet
     * @param sheetName takes the sheet's name as the input
     */
    public void doubleClickOnSheet(String sheetName) {
        m_sheets.doubleClickSheet(sheetName);
    }

    /**
     * Clicks the blank button in content tab
     * @return
     */
    public StoryContentPane clickBlank()   {
        clickButton(m_blankButton);
        return this;
    }

    /**
     * Clicks the duplicate button in content tab
     * @return
     */
    public StoryContentPane clickDuplicate()   {
        clickButton(m_duplicateButton);
        return this;
    }

    public SheetsList getSheetsList(){
        return m_sheets;
    }


    private void clickButton(WebElement clickableArea) {
        // Waits up to 10 seconds for clickability, not just visibility, since these buttons may be
        // shown but disabled.
        WebDriverWait wait = new WebDriverWait(getDriver(),10);
        wait.until(ExpectedConditions.elementToBeClickable(clickableArea));
        clickOrTap(clickableArea);
    }
}
