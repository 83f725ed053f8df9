/*
 * Drives a legacy parameter control on a viz page through Selenium. It reads the control's current
 * value and changes it through slider arrows, arrow keys, a combo box, list items or type-in text.
 * getMode decides the kind of control from which child elements are present, and getValue picks
 * the matching reader from that mode. Most changes wait for the control to be visible and the
 * glass pane overlay to go away before clicking, then block on CommonVizContainer.waitForVizToLoad
 * so the next read sees the updated viz. Combo box items are searched across the whole page, so
 * openComboBox must run before clickOnComboBoxItem, getStringMenuItems or
 * waitForExpectedNumberOfMenuItems.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ParametersCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LegacyParameterControl extends Control {

	/**
	 * getMode returns these values, and getValue handles all of them except SINGLEVALUELIST, which
	 * reaches its default branch and throws.
	 */
	public enum ParameterControlMode {
		 SINGLEVALUELIST, TYPEIN, COMPACTLIST, SLIDER
	}
	public static final String LOCATOR = "tabZone-paramctrl";

    /**
     * Items found by class inside the control; getListItemAtIndex reads this list only after
     * waitForListItemsReady has seen at least one.
     */
    @FindBy(className = "FIItem")
    private List<WebElement> m_listItems;
	
	@FindBy(className = "dijitMenuItem")
    private List<WebElement> m_sliderSearchResults;

	@FindBy(className = "wcIconContextMenu")
    private WebElement m_contextMenuIcon;
	
	@FindBy(className = "TitleAndControls")
	private WebElement m_titleAndControls;
	
	@FindBy(className = "sliderTextReadout")
	private WebElement m_sliderLabel;
	
	/**
	 * A list item whose class contains this marker is clicked directly in clickOnListItem; any
	 * other item is clicked through its check/radio child.
	 */
	private final String m_classNameForSimpleDropdownItem = "FISimpleDropdownItem";
	private By m_paramTitle = By.className("ParamTitle");
	private By m_checkBoxLocator = By.className("FICheckRadio");
    private By m_comboBox = By.className("tabComboBox");
	private By m_comboBoxSelectionItem = By.className("tabComboBoxName");
	private By m_dropdown = By.className("tabMenuComboDropdownTheme");
	private By m_menuItem = By.className("tabMenuItem");
	/**
	 * Overlay that can cover the viz; clicks wait for it to become invisible so they don't land on
	 * the overlay instead of the target.
	 */
	private By m_glassPane = By.className("wcGlassPane");
	private By m_sliderRightArrow = By.className("tableauArrowInc");
	private By m_sliderLeftArrow = By.className("tableauArrowDec");
	private By m_slider = By.className("tableauWidgetUiSlider");
	private By m_sliderDot = By.className("dijitSliderImageHandle");
	private By m_typeIn = By.className("tableauWidgetUiTypeIn");
	private By m_typeInText = By.className("QueryBox");
	private By m_paramControlBox = By.className("ParameterControlBox");
	private By m_qfReadout = By.className("tab-legacy-qf-readout-text");
	
	public LegacyParameterControl(WebElement parameterControl) {
		super(parameterControl);
	}

	public String getTitle() {
		// The title element is looked up again on each poll, so an element replaced during
		// rendering is retried for up to 15 seconds instead of failing the wait.
		WebDriverWait wait = new WebDriverWait(getDriver(), 15);
		wait.until(d-> isElementVisible(findElement(m_paramTitle)));
		return findElement(m_paramTitle).getText();
	}
		
	/**
	 * Returns false for null, hidden, missing or stale elements, so the polling wait in getTitle
	 * keeps retrying rather than throwing.
	 */
	private boolean isElementVisible(final WebElement element){
		boolean result = false;

		try{
			result = element == null ? false : element.isDisplayed();
		}catch(NoSuchElementException | StaleElementReferenceException e){
			result = false;
		}
		
		return result;
	}
	
	public LegacyParameterControl clickRightSliderArrow(){
		clickSliderElement(m_sliderRightArrow);
		return this;
	}
	
	/**
	 * Attempts to set slider to maximum by focusing the slider handle and
	 * sending right arrow keys.
	 */
	public String setSliderToMaximum(){
		FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
		wait.until(ExpectedConditions.visibilityOf(this));
		wait.until(ExpectedConditions.invisibilityOfElementLocated(m_glassPane));
		WebElement sliderDot = this.findElement(m_sliderDot);
		wait.until(ExpectedConditions.elementToBeClickable(sliderDot));
		
		// All 150 presses go out in one action chain, and this count limits how far the handle can
		// travel in a single call.
		Keys[] arrowRightKeys = new Keys[150];
		Arrays.fill(arrowRightKeys, Keys.ARROW_RIGHT);
		// The click on the handle gives it focus, so the arrow keys that follow go to the slider
		// and not to the page.
		new Actions(getDriver()).moveToElement(sliderDot).click().sendKeys(arrowRightKeys).build().perform();
		
		// give viz time to load after the arrow keys
		CommonVizContainer.waitForVizToLoad();
		return getSliderReadoutText();
	}
	
	public LegacyParameterControl clickLeftSliderArrow(){
		clickSliderElement(m_sliderLeftArrow);
		return this;
	}
	
	/**
	 * Only the click runs inside runActionAndWaitForCommand, so the method waits for the
	 * setParameterValue command that click triggers, then for the viz to reload.
	 */
	private void clickSliderElement(By element){
		FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
		wait.until(ExpectedConditions.visibilityOf(this));
		wait.until(ExpectedConditions.invisibilityOfElementLocated(m_glassPane));
		final WebElement arrow = this.findElement(element);
		wait.until(ExpectedConditions.elementToBeClickable(arrow));
		ServerCommandWrapper.runActionAndWaitForCommand(
				() ->  new Actions(getDriver()).moveToElement(arrow).click().build().perform(), 
				ParametersCommands.setParameterValue);
		CommonVizContainer.waitForVizToLoad();
	}
	
	public LegacyParameterControl openComboBox(){
		FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();	
		wait.until(ExpectedConditions.visibilityOf(this));
		WebElement combo = this.findElement(m_comboBox);
		wait.until(ExpectedConditions.invisibilityOfElementLocated(m_glassPane));
		wait.until(ExpectedConditions.elementToBeClickable(combo));
		new Actions(getDriver()).moveToElement(combo).click().build().perform();
		wait.until(ExpectedConditions.visibilityOf(this));
		// The dropdown is looked up from the driver, across the whole page, not inside this
		// control.
		WebElement dropdown = getDriver().findElement(m_dropdown);
		wait.until(ExpectedConditions.visibilityOf(dropdown));
		return this;
	}
	
	/**
	 * index is zero-based over every menu item on the page; a value outside the list throws
	 * IndexOutOfBoundsException from List.get. After the click it waits for the dropdown to close
	 * and the viz to reload.
	 */
	public LegacyParameterControl clickOnComboBoxItem(int index){
		List<WebElement> allItems = getDriver().findElements(m_menuItem);
		FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
		wait.until(ExpectedConditions.elementToBeClickable(allItems.get(index)));
		allItems.get(index).click();
		wait.until(ExpectedConditions.invisibilityOfElementLocated(m_dropdown));
		CommonVizContainer.waitForVizToLoad();
		return this;
	}
	
	public String getComboxItemSelectionText(){
		WebElement selection = this.findElement(m_comboBoxSelectionItem);
		return selection.getText();
	}
	
	/**
	 * Checks run in a fixed order and the first match wins: type-in, slider, combo box, then
	 * check/radio items. On mobile, a quick-filter readout inside ParameterControlBox also counts
	 * as type-in, and if that box is absent there findElement throws NoSuchElementException. A
	 * control matching none of the checks raises RuntimeException.
	 */
	public ParameterControlMode getMode(){
		// check presence of typein first
		boolean isTypeIn = this.findElements(m_typeIn).size() > 0 
						|| ((isMobile() && this.findElement(m_paramControlBox).findElements(m_qfReadout).size() > 0));

		if(isTypeIn){
			return ParameterControlMode.TYPEIN;
		}else if(this.findElements(m_slider).size() > 0){
			return ParameterControlMode.SLIDER;
		}else if(this.findElements(m_comboBox).size() > 0){
			return ParameterControlMode.COMPACTLIST;
		}else if(this.findElements(m_checkBoxLocator).size() > 0){
			return ParameterControlMode.SINGLEVALUELIST;
		}else{
			throw new RuntimeException("Unknown mode for parameter found");
		}
	}
	
    /**
     * Clicks the list item at the given index.
     */
	public LegacyParameterControl clickOnListItem(int index){
        WebElement listItem = getListItemAtIndex(index);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(listItem));
        WebElement item;
        // The class attribute decides what receives the click, as in the
        // m_classNameForSimpleDropdownItem rule.
        if (listItem.getAttribute("class").contains(m_classNameForSimpleDropdownItem)) {
            // for "compact list"
            item = listItem;
        } else {
            // for "single value list"
            item = listItem.findElement(m_checkBoxLocator);
        }
		wait.until(ExpectedConditions.elementToBeClickable(listItem));
        item.click();
		// Waits until the item that was clicked is detached from the page, which shows the list
		// was rebuilt after the selection.
		wait.until(ExpectedConditions.stalenessOf(listItem));
		
		return this;
	}
	
	private WebElement getListItemAtIndex(int index) {
        waitForListItemsReady();
        return m_listItems.get(index);
    }

    /**
     * Polls with the high-resolution wait until the list has at least one entry, logging the count
     * on every poll; an empty list runs until that wait times out.
     */
    private void waitForListItemsReady() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();        
        wait.until(new ExpectedCondition<Boolean>() {

            public Boolean apply(WebDriver wd) {
                m_logger.debug(m_listItems.size());
                return m_listItems.size() > 0;
            }
        });
    }

    /**
     * Returns the texts of all menu items on the page in document order; the list is empty when no
     * dropdown is open.
     */
    public List<String> getStringMenuItems(){
    	List<WebElement> allItems = getDriver().findElements(m_menuItem);
    	List<String> listItems = new ArrayList<String>();
    	for (int i = 0; i < allItems.size(); i++){
    		listItems.add(allItems.get(i).getText());
    	}
    	return listItems;
   }
   
    /**
     * Only an exact match ends the wait; a count above or below expectedNumber keeps polling until
     * timeout.
     */
    public void waitForExpectedNumberOfMenuItems(final int expectedNumber) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();        
        wait.until(new ExpectedCondition<Boolean>() {

            public Boolean apply(WebDriver wd) {
                m_logger.debug(getDriver().findElements(m_menuItem).size());
                return getDriver().findElements(m_menuItem).size() == expectedNumber;
            }
        });
    }
   
	public String getSliderReadoutText(){
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(ExpectedConditions.visibilityOf(m_sliderLabel));
		return m_sliderLabel.getText();
	}
	
	/**
	 * Mobile reads the readout's text; desktop reads the QueryBox input's value attribute, because
	 * typed input text is held in value rather than in the element's text.
	 */
	private String getTypeInText() {
		return isMobile() ? this.findElement(m_qfReadout).getText() 
				: this.findElement(m_typeInText).getAttribute("value");
	}

	public LegacyParameterControl setTypeInText(String text) {
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		WebElement typeInText = this.findElement(m_typeInText);
		wait.until(ExpectedConditions.visibilityOf(typeInText));
		clearTextWithBackspace(typeInText);
		enterString(typeInText, text);
		// Enter submits the typed value, and the viz reload wait that follows lets later reads see
		// the result.
		typeInText.sendKeys(Keys.ENTER);
		CommonVizContainer.waitForVizToLoad();
		return this;
	}

	public String getValue() {		
		ParameterControlMode mode = this.getMode();
		switch(mode){
		case TYPEIN:
			return getTypeInText();

		case SLIDER:
			return getSliderReadoutText();
			
		case COMPACTLIST:
			return getComboxItemSelectionText();
			
		default:
			throw new UnsupportedOperationException(
				String.format("Mode %s not yet supported by this widget", mode)
			);
		}
	}
	
	/**
	 * Mobile taps the whole ParameterControlBox; desktop clicks the QueryBox input inside it.
	 */
	public LegacyParameterControl openDatePicker(){
		WebElement paramBox = this.findElement(m_paramControlBox);
		if(isMobile()){
			clickOrTap(paramBox);
		}else{
			WebElement querybox = this.findElement(m_typeInText);
			querybox.click();
		}
		return this;
	}
	
	private boolean isMobile(){
		// Mobile when either the current URL carries mobile=true or WebDriverInstance reports a
		// mobile platform.
		return getDriver().getCurrentUrl().contains("mobile=true") || WebDriverInstance.isPlatformMobile(); 
	}
	
	public ContextMenu getContextMenu(){
		// Hovering the title area brings up the context menu icon, which is then waited on for up
		// to 10 seconds before being clicked or tapped.
		new Actions(this.getDriver()).moveToElement(m_titleAndControls).build().perform();
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
			    .withTimeout(Duration.ofSeconds(10)); 
		wait.until(ExpectedConditions.elementToBeClickable(m_contextMenuIcon));
		clickOrTap(m_contextMenuIcon);
		// TODO: create separate contextmenu for parameters?
		return new ContextMenu();
	}
	
}
