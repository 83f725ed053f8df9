/*
 * Drives the legacy wildcard quick filter. Typing a pattern and pressing Enter applies it, the
 * clear button removes it, and getters read the box text and its strikethrough styling. Every read
 * and write of the text goes through getTextElement, which waits for the type-in span and returns
 * the QueryBox inside it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class LegacyWildCardQuickFilter extends LegacyQuickFilter {
    @FindBy(className="TypeInQuerySpan")
    private WebElement m_typeInBox;
    @FindBy(className="goButton")    
    private WebElement m_clearButton;
    
    private By m_text = By.className("QueryBox");
    
    public LegacyWildCardQuickFilter() {
        super();
    }
        
    @Override
    public LegacyWildCardQuickFilter showTitleAndControls() {
        super.showTitleAndControls();

        return this;
    }

    public LegacyWildCardQuickFilter waitForLoad() {
        PageObjectUtilities.getHighResolutionWaitObject()
            .ignoring(NoSuchElementException.class)
            .until(ExpectedConditions.visibilityOf(m_typeInBox));
        
        return this;
    }
    
    /**
     * sendKeys adds to any text already in the box, so call clearText first for a fresh pattern.
     * Only the Enter key runs inside the command wait, so the categoricalQuickFilterPattern
     * command is tied to submitting, not to each typed character.
     */
    public LegacyWildCardQuickFilter typeValue(final String value) {
        //Get the textbox inside the typeInBox control
        clickOrTap(m_typeInBox);
        final WebElement element = getTextElement();
        
        PageObjectUtilities.getHighResolutionWaitObject().until(
                ExpectedConditions.visibilityOf(element));
        element.sendKeys(value);
                    
        ServerCommandWrapper.runActionAndWaitForCommand(() -> element.sendKeys(Keys.ENTER), DocCommands.categoricalQuickFilterPattern);
        ServerCommandWrapper.waitForCommandsToComplete();
        
        return this;
    }
    
    public LegacyWildCardQuickFilter clearText() {
        clickOrTap(m_clearButton);
        
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        
        // Returns only once the clear button is no longer displayed, after pending commands and
        // the viz reload have finished.
        PageObjectUtilities.getHighResolutionWaitObject().until(
            driver -> (! isClearButtonVisible()));
        
        return this;
    }
    
    public boolean isClearButtonVisible() {
        return m_clearButton.isDisplayed();
    }
    
    public String getValue() {
        return getTextElement().getAttribute("value");
    }
    
    public boolean isTextDisplayingStrikethrough() {
        // True when the computed text-decoration value includes line-through.
        return getTextElement().getCssValue("text-decoration")
            .contains("line-through");
    }

    private WebElement getTextElement() {
        FluentWait<WebDriver> wait =
                PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_typeInBox));
        // findElement throws NoSuchElementException when the span holds no QueryBox.
        return m_typeInBox.findElement(m_text);
    }
}
