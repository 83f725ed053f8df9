/*
 * Drives the share dialog in tests: it reads the shareable link, copies it, picks named recipients
 * from the chip picker, types a note and reports whether buttons are usable or focused. The
 * enablement queries share one private check that waits for the element to load and become visible
 * before reading its state. Picking a recipient takes two steps in order: searchForRecepient types
 * the name and opens the picker's list, and only then can selectRecepientFromList find that list
 * and click the matching item. Methods that act on the dialog return this so calls can be chained.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ChipPickerWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The new base share dialog.
 */

public class NewShareDialog extends DialogWidget {
    // Link input
    @TabFindBy(dataTbTestId = "copy-link-input-TextInput")
    private WebElement m_linkInput;

    // Named user picker
    @TabFindBy(dataTbTestId = "-ChipPicker", matchType = CssMatchType.ENDS_WITH)
    private ChipPickerWidget m_namedSharingUserPicker;

    // Copy link button
    @TabFindBy(dataTbTestId = "copy-link-button-Button")
    private ButtonWidget m_copyLinkButton;

    // Share button
    @TabFindBy(dataTbTestId = "share-button-Button")
    private ButtonWidget m_shareButton;

    // Copy embed code button
    @TabFindBy(dataTbTestId = "copy-embed-code-Button")
    private ButtonWidget m_copyEmbedCodeButton;

    // Close button
    @TabFindBy(dataTbTestId = "shareDialog-Dialog-CloseButton")
    private WebElement m_closeButton;

    // Message input
    @TabFindBy(dataTbTestId = "notes-TextArea")
    private WebElement m_messageInput;

    /**
     * Matched as a suffix of data-tb-test-id, so any prefix in front of "-recipient-picker" is
     * accepted.
     */
    private static final String CHIP_PICKER_LIST_ID = "-recipient-picker-ChipPicker-List";
    private static final By CHIP_PICKER_LIST = TabBy.dataTbTestId(CHIP_PICKER_LIST_ID, CssMatchType.ENDS_WITH);
    private static final String CHIP_PICKER_LIST_ITEM_XPATH_UNFORMATTED = "//*[@data-tb-test-id=\"user-listitem-%s\"]";

    public String getLinkFromTextField() {
        // Text typed into an input lives in its value attribute, not in getText(), so the
        // attribute is read.
        return m_linkInput.getAttribute("value");
    }

    public void copyLinkToClipboard() {
        m_copyLinkButton.clickButton();
    }

    private boolean isButtonEnabled(WebElement button) {
        // waitForElementToLoad runs first, then a 5-second visibility wait that throws
        // TimeoutException, rather than returning false, when the element stays hidden.
        waitForElementToLoad(button);
        WebDriverWait buttonWait = new WebDriverWait(getDriver(), 5);
        buttonWait.until(ExpectedConditions.visibilityOf(button));

        return button.isDisplayed() && button.isEnabled();
    }

    public boolean isCopyLinkEnabled() {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 15);
        // This clickable wait needs the button to be visible and enabled, so a disabled copy
        // button ends in a TimeoutException after 15 seconds rather than in false.
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(m_copyLinkButton)));
        return isButtonEnabled(m_copyLinkButton);
    }

    public boolean isCopyEmbedCodeLinkEnabled() {
        return isButtonEnabled(m_copyEmbedCodeButton);
    }

    public boolean isShareButtonEnabled() {
        return isButtonEnabled(m_shareButton);
    }

    public NewShareDialog clickShareButton() {
        m_shareButton.clickButton();
        return this;
    }

    public boolean isCloseDialogButtonEnabled() {
        return isButtonEnabled(m_closeButton);
    }

    public NewShareDialog searchForRecepient(String name) {
        m_namedSharingUserPicker.enterText(name);
        m_namedSharingUserPicker.open();

        return this;
    }

    private WebElement getRecepientList() {
        // Throws NoSuchElementException if the list is not open, which is why searchForRecepient
        // must run first.
        return getDriver().findElement(CHIP_PICKER_LIST);
    }

    public NewShareDialog selectRecepientFromList(String name) {
        WebElement list = getRecepientList();
        String chipPickerListItemXpath = String.format(CHIP_PICKER_LIST_ITEM_XPATH_UNFORMATTED, name);

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits up to 10 seconds for the item to be clickable, since the list fills in only after
        // the search text is entered.
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(By.xpath(chipPickerListItemXpath))));

        list.findElement(By.xpath(chipPickerListItemXpath)).click();

        return this;
    }

    public NewShareDialog sendMessage(String message) {
        final Actions actions = new Actions(getDriver());

        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(m_messageInput)));

        // The click is only queued here; the perform call on the next line runs the move, the
        // click and the typing as one sequence, so the text lands in the focused text area.
        actions.moveToElement(m_messageInput).click();
        actions.sendKeys(message).perform();

        return this;
    }

    public boolean isFocusOnLinkInput() {
        return isFocusOn(m_linkInput);
    }

    public boolean isFocusOnNamedSharingUserPicker() {
        return m_namedSharingUserPicker.isFocusOnCombobox();
    }

    public boolean isFocusOnCopyLinkButton() {
        return m_copyLinkButton.isFocusOnButton();
    }

    public boolean isFocusOnEmbedCodeLink(){
        return m_copyEmbedCodeButton.isFocusOnButton();
    }
}
