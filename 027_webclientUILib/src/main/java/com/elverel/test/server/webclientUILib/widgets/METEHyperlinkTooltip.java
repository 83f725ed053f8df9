package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the Hyperlink Tooltip that appears whenever a user clicks
 * on MET editable text that is the link of a hyperlink element.
 */
class METEHyperlinkTooltip extends Control
{
    /**
     * Suffix only, since the full test id carries a varying prefix.
     */
    static final String LOCATOR_SUFFIX = "hyperlink-Tooltip";

    /**
     * ENDS_WITH matching because these ids carry the same varying prefix.
     */
    @TabFindBy(dataTbTestId = "unlink-Label", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_unlinkButton;

    @TabFindBy(dataTbTestId = "url-Label", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_urlLabel;

    @TabFindBy(dataTbTestId = "edit-Label", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_editLabel;

    /**
     * Create a new instance of this class that will track the given element.
     */
    METEHyperlinkTooltip(WebElement element)
    {
        super(element);
    }

    /**
     * Opens the associated hyperlink that is shown in this tooltip and waits for a new tab to appear.
     */
    void openHyperlink()
    {
        // Counted before the click so the wait below can detect one more window handle.
        int initialTabCount = BrowserUtils.getCurrentWindowHandles().size();
        clickOrTap(m_urlLabel);

        // Lets the server command from the click finish before waiting on the tab.
        ServerCommandWrapper.waitForCommandsToComplete();

        final WebDriverWait waitSmall = new WebDriverWait(getDriver(), 10);
        // Any rise in handle count passes; it does not check which tab opened.
        ExpectedCondition<Boolean> newTabOpened = d -> BrowserUtils.getCurrentWindowHandles().size() > initialTabCount;
        waitSmall.until(newTabOpened);
    }

    /**
     * Removes the associated hyperlink entry from the underlying text.
     */
    void clickUnlink()
    {
        clickOrTap(m_unlinkButton);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Returns whether this hyperlink container is visible. The tooltip is considered
     * to be not visible when it no longer exists in the DOM.
     * @return True if the tooltip is visible.
     */
    boolean isVisible()
    {
        // Returns false, rather than throwing, once the tooltip is gone from the DOM.
        return isElementDisplayed();
    }

    /**
     * @return The text displayed on the URL label at the assumption that it is already visible.
     */
    String getUrlLabelText()
    {
        return m_urlLabel.getText();
    }

    /**
     * Clicks Edit and returns a METEEditHyperlinkDialog which is waited for visibility for further actions.
     * @return METEEditHyperlinkDialog
     */
    METEEditHyperlinkDialog editHyperlink()
    {
        clickOrTap(m_editLabel);
        // Built after the click so it locates the dialog that the click opened.
        METEEditHyperlinkDialog editDialog = new METEEditHyperlinkDialog();
        editDialog.waitForDialogToAppear();
        return editDialog;
    }

    /**
     * Waits for this MET hyperlink tooltip to appear. Failure to appear throws a TimeoutException
     * @return METEHyperlinkTooltip
     */
    METEHyperlinkTooltip waitForVisible()
    {
        final WebDriverWait waitSmall = new WebDriverWait(getDriver(), 10);
        // Times out after 10 seconds with a TimeoutException.
        waitSmall.until(ExpectedConditions.visibilityOf(this));
        return this;
    }
}
