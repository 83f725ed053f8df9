/*
 * Page object for one schedule's details page. The constructor builds a server or site URL for the
 * schedule id, binds the annotated fields through PageFactory with the custom locator factory, and
 * creates the navigation tabs. Action methods click a control, call waitForAxiosRequestToFinish,
 * and return a dialog object where one follows. Getters read element text and parse it where
 * needed, and isScheduleEnabled picks between the status text and a radio button.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages;

import com.elverel.test.server.vizportalUILib.enums.ScheduleSerializationOption;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ScheduleNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateOrEditScheduleDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ScheduleDetailsPage extends PageRequestWrapper<ScheduleDetailsPage> {
    private static final String ENABLED_RADIO_BUTTON_NAME = "tb-radio-button";

    @CacheLookup
    @CustomByAnyTestId("settings-action-run")
    private WebElement m_runSchedule;

    @CacheLookup
    @CustomByAnyTestId("space-header-name")
    private WebElement m_placeName;

    @CacheLookup
    @CustomByAnyTestId("schedule-details-status")
    private WebElement m_status;

    @CacheLookup
    @CustomByAnyTestId("schedule-details-task-type")
    private WebElement m_taskType;

    @CacheLookup
    @CustomByAnyTestId("schedule-details-priority")
    private WebElement m_priority;

    @CacheLookup
    @CustomByAnyTestId("schedule-details-serialization")
    private WebElement m_serialization;

    @CacheLookup
    @CustomByAnyTestId("schedule-details-frequency")
    private WebElement m_frequency;

    @CustomByAnyTestId("settings-edit-details")
    private WebElement m_editSchedule;

    private ScheduleNavigationTabs m_navigationTabs;

    /**
     * Constructs a ScheduleDetailsPage object, loading the page at schedules/id when on server.
     */
    public ScheduleDetailsPage(int scheduleId)
    {
        this(scheduleId, null);
    }

    /**
     * Constructs a ScheduleDetailsPage object on server with schedule id 0.
     */
    public ScheduleDetailsPage()
    {
        // Loads the server details URL for schedule id 0.
        this(0, null);
    }

    /**
     * If a site name is specified, loads the schedule details page url on the site. Otherwise loads on the server page.
     * @param siteName
     */
    public ScheduleDetailsPage(int scheduleId, String siteName)
    {
        // PageFactory binds lazy proxies, so no element is searched for until a field is first
        // used.
        super(prepareUrl(scheduleId, siteName), null);
        org.openqa.selenium.support.PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_navigationTabs = new ScheduleNavigationTabs();
    }

    public void clickDisableSchedule()
    {
        // Clicks the label of the disabled option rather than the radio input itself.
        String selector = "[data-tb-test-id=\"schedule-details-status-disabled-Label\"]";
        WebElement button = getDriver().findElement(By.cssSelector(selector));
        button.click();
        waitForAxiosRequestToFinish();
    }

    public void clickEnableSchedule()
    {
        String selector = "[data-tb-test-id=\"schedule-details-status-enabled-Label\"]";
        WebElement button = getDriver().findElement(By.cssSelector(selector));
        button.click();
        waitForAxiosRequestToFinish();
    }

    public ConfirmationDialog clickRunNow()
    {
        click(m_runSchedule);
        waitForAxiosRequestToFinish();
        return new ConfirmationDialog();
    }

    /**
     * Clicks on the Delete Schedule option in the action menu.
     * @return ConfirmationDialogReact
     */
    public ConfirmationDialogReact clickdelete()
    {
        // Matches any element whose text contains "Delete Schedule", and findElement uses the
        // first one in document order.
        String buttonSelector = "//*[contains(text(), 'Delete Schedule')]";
        WebElement deleteButton = getDriver().findElement(By.xpath(buttonSelector));
        deleteButton.click();
        waitForAxiosRequestToFinish();
        return new ConfirmationDialogReact();
    }

    public CreateOrEditScheduleDialog clickEditSettings()
    {
        click(m_editSchedule);
        waitForAxiosRequestToFinish();
        return new CreateOrEditScheduleDialog();
    }

    public String getScheduleName()
    {
        return m_placeName.getText();
    }

    public String getScheduleTaskType()
    {
        return m_taskType.getText();
    }

    public Integer getSchedulePriority()
    {
        String priorityString = m_priority.getText();
        // Keeps the digits before the first colon, so "75: Normal" gives 75. With no colon,
        // substring(0, -1) throws StringIndexOutOfBoundsException; non-digit text throws
        // NumberFormatException.
        return Integer.parseInt(priorityString.substring(0, priorityString.indexOf(':')));
    }

    public ScheduleSerializationOption getScheduleSerialization()
    {
        String selector = "[data-tb-test-id=\"schedule-details-description\"]";
        WebElement descriptions = getDriver().findElement(By.cssSelector(selector));

        String serialString = descriptions.getText();
        // Same cut-at-first-colon rule as the priority; text without a colon throws
        // StringIndexOutOfBoundsException.
        serialString = serialString.substring(0, serialString.indexOf(':'));

        // Only an exact "Serial" prefix maps to SERIAL, and any other prefix maps to PARALLEL.
        return serialString.equals("Serial") ? ScheduleSerializationOption.SERIAL : ScheduleSerializationOption.PARALLEL;
    }

    public String getScheduleFrequency()
    {
        String selector = "[data-tb-test-id=\"schedule-details-description\"]";
        // Returns the full text of the same description element whose prefix
        // getScheduleSerialization parses.
        return getDriver().findElement(By.cssSelector(selector)).getText();
    }

    public ScheduleNavigationTabs getNavigationTabs()
    {
        return m_navigationTabs;
    }

    /**
     * Reads the status text for non server admins; otherwise, or if the status text is unknown,
     * reads the value of the enabled radio button.
     * @return true if the schedule is enabled
     */
    public boolean isScheduleEnabled(boolean isServerAdmin)
    {
        // Only exact "Enabled" or "Disabled" returns here. Any other status text falls through to
        // the radio button check.
        if(!isServerAdmin)
        {
            String status = m_status.getText();
            if (status.equals("Enabled"))
            {
                return true;
            }
            else if (status.equals("Disabled"))
            {
                return false;
            }
        }
        String selector = "[data-tb-test-id=\"schedule-details-status-enabled-RadioButton\"]";
        List<WebElement> radioButtons = getDriver().findElements(By.cssSelector(selector));
        // Exactly one matching radio button must exist, or the assertion fails.
        Assert.assertEquals("Incorrect number of enable buttons", 1, radioButtons.size());
        // Enabled only when the value attribute is the string "true".
        return radioButtons.get(0).getAttribute("value").equals("true");
    }

    private static String prepareUrl(int scheduleId, String siteName)
    {
        StringBuffer url = new StringBuffer();

        // isEmpty treats both null and "" as the server page.
        if (StringUtils.isEmpty(siteName))
        {
            url.append("server/");
        }
        else
        {
            url.append("site/").append(siteName);
        }
        // The server prefix already ends in "/", and the site prefix does not. For site "Sales"
        // and id 7 the result is "site/Sales/schedules/7/details"; on the server it is
        // "server/schedules/7/details".
        if (!url.toString().endsWith("/")) {
            url.append("/");
        }
        url.append("schedules/");
        url.append(Integer.toString(scheduleId));
        url.append("/details");

        return url.toString();
    }
}
