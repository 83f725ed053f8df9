/*
 * Page object for the CodeMirror hint popup shown while typing a calculation. Only the flat list
 * of hint texts is supported, so the header and starts-with queries throw
 * UnsupportedOperationException. Keys are sent through Actions to whichever element has focus, and
 * dismissal presses Escape and then waits until the popup is hidden.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ExpressionAutoCompleteList extends Control implements IAutoCompleteList {

    private final static By S_LOCATOR = By.className("CodeMirror-hints");

    /**
     * Each entry is a div inside a .CodeMirror-hint element; their texts form the hint list in
     * page order.
     */
    @FindBy(css = ".CodeMirror-hint div")
    private List<WebElement> m_autocompleteList;

    public ExpressionAutoCompleteList()
    {
        super(S_LOCATOR);
    }

    @Override
    public List<String> getHeaderList()
    {
        throw new UnsupportedOperationException("There are no Headers for the Expression Editor Auto Complete Hints");
    }

    @Override
    public List<String> getStartsWithList()
    {
        throw new UnsupportedOperationException("This is not implemented for Expression Editor Auto Complete Hints");
    }

    @Override
    public List<String> getAutocompleteList()
    {
        return getTextFromWebElement(m_autocompleteList);
    }

    /**
     * Does nothing when the popup is already hidden, so a stray Escape never reaches the editor.
     */
    @Override
    public IAutoCompleteList dismissAutocompleteList()
    {
        if (isElementDisplayed())
        {
            Actions action = new Actions(getDriver());
            action.sendKeys(Keys.ESCAPE)
                  .perform();

            waitForInvisible();
        }

        return this;
    }

    /**
     * The key goes to the focused element, not to the popup itself. The method then waits for
     * server commands, because a key such as Enter can commit a hint and trigger a round trip.
     */
    @Override
    public IAutoCompleteList sendKey(Keys key)
    {
        Actions action = new Actions(getDriver());
        action.sendKeys(key)
              .perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    @Override
    public IAutoCompleteList waitForVisible()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Polls for up to 10 seconds; the lambda ignores the driver argument and checks the popup
        // root.
        wait.until((input) -> isListDisplayed());
        return this;
    }

    public boolean isListDisplayed()
    {
        return isElementDisplayed();
    }

    private IAutoCompleteList waitForInvisible()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until((input) -> !isListDisplayed());
        return this;
    }

    /**
     * Keeps element order; an empty element list gives an empty result.
     */
    private List<String> getTextFromWebElement(List<WebElement> webElementList) {
        List<String> textList = new ArrayList<>();

        for (WebElement webElement : webElementList){
            textList.add(webElement.getText());
        }

        return textList;
    }
}
