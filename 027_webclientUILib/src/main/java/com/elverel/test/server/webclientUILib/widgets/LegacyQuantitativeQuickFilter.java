/*
 * Drives a legacy quantitative (range) quick filter, adding slider handles and lower/upper bound
 * text boxes to LegacyQuickFilter. Moving a handle drags it by a pixel offset, and setting a bound
 * types into the bound box and presses Return. Both wrap the triggering action in
 * runActionAndWaitForCommand with FilterCommands.rangeFilter, then wait for outstanding commands
 * and for the viz to reload. Element lookups are scoped to the QuantitativeFilter element, and
 * bound boxes go through getBoundTextbox, which first waits for the filter and the box to be
 * visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LegacyQuantitativeQuickFilter extends LegacyQuickFilter {
	@FindBy(className = "QuantitativeFilter")
	private WebElement m_quantitativeFilter;

	private By m_leftSlider = By.className("QFFilterLeft");
	private By m_rightSlider = By.className("QFFilterRight");
	private By m_lowerBoundValue = By.className("QFLowerBound");
	private By m_upperBoundValue = By.className("QFUpperBound");
	private By m_inputTagName = By.tagName("input");
	private By m_inputText = By.className("readoutText");
	private By m_sliderBar = By.className("QFBar");
	
	/**
	 * Chooses which bound box openCalendarControlBound clicks.
	 */
	public enum CalendarControlBound{
		UPPER,
		LOWER
	};
	
	/**
	 * Uses the parent's no-argument constructor, which locates the filter by the tab-quick-filter
	 * class.
	 */
	public LegacyQuantitativeQuickFilter() {}
	
	protected LegacyQuantitativeQuickFilter(WebElement quickFilterZone) {
		super(quickFilterZone);
	}
	
	@Override
	public LegacyQuantitativeQuickFilter showTitleAndControls(){
		super.showTitleAndControls();
		return this;
	}
	
	/**
	 * The parent opens the menu; the ContextMenu it returns is discarded and replaced with the
	 * quantitative menu type.
	 */
	@Override
	public QuantitativeQFContextMenu getContextMenu() {
		super.getContextMenu();
		return new QuantitativeQFContextMenu();
	}
	
	public LegacyQuantitativeQuickFilter setLowerBoundOfQuickFilter(String value){
		return setValueOfBound(value, m_lowerBoundValue);
	}
	
	public LegacyQuantitativeQuickFilter setUpperBoundOfQuickFilter(String value){
		return setValueOfBound(value, m_upperBoundValue);
	}
	
	public LegacyQuantitativeQuickFilter openCalendarControlBound(CalendarControlBound bound){
		By bySelector = bound == CalendarControlBound.UPPER ? m_upperBoundValue : m_lowerBoundValue;
		return openBoundWithCalendarControl(bySelector);
	}
	
	public String getLowerBoundOfQuickFilter(){
		return getValueOfBound(m_lowerBoundValue);
	}
	
	public int getLeftSliderPixelPosition(){
		return getSliderPixelPosition(m_leftSlider);
	}
	
	public int getRightSliderPixelPosition(){
		return getSliderPixelPosition(m_rightSlider);
	}
	
	public String getUpperBoundOfQuickFilter(){
		return getValueOfBound(m_upperBoundValue);
	}
	
	public LegacyQuantitativeQuickFilter moveLeftSliderBy(int numberOfPixels){
		moveSliderBy(numberOfPixels, m_leftSlider);
		return this;
	}
	
	/**
	 * Presses on the handle, moves to an offset of value pixels across and half the handle's
	 * height down, relative to the handle, and releases. For example, value 20 on a 10-pixel-tall
	 * handle gives an offset of (20, 5).
	 */
	private void moveSliderBy(int value, By el) {
		final WebElement slider = m_quantitativeFilter.findElement(el);
		PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(slider));
		final Actions action = new Actions(getDriver());
		ServerCommandWrapper.runActionAndWaitForCommand(() -> action.clickAndHold(slider)
				.moveToElement(slider, value, slider.getSize().height / 2)
				.release().perform(), FilterCommands.rangeFilter);
		
		// Wait for update request and the async query to finish
		ServerCommandWrapper.waitForCommandsToComplete();		
		CommonVizContainer.waitForVizToLoad();
	}

	public LegacyQuantitativeQuickFilter moveRightSliderBy(int numberOfPixels){
		moveSliderBy(numberOfPixels, m_rightSlider);
		return this;
	}

	/**
	 * Returns the handle's CSS left offset as an int, after waits of 15 seconds for the filter and
	 * 5 seconds for the handle.
	 */
	private int getSliderPixelPosition(By el) {
		WebDriverWait filterControlWait = new WebDriverWait(getDriver(),15);
	    filterControlWait.until(ExpectedConditions.visibilityOf(this));
		WebDriverWait elementWait = new WebDriverWait(getDriver(),5);
		elementWait.until(ExpectedConditions.visibilityOf(m_quantitativeFilter.findElement(el)));
		// css value could be anything like -12px, -2px, 1px, +12px etc. So, left needs to be trimmed off a 'px' string before getting the true int.
		return new  Integer(m_quantitativeFilter.findElement(el).getCssValue("left").replace("px", ""));			
	}
	
	/**
	 * Steps run in order: click the bound box to expose its input, wait for the input, clear it,
	 * type, then press Return.
	 */
	private LegacyQuantitativeQuickFilter setValueOfBound(String value, By el){
		WebElement boundTextBox = getBoundTextbox(el);
		clickOrTap(boundTextBox);
		WebElement textBox = boundTextBox.findElement(m_inputTagName);
		PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(textBox));
		// The existing bound is cleared with the keyboard first, so the text replaces it rather
		// than being appended and focus stays in the input.
		clearTextWithBackspace(textBox);
		textBox.sendKeys(value);
		
		// Only the Return press is wrapped, because that key press is what submits the bound and
		// issues the rangeFilter command.
		ServerCommandWrapper.runActionAndWaitForCommand(
				() ->  textBox.sendKeys(Keys.RETURN), FilterCommands.rangeFilter);
		ServerCommandWrapper.waitForCommandsToComplete();		
		CommonVizContainer.waitForVizToLoad();
		return this;
	}
		
	/**
	 * Same click and wait as setValueOfBound, but leaves the input focused without typing, so a
	 * calendar control can be worked next.
	 */
	private LegacyQuantitativeQuickFilter openBoundWithCalendarControl(By el){
		WebElement boundTextBox = getBoundTextbox(el);
		clickOrTap(boundTextBox);
		WebElement textBox = boundTextBox.findElement(m_inputTagName);
		PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(textBox));		
		return this;
	}
		
	private String getValueOfBound(By el){
		WebElement boundTextBox = getBoundTextbox(el);
		FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
		wait.until(ExpectedConditions.visibilityOf(boundTextBox));
		// The value is read from the readoutText child's text, not from the input element.
		WebElement boundTextValue = boundTextBox.findElement(m_inputText);
		wait.until(ExpectedConditions.visibilityOf(boundTextValue));
		return boundTextValue.getText();
	}

	public boolean isLeftSliderVisible(){
		return m_quantitativeFilter.findElement(m_leftSlider).isDisplayed();
	}
	
	public boolean isRightSliderVisible(){
		return m_quantitativeFilter.findElement(m_rightSlider).isDisplayed();
	}
	
	/**
	 * Enabled unless the box's class list contains QFDisabled; the same rule applies to the upper
	 * bound.
	 */
	public boolean isLowerBoundEnabled(){
		WebElement boundTextBox = getBoundTextbox(m_lowerBoundValue);
		return !boundTextBox.getAttribute("class").contains("QFDisabled");
	}
	
	public boolean isLowerBoundVisible() {
		// Looks up the box directly without waiting, so an absent box throws
		// NoSuchElementException instead of returning false.
		WebElement boundTextBox = m_quantitativeFilter.findElement(m_lowerBoundValue);
		return boundTextBox.isDisplayed();
	}
	
	public boolean isUpperBoundEnabled(){
		WebElement boundTextBox = getBoundTextbox(m_upperBoundValue);
		return !boundTextBox.getAttribute("class").contains("QFDisabled");
	}

	public boolean isUpperBoundVisible() {
		WebElement boundTextBox = m_quantitativeFilter.findElement(m_upperBoundValue);
		return boundTextBox.isDisplayed();
	}

	public boolean isSliderBarVisible() {
		WebElement slider = m_quantitativeFilter.findElement(m_sliderBar);
		return slider.isDisplayed();
	}

	/**
	 * Waits up to 15 seconds for the whole filter, then with the high-resolution wait for the
	 * bound box itself.
	 */
	private WebElement getBoundTextbox(By el) {
		WebDriverWait filterControlWait = new WebDriverWait(getDriver(),15);
	    filterControlWait.until(ExpectedConditions.visibilityOf(this));
		WebElement boundTextBox = m_quantitativeFilter.findElement(el);
		PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(boundTextBox));
		return boundTextBox;
	}
}
