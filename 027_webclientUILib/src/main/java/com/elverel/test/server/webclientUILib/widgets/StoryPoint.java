package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Color;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class StoryPoint extends Control {

    static final String LOCATOR = "tabStoryPoint";

    @FindBy(className = "tabStoryRevertSmallIcon")
    private WebElement m_revertIcon;

    @FindBy(className = "tabStoryPointCaption")
    private WebElement m_caption;

    @FindBy(className = "tabStoryPointContent")
    private WebElement m_captionContent;

    @FindBy(className = "tabVerticalScrollbar")
    private WebElement m_verticalScrollbar;

    @FindBy(className = "tabHorizontalScrollbar")
    private WebElement m_horizontalScrollbar;

    @FindBy(className = "tabStoryPointCaptionEditor")
    private WebElement m_captionEditor;

    public StoryPoint(WebElement storyPointRoot) {
        super(storyPointRoot);
    }

    /**
     * Return whether this story point is the first tab in the story list
     */
    public boolean isFirstPoint() {
        // Checks the class on the root element itself, waiting up to 10 seconds for it to be
        // visible first.
        return PageObjectUtilities.hasClass(getVisibleElement(this), "tabFirstPoint");
    }

    /**
     * Return whether this story point is the last tab in the story list
     */
    public boolean isLastPoint() {
        return PageObjectUtilities.hasClass(getVisibleElement(this), "tabLastPoint");
    }

    /**
     * Checks whether the story point is the current tab.
     *
     * @return true if current point; false otherwise
     */
    public boolean isCurrentPoint() {
        // The current marker is read from the caption element, not from the root, so it is only
        // seen once the caption shows.
        return PageObjectUtilities.hasClass(getVisibleElement(m_caption), "tabCurrent");
    }

    /**
     * Checks whether revert icon is visible or not
     *
     * @return true if revert icon is visible; false otherwise
     */
    public boolean isRevertVisible() {
        // Visibility is judged only by whether the 10 second wait ends without a TimeoutException,
        // so a hidden icon makes this call take about 10 seconds before it returns false.
        try {
            getVisibleElement(m_revertIcon);
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    /**
     * Clicks revert icon of the story point.
     */
    public void revert() throws Exception {
        // Checking first turns a missing icon into a plain Exception with a message instead of a
        // timeout.
        if (isRevertVisible()) {
            WebElement revert = getVisibleElement(m_revertIcon);
            clickOrTap(revert);
            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            // The click returns before the revert is done, so this waits up to 5 seconds for every
            // "tabStoryRevert" element to go away; a TimeoutException comes out if one is still
            // shown.
            wait.until(ExpectedConditions.invisibilityOfElementLocated(By.className("tabStoryRevert")));
        } else {
            throw new Exception("revert icon is not visible");
        }
    }

    /**
     * Returns the caption text for this point.
     *
     * @return the text of the story point
     */
    public String getCaptionText() {
        // The size is read before any wait, so a caption that is hidden or has zero width or
        // height gives "" at once and never waits 10 seconds.
        Dimension captionContentSize = m_captionContent.getSize();
        if (!m_captionContent.isDisplayed() || captionContentSize.getHeight() == 0 || captionContentSize.getWidth() == 0) {
            return "";
        }
        return getVisibleElement(m_captionContent).getText();
    }

    /**
     * Sets the caption text for this point.
     *
     * @param text The text that will be put into the caption.
     */
    public void setCaptionText(String text) {
        // Clicking the point opens the caption editor and waits for pending server commands.
        clickOnPoint();
        waitForWebElementToBeDisplayed(m_captionEditor);

        // The caption editor location for IE is different than other browsers
        if (BrowserUtils.isIE()) {
            // Ctrl+A selects the old caption first so that the typed text replaces it rather than
            // being added to it.
            m_captionEditor.sendKeys(Keys.chord(Keys.CONTROL, "a"));
            m_captionEditor.sendKeys(text);
        } else {
            // The "//" at the start makes the search run over the whole page, not just inside the
            // editor, so the first textarea on the page is used.
            WebElement captionEditorTextArea = m_captionEditor.findElement(By.xpath("//textarea"));
            captionEditorTextArea.sendKeys(Keys.chord(Keys.CONTROL, "a"));
            captionEditorTextArea.sendKeys(text);
        }

        // The caption change is automatically saved when the text is typed, however, if the text in
        // the story caption editor remains active, webriver may encounter problems after this step.
        // Thus need to disable the story caption editor before fetching any elements.  Here we
        // achieve that by clicking on the active sheet element to have the story caption editor
        // lost focus.
        WebElement activeSheetElement = getDriver().findElement(By.cssSelector("span[class*='tabAuthTabChecked']"));
        // Clicking the checked sheet tab moves focus out of the editor, as the comment above
        // explains.
        activeSheetElement.click();

        // Waits until the save set off by the blur is done, so later reads see the new caption.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Returns the background color of this story point.
     */
    public Color getBackgroundColor() {
        // No visibility wait here, so the color can be read even while the caption is hidden.
        return toColor(m_caption.getCssValue("background-color"));
    }

    /**
     * Returns the caption text color of this story point.
     */
    public Color getCaptionTextColor() {
        return toColor(getVisibleElement(m_captionContent).getCssValue("color"));
    }

    /**
     * Returns the caption text alignment type of this story point.
     */
    public String getCaptionTextAlignmentType() {
        return getVisibleElement(m_captionContent).getCssValue("text-align");
    }

    /**
     * Wait until the given element is visible and return it.
     */
    private WebElement getVisibleElement(WebElement element) {
        // Every caller waits up to 10 seconds, and a TimeoutException is thrown if the element
        // never shows.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(element));
        return element;
    }

    /**
     * This method converts a RBG(a) string to a Color object.
     *
     * @param rgbString a string in the format 'RGB(r,g,b)' or 'RGBa(r,g,b,a)'.
     * @return The Color corresponding to the input string.
     */
    private Color toColor(String rgbString) {
        // Takes the text between the first "(" and the last ")" and splits it on commas; a string
        // without parentheses throws StringIndexOutOfBoundsException.
        String[] rgbStrings = rgbString.substring(
                rgbString.indexOf("(") + 1, rgbString.lastIndexOf(")")).split(",");
        int[] rgbValues = {-1, -1, -1};
        // Only the first three parts are parsed, so alpha is dropped: "rgba(255, 0, 0, 0.5)" gives
        // Color(255, 0, 0), fully opaque.
        for (int i = 0; i < rgbValues.length; i++) {
            rgbValues[i] = Integer.parseInt(rgbStrings[i].trim());
        }
        return new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
    }

    /**
     * Returns true if the calling story point has a vertical scrollbar, false otherwise.
     */
    public boolean isVerticalScrollbarShowing() {
        // No wait, and nothing is caught, so a scrollbar that is not in the DOM makes this throw
        // instead of returning false.
        return m_verticalScrollbar.isDisplayed();
    }

    /**
     * Returns true if the calling story point has a horizontal scrollbar, false otherwise.
     */
    public boolean isHorizontalScrollbarShowing() {
        return m_horizontalScrollbar.isDisplayed();
    }

    /**
     * Returns the size (dimension object) of the caption of this story point.
     */
    public Dimension getCaptionSize() {
        return m_caption.getSize();
    }

    /**
     * Hovers over this story point
     */
    public void mouseOver() {
        Actions action = new Actions(getDriver());
        // The pointer is moved onto the caption, not the root, because that hover is what shows
        // the menu button.
        action.moveToElement(m_caption).build().perform();
    }

    /**
     * Hovers over the story point and waits for the story point uber popup menu to become visible
     */
    public StoryPointUberMenu showUberMenu() {
        mouseOver();

        // The menu is looked up on the whole page, so the hover must come first or the menu will
        // not be found.
        StoryPointUberMenu uberPopup = new StoryPointUberMenu();
        uberPopup.waitForVisible();

        return uberPopup;
    }

    /**
     * Clicks the caption and then blocks until pending server commands are done.
     */
    public void clickOnPoint() {
        clickOrTap(m_caption);
        ServerCommandWrapper.waitForCommandsToComplete();
    }
}
