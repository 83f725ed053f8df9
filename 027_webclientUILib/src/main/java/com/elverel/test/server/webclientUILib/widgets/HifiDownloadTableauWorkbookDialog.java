/*
 * Drives the dialog for downloading a workbook as a chosen version. It finds the dialog by a name
 * built from a constant and wraps the version dropdown and the cancel and download buttons. After
 * a download click it waits for the viz to load. Reading the versions opens the dropdown and
 * leaves it open.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Implements HI-FI download page object.
 */
public class HifiDownloadTableauWorkbookDialog extends DialogWidget {

    private static final String S_DIALOG_NAME = "DownloadAsVersion";

    @TabFindBy(dataTbTestId = "versionList-Dropdown")
    private DropdownWidget m_versionDropdown;

    @TabFindBy(dataTbTestId = "cancelButton-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "exportButton-Button")
    private ButtonWidget m_downloadButton;

    @FindBy(className = "tab-DownloadAsVersionHelpLink")
    private WebElement m_learnMoreLink;

    public HifiDownloadTableauWorkbookDialog(){
        // The base class receives the constant with "Dialog" appended, so the dialog is looked up
        // as "DownloadAsVersionDialog".
        super(S_DIALOG_NAME + "Dialog");
    }

    public HifiDownloadTableauWorkbookDialog cancel() {
        // The inherited cancel result is cast back to this type so callers can keep chaining on
        // this dialog.
        return (HifiDownloadTableauWorkbookDialog) cancel(m_cancelButton);
    }

    public void clickDownload() {
        m_downloadButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    public DropdownWidget clickItem(String itemId) {
       // Unlike getVersionsList, this does not open the dropdown before selecting the item.
       return m_versionDropdown.selectItem(itemId);
    }

    public List<String> getVersionsList() {

        // Item names are read only after the dropdown is opened. It is not closed afterwards, so
        // later actions start with the list open.
        m_versionDropdown.open();

        return m_versionDropdown.getItemNames();
    }
}
