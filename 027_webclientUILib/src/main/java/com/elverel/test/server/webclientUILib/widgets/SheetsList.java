package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Container object for the Authoring Mode Left Panel's sheet list area.
 */
public class SheetsList extends VizportalPageObjectBase { @FindBy(className = "tabAuthSheetListItem") private List<WebElement> m_worksheetNamesInLeftPanel;  @FindBy(css = ".tabAuthLeftPanel .tab-SectionSheetList .tab-SectionContent .tab-iscroll-component") private WebElement m_leftPanelSheetAreaScrolling; @FindBy(css = ".tabAuthLeftPanel .tab-SectionSheetList .tab-SectionContent") private WebElement m_leftPanelSectionContent;  @FindBy(className = "replaceSheetIcon") private List<WebElement> m_replaceSheet; private By m_replaceSheetIcon = By.className("replaceSheetIcon");
    private WebDriver m_driver;

    private Actions m_action;
    private WebElement m_sheetListItem;
    private WebElement m_goToSheetIcon;

    private LeftPanelVerticalScrollbar m_leftPanelVerticalScrollbar;

    private static final boolean SINGLE_CLICK = true;

    /**
     * Pixels an item's top may sit inside the bottom edge and still count as hidden.
     */
    private static final int SHEET_LIST_ITEM_HIDDEN_PIXEL_TOLERANCE = 5;

    /**
     * Constructs the object with the top level element inside the Left Panel's Sheet list.
     */
    public SheetsList() {
        Control.initElements(WebDriverInstance.getDriver(), this);
        m_driver = getDriver();
        m_action = new Actions(m_driver);
    }

    /**
     * get {@link SheetsListItem} list which contains all sheet list items.
     * 
     * @return the list of {@link SheetsListItem}
     */
    public List<SheetsListItem> getSheetListItems() {
        List<SheetsListItem> listItems = new ArrayList<SheetsListItem>();

        for (WebElement elem : m_worksheetNamesInLeftPanel) {
            listItems.add(new SheetsListItem(elem));
        }
        return listItems;
    }

    /**
     * get {@link SheetsListItem} with sheet name.
     * 
     * @param sheetName is the target sheet name
     * @return the {@link SheetsListItem}, NoSuchElementException or anything is thrown if any error occurs.
     */
    public SheetsListItem getSheetListItem(String sheetName) {
        List<SheetsListItem> listItems = getSheetListItems();
        for (SheetsListItem listItem : listItems){
            if (listItem.getName().equals(sheetName)){
                return listItem;
            }
        }
        throw new NoSuchElementException(String.format("Didn't find specified sheet: %s",sheetName));
    }

    /**
     * Get the worksheet item from the {@link SheetsList}.
     * 
     * @param sheetName
     *            is the target sheet name
     * 
     * @return the target worksheet {@link WebElement}
     */
    public WebElement getSheetItem(String sheetName) {
        // The name must equal the span text exactly; text() does not trim, so surrounding spaces
        // stop a match.
        String sheetItemLocator = "//span[contains(@class, 'tabAuthSheetListItemName') and text() = " + toXPathLiteral(sheetName) + "]";
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        // Waiting for visibility first means a slow sheet list yields a TimeoutException after 30
        // seconds rather than an immediate NoSuchElementException.
        wait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(sheetItemLocator)));
        return m_driver.findElement(By.xpath(sheetItemLocator));
    }

    /**
     * Set the target worksheet as the default sheet.
     * 
     * @param sheetName
     *            is the target sheet name
     * 
     * @return void
     */
    public void setDefaultSheetItem(String sheetName) {
        m_sheetListItem = getSheetItem(sheetName);
    }

    /**
     * Grab respective Go To Sheet icon of a given Sheet Name.
     * @param sheetName
     *            is the target sheet name
     * @return go to sheet icon under specified name.
     */
    public WebElement goToSheetIcon(String sheetName) {
        String tabIconLocator = "//span[contains(@class, 'tabAuthSheetListItemName') and text()="
                + toXPathLiteral(sheetName) + "]/following-sibling::span[contains(@class, 'goToSheetIcon')]";
        return m_driver.findElement(By.xpath(tabIconLocator));
    }

    /**
     * Quotes the given text as an XPath string literal, so that quotes in it can't change the query.
     */
    private static String toXPathLiteral(String text) {
        // String.valueOf turns null into the text "null", so a null name searches for that literal
        // text instead of failing.
        String value = String.valueOf(text);
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        // A text with both quote kinds is split at each single quote and rejoined with concat, for
        // example a'b"c becomes concat('a', "'", 'b"c').
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }

    /**
     * Get the list of sheet names from the {@link SheetsList}.
     * 
     * @return the ordered list of sheet names.
     */
    public List<String> getSheetListNames() {

        List<String> listItems = new ArrayList<String>();

        for (WebElement elem : m_worksheetNamesInLeftPanel) {
            listItems.add(elem.getText());
        }
        return listItems;
    }

    /**
     * Get the list of visible sheet names from the {@link SheetsList}.
     * 
     * @return the ordered list of sheet names.
     */
    public List<String> getVisibleSheetListNames() {

        List<String> listItems = new ArrayList<String>();

        for (WebElement elem : m_worksheetNamesInLeftPanel) {
            // The title attribute is the name used for the location and size lookups, so a title
            // differing from the displayed text gives no match.
            String sheetName = elem.getAttribute("title");
            if (isSheetListItemVisible(sheetName)) {
                listItems.add(sheetName);
            }
        }
        return listItems;
    }

    /**
     * Hover over a sheet list item under sheet list.
     * 
     * @param sheetName
     *            is the target sheet name
     * 
     * @return the {@link SheetsList}
     */
    public SheetsList hoverOverSheet(String sheetName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        // The item is looked up again for the move so a list redrawn during the wait does not
        // leave a stale element.
        wait.until(ExpectedConditions.elementToBeClickable(getSheetItem(sheetName)));
        // A fresh Actions keeps pointer steps from earlier calls out of this sequence; dragSheet
        // and rightClickOnSheetName rely on the pointer resting here afterwards.
        m_action = new Actions(getDriver());
        m_action.moveToElement(getSheetItem(sheetName)).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }
    /**
     * Click on the replace sheet zone within the vizportal replace table area.
     * 
     * 
     * @param replaceZoneIconIndex the specific icon from its list.
     * 
     */
    public void clickReplaceZone( int replaceZoneIconIndex) {
        clickOrTap(m_replaceSheet.get(replaceZoneIconIndex));
        ServerCommandWrapper.waitForCommandsToComplete();
    }
    /**
     * Wait for the Replace Sheet Icon to Appear.
     * 
     * 
     * @param sheetName
     *            is the target sheet name.
     * @param replaceZoneIconIndex
     *            is the index of the replace sheet icon in its list.
     */
    public void letReplaceZoneIconRender(String sheetName, int replaceZoneIconIndex) {
        hoverOverSheet(sheetName);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // This waits only for the icons to exist in the page, not for them to be shown.
        wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_replaceSheetIcon));
    }
    /**
     * Check whether the Replace Sheet Icon is visible or not.
     * 
     * 
     * @param index
     *            index of replace sheet list.
     * @return true is the replace sheet icon visible, false otherwise.
     */
    public boolean isReplaceIconVisible(int index) {
        return m_replaceSheet.get(index).isDisplayed();
    }

    /**
     * Check whether the Go_To Sheet Icon is visible or not.
     * 
     * @return true is the Go To Sheet icon visible, false otherwise.
     */
    public boolean isGoToSheetIconVisible(String sheetName) {
        m_goToSheetIcon = goToSheetIcon(sheetName);
        // Only a computed display of exactly "block" counts as visible; other display values read
        // as hidden.
        return m_goToSheetIcon.getCssValue("display").equals("block");
    }

    /**
     * Click on the Go To Sheet icon of the given sheet.
     * 
     * @param sheetName
     *            is the target sheet name.
     * @return tab name: The Tab that was clicked on.
     */
    public String clickOnGoToSheetIcon(String sheetName) {
        // SheetTabs is created before the click, so the active tab is read from the same widget
        // after the viz reloads.
        SheetTabs sheetTabs = new SheetTabs();
        m_goToSheetIcon = goToSheetIcon(sheetName);
        // Hovering reveals the icon, which is looked up beforehand but can be clicked only once
        // shown.
        hoverOverSheet(sheetName);
        clickOrTap(m_goToSheetIcon);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return sheetTabs.getActiveTab();
    }

    /**
     * Double click on a {@link SheetsListItem} with sheet name.<br>
     * 
     * @param sheetName
     *            is the target sheet name.
     * 
     */
    public void doubleClickSheet(String sheetName) {
        prepareClick(!SINGLE_CLICK, sheetName);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Single click on a {@link SheetsListItem} with sheet name.
     *
     * @param sheetName
     *            is the target sheet name.
     *
     */
    public void singleClickSheet(String sheetName) {
        prepareClick(SINGLE_CLICK, sheetName);
    }

    /**
     * Prepare the action of single or double click on a {@link SheetsListItem} with sheet name.
     * @param isSingleClick
     *            is the indicator of single click or double click.<br>
     *            Set it as "true" indicates as the single click action.
     * @param sheetName
     *            is the target sheet name.
     */
    public void prepareClick(boolean isSingleClick, String sheetName) {
        m_sheetListItem = getSheetItem(sheetName);

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_sheetListItem));
        if (isSingleClick) {
            click(m_sheetListItem);
        }
        else {
            doubleClick(m_sheetListItem);
        }
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Wait for sheet list item to be clickable.
     */
    public void waitTillSheetListItemToBeClickable() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_sheetListItem));
    }

    /**
     * Double click on the default {@link SheetsListItem} on the {@link SheetsList}.<br>
     */
    public void doubleClickDefaultSheet() {
        // The first click uses the pointer move and the double click then lands where the pointer
        // rests; setDefaultSheetItem or a click method must have set m_sheetListItem first.
        m_action.moveToElement(m_sheetListItem).click().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        m_action.doubleClick().perform();
        ServerCommandWrapper.waitForCommandsToComplete();

    }

    /**
     * A check to see if the selected sheet name is highlighted correctly.<br>
     * selected sheet should have a class named tabAuthSheetListItem Active <br>
     * rest of the sheets which are not selected should have a class named tabAuthSheetListItem
     *
     *
     * @param sheetName
     *            The name of the sheet item that is checked for highlight.
     * @return {@code true} If the highlight on selected sheet is correct. {@code false} otherwise.
     */
    public boolean isSheetNameHighlightedCorrectly(String sheetName) {
        m_sheetListItem = getSheetItem(sheetName);
        WebElement parent = getParent(m_sheetListItem);
        boolean isHighlightCorrectly = true;
        for (int i = 0; i < m_worksheetNamesInLeftPanel.size(); i++) {
            String activeStatus = m_worksheetNamesInLeftPanel.get(i).getAttribute("class");
            // Loop through all the worksheets in the list if they are highlighted correctly
            if (activeStatus.equals("tabAuthSheetListItem selected")) {
                // Verify if selected sheet name is in the parent class tabAuthSheetListItem Active
                isHighlightCorrectly =  m_worksheetNamesInLeftPanel.get(i).equals(parent);
            }
            else {
                // Verify if all the unselected sheet name are on the parent class tabAuthSheetListItem
                if (m_worksheetNamesInLeftPanel.get(i).equals(parent)) {
                    // A matching parent with any class other than exactly "tabAuthSheetListItem
                    // Active" fails the check; only exact class strings count.
                    isHighlightCorrectly = activeStatus.equals("tabAuthSheetListItem Active");
                }
            }
            // The first mismatch ends the scan, so later items are not checked.
            if (isHighlightCorrectly == false) {
                break;
            }
        }
        return isHighlightCorrectly;
    }

    /**
     * Verification to see If no Sheet names are highlighted by default.<br>
     * This test verification is applicable only before double clicking on a sheet to upload to the canvas.<br>
     *
     * @return true - if none of the sheet names are highlighted, false otherwise.
     */
    public boolean isNoSheetNamesAreHighlighted() {
        // Clicking the legend ramp moves focus away from the sheet list, so a selection left by a
        // prior click does not count.
        WebElement dashboardTitle = m_driver.findElement(By.className("tabLegendRamp"));
        m_action.moveToElement(dashboardTitle).click().build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        for (int i = 0; i < m_worksheetNamesInLeftPanel.size(); i++) {
            String activeStatus = m_worksheetNamesInLeftPanel.get(i).getAttribute("class");
            // Loop through all the worksheets in the unloaded sheets list which are not highlighted
            if (activeStatus.equals("tabAuthSheetListItem selected")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Get the parent {@link WebElement} of an existing one.
     * </br>
     * @param e
     *          is the target {@link WebElement}
     *
     * @return the parent element of the passed {@link WebElement}.
     */
    private static WebElement getParent(WebElement e) {
        return e.findElement(By.xpath("parent::*"));
    }

    /**
     * Right click on a specified sheet under Sheet List of {@link SheetsList}.<br>
     * This method uses {@link LeftPanelSheetContextMenu}.
     * 
     * @param sheetName
     *            is the target sheet name
     * @return {@link LeftPanelSheetContextMenu}
     */
    public LeftPanelSheetContextMenu rightClickOnSheetName(String sheetName) {
        hoverOverSheet(sheetName);
        m_action.contextClick().build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return new LeftPanelSheetContextMenu();
    }
    
    
    /**
     * Right click on a specified sheet under Sheet List of {@link SheetsList}.<br>
     * This method uses {@link ContextMenu}.
     * 
     * @param sheetName
     *            is the target sheet name
     * @return {@link ContextMenu}
     */
    public ContextMenu rightClickOn(String sheetName) {
        hoverOverSheet(sheetName);
        Actions builder = new Actions(getDriver());
        builder.contextClick(getSheetItem(sheetName)).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }

    /**
     * Hovering over the sheet list area of {@link SheetsList}.
     * 
     * @return void
     */
    public void hoverOverLeftPanelSheetListArea() {
        m_action = new Actions(getDriver());
        m_action.moveToElement(m_leftPanelSheetAreaScrolling).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        // The scrollbar object is made only after hovering, so the scrollbar methods below hover
        // first; hoverOverLeftPanelVerticalScrollbar fails until this has run once.
        m_leftPanelVerticalScrollbar = new LeftPanelVerticalScrollbar();
    }

    /**
     * Hovering over the {@link LeftPanelVerticalScrollbar} of {@link SheetsList}.
     * 
     * @return void
     */
    public void hoverOverLeftPanelVerticalScrollbar() {
        m_leftPanelVerticalScrollbar.hoverOverScrollbar();
    }

    /**
    * Get the number of highlighted sheet names from {@link SheetsList}.
    * 
    * @return the number of highlighted sheet names from {@link SheetsList}
    * 
    */
    public int getNumHighlightedItems() {
        int numHighlighted = 0;
        for(int i = 0; i<m_worksheetNamesInLeftPanel.size(); i++)
        {
           String activeStatus = m_worksheetNamesInLeftPanel.get(i).getAttribute("class");
           // Any class containing "selected" counts here, unlike the exact match used in the
           // highlight checks.
           if (activeStatus.contains("selected")){
               numHighlighted++;
           }
        }
        return numHighlighted;
    }

    /**
     * Hovering over the {@link SheetsList} and check whether the {@link LeftPanelVerticalScrollbar} is visible.
     * 
     * @return true if {@link LeftPanelVerticalScrollbar} is visible, otherwise return false
     * 
     */
    public boolean isVerticalScrollbarVisible() {
        hoverOverLeftPanelSheetListArea();
        return m_leftPanelVerticalScrollbar.isVerticalScrollbarVisible();
    }

    /**
     * Hover on {@link SheetsList} and check the height of {@link LeftPanelVerticalScrollbar}.
     * 
     * @return the height of {@link LeftPanelVerticalScrollbar}
     * 
     */
    public int verticalScrollbarHeight() {
        hoverOverLeftPanelSheetListArea();
        return m_leftPanelVerticalScrollbar.getScrollbarHeightInInt();
    }

    /**
    * Hover on {@link SheetsList} and check the position of {@link LeftPanelVerticalScrollbar}.
    *
    * @return the location of the first pixel of {@link LeftPanelVerticalScrollbar}
    *
    */
    public Point getScrollbarPosition() {
        hoverOverLeftPanelSheetListArea();
        return m_leftPanelVerticalScrollbar.getScrollbarPosition();
    }

    /**
    * Hover on {@link SheetsList} and get the color from {@link LeftPanelVerticalScrollbar}.
    * 
    * @return the color from {@link LeftPanelVerticalScrollbar}
    * 
    */
    public String getScrollbarColor() {
        hoverOverLeftPanelSheetListArea();
        return m_leftPanelVerticalScrollbar.getScrollbarColor();
    }

    /**
    * Hover on {@link SheetsList} and drag the {@link LeftPanelVerticalScrollbar}.
    * 
    * 
    * @param offset
    * 
    * @return void
     * 
     */
    public void dragVerticalScrollbar(int offset) {
        hoverOverLeftPanelSheetListArea();
        m_leftPanelVerticalScrollbar.dragScrollbar(offset);
    }

    /**
     * Get the size of left panel sheet list area.
     * 
     * @return the Dimension of the sheet area location.
     */
    private org.openqa.selenium.Dimension getLeftPanelSheetListAreaSize() {
        return m_leftPanelSectionContent.getSize();
    }

    /**
     * Get the location of left panel sheet list area.
     * 
     * @return the location of the sheet list area location.
     */
    private Point getLeftPanelSheetListAreaLocation() {
        return m_leftPanelSectionContent.getLocation();
    }

    /**
     * Get the starting Y position of the left panel sheet list area.
     * 
     * @return y position of starting point of left panel sheet list area.
     */
    private int getLeftPanelSheetListAreaStartingY() {
        return getLeftPanelSheetListAreaLocation().getY();
    }

    /**
     * Get the ending Y position of the left panel sheet list area.
     * 
     * @return y position of ending point of left panel sheet list area.
     */
    private int getLeftPanelSheetListAreaEndingY() {
        // Bottom edge equals top y plus height; an area at y 100 with height 300 ends at 400.
        return getLeftPanelSheetListAreaLocation().getY() + getLeftPanelSheetListAreaSize().height;
    }

    /**
     * Get the location of a sheet list item.
     * 
     * @return given a sheet name, will return the location of specified sheet.
     */
    private Point getSheetListItemLocation(String sheetName) {
        for (WebElement elem : m_worksheetNamesInLeftPanel) {
            String sheet = elem.getAttribute("title");
            if (sheetName.equals(sheet)){
                return elem.getLocation();
            }
        }
        // This is java.util.NoSuchElementException, not the Selenium one, so Selenium-specific
        // catch blocks miss it.
        throw new NoSuchElementException(String.format("Didn't find specified sheet: %s",sheetName));
    }

    /**
     * Get the Dimensions of a sheet list item.
     * 
     * @return given a sheet name, will return the dimensions of specified sheet.
     */
    private org.openqa.selenium.Dimension getSheetListItemSize(String sheetName) {
        for (WebElement elem : m_worksheetNamesInLeftPanel) {
            String sheet = elem.getAttribute("title");
            if (sheetName.equals(sheet)){
                return elem.getSize();
            }
        }
        throw new NoSuchElementException(String.format("Didn't find specified sheet: %s",sheetName));
    }

    /**
     * Check if the sheet is visible in left panel sheet list viewing area.
     * 
     * @return boolean flag of whether this sheet is viable in left panel sheet list viewing area.
     * @param sheetName
     *            of the specified sheet.
     */

    public boolean isSheetListItemVisible(String sheetName) {
        Point sheetListItemLocation = getSheetListItemLocation(sheetName);
        org.openqa.selenium.Dimension sheetListItemSize = getSheetListItemSize(sheetName);
        // Top of the sheet name or Bottom of the sheet name is in the range of the viewing area is treated as visible.
        if (sheetListItemLocation.getY() + sheetListItemSize.height > getLeftPanelSheetListAreaStartingY()
                && sheetListItemLocation.getY() + SHEET_LIST_ITEM_HIDDEN_PIXEL_TOLERANCE < getLeftPanelSheetListAreaEndingY()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Drag a specified sheet under Sheet List of {@link SheetsList}.<br>
     * This method uses {@link DraggableWorksheetAvatar}.
     *
     * @param sheetName
     *            is the target sheet name
     * @param xOffset
     *            the offset on x axis to move a sheet.
     * @param yOffset
     *            the offset on y axis to move a sheet.
     * @return {@link DraggableWorksheetAvatar}
     */
    public DraggableWorksheetAvatar dragSheet(String sheetName, int xOffset, int yOffset) {
        hoverOverSheet(sheetName);
        // The button stays held after this; dropSheet or releaseMouseButton must follow on the
        // same m_action, which a later hover replaces.
        m_action.clickAndHold().moveByOffset(xOffset, yOffset).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return new DraggableWorksheetAvatar();
    }

    /**
     * Get the {@link DraggableWorksheet} from {@link SheetsList}.<br>
     * 
     * @param sheetName
     *            is the target sheet name
     * @return {@link DraggableWorksheet}
     */
    public DraggableWorksheet getDraggableSheet(String sheetName) {
        return new DraggableWorksheet(sheetName);
    }

    /**
     * Drop the sheet which is dragged currently.
     */
    public void dropSheet() {
        releaseMouseButton();
    }

    /**
     * Release mouse's button.
     */
    public void releaseMouseButton() {
        m_action.release().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Get the number of included worksheet from {@link SheetsList}.<br>
     * 
     * @return the number of included worksheet included in left panel sheet list
     */
    public int getNumOfIncludedWorksheetInLeftPanel() {
        int numOfIncludedWorksheet = 0;
        List<SheetsListItem> dashboardSheetList = getSheetListItems();
        for (SheetsListItem dashboardSheetListItem : dashboardSheetList) {
            if (dashboardSheetListItem.isIncluded()) {
                numOfIncludedWorksheet ++;
            }
        }
        return numOfIncludedWorksheet;
    }
}
