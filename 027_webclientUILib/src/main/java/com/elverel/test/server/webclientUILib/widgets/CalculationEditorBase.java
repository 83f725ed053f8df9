package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Shared behavior for CodeMirror-based editors; T is the subclass so chained calls keep its type.
 */
public abstract class CalculationEditorBase<T extends CalculationEditorBase> extends Control
{
    @FindBy(className = "CodeMirror-focused")
    private WebElement m_focusElement;

    /**
     * XPath template for a field token containing the text; the first match in document order is
     * used.
     */
    private String m_dropTargetField = ".//span[contains(@class,'tabTok_style_prim_field') and contains(text(), '%s')]";

    @FindBys({ @FindBy(className = "CodeMirror"), @FindBy(className = "CodeMirror-scroll"),
        @FindBy(className = "CodeMirror-code") })
    private WebElement m_editorText;

    CalculationEditorBase(WebElement root)
    {
        super(root);
    }

    /**
     * Wait for the base calculation editor to be visible
     *
     * @return the calc editor base class
     */
    public T waitForEditorToAppear()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(this));
        return (T) this;
    }

    /**
     * Ensure that the focus is on 'this' (the editor)
     * It can be done by clicking on it, and then checking for the CodeMirror-focused
     * element.
     * 
     * @return Calculation Diaog Editor (self)
     */
    public T ensureFocus()
    {
        click(m_editorText);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Focus is confirmed by CodeMirror adding its focused class, not by the click alone.
        ExpectedCondition<Boolean> condition = d -> isElementDisplayed(m_focusElement);
        wait.until(condition);
        return (T) this;
    }

    /**
     * Ensures that focus is on the editor and select all the text
     *
     * @return The CalculationEditorBase
     */
    public T selectAllText()
    {
        ensureFocus();
        Actions action = new Actions(getDriver());
        // Uses Control plus A for select all.
        action.moveToElement(this).keyDown(Keys.CONTROL).sendKeys("a").keyUp(Keys.CONTROL).perform();
        return (T) this;
    }

    /**
     * Clear the text in the formula Editor
     *
     * @return the Calculation Editor Base (self)
     */
    public T clearEditor()
    {
        //Select All then fire delete
        selectAllText();
        Actions action = new Actions(getDriver());
        // Delete removes the selection made by selectAllText; without it only one character would
        // go.
        action.sendKeys(Keys.DELETE).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return (T) this;
    }

    public abstract T enterText(String formulaText);

    public abstract CalculationFormula getFormula();

    /**
     * What this does is basically send the string inside the code editor.
     * Note that whenever we use this, because of magic of CodeMirror,
     * This string will be autocompleted and thus sent to the formula
     *
     * @param charSequence character or series of characters
     * @return the Calculation Editor base that was interacted
     */
    protected T sendCharSequence(CharSequence... charSequence)
    {
        Actions action = new Actions(getDriver());
        // Moves to the editor before typing, so keys go to it; CodeMirror may autocomplete the
        // typed text.
        action.moveToElement(this).sendKeys(charSequence).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return (T) this;
    }

    /**
     * Sends the key to the currently focused item. This does not imply clienatability
     * 
     * @param key a keyboard key that you would like to send
     * @return the CalculationBase Editor (self)
     */
    public T sendKey(Keys key)
    {
        return sendCharSequence(key);
    }

    /**
     * Gets the text from the calculation code mirror portion.
     * 
     * @return the text of the current editor text
     */
    public String getEditorText()
    {
        return m_editorText.getText();
    }

    /**
     * Gets the default drop target for the code mirror
     * 
     * @return DropTarget
     */
    public abstract DropTarget dropTarget();

    /**
     * Gets the drop target AFTER the provided string.
     * This function is kind of hacky.
     *
     * First, we use getWebElementForText as actions.dragAndDropToOffset does not work well in IE. We need to call both
     * moveToElement and moveByOffset
     *
     * Also for the X offset - we need to retrieve the actual web element to access the width of the bounding box of the text.
     * This width can controlled by html changes unfortunately.
     *
     * @param textToDropAfter This is any string.
     * If a duplicate found, it will return the drop target for the first instance of this text
     *
     * @return DropTarget After the string
     */
    public DropTarget dropTargetAfter(String textToDropAfter)
    {
        WebElement newDropTarget = getWebElementForText(textToDropAfter);
        // X offset is the token's rendered width, so the drop lands at its right end; Y is fixed
        // at 5 pixels.
        return new DropTarget(getByObjectForText(textToDropAfter), newDropTarget.getSize().getWidth(), 5);
    }

    /**
     * Gets the drop target Before the provided string.
     * This function is kind of hacky.
     *
     * First, we use getWebElementForText as actions.dragAndDropToOffset does not work well in IE. We need to call both
     * moveToElement and moveByOffset.
     *
     * We don't need to actually get the web element of the new drop target here, because we simply want to put it BEFORE
     * the string. Thus, we simply hard code the x offset to be -1 (Which is kind of before)
     *
     * @param textToDropBefore This is any string.
     * If a duplicate found, it will return the drop target for the first instance of this text
     *
     * @return DropTarget Before the string
     */
    public DropTarget dropTargetBefore(String textToDropBefore)
    {
        // An X offset of -1 places the drop just left of the token.
        return new DropTarget(getByObjectForText(textToDropBefore), -1, 5);
    }

    /**
     * Gets the drop target where a selection is already present
     *
     * This function is kind of hacky.
     * First, we use getWebElementForText as actions.dragAndDropToOffset does not work well in IE. We need to call both
     * moveToElement and moveByOffset
     *
     * Again, for the X offset - we need to retrieve the actual web element to access the width of the bounding box of the text.
     * This width can controlled by html changes unfortunately.
     *
     * We take half, because that is roguly the center of the string
     * TODO: What we really should be doing is adding in location data and getting a random within position
     *
     * @param textToReplace This is any string.
     * If a duplicate found, it will return the drop target for the first instance of this text
     *
     * @return DropTarget With the selection already in focus
     */
    public DropTarget dropTargetReplace(String textToReplace)
    {
        WebElement newDropTarget = getWebElementForText(textToReplace);
        // Half the width, for example 40 for an 80 pixel token, aims at the token's middle.
        return new DropTarget(getByObjectForText(textToReplace), newDropTarget.getSize().getWidth() / 2, 5);
    }

    /**
     * Return a handle to the current autocomplete list for the given editor.
     *
     * @return the autocomplete List for the current editor
     */
    public abstract IAutoCompleteList getAutocompleteList();

    public CalcFunctionTooltip getCalcFunctionTooltip()
    {
        return new CalcFunctionTooltip();
    }

    /**
     * Throws if no field token contains the text.
     */
    private WebElement getWebElementForText(String targetText)
    {
        return findElement(getByObjectForText(targetText));
    }

    private By getByObjectForText(String text)
    {
        // The text is inserted into the XPath unescaped, so a single quote in it breaks the
        // expression.
        return By.xpath(String.format(m_dropTargetField, text));
    }
}
