/*
 * Page object for the panel found by the currentPagePanel class. Its history checkbox, dropdown
 * readout, slider with rule marks, left and right buttons, title and context-menu button are
 * declared as @FindBy fields. Most actions first use PageObjectUtilities' high-resolution wait
 * until the panel is displayed. They then act and block on ServerCommandWrapper until the expected
 * command, such as a synced page change or a trails toggle, completes. Visibility checks go
 * through one helper that reports missing or stale elements as not visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.PagesCommands;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PagePanel extends Control {
    /**
     * Used by the no-argument constructor; the protected constructor wraps an element the caller
     * already has.
     */
    private static final By S_LOCATOR = By.className("currentPagePanel");

    @FindBy(className = "PageTitleButton")
    protected WebElement m_tabPageContextMenuButton;

    /**
     * Set by each openComboBox call to the popup it just created.
     */
    private PagePanelPopup m_popup;

    @FindBy(css = ".dijitContentPane > .dijitCheckBox")
    private WebElement m_historyCheckBox;

    @FindBy(className = "dojoxDropDownSelect")
    private WebElement m_dropDown;

    @FindBy(className = "dojoxDropDownSelectTableButton")
    private WebElement m_dropDownButton;

    @FindBy(className = "dojoxDropDownSelectTableContent")
    private WebElement m_dropDownLabelText;

    @FindBy(className = "dijitSliderImageHandle")
    private WebElement m_sliderHandle;

    @FindBy(css = ".dijitRuleContainer .dijitRuleMark")
    private List<WebElement> m_ruleMarks;

    @FindBy(css = ".dijitAlignLeft.dijitButton")
    private WebElement m_leftButton;

    @FindBy(css = ".dijitAlignRight.dijitButton")
    private WebElement m_rightButton;

    @FindBy(className = "dijitRuleContainerH")
    private WebElement m_ruleContainer;
    
    @FindBy(css = "div[dojoattachpoint='_titlePane']")
    private WebElement m_title;

    public PagePanel() {
        super(S_LOCATOR);
    }

    protected PagePanel(WebElement pageZone) {
        super(pageZone);
    }

    public PagePanel showTitleAndControls() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());
        return this;
    }

    public boolean isHistoryCheckboxChecked() {
        // Ensure the history checkbox is displayed before checking if it is checked.
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(m_historyCheckBox));
        // The checked state is read from the dijitChecked CSS class, not from an input attribute.
        return PageObjectUtilities.hasClass(m_historyCheckBox, "dijitChecked");
    }

    public boolean isLeftButtonEnabled() {
        // Enabled means the button lacks the dijitDisabled class; the right-button check uses the
        // same rule.
        return !PageObjectUtilities.hasClass(m_leftButton, "dijitDisabled");
    }

    public boolean isRightButtonEnabled() {
        return !PageObjectUtilities.hasClass(m_rightButton, "dijitDisabled");
    }

    /**
     * Waits for the panel and for the checkbox to be clickable, clicks until pageToggleTrails is
     * observed, then waits for any remaining commands.
     */
    public PagePanel clickHistoryCheckbox() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());
        wait.until(ExpectedConditions.elementToBeClickable(m_historyCheckBox));
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_historyCheckBox.click(), PagesCommands.pageToggleTrails);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Shared by both arrow buttons, which each expect syncedChangePageServer before the remaining
     * commands are awaited.
     */
    private void clickButton(WebElement button) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(button), VizqlserverCommands.syncedChangePageServer);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public PagePanel clickLeftButton() {
        clickButton(m_leftButton);
        return this;
    }

    public PagePanel clickRightButton() {
        clickButton(m_rightButton);
        return this;
    }

    public PagePanelPopup openComboBox() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());

        clickOrTap(m_dropDownButton);

        // A fresh popup is built on each call. Because it is passed to visibilityOf, it must be a
        // WebElement, and the call returns once that popup is visible.
        m_popup = new PagePanelPopup();
        wait.until(ExpectedConditions.visibilityOf(m_popup));
        return m_popup;
    }
    
    public int getSliderThumbPosition() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());
        wait.until(ExpectedConditions.elementToBeClickable(m_sliderHandle));
        // A missing attribute (null) or a non-integer value makes parseInt throw
        // NumberFormatException.
        String value = m_sliderHandle.getAttribute("aria-valuenow");
        return Integer.parseInt(value);
    }
    
    public int getRuleMarkXCoordinate(int index) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());
        wait.until(ExpectedConditions.elementToBeClickable(m_sliderHandle));
        // The index is 0-based in document order, and an index out of range throws
        // IndexOutOfBoundsException. The result is a page X coordinate, matching the xDragTo
        // expected by dragSliderThumb.
        WebElement mark = m_ruleMarks.get(index);
        return mark.getLocation().getX();
    }

    public PagePanel dragSliderThumb(int xDragTo) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isElementDisplayed());
        wait.until(ExpectedConditions.elementToBeClickable(m_sliderHandle));
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            Actions action = new Actions(getDriver());
            // The horizontal offset is the target page X minus the handle's current X, with no
            // vertical offset: a handle at 300 and an xDragTo of 420 drags by 120.
            action.dragAndDropBy(m_sliderHandle, xDragTo - m_sliderHandle.getLocation().getX(), 0)
                .perform();
        },
        VizqlserverCommands.syncedChangePageServer);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    public void waitForTextPresentInDropdownMenu(String label) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.textToBePresentInElement(m_dropDown, label));
    }
    
    public String getTitle() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Throws TimeoutException if the title is not visible within 5 seconds.
        wait.until((d) -> isElementVisisble(m_title));
        return m_title.getText();
    }
    
    public boolean isTitleVisible() {
    	return m_title.isDisplayed();
    }

    public boolean isHistoryCheckboxVisible() {
        // The checkbox counts as visible only when exactly one fakeCheckBox sits inside it; zero
        // or several return false.
        final List<WebElement> checkBoxes = m_historyCheckBox.findElements(By.className("fakeCheckBox"));
        return (checkBoxes.size() == 1);
    }
    
    /**
     * Returns false for a null element and for one that is missing or stale, instead of throwing.
     */
    private boolean isElementVisisble(WebElement element) {
        boolean result = false;
        try {
            result = element == null ? false : element.isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException e) {
            result = false;
        }
        return result;
    }

    public boolean isSliderVisible() {
        return isElementVisisble(m_ruleContainer);
    }

    public boolean isReadoutVisible() {
        return isElementVisisble(m_dropDown);
    }
    
    public String getSelectedItemText() {
        return m_dropDownLabelText.getText();
    }

    public void hoverOnPageControl() {
        // Passing this to moveToElement requires Control to be a WebElement; the hover targets the
        // panel's centre.
        new Actions(getDriver()).moveToElement(this).build().perform();
    }

    /**
     * Hovers over the panel, waits up to 5 seconds for the menu button to be visible, clicks it,
     * waits for server commands, then returns a newly built ContextMenu.
     */
    public ContextMenu openContextMenu() {
        hoverOnPageControl();

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until((d) -> isElementVisisble(m_tabPageContextMenuButton));
        clickOrTap(m_tabPageContextMenuButton);
        ServerCommandWrapper.waitForCommandsToComplete();

        return new ContextMenu();
    }

}
