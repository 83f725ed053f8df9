package com.elverel.test.serveradministration.client;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.serveradministration.ServerAdministrationConfig;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Representation of the Login page
 */
public final class LoginPage {
    private String m_username;
    private String m_password;
    private String m_targetUrl;
    private WebDriver m_driver;

    /**
     * Constructor for LoginPage class
     */
    public LoginPage() {
        // The mock API base URL replaces the real server URL when mocks are enabled; either way
        // the login route is appended.
        if (ServerAdministrationConfig.getInstance().getUseMockApi()) {
            m_targetUrl = ServerAdministrationConfig.getInstance().getMockBaseUrl() + "/login#";
        } else {
            m_targetUrl = ServerAdministrationConfig.getInstance().getBaseUrl() + "/login#";
        }

        // Credentials come from the shared server test configuration, not from the admin UI
        // configuration.
        m_username = ServerTestConfig.getInstance().getAdminUserName();
        m_password = ServerTestConfig.getInstance().getAdminPassword();

        m_driver = WebDriverInstance.getDriver();
        // Construction navigates the shared driver straight to the login URL, leaving any page
        // that was open.
        m_driver.get(m_targetUrl);
    }

    /**
     * Returns if on Login Page or not
     *
     * @return true if the page title is the login page title
     */
    public boolean atPage() {
        // Detection relies only on the browser title, compared without case.
        if (m_driver.getTitle().equalsIgnoreCase("Login Page")) {
            return true;
        }
        return false;
    }

    /**
     * Perform authentication
     */
    public void performAuthentication() {
        WebElement usernameTest;
        WebElement passwordTest;
        WebElement loginBtn;

        // Fill in username and password
        usernameTest = m_driver.findElement(By.name("username"));
        usernameTest.sendKeys(m_username);
        passwordTest = m_driver.findElement(By.name("password"));
        passwordTest.sendKeys(m_password);

        // Find and click login button
        loginBtn = m_driver.findElement(By.name("submit"));
        loginBtn.click();
    }

    /**
     * Perform authentication if the page needs to do so
     */
    public void performAuthenticationIfNeeded() {
        // Safe to call when already signed in: nothing happens unless the login title is showing.
        if (this.atPage()) {
            performAuthentication();
        }
    }
}
