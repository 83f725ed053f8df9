/*
 * Page object for the server identity migration page, bound to a fixed relative URL. It exposes
 * the configure menu and the Edit Schedule action, and checks for the schedule confirmation dialog
 * and the "No failures" text. It reads migration progress from the ratio and percentage elements.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ConfigureIdentityMigrationButton;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class IdentityMigrationPage extends PageRequestWrapper<IdentityMigrationPage> {

    private static final String RELATIVE_URL = "server/users/identities";

    @TabFindBy(dataTbTestId = "identity-migration-bg-job-action-list-arrow-MenuButton")
    protected ConfigureIdentityMigrationButton m_configureButton;

    @TabFindBy(xpath = "//*[text()='Edit Schedule']")
    protected WebElement m_editScheduleButton;

    @TabFindBy(dataTbTestId = "MIGRATION_PROGRESS_RATIO")
    private WebElement m_migrationProgressRatio;

    @TabFindBy(dataTbTestId = "MIGRATION_PROGRESS_PERCENTAGE")
    private WebElement m_migrationProgressPercentage;

    @TabFindBy(dataTbTestId = "MIGRATION_PROGRESS_BAR")
    private WebElement m_migrationProgressBar;

    public IdentityMigrationPage() {
        // No query parameters; the page always opens at RELATIVE_URL.
        super(RELATIVE_URL, null);
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Opens Configure dropdown menu
     * @return ConfigureIdentityMigrationButton
     */
    public ConfigureIdentityMigrationButton clickConfigure() {
        m_configureButton.open();
        return m_configureButton;
    }

    public void clickEditSchedule() {
        m_editScheduleButton.click();
    }

    public String getMigrationProgressPercentageText() {
        // Refreshes first so the percentage shows current progress rather than the value from when
        // the page loaded.
        refresh();
        return m_migrationProgressPercentage.getText();
    }

    public boolean hasNoMigrationConflict() {
        // Matches an element whose entire text is exactly "No failures".
        return this.isElementDisplayed(By.xpath("//*[text()='No failures']"));
    }

    public boolean isEditScheduleDisplayed() {
        // The confirmation dialog is expected after clickEditSchedule.
        By locator = new By.ByCssSelector("[data-tb-test-id='react-confirm-action-dialog-Dialog-Floater']");
        return this.isElementDisplayed(locator);
    }

    public int getNumberOfIdentitiesToBeMigrated() {
        //migrationProgress Ratio is in the format: "0/5 user identities". Subtract migrated users from tot users to get number of identities to be migrated. 
        String[] text = m_migrationProgressRatio.getText().replaceAll("user identities", "").trim().split("/");
        // For example, "2/5 user identities" becomes "2/5", which splits into ["2","5"], giving 5
        // - 2 = 3. Text without "/" throws ArrayIndexOutOfBoundsException, and non-numeric parts
        // throw NumberFormatException.
        int totalUsers = Integer.parseInt(text[1]);
        int migratedUsers = Integer.parseInt(text[0]);
        return totalUsers - migratedUsers;
    }

}
