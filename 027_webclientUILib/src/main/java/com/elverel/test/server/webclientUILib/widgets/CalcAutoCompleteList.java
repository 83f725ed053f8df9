/*
 * Reads and drives the CodeMirror autocomplete popup of a calculation editor through page-factory
 * elements. Item and separator text is collected in page order, and getStartsWithList cuts that
 * list at the separator's text. Key presses go through Actions and then wait for server commands.
 * Dismissing presses Escape and waits up to ten seconds for the popup to hide.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class CalcAutoCompleteList extends Control implements IAutoCompleteList
{
    // Locators
    private static final By S_LOCATOR = By.className("CodeMirror-hints");

    @FindBy(className = "autocomplete_header")
    private List<WebElement> m_listHeaders;

    @FindBy(className = "autocomplete_separator")
    private WebElement m_separator;

    /**
     * Matches items and separators together, so the separator's text sits in this list in page
     * order and indexOf can find it.
     */
    @FindBy(css = ".autocomplete_item,.autocomplete_separator")
    private List<WebElement> m_autocompleteList;

    public CalcAutoCompleteList()
    {
        super(S_LOCATOR);
    }

    @Override
    public List<String> getHeaderList()
    {
        return getTextFromWebElement(m_listHeaders);
    }

    @Override
    public List<String> getAutocompleteList()
    {
        return getTextFromWebElement(m_autocompleteList);
    }

    private List<String> getTextFromWebElement(List<WebElement> webElementList)
    {
        List<String> textList = new ArrayList<String>();
        for (WebElement webElement : webElementList)
        {
            textList.add(webElement.getText());
        }
        return textList;
    }

    @Override
    public List<String> getStartsWithList()
    {
        List<String> autocompleteList = getAutocompleteList();
        List<String> startWithList = new ArrayList<String>();
        try
        {
            // Example: items A, B, separator S, C gives position 2 and the sublist A, B, which is
            // a view on autocompleteList.
            int separatorPosition = autocompleteList.indexOf(m_separator.getText());
            startWithList = autocompleteList.subList(0, separatorPosition);
        }
        catch (NoSuchElementException e)
        {
            if (!areHeadersPresent())
            {
                startWithList = autocompleteList;
            }
        }
        return startWithList;
    }

    private boolean areHeadersPresent()
    {
        return getHeaderList().size() != 0;
    }

    @Override
    public IAutoCompleteList dismissAutocompleteList()
    {
        // Escape is sent only while the popup is shown, so calling this on a hidden list sends no
        // stray key.
        if (isElementDisplayed())
        {
            Actions action = new Actions(getDriver());
            action.sendKeys(Keys.ESCAPE).perform();
            waitForInvisible();
        }
        return this;
    }

    @Override
    public IAutoCompleteList sendKey(Keys key)
    {
        Actions action = new Actions(getDriver());
        action.sendKeys(key).perform();
        // Waits for pending server commands so callers see the state after the key.
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    private IAutoCompleteList waitForInvisible()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> !isElementDisplayed());
        return this;
    }

    @Override
    public IAutoCompleteList waitForVisible()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed());
        return this;
    }
}
