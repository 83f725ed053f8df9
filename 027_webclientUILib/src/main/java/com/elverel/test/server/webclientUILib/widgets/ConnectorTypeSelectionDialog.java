/*
 * Page object for the pane that lists connector types, where a test picks either a general
 * connector or a cloud connector that needs an OAuth login. General connectors are matched by
 * their visible text, ignoring case. Cloud connectors come from a fixed set of selectors and are
 * matched by exact text against the user's OAuth type. After a cloud connector is clicked,
 * loginWindowAppeared waits for one more browser window to open and switches the driver to it.
 * OauthLoginPageFactory then builds the login page object for that user.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class ConnectorTypeSelectionDialog extends NewDataSourceDialogRightPane {

    /**
     * Holds every connector item in the pane; the list is looked up again when it is accessed, so
     * it can fill in after the pane opens.
     */
    @FindBy(className = "tabConnectorSelectionsItem")
    protected List<WebElement> m_connectorTypeList;
    
    /**
     * FindAll collects the elements that match any of these selectors into one list.
     */
    @FindAll({
        @FindBy(css="[data-tb-test-id^='cloudfile:']"),     
        @FindBy(css="[data-tb-test-id='connection-Google BigQuery-Button']"),
        @FindBy(css="[data-tb-test-id='connection-Snowflake-Button']"),
        @FindBy(css="[data-tb-test-id='connection-Azure SQL Database-Button']"),
        @FindBy(css="[data-tb-test-id='connection-Azure Synapse Analytics-Button']"),
        @FindBy(css="[data-tb-test-id='connection-Salesforce-Button']")
    })
    protected List<WebElement> m_cloudConnectorTypeList;
    
    /**
     * Clicks the first connector whose text matches the name, ignoring case, and returns null when
     * none does, so callers must check for null.
     */
    public NewDataSourceConnectorLoginDialog selectDataConnector(String connectorName) {
        
        for(WebElement connector: m_connectorTypeList) {
            if(connector.getText().equalsIgnoreCase(connectorName)) {
                connector.click();
                // Waits for the viz to load before the login dialog object is built.
                CommonVizContainer.waitForVizToLoad();
                return new NewDataSourceConnectorLoginDialog();
            }
        }
        return null;  
    }
    
    public void waitForConnectorTypeListToBePopulated() {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).
                withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(20));
        // Polls every 20 ms for up to 15 seconds until at least one connector is listed, and
        // throws TimeoutException otherwise.
        wait.until(d -> !m_connectorTypeList.isEmpty());
    }
    
    public OauthLoginPageBase selectCloudConnector(OauthUser oauthUser, Set<String> handles) {
        // The window count is taken before the click so the new login window can be detected; for
        // example, 1 open window means the code waits for 2.
        Set<String> windowHandles = BrowserUtils.getCurrentWindowHandles();

        // Select the cloud connector to login to
        for (WebElement connector : m_cloudConnectorTypeList) {
            // The match is exact and case-sensitive, unlike selectDataConnector.
            if (connector.getText().equals(oauthUser.getOauthType().toString())) {

                connector.click();
                loginWindowAppeared(windowHandles.size(), 15, handles);
                return OauthLoginPageFactory.instantiate(oauthUser);
            }
        }
        
        // Throws when no cloud connector's text matches the OAuth type.
        throw new WidgetException(String.format("Connector not found in connector list: %s", oauthUser.getOauthType()));
    }
    
    public OauthLoginPageBase authCloudConnector(OauthUser oauthUser, Set<String> handles) {
        // The size of the given handles set is the baseline, so the caller must capture it before
        // the login window opens.
        loginWindowAppeared(handles.size(), 15, handles);
        return OauthLoginPageFactory.instantiate(oauthUser);
    }
    
    /**
     * Waits for exactly one more window than the starting count, polling every 500 ms. It then
     * takes the window handle that is new relative to the given set and switches the driver to
     * that window.
     */
    private void loginWindowAppeared(int initialHandleCount, int timeoutInSeconds, Set<String> handles) {
        WebDriver driver = WebDriverInstance.getDriver();

        // Wait until one more browser window is open
        FluentWait<WebDriver> wait = new FluentWait<>(driver).
                withTimeout(Duration.ofSeconds(timeoutInSeconds)).pollingEvery(Duration.ofMillis(500));

        try {
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialHandleCount + 1));
        } catch (TimeoutException ex) {
            // Converts the Selenium timeout into a WidgetException that states how many seconds
            // were waited.
            throw new WidgetException(
                    String.format("Timed out after %s seconds waiting for login window to open", timeoutInSeconds));
        }

        // Grab the handle for the new login window
        String loginWindowHandle = BrowserUtils.getNewWindowHandle(handles);

        // and switch to a login window
        BrowserUtils.switchToWindowByHandle(loginWindowHandle);
    }

}
