/*
 * Drives the comment and tag area under a viz through Selenium. The constructor binds the
 * annotated fields against the whole page, and comment rows are then found inside the
 * bottom-content element, either by their Angular repeater or by exact text. Editing and deleting
 * follow one path: getComment finds the row, the row is scrolled into view and hovered, and the
 * row's own button is looked up through COMMENT_BUTTON_XPATH_FORMAT. Actions that change the page
 * end by waiting for pending Angular requests, and a missing comment is absorbed rather than
 * thrown.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class CommentTagFrameOnViz extends PageObjectBase {
    /**
     * Repeater expression of each comment row; both the ByAngular repeater locator and the button
     * XPath use it, so changing it affects both lookups.
     */
    private static final String ROW_REPEATER_VALUE = "comment in comments.items";
    /**
     * Filled with the comment text: for example "Nice" gives .//div[*[text()='Nice']], which is a
     * div below the context with a child whose whole text is exactly Nice.
     */
    private static final String DEFAULT_COMMENT_XPATH_FORMAT = ".//div[*[text()='%s']]";
    private static final String ALL_COMMENTS_CLASS = "tb-vizviewer-comment-item-editable-text";
    /**
     * Every comment row has its own delete and edit buttons under the same test ids, so a button
     * is looked up in the row of the comment it acts on.
     */
    private static final String COMMENT_BUTTON_XPATH_FORMAT =
        "ancestor-or-self::*[@ng-repeat='" + ROW_REPEATER_VALUE + "']//*[@tb-test-id='%s']";
    private static final String DELETE_COMMENT_BUTTON = "viz-page-comment-delete-button";
    private static final String EDIT_COMMENT_BUTTON = "viz-page-comment-edit-button";

    /**
     * With CacheLookup, each of these elements is looked up once on first use, and the same
     * WebElement is reused after that.
     */
    @CacheLookup
    @CustomByTbTestId("settings-action-change-tags")
    private  WebElement m_editTagsButton;

    @CacheLookup
    @CustomByTbTestId("settings-action-change-tags-save")
    private  WebElement m_changeTagsSaveButton;

    @CacheLookup
    @CustomByTbTestId("settings-action-change-tags-cancel")
    private  WebElement m_changeTagsCancelButton;

    @CacheLookup
    @CustomByTbTestId("input-create-textarea")
    private WebElement m_inputCommentText;

    @CacheLookup
    @CustomByTbTestId("btn-post-create-textarea")
    private WebElement m_postCommentButton;

    @CacheLookup
    @CustomByTbTestId("input-editable-textarea")
    private WebElement m_inputEditCommentText;

    @CacheLookup
    @CustomByTbTestId("btnSave")
    private WebElement m_editSave;

    /**
     * Root for every comment search, so only comments inside the bottom content are seen.
     */
    @CacheLookup
    @FindBy(className = "tb-vizviewer-bottom-content")
    private WebElement m_context;

    public CommentTagFrameOnViz() {
        // Elements are located against the driver, so the tag and comment fields match anywhere on
        // the page, not only inside m_context.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Click on the edit tags button to open the editing page
     * @return tag edit box
     */
    public TagEditBox clickEditTags() {
        scrollElementView(m_editTagsButton);
        click(m_editTagsButton);
        waitForAngularRequestToFinish();
        // The tag box is built only after the wait, once the click's Angular requests have
        // finished.
        return new TagEditBox();
    }

    public void clickChangeTagsSave() {
        click(m_changeTagsSaveButton);
        waitForAngularRequestToFinish();
    }

    public void clickChangeTagsCancel() {
        click(m_changeTagsCancelButton);
        waitForAngularRequestToFinish();
    }

    public void addComment(final String comment) {
        // Clearing first means the posted text is only the given comment; the click focuses the
        // field before typing.
        m_inputCommentText.clear();
        m_inputCommentText.click();
        m_inputCommentText.sendKeys(comment);
        click(m_postCommentButton);
        waitForAngularRequestToFinish();
    }

    public List<String> getAllComments() {
        final List<String> allComments = new ArrayList<String>();
        try {
            // When no row matches, findElements gives an empty list and no exception is thrown. A
            // NoSuchElementException comes from m_context missing, which leaves the list empty, or
            // from a row lacking the text element, which returns the comments gathered before that
            // row.
            List<WebElement> elements = getElements();
            for(WebElement element : elements) {
                allComments.add(element.findElement(By.className(ALL_COMMENTS_CLASS)).getText());
            }
        } catch (NoSuchElementException ex) {
            // Comments are not present, return empty list
        }
        return allComments;
    }

    public void deleteComment(final String comment) {
        try {
            WebElement commentElement = getComment(comment);
            scrollElementView(commentElement);
            // The hover comes before the display check below, and the button is searched only
            // within this comment's row.
            mouseOverComment(commentElement);
            WebElement deleteButton = commentElement.findElement(By.xpath(String.format(COMMENT_BUTTON_XPATH_FORMAT, DELETE_COMMENT_BUTTON)));
            // If the button exists but is hidden, nothing is clicked and the method returns
            // without error.
            if (isElementDisplayed(deleteButton)) {
                // click delete and then confirm
                click(deleteButton);
                waitForAngularRequestToFinish();
                // The dialog is created after the wait that follows the delete click, and is then
                // confirmed.
                ConfirmationDialog confirmationDialog = new ConfirmationDialog();
                confirmationDialog.confirm();
            }
        } catch (NoSuchElementException ex) {
            // Comment is not present, no action required.
        }
    }

    public void editComment(final String oldComment, final String newComment) {
        try {
            WebElement commentElement = getComment(oldComment);
            scrollElementView(commentElement);
            mouseOverComment(commentElement);
            WebElement editButton = commentElement.findElement(By.xpath(String.format(COMMENT_BUTTON_XPATH_FORMAT, EDIT_COMMENT_BUTTON)));
            if (isElementDisplayed(editButton)) {
                click(editButton);
                // The edit box and save button are page-wide fields, so the first matching
                // editable textarea on the page receives the new text.
                m_inputEditCommentText.clear();
                m_inputEditCommentText.click();
                m_inputEditCommentText.sendKeys(newComment);
                click(m_editSave);
                waitForAngularRequestToFinish();
            }
        } catch (NoSuchElementException ex) {
            // Comment is not present, no action required.
        }
    }

    public void mouseOverComment(final WebElement comment) {
        Actions action = new Actions(getDriver());
        // Moves the real pointer with the Actions API, unlike mouseOverElement in PageObjectBase,
        // which dispatches a synthetic mouseover event through JavaScript.
        action.moveToElement(comment).perform();
    }

    /**
     * Returns all comment elements in angular scope.
     * @return all comment elements
     */
    private List<WebElement> getElements() {
        // Searches only under m_context, using the repeater locator rooted at div#ng-app.
        List<WebElement> elements =
            m_context.findElements(m_ng.repeater(ROW_REPEATER_VALUE));
        return elements;
    }

    /**
     * Returns comment element in angular scope.
     * @return element containing the given comment text
     */
    private WebElement getComment(String comment) {
        String locator = String.format(DEFAULT_COMMENT_XPATH_FORMAT, comment);
        // Logged at info level so the exact XPath used for the lookup appears in the test log.
        m_logger.info(locator);
        // findElement returns the first match and throws NoSuchElementException when there is
        // none; both callers catch that exception.
        return m_context.findElement(By.xpath(locator));
    }
}
