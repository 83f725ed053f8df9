package com.elverel.test.server.vizportalUILib.pageObjects.nlpPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPEntityDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPFieldsPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.components.NLPHelpCenterDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.nlpPages.components.NLPHelpCenterPopUpNotification;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the Ask Data question and entity-search inputs. Element fields are bound by the
 * constructor, so subclasses that add fields must bind again after their own fields exist.
 */
public class DataSourceNLPBasePage extends VizportalPageBase<DataSourceNLPBasePage>
{
    protected NLPFieldsPanel m_fieldsPanel;

    @TabFindBy(dataTbTestId = "NLP-Converse-InputBox")
    protected WebElement m_nlpQuestionTextBox;
    @FindBy(className = "public-DraftEditor-content")
    protected WebElement m_nlpEntitySearchTextBox;

    @TabFindBy(dataTbTestId = "NLP-ClearableWidget-ClearAll-Button-Button")
    protected ButtonWidget m_nlpClearPhrases;

    @TabFindBy(dataTbTestId = "NLP-ClearText-Button")
    protected WebElement m_nlpClearText;

    @TabFindBy(dataTbTestId = "NLP-UsageAnalytics-Button")
    protected WebElement m_nlpUsageAnalyticsButton;

    @TabFindBy(dataTbTestId = "NLP-Editable-Suggestion", matchType = CssMatchType.BEGINS_WITH)
    protected List<WebElement> m_suggestedQuestions;

    @TabFindBy(dataTbTestId = "NLP-Custom-Suggestion-Section", matchType = CssMatchType.BEGINS_WITH)
    protected List<WebElement> m_suggestionCategories;

    @TabFindBy(dataTbTestId = "-detail-button-Button", matchType = CssMatchType.ENDS_WITH)
    protected  WebElement m_moreInfoButton;

    protected NLPHelpCenterDialog m_nlpHelpCenterDialog;
    protected NLPHelpCenterPopUpNotification m_nlpHelpCenterPopUpNotification;

    @TabFindBy(dataTbTestId = "NLP-Help-Center-Info-Icon-Button")
    protected ButtonWidget m_helpCenterInfoIcon;

    @TabFindBy(dataTbTestId = "NLP-EntitySearch-Submit-Button-Button")
    protected ButtonWidget m_entitySearchSubmitButton;

    @TabFindBy(dataTbTestId = "NLP-EntitySearch-PreviewPhrase-Index", matchType = CssMatchType.BEGINS_WITH)
    protected WebElement m_nlpEntitySearchPreviewPhrase;

    @TabFindBy(dataTbTestId = "NLP-EntitySearch-InPlayPhrase-Index", matchType = CssMatchType.BEGINS_WITH)
    protected WebElement m_nlpEntitySearchSubmittedPhrase;

    public DataSourceNLPBasePage(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
        // Binds the annotated fields to this driver. Without it every locator field stays null.
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    /**
     * Clear the text within the input box, if non-empty, via the clear button.
     */
    public void clearNLPText()
    {
        // Reads the "value" attribute rather than the text, because an input's typed content lives
        // in its value. An empty value skips the click, since the clear button may not be shown
        // then.
        if (!this.m_nlpQuestionTextBox.getAttribute("value").equals("")) {
            clearInputBoxElement(this.m_nlpClearText);
        }
    }

    /**
     * The entity-search clear button exists only while there is text, so a missing element is
     * treated as already empty and the method returns quietly.
     */
    public void clearEntitySearchText()
    {
        try
        {
            if (this.m_nlpClearText.isDisplayed())
            {
                clearEntitySearchInputBoxElement(this.m_nlpClearText);
            }
        }
        catch (NoSuchElementException e)
        {
            return;
        }
    }

    /**
     * Wait for the given clear button to be visible and the loading glass pane to disappear,
     * then click it and wait for the input box to be cleared.
     */
    protected void clearInputBoxElement(WebElement clearButton)
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(clearButton));
        waitForLoadingGlassPaneToDisappear(10);
        clickOrTap(clearButton);
        // Waits until the box's text contains "", which any text does, so this returns at once and
        // does not prove the box was cleared.
        wait.until(ExpectedConditions.textToBePresentInElement(this.m_nlpQuestionTextBox, ""));
    }

    /**
     * Same as clearInputBoxElement but with no final wait, because the entity-search box is a
     * rich-text editor rather than the question input.
     */
    private void clearEntitySearchInputBoxElement(WebElement clearButton)
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(clearButton));
        waitForLoadingGlassPaneToDisappear(10);
        clickOrTap(clearButton);
    }

    public void clearNLPPhrases()
    {
        clearInputBoxElement(this.m_nlpClearPhrases);
    }

    public void clearNLPEntitySearchPhrases()
    {
        clearEntitySearchInputBoxElement(this.m_nlpClearPhrases);
    }

    public void enterQuestion(String question)
    {
        // Wait for the loading mask to disappear
        // Wait for the text box to be interactable, consumable
        waitForLoadingGlassPaneToDisappear(10);
        PageObjectUtilities.waitForElementClickable(this.m_nlpQuestionTextBox);
        clickOrTap(this.m_nlpQuestionTextBox);
        // If this times out, retry after clearing the nlp text
        try
        {
            this.m_nlpQuestionTextBox.sendKeys(question);
        }
        catch (TimeoutException e)
        {
            // Retries only once. A second timeout from the retry propagates to the caller.
            clearNLPText();
            this.m_nlpQuestionTextBox.sendKeys(question);
        }
    }

    /**
     * The selection argument is not used. Only the question is typed and submitted.
     */
    public void enterQuestionAndSubmit(String question, String selection)
    {
        // Wait for the loading mask to disappear
        // Wait for the text box to be interactable, consumable
        waitForLoadingGlassPaneToDisappear(10);
        PageObjectUtilities.waitForElementClickable(this.m_nlpEntitySearchTextBox);
        clickOrTap(this.m_nlpEntitySearchTextBox);
        // If this times out, retry after clearing the entity search text
        try
        {
            this.m_nlpEntitySearchTextBox.sendKeys(question);
        }
        catch (TimeoutException e)
        {
            clearEntitySearchText();
            this.m_nlpEntitySearchTextBox.sendKeys(question);
        }

        // Submitting before the preview phrase appears would commit nothing. The committed-phrase
        // wait then confirms the click took effect.
        waitForPhraseToShowUp();
        this.m_entitySearchSubmitButton.clickButton();
        waitForPhraseToBeCommitted();
    }

    /**
     * Check if a field exists in the Fields Panel on the NLP page
     */
    public boolean fieldExistsForQuerying(String field)
    {
        return this.m_fieldsPanel.fieldExists(field);
    }

    /**
     * Get a handle to the dropdown and ensure it is visible.
     */
    public NLPDropdown getNLPDropdown()
    {
        return new NLPDropdown().waitForVisible();
    }

    /**
     * Get a handle to the entity dropdown and ensure it is visible.
     */
    public NLPEntityDropdown getNLPEntityDropdown()
    {
        return new NLPEntityDropdown().waitForVisible();
    }

    /**
     * Return a list of all currently visible suggested questions.
     */
    public List<WebElement> getSuggestedQuestions()
    {
        // Filters out hidden suggestions, so indexes refer to visible ones only and may shift as
        // suggestions appear or hide.
        return this.m_suggestedQuestions.stream().filter(e -> isElementDisplayed(e)).collect(Collectors.toList());
    }

    /**
     * Return a suggested question in the currently visible questions at the specified index.
     */
    public WebElement getSuggestedQuestion(int index)
    {
        return this.getSuggestedQuestions().get(index);
    }

    /**
     * Get the custom-suggestion section at index.
     */
    public WebElement getSuggestionCategory(int index)
    {
        // Unlike getSuggestedQuestion, this indexes every matched section, including hidden ones.
        // Throws IndexOutOfBoundsException when index is out of range.
        return this.m_suggestionCategories.get(index);
    }

    /**
     * Check the opacity of the loading glass pane and indicate whether or not it is visible.
     * The loading glass pane is visible if opacity is not equal to 0.0 and the 'display' style is not set to 'none.'
     */
    private static boolean isLoadingGlassPaneVisible()
    {
        // Uses jQuery on the page. The pane counts as visible only if opacity is non-zero and
        // display is not "none", so a zero opacity or a "none" display makes it count as hidden.
        final String script = "return ($(\"#loadingGlassPane\").css('opacity') != 0" +
                "&& $(\"#loadingGlassPane\").css('display') != \"none\")";
        JavascriptExecutor jse = (JavascriptExecutor) WebDriverInstance.getDriver();
        boolean result;
        try
        {
            // Any WebDriverException counts as visible, so the wait keeps polling until timeout
            // instead of failing early.
            result = (boolean) jse.executeScript(script);
        }
        catch (WebDriverException e)
        {
            // If we hit TypeError, the Loading Glass-Pane element had not registered yet
            // Return true to represent that the pane is currently visible.
            result = true;
        }
        return result;
    }

    public void waitForInputBoxToEqualEntry(String question, int timeOut)
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), timeOut);
        wait.until(ExpectedConditions.attributeToBe(this.m_nlpQuestionTextBox, "value", question));
    }

    /**
     * Wait for the autocomplete dropdown to exist, then show an entry with the 'question' string.
     */
    public void waitForSuggestionToExist(String question)
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(p -> (isEntryInDropdown(question)));
    }

    public void waitForEntityToExist(String selection)
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(p -> (isEntityEntryInDropdown(selection)));
    }

    /**
     * Static wait to wait for the loading glass pane to disappear. Required for some actions.
     */
    public static void waitForLoadingGlassPaneToDisappear(long waitTime)
    {
        // Polls every 20 ms, so a 10-second wait makes up to about 500 checks.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> !isLoadingGlassPaneVisible());
    }

    /**
     * Execute a script to verify that the NaturalLanguage UI is ready for testing, by evaluating:
     * window.NaturalLanguage !== undefined && window.NaturalLanguage.readyForEndToEndTesting().
     *
     * @returns True if loading is complete, false otherwise.
     */
    private static boolean mainUIIsReady()
    {
        final String script = "return (window.NaturalLanguage !== undefined && " +
                "window.NaturalLanguage.readyForEndToEndTesting())";
        JavascriptExecutor jse = (JavascriptExecutor) WebDriverInstance.getDriver();
        // A thrown script error, such as readyForEndToEndTesting being undefined, is not caught
        // here and ends the waiting loop with an exception.
        return (boolean) jse.executeScript(script);
    }

    /**
     * Wait for the main UI to be ready for input commands (for end to end testing).
     */
    public void waitForMainUIToBeReady()
    {
        // Allows 180 seconds because initial UI loading can be slow.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 180L);
        wait.until(p -> (mainUIIsReady()));
    }

    /**
     * Check if the text within the main input box is empty or not by returning the boolean indicating if the
     * input box is empty.
     */
    public boolean isInputBoxEmpty()
    {

        // Reads the value attribute, as clearNLPText does, because an input's typed content lives
        // in its value.
        return this.m_nlpQuestionTextBox.getAttribute("value").equals("");
    }

    public boolean isEntitySearchInputBoxEmpty()
    {
        try
        {
            // Emptiness is inferred from the clear button: no visible or present button means no
            // text.
            return !this.m_nlpClearText.isDisplayed();
        }
        catch (NoSuchElementException e)
        {
            return true;
        }
    }

    /**
     * Check if an entry is in the NLP Search Dropdown.
     *
     * @param entry An entry to look for in the dropdown.
     * @returns True if the entry is within the dropdown, false otherwise.
     */
    public boolean isEntryInDropdown(String entry)
    {
        NLPDropdown dropdown = getNLPDropdown();
        // Need to strip out any spaces and convert to lowercase to opt for a consistent matching
        String valueToSearch = entry.toLowerCase().replaceAll("\\s", "");
        return dropdown.getAvailableValues().contains(valueToSearch);
    }

    public boolean isEntityEntryInDropdown(String entry)
    {
        NLPEntityDropdown dropdown = getNLPEntityDropdown();
        // Need to strip out any spaces and convert to lowercase to opt for a consistent matching
        String valueToSearch = entry.toLowerCase().replaceAll("\\s", "");
        return dropdown.getAvailableValues().contains(valueToSearch);
    }

    /**
     * Check for the Help Center dialog, and if visible, close it. There is an additional
     * popup notification that needs to be dismissed as well.
     */
    public void dismissHelpCenter()
    {
        this.m_nlpHelpCenterDialog = new NLPHelpCenterDialog();
        // Waits until either the dialog or the info icon shows, so a page that skips the dialog
        // does not time out here.
        this.waitForHelpCenterToShowUp();
        if (isElementDisplayed(this.m_nlpHelpCenterDialog))
        {
            // The popup is created only after the dialog is confirmed, because it appears only
            // after the dialog closes.
            this.m_nlpHelpCenterPopUpNotification = new NLPHelpCenterPopUpNotification();

            this.closeAndWaitForHelpCenterDialogToBeDismissed();
            this.waitForHelpCenterPopUpToShowUp();
            this.closeAndWaitForHelpCenterPopUpToBeDismissed();
        }
    }

    /**
     * Wait for the help center dialog or the help center info icon to show up.
     */
    private void waitForHelpCenterToShowUp()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 60);
        wait.until(p -> (isElementDisplayed(this.m_nlpHelpCenterDialog) || isElementDisplayed(this.m_helpCenterInfoIcon)));
    }

    /**
     * Wait for the entity search preview phrase to show up.
     */
    private void waitForPhraseToShowUp()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(p ->(isElementDisplayed(this.m_nlpEntitySearchPreviewPhrase) ));
    }

    private void waitForPhraseToBeCommitted()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(p ->(isElementDisplayed(this.m_nlpEntitySearchSubmittedPhrase) ));
    }

    /**
     * Keep closing the help center dialog until it is no longer visible.
     */
    private void closeAndWaitForHelpCenterDialogToBeDismissed()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 60);
        wait.until(p -> (isHelpCenterDialogDismissedAfterClosingIt()));
    }

    /**
     * Close the Help Center dialog and return true if the dialog is no longer visible.
     */
    private boolean isHelpCenterDialogDismissedAfterClosingIt()
    {
        // Clicks close on every poll until the dialog hides, which also covers clicks that land
        // before the dialog handles them.
        this.m_nlpHelpCenterDialog.clickClose();
        return !(isElementDisplayed(this.m_nlpHelpCenterDialog));
    }

    /**
     * Wait for the help center pop up to show up.
     */
    private void waitForHelpCenterPopUpToShowUp()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        wait.until(p ->(isElementDisplayed(this.m_nlpHelpCenterPopUpNotification) ));
    }

    /**
     * Keep closing the help center pop-up until it is no longer visible.
     */
    private void closeAndWaitForHelpCenterPopUpToBeDismissed()
    {
        // Gives the popup a shorter 15-second limit than the dialog's 60 seconds.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 15);
        wait.until(p -> (isHelpCenterPopUpDismissedAfterClosingIt()));
    }

    /**
     * Close the Help Center pop-up and return true if that dialog is no longer visible.
     */
    private boolean isHelpCenterPopUpDismissedAfterClosingIt()
    {
        this.m_nlpHelpCenterPopUpNotification.clickClose();
        return !(isElementDisplayed(this.m_nlpHelpCenterPopUpNotification));
    }
}
