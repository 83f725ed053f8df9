package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Class to wrap the Exports As Dialog
 */

public class HifiExportAsDialog extends DialogWidget {

    @TabFindBy(dataTbTestId = "versionList-Dropdown")
    private DropdownWidget m_versionDropdown;
    @TabFindBy(dataTbTestId = "cancelButton-Button")
    private ButtonWidget m_cancelButton;
    @TabFindBy(dataTbTestId = "exportButton-Button")
    private ButtonWidget m_exportButton;
    @FindBy(className = "Dialog__tabExportAsWarningText__2PFb3")
    private WebElement m_versionInfo;
    @FindBy(className = "Dialog__tabDegradeInfoWrapper__1Bxn2")
    private WebElement m_degradeInfo;
    @FindBy(css = "div[class='Dialog__tabExportAsWarningText__2PFb3'] a")
    private WebElement m_learnMoreLink;

    /**
     * Root locator for the dialog; the superclass resolves the widget fields below inside the
     * element it matches.
     */
    private static final By S_LOCATOR = By.className("Dialog__tabDownloadAsVersionWrapper__Bmdib");

    public HifiExportAsDialog() {
        super(S_LOCATOR);
    }

    /**
     * Constructor that uses the given driver
     * @param driver the webdriver to use
     */
    public HifiExportAsDialog(final WebDriver driver) {
        super(S_LOCATOR, driver);
    }

    /**
     * Click the cancel button in the dialog
     */
    public void clickCancel() {
        clickOrTap(m_cancelButton);
        // Blocks until the dialog is gone, so callers can act on the page underneath right away.
        // clickExport does not wait.
        waitForDialogToDisappear();
    }

    /**
     * Click the export button in the dialog
     */
    public void clickExport() {
        clickOrTap(m_exportButton);
    }

    /**
     * Picks a version by item id in the dropdown and returns the dropdown widget rather than this
     * dialog.
     */
    public DropdownWidget selectAndClickItem(final String itemId) {
        return m_versionDropdown.selectItem(itemId);
    }

    /**
     * Gets the available versions for download
     */
    public List<String> getVersionsList() {
        // The dropdown is opened first so its item names can be read. It is left open afterwards.
        m_versionDropdown.open();
        return m_versionDropdown.getItemNames();
    }

    public String getVersionInfoText() {
        return m_versionInfo.getText();
    }

    public String getDegradeInfoText() {
        return m_degradeInfo.getText();
    }

    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }

    public boolean isFocusOnLearnMoreLink() {
        // Checks focus on the link element inside the warning-text container.
        return isFocusOn(m_learnMoreLink);
    }

    public boolean isFocusOnVersionDropdown() {
        return m_versionDropdown.isFocusOnDropdown();
    }

    public boolean isFocusOnVersionDropdownListItem(final int index) {
        return m_versionDropdown.isFocusOnItem(index);
    }

    public boolean isFocusOnCancel() {
        return m_cancelButton.isFocusOnButton();
    }

    public boolean isFocusOnExport() {
        return m_exportButton.isFocusOnButton();
    }

    /**
     * Sends key event to this dialog
     * @param keysToSend the string names of the keypresses to perform
     */
    public void sendKeysToDialog(final String keysToSend) {
        // Only these six key names are accepted. Any other string, including lower case, throws
        // IllegalArgumentException.
        switch(keysToSend) {
            case "TAB":
                sendKeyEventToCurrentElement(Keys.TAB);
                break;
            case "ENTER":
                sendKeyEventToCurrentElement(Keys.ENTER);
                break;
            case "SPACE":
                sendKeyEventToCurrentElement(Keys.SPACE);
                break;
            case "ARROW_DOWN":
                sendKeyEventToCurrentElement(Keys.ARROW_DOWN);
                break;
            case "ESCAPE":
                sendKeyEventToCurrentElement(Keys.ESCAPE);
                break;
            case "SHIFT+TAB":
                // SHIFT and TAB go in one sendKeys call, so Shift is still held when Tab is
                // pressed, which gives reverse tab order.
                sendKeyEventToCurrentElement(Keys.SHIFT, Keys.TAB);
                break;
            default:
                throw new IllegalArgumentException("Invalid key sent to the Export As Dialog");
        }
    }

    /**
     * Convenience method to send a key or shortcut to the currently focused element
     * @param keysToSend specified keysToSend
     */
    private static void sendKeyEventToCurrentElement(final Keys... keysToSend) {
        // Keys go to whatever element has focus in the shared driver, not to a dialog element, so
        // focus must already be inside the dialog.
        WebDriverInstance.getDriver().switchTo().activeElement().sendKeys(keysToSend);
    }
}
