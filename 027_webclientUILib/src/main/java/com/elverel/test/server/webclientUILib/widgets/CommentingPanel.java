package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents the commenting panel.
 *
 */
public class CommentingPanel extends Control
{
    private static final By PANEL_LOCATOR = By.className("tab-commenting-pane");
    private static final By ACTIVE_SUGGESTION_LOCATOR = By.className("CodeMirror-hint-active");
    private static final By COMMENT_LOCATOR = By.className("commenting-comment");
    /**
     * This matches whichever comment element is the last child of its parent, so it follows the
     * newest last comment on each lookup.
     */
    private static final By LAST_COMMENT_LOCATOR = By.cssSelector(".commenting-comment:last-child");
    private static final By PREVIEW_SPINNER_LOCATOR = By.className("commenting-viz-snapshot-loading-preview");

    @TabFindBy(dataTbTestId="close-panel-button-Button")
    private ButtonWidget m_closeButton;

    @TabFindBy(className="commenting-banner")
    private WebElement m_commentingBanner;

    @TabFindBy(dataTbTestId="comment-list-test-id")
    private WebElement m_commentList;

    @TabFindBy(className="CodeMirror-code")
    private WebElement m_codeMirrorCommentEditor;

    @TabFindBys(
        {
            @TabFindBy(dataTbTestId="commenting-codemirror-composer"),
            @TabFindBy(css="textarea")
        }
    )
    private WebElement m_codeMirrorCommentEditorTextarea;

    @TabFindBy(dataTbTestId="commenting-create-comment-button-Button")
    private ButtonWidget m_postCommentButton;

    @TabFindBy(dataTbTestId="create-viz-snapshot-Button-Button")
    private ButtonWidget m_createVizSnapshotButton;

    private int m_commentCountBeforePost;

    public CommentingPanel()
    {
        super(PANEL_LOCATOR);
    }

    /**
     * Waits for the commenting panel to appear.
     *
     * @return this (for chaining method call)
     */
    public CommentingPanel waitForPanelToAppear()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        wait.until((WebDriver d) -> isElementDisplayed());
        return this;
    }

    /**
     * Waits until the commenting panel becomes ready to accept new comment content.
     * <p>
     * This checks whether the commenting panel either shows the comment list containing
     * existing comments, or shows the banner together with the comment editor.
     *
     * @return this (for chaining method call)
     */
    public CommentingPanel waitForCommentingPanelToAcceptText()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(getWaitConditionForCommentingPanelToAcceptNewContent());
        return this;
    }

    public void waitForCommentToBePostedSuccessfully()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        // A comment counts as posted once a new comment appears and its timestamp is rendered.
        wait.until((WebDriver driver) -> getCommentCount() > m_commentCountBeforePost
            && getLastCommentElement().isTimestampRendered());
    }

    public void waitForElementToBeRemoved(By selector)
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(selector));
    }

    public void waitForElementToBeRemoved(String id)
    {
        waitForElementToBeRemoved(By.id(id));
    }

    public void setFocusOnCloseButton()
    {
        sendFocusToElement(m_closeButton);
    }

    public boolean isFocusOnCloseButton()
    {
        return m_closeButton.isFocusOnButton();
    }

    public boolean isFocusOnCommentList()
    {
        return isFocusOn(m_commentList);
    }

    public boolean isFocusOnCommentEditorTextarea()
    {
        return isFocusOn(m_codeMirrorCommentEditorTextarea);
    }

    public boolean isFocusOnVizSnapshotButton()
    {
        return m_createVizSnapshotButton.isFocusOnButton();
    }

    public boolean isFocusOnPostButton()
    {
        return m_postCommentButton.isFocusOnButton();
    }

    /**
     * Enters the comment text to the code mirror text area.
     * This doesn't click post comment button. Use {@link CommentingPanel#postComment()} to post comment.
     *
     * @param commentContent Any comment text to use.
     */
    public CommentingPanel setCommentText(String commentContent)
    {
        sendKeysToCodeMirrorEditor(commentContent);
        return this;
    }

    public CommentingPanel postComment()
    {
        m_commentCountBeforePost = getCommentCount();
        m_postCommentButton.clickButton();
        return this;
    }

    public int getCommentCount()
    {
        // This returns 0 when the list element is not shown, so it does not throw on an empty
        // panel.
        return isCommentsListRendered() ? m_commentList.findElements(COMMENT_LOCATOR).size() : 0;
    }

    public CommentingPanel deleteLastComment() {
        // Nothing happens when there is no comment to delete.
        if (!isElementDisplayed(LAST_COMMENT_LOCATOR)) {
            return this;
        }

        Comment lastCommentElement = getLastCommentElement();
        // The id is read before deleting, because afterwards the locator points at a different
        // comment.
        String lastCommentId = getLastCommentId();
        // The list is clicked first, then the header, which brings up the delete icon; the
        // banner's delete button then confirms the deletion.
        m_commentList.click();
        lastCommentElement.clickHeader();
        lastCommentElement.clickDeleteIcon();
        lastCommentElement.clickDeleteButton();

        waitForElementToBeRemoved(By.id(lastCommentId));
        return this;
    }

    public String getLastCommentId()
    {
        return getLastCommentElement().getAttribute("id");
    }

    public CommentingPanel createVizSnapshot()
    {
        // The button is clicked twice. The second click waits until the loading glass pane has
        // gone, and only then is the preview spinner awaited.
        m_createVizSnapshotButton.clickButton();
        // click on the viz snapshot button after the loading glass pane disappears.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        m_createVizSnapshotButton.clickButton();
        // wait for the preview spinner to disappear.
        waitForElementToBeRemoved(PREVIEW_SPINNER_LOCATOR);
        return this;
    }

    public boolean doesLastCommentHaveVizThumbnail()
    {
        return getLastCommentElement().isThumbnailRendered();
    }

    /**
     * Mentions an alias by typing "@" and will wait for the autocomplete to appear in the code mirror.
     *
     * @param name   Text to type in. Could be an alias.
     *
     */
    public CommentingPanel triggerMention(String name)
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        focusCommentComposer();
        Actions actions = new Actions(getDriver());
        // Typing "@" opens the suggestion list. The name is typed only after a suggestion is
        // clickable, so the filter applies to a list that already exists.
        actions.moveToElement(m_codeMirrorCommentEditor).sendKeys("@").perform();
        wait.until(ExpectedConditions.elementToBeClickable(ACTIVE_SUGGESTION_LOCATOR));
        actions.sendKeys(name).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Needs to be called after {@link CommentingPanel#triggerMention(String) triggerMention(name)}
     * because it chooses from the rendered list of users after "@"
     */
    public CommentingPanel selectUserMentionFromList()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // This waits until the active suggestion is clickable again after the list re-renders from
        // the typed name, which prevents a stale-element click.
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(ACTIVE_SUGGESTION_LOCATOR)));

        clickOrTap(getDriver().findElement(ACTIVE_SUGGESTION_LOCATOR));

        return this;
    }

    /**
     * Focus the comment composer and wait until the composer really gets focus.
     * The editor is clicked again on each poll until its textarea has focus.
     */
    private void focusCommentComposer()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // The editor is clicked again on every poll, because a single click may not move focus
        // into the hidden textarea.
        ExpectedCondition<Boolean> condition = (driver) -> {
            clickOrTap(m_codeMirrorCommentEditor);
            return isFocusOnCommentEditorTextarea();
        };
        wait.until(condition);
    }

    /**
     * Uses the actions class to send keys to the code mirror composer
     * instead of m_codeMirrorCommentEditorTextarea.sendKeys.
     *
     * @param commentContent  text to send to the code mirror.
     */
    private void sendKeysToCodeMirrorEditor(String commentContent)
    {
        focusCommentComposer();

        Actions actions = new Actions(getDriver());
        // Keys go through Actions on the visible editor, because the textarea behind CodeMirror
        // may not accept sendKeys directly.
        actions.moveToElement(m_codeMirrorCommentEditor).sendKeys(commentContent).perform();

        ServerCommandWrapper.waitForCommandsToComplete();
    }

    private Comment getLastCommentElement()
    {
        return new Comment(LAST_COMMENT_LOCATOR);
    }

    /**
     * Whether the {@code comment-list-test-id} wrapper element is rendered.
     */
    private boolean isCommentsListRendered()
    {
        try
        {
            return m_commentList.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /*
     * Whether the {@code commenting-banner} wrapper element is rendered.
     */
    private boolean isCommentingBannerRendered()
    {
        try
        {
            return m_commentingBanner.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /*
     * Whether the {@code CodeMirror-code} wrapper element of the comment composer is rendered.
     */
    private boolean isCommentComposerRendered()
    {
        try
        {
            return m_codeMirrorCommentEditor.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /*
     * Checks whether the {@link isCommentsListRendered} or
     * ({@link isCommentingBannerRendered} and {@link isCommentComposerRendered}) return true;
     */
    private ExpectedCondition<Boolean> getWaitConditionForCommentingPanelToAcceptNewContent()
    {
        return new ExpectedCondition<Boolean>()
        {

            @Override
            public Boolean apply(WebDriver input)
            {
                // The panel is ready when existing comments are shown, or, for an empty thread,
                // when both the banner and the composer are shown.
                return isCommentsListRendered() || (isCommentingBannerRendered() && isCommentComposerRendered());
            }

        };
    }
}
