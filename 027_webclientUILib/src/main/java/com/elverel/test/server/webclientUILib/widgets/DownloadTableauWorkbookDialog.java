/*
 * Models the dialog that downloads a workbook as a chosen version, with a version dropdown, a
 * download button and a help link. The dropdown can be opened by click in clickItem, or through
 * spaceToOpen in spaceToOpenVersionDropdown and getVersionsList. Each path waits for the list to
 * appear before reading or selecting from it. clickItem then polls until the dropdown reports the
 * chosen item, so callers can act on the new version as soon as it returns.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DownloadTableauWorkbookDialog extends DialogWidget {
    private static final String S_DIALOG_NAME = "DownloadAsVersion";

    @TabFindBy(dataTbTestId = "DownloadAsVersionMenu")
    private SingleSelectDropdownWidget m_versionDropdown;

    @TabFindBy(dataTbTestId = "DownloadAsVersionDownload-Button")
    private ButtonWidget m_downloadButton;

    @FindBy(className = "tab-DownloadAsVersionHelpLink")
    private WebElement m_learnMoreLink;

    /**
     * Default constructor.
     */
    public DownloadTableauWorkbookDialog() {
        super("DownloadAsVersionDialog");
    }

    public boolean isFocusOnLearnMoreLink() {
        return isFocusOn(m_learnMoreLink);
    }

    public boolean isFocusOnVersionDropdown() {
        return m_versionDropdown.isFocusOnDropdown();
    }

    public ListWidget spaceToOpenVersionDropdown() {
        ListWidget dropdown = m_versionDropdown.spaceToOpen();
        // Returns the list only after it has appeared, so callers can read its items straight
        // away.
        return dropdown.waitForListToAppear();
    }

    public boolean isFocusOnDownload() {
        return m_downloadButton.isFocusOnButton();

    }

    public void clickDownload() {
        m_downloadButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Selects the given item in version dropdown and waits until it is the current item.
     *
     * @param itemId the item to select
     */
    public void clickItem(String itemId) {
        ListWidget list = m_versionDropdown.open();
        // Reassigned because waitForListToAppear returns the list object to use from here on.
        list = list.waitForListToAppear();

        // Short pause before selecting the item
        new Actions(getDriver()).pause(2000).perform();
        list.selectItem(itemId);

        WebDriver driver = WebDriverInstance.getDriver();

        // Polls every 100 ms for up to 10 seconds and treats a stale element as a miss rather than
        // an error, so an element replaced while the selection updates does not end the wait
        // early.
        FluentWait<WebDriver> wait = new WebDriverWait(driver, 10, 100).ignoring(StaleElementReferenceException.class);
        // Throws a timeout if the dropdown's current item never exactly equals itemId.
        wait.until(d -> m_versionDropdown.getCurrentItem().equals(itemId));
    }

    /**
     * get list of items in version dropdown.
     *
     * @return names of the items in version dropdown
     */
    public List<String> getVersionsList() {
        ListWidget widget = m_versionDropdown.spaceToOpen();
        widget = widget.waitForListToAppear();
        return widget.getItemNames();
    }

    /**
     * click on "Learn More..." link.
     */
    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }
}
