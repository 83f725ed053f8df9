/*
 * Base object for legacy quick filters on a viz page. It finds the filter zone, reveals its title
 * bar on hover, opens its context and domain menus and clears it. It also reads focus state and
 * accessibility attributes from its buttons. LegacyQuantitativeQuickFilter reuses both
 * constructors and overrides showTitleAndControls and getContextMenu to return its own types. The
 * aria readers look at the inner button element or its first text span, while the focus checks
 * compare the page's active element with a button's parent.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.Iterator;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class which reads quick filters on the Viz Page
 */
public class LegacyQuickFilter extends Control {
	public static final String FILTER_ITEM_CLASS = "FIItem";
        
    private final static By S_LOCATOR = By.className("tab-quick-filter");

    
    @FindBy(className = "TitleAndControls")
	private WebElement m_titleAndControls;
    
    @FindBy(className = "FilterTitle")
	private WebElement m_title;
	
    @FindBy(className = "CFMenuButton")
	private WebElement m_contextMenuButton;
    
	@FindBy(className = "wcIconContextMenu")
	private WebElement m_contextMenuIcon;
	
    @FindBy(className = "CFResetButton")
	private WebElement m_clearButton;
    
    /* wcIconFiltered is shown when a filter is active (classname found on m_clearButton)*/
    private By m_filterIcon = By.className("wcIconFiltered");
    
    @FindBy(className = "CFDomainButton")
	private WebElement m_domainButton;

    /**
     * Create filter located by its quick filter class name
     */
    public LegacyQuickFilter() {
		super(S_LOCATOR);
    }    
    
    /**
     * Create filter from existing WebElement
     */
	protected LegacyQuickFilter(WebElement quickFilterZone) {
		super(quickFilterZone);
	}
	
	/**
	 * Hovers over the title area and waits for it to show; getContextMenu does no hover of its
	 * own, so its icon may stay hidden until this runs.
	 */
	public LegacyQuickFilter showTitleAndControls(){
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		wait.until(ExpectedConditions.visibilityOf(this));
		new Actions(getDriver()).moveToElement(m_titleAndControls).build().perform();
		wait.until(ExpectedConditions.visibilityOf(m_titleAndControls)); 
		return this;
	}
	
	public ContextMenu getContextMenu(){
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		wait.until(ExpectedConditions.elementToBeClickable(m_contextMenuIcon));
		clickOrTap(m_contextMenuIcon);
		return new ContextMenu();
	}
	
	public ContextMenu getDomainMenu() {
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		wait.until(ExpectedConditions.elementToBeClickable(m_domainButton));
		clickOrTap(m_domainButton);
		return new ContextMenu();
	}
	
	/**
	 * Clicks or taps the reset button once it is clickable; it doesn't wait for the viz to reload,
	 * so callers that read results afterwards must wait themselves.
	 */
	public LegacyQuickFilter clearFilter(){
		WebDriverWait wait = new WebDriverWait(getDriver(),10);
		wait.until(ExpectedConditions.elementToBeClickable(m_clearButton));
		clickOrTap(m_clearButton);
		return this;
	}
	
    public boolean isFocusOnContextMenuButton() {
        return isFocusOnButton(m_contextMenuIcon);
    }
    
    /**
     * Looks for the filtered icon inside the clear button; when the icon is missing, findElement
     * throws NoSuchElementException instead of returning false.
     */
    public boolean isFocusOnShowAllValuesButton() {
        return isFocusOnButton(m_clearButton.findElement(m_filterIcon));
    }
    
    public String getTitleId() {
        return m_title.getAttribute("id");
    }
    
    public String getTitle(){ 
    	return m_title == null ? "" : m_title.getText();
    }
    
    public String getFilterButtonAriaLabelledBy() {
        // Show All Values
        return getButtonAriaValue(m_clearButton, "aria-labelledby");
    }
    
    public String getContextMenuButtonAriaLabelledBy() {
        return getButtonAriaValue(m_contextMenuButton, "aria-labelledby");
    }

    public String getFilterButtonAriaRole() {
        return getButtonAriaValue(m_clearButton, "role");
    }	

    public String getContextMenuButtonAriaRole() {
        return getButtonAriaValue(m_contextMenuButton, "role");
    }

    public String getFilterButtonTextDescriptionId() {
        return getTextDescriptionId(m_clearButton);
    }
    
    public String getContextMenuButtonTextDescriptionId() {
        return getTextDescriptionId(m_contextMenuButton);
    }

    /**
     * Waits up to 45 seconds for the filter to be visible. The cast is unchecked, so if the caller
     * expects a type that doesn't match the object's runtime class, a ClassCastException is raised
     * where the result is assigned.
     */
    public <T extends LegacyQuickFilter> T waitForQuickFilterToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 45);
        wait.until(ExpectedConditions.visibilityOf(this));
        return (T) this;
    }
    
    /**
     * Focus lands on the button's parent element, the tab stop, so the parent is what gets
     * compared with the active element.
     */
    protected boolean isFocusOnButton(WebElement button) {
        WebElement tabStopEl = button.findElement(By.xpath(".."));
        return getActiveElement().equals(tabStopEl);
    }
    
    /**
     * Returns null when no span qualifies. For example, a span whose innerHTML is "Clear"
     * qualifies, while spans holding "" or "<svg…>" are skipped.
     */
    protected String getTextDescriptionId(WebElement button) {
        // .. the button's text description is actually in the first span that
        // is not empty and does not start with '<'
        List<WebElement> spanChildren = button.findElements(By.xpath(".//button/span"));
        Iterator<WebElement> i = spanChildren.iterator();
        while (i.hasNext()) {
            WebElement item = i.next();
            String text = item.getAttribute("innerHTML");
            if (text != null && !text.isEmpty() && !text.startsWith("<")) {
                return item.getAttribute("id");
            }
        }
        return null;
    }
    
    /**
     * Throws NoSuchElementException when the button has no inner button element; getAttribute
     * returns null when the attribute is absent.
     */
    protected String getButtonAriaValue(WebElement button, String ariaValue) {
        // .. aria role and aria-labelling are on the first button found as a child of the button element
        return button.findElement(By.tagName("button")).getAttribute(ariaValue);
    }

}
