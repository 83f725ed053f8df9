/*
 * Acts on the popup menu of a version history entry: preview, delete, download, and checking
 * whether download is enabled. Each action scans every element with class tb-popup-menu-item in
 * the whole document and picks the one whose tb-test-id matches. The constructor does nothing with
 * its search context.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Action menu of a version history entry
 *
 */
public class VersionHistoryActionMenu extends VizportalPageObjectBase {

    public VersionHistoryActionMenu(SearchContext searchContext) {
    }

    public void preview() {
        WebElement preview = findPopupMenuElementByTbTestId("action-preview");
        click(preview);
    }

    public ConfirmationDialog delete() {
        WebElement delete = findPopupMenuElementByTbTestId("action-delete");
        click(delete);
        // The delete only opens a confirmation. The returned dialog must be confirmed to finish
        // it.
        return new ConfirmationDialog();
    }

    public void download() {
        WebElement download = findPopupMenuElementByTbTestId("action-download");
        click(download);
    }

    public boolean downloadEnabled() {
        WebElement download = findPopupMenuElementByTbTestId("action-download");
        // A missing download item gives null here, which reads as disabled.
        return download != null && download.isEnabled();
    }

    private WebElement findPopupMenuElementByTbTestId(String tbTestId) {
        // Popup menu items are searched from the document root
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // This waits up to 5 seconds for at least one menu item, and throws a TimeoutException if
        // the menu never opened.
        wait.until(ExpectedConditions.presenceOfElementLocated(By.className("tb-popup-menu-item")));
        List<WebElement> popupItems = getDriver().findElements(By.className("tb-popup-menu-item"));
        for (WebElement thisPopup : popupItems) {
            String thisTbTestId = thisPopup.getAttribute("tb-test-id");
            if (tbTestId.equals(thisTbTestId)) {
                return thisPopup;
            }
        }
        // When no item has the requested tb-test-id, null is returned to the caller.
        m_logger.info("Could not locate tb-popup-menu-item with tb-test-id='" + tbTestId + "'");
        return null;
    }
}
