/*
 * Page object for the Maintenance home page, reached through RELATIVE_URL. It covers the support
 * link, log snapshot selection and the upload snapshot dialog inputs. Unlike the setup pages, its
 * atPage goes through the container's await call.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.RadioButton;
import com.elverel.test.serveradministration.client.components.TextInput;

import java.util.Set;

import org.openqa.selenium.support.PageFactory;

/**
 * Represents the main Maintenance page and navigation to it.
 */
public class MaintenancePage extends AdminPageBase<MaintenancePage> {
    /**
     * This is passed to the base constructor with a null second argument, where the setup pages
     * pass two empty strings.
     */
    public final static String RELATIVE_URL = "maintenance";

    @Override
    public boolean atPage() {
        // This calls awaitAppearance(5) on the container instead of the base atPage(element) that
        // the other pages use.
        return pageContainer.awaitAppearance(5);
    }

    @Override
    public void waitForPageToLoad(final int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }

    public MaintenancePage() {
        super(RELATIVE_URL, null);

        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    // Enclosing container
    public final Container pageContainer = new Container("Maintenance-Home-Page");

    // TopBar related elements
    public final Button goToSupport = new Button("TopBar-GetSupport");

    // First radio button for selecting the first log snapshot
    public final RadioButton firstZiplogSelector = new RadioButton("Log-Snapshot-0-RadioButton",
                                                                   "Log-Snapshot-0-Label");

    /**
     * This is kept apart from uploadSnapshotButton below: this button has the Upload-Action id,
     * and the other submits the snapshot dialog.
     */
    public final Button uploadButton = new Button("Upload-Action-Button");

    // Elements for having the Upload Snapshot dialog visible and trying some combos
    public final TextInput supportCaseNumberInput = new TextInput("Upload-Snapshot-SupportCaseNumber-Input-TextInput");
    public final TextInput contactEmailInput = new TextInput("Upload-Snapshot-Email-Input-TextInput");
    public final Button uploadSnapshotButton = new Button("Upload-Snapshot-Submit-Button");

    public Set<String> getOpenWindows() {
        // Selenium returns one handle per window or tab open in this driver session. Comparing the
        // set before and after a click such as goToSupport shows whether a new window opened.
        return getDriver().getWindowHandles();
    }
}
