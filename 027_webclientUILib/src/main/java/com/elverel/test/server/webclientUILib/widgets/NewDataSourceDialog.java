/*
 * Page object for the top-level new data source dialog, registered under its dialog name; the
 * constructor blocks until the dialog appears. The connection type picker is optional:
 * getConnectionTypePicker returns null when building it times out. selectPublishedDatasource picks
 * through it and then waits for the dialog to disappear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.ServerOnlineHelpPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.Set;

import javax.annotation.Nullable;

import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class NewDataSourceDialog extends DialogWidget {
    private static final String DIALOG_NAME = "tabConnectionDialog";

    @FindBy(className = "tabConnectionDialogHeaderTitle")
    private WebElement m_title;

    @FindBys({
        @FindBy(className = "tabConnectionDialogHeaderSubtitle"),
        @FindBy(className = "suppressClickBusting")
    })
    private WebElement m_learnMoreLink;

    public NewDataSourceDialog() {
        super(DIALOG_NAME);
        waitForDialogToAppear();
    }

    @Nullable
    public NewDataSourceConnectionTypePicker getConnectionTypePicker() {
        // Building the picker throws TimeoutException when the dialog has none; that case is
        // logged as a warning and null is returned, so callers must check for null.
        NewDataSourceConnectionTypePicker connectionTypePicker = null;
        try {
            connectionTypePicker = new NewDataSourceConnectionTypePicker();
        } catch (TimeoutException ex) {
            m_logger.warn("New Data Source dialog does not have tab connection type picker");
        }
        return connectionTypePicker;
    }

    public NewDataSourceDialogRightPane getNewDataSourceDialogRightPane() {
        return new NewDataSourceDialogRightPane();
    }

    public String getTitle() {
        return m_title.getText();
    }

    public ServerOnlineHelpPage clickLearnMore(String launchingWindowHandle) {
        // Handles are taken before the click so switchToNewPage can tell which window is new.
        final Set<String> currentWindowHandles = BrowserUtils.getCurrentWindowHandles();
        clickOrTap(m_learnMoreLink);

        // switch to the newly opened page
        BrowserUtils.switchToNewPage(currentWindowHandles);

        // The launching handle is passed to the help page.
        return new ServerOnlineHelpPage(launchingWindowHandle);
    }

    public void closeDialog() {
        // Does nothing if the title is not displayed. Clicking the title before sending Escape
        // aims the key press at the dialog, and the method then waits until the title is
        // invisible.
        if (isElementDisplayed(m_title)) {
            m_title.click();
            Actions action = new Actions(getDriver());
            action.sendKeys(Keys.ESCAPE).perform();
            waitForInvisible(m_title);
        }
    }

    public NewDataSourceDialog selectPublishedDatasource(String dataSourceName) {
        getConnectionTypePicker().selectPublishedDatasource(dataSourceName);
        waitForDialogToDisappear();
        return this;
    }
}
