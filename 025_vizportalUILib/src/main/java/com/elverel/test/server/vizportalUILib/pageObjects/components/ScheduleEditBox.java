/*
 * Fills in the create-schedule form: priority, serial or parallel mode, frequency radio buttons,
 * hourly range, daily, weekly and monthly times, weekday checkboxes and the monthly day. Each time
 * value is set through three dropdowns inside a time-picker container, in the order hour, minute,
 * AM/PM. Each dropdown selection goes through a new DropdownControl that wraps the target element.
 * The constructor binds the fields through PageFactory with the custom test-id locator factory.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.ScheduleDay;
import com.elverel.test.server.vizportalUILib.enums.ScheduleFrequency;
import com.elverel.test.server.vizportalUILib.enums.ScheduleHourlyFrequencyOption;
import com.elverel.test.server.vizportalUILib.enums.ScheduleSerializationOption;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ScheduleEditBox extends VizportalPageObjectBase {

    public ScheduleEditBox() {
        // Fields become lazy proxies, so controls that appear only after a frequency is chosen are
        // not looked up until they are used.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @CacheLookup
    @CustomByAnyTestId("textbox-schedule-priority-input")
    private WebElement m_priorityInput;
    
    @CacheLookup
    @CustomByAnyTestId("parallel")
    private WebElement m_parallelRadioButton;
    
    @CacheLookup
    @CustomByAnyTestId("Hourly")
    private WebElement m_hourlyRadioButton;
    
    @CacheLookup
    @CustomByAnyTestId("Daily")
    private WebElement m_dailyRadioButton;

    @CacheLookup
    @CustomByAnyTestId("Weekly")
    private WebElement m_weeklyRadioButton;

    @CacheLookup
    @CustomByAnyTestId("Monthly")
    private WebElement m_monthlyRadioButton;

    @CacheLookup
    @CustomByAnyTestId("hourly-frequency")
    private WebElement m_hourlyFrequencyDropwdown;
    
    @CustomByAnyTestId("hourly-from")
    private WebElement m_hourlyFrom;
    
    @CustomByAnyTestId("hourly-to")
    private WebElement m_hourlyTo;
    
    @CustomByAnyTestId("daily-at")
    private WebElement m_dailyAt;
    
    @CustomByAnyTestId("weekly-at")
    private WebElement m_weeklyAt;
    
    @CustomByAnyTestId("monthly-at")
    private WebElement m_monthlyAt;
    
    @CacheLookup
    @CustomByAnyTestId("monthly-on")
    private WebElement m_monthlyOnDropdown;

    @CacheLookup
    @CustomByAnyTestId("serial")
    private WebElement m_serialRadioButton;

    /**
     * The weekly checkboxes are read from this container by class name; the field is protected, so
     * subclasses can reach it.
     */
    @FindBy(className = "tb-create-schedule-form-weekly")
    protected WebElement m_weeklyCheckBoxList;

    private static final String CHECKBOX_CLASS_NAME = "tb-checkbox";
    private static final String TIME_PICKER_CLASS_NAME = "tb-time-picker-field";

    public void addPriority(String priority) {
        // Clearing first makes the typed value replace the existing priority rather than append to
        // it.
        m_priorityInput.clear();
        m_priorityInput.sendKeys(priority);
    }

    public void selectSerialization(ScheduleSerializationOption serialization) {
        // A null or any other option falls through both branches and clicks nothing.
        if(serialization == ScheduleSerializationOption.PARALLEL) {
            m_parallelRadioButton.click();
        } else if (serialization == ScheduleSerializationOption.SERIAL) {
            m_serialRadioButton.click();
        }
    }

    public void selectFrequency(ScheduleFrequency frequency) {
        // As with serialization, an unmatched or null frequency leaves the form unchanged.
        if(frequency == ScheduleFrequency.HOURLY) {
            m_hourlyRadioButton.click();
        } else if (frequency == ScheduleFrequency.DAILY) {
            m_dailyRadioButton.click();
        } else if (frequency == ScheduleFrequency.WEEKLY) {
            m_weeklyRadioButton.click();
        } else if (frequency == ScheduleFrequency.MONTHLY) {
            m_monthlyRadioButton.click();
        }
    }

    public void selectHourlyFrequency(ScheduleHourlyFrequencyOption frequency) {
        // The enum's toString() becomes the option name passed to the dropdown.
        selectOptionInDropdown(m_hourlyFrequencyDropwdown, frequency.toString());
    }
    
    public void setHourlyFromTime(String hour, String minute, boolean am) {
        selectTime(m_hourlyFrom, hour, minute, am);
    }
    
    public void setHourlyToTime(String hour, String minute, boolean am) {
        selectTime(m_hourlyTo, hour, minute, am);
    }
    
    public void setDailyAtTime(String hour, String minute, boolean am) {
        selectTime(m_dailyAt, hour, minute, am);
    }

    public void setWeeklyAtTime(String hour, String minute, boolean am) {
        selectTime(m_weeklyAt, hour, minute, am);
    }
  
    /**
     * Clicks each weekly checkbox once, whatever its current state.
     */
    public void checkAllWeeklyCheckboxes() {
        Collection<WebElement> elements = getWeeklyCheckboxes();
        for (WebElement element : elements) {
            element.click();
        }
    }

    /**
     * Each ScheduleDay's ordinal indexes the checkboxes in page order; for example, a constant
     * with ordinal 2 clicks the third checkbox. The enum order must match the page order, and an
     * ordinal past the list size throws IndexOutOfBoundsException.
     */
    public void checkWeeklyCheckbox(ScheduleDay... indicies) {
        List<WebElement> elements = new ArrayList<>(getWeeklyCheckboxes());
        for (ScheduleDay index : indicies) {
            elements.get(index.ordinal()).click();
        }
    }

    public void setMonthlyAtTime(String hour, String minute, boolean am) {
        selectTime(m_monthlyAt, hour, minute, am);
    }

    public void setMonthlyOnDay(String day) {
        selectOptionInDropdown(m_monthlyOnDropdown, day);
    }

    /**
     * The lookup is handed over as a lambda, so the wait helper runs it itself instead of
     * receiving one fixed result.
     */
    private Collection<WebElement> getWeeklyCheckboxes() {
        return waitForElementsToBePresent(
            () -> m_weeklyCheckBoxList.findElements(By.className(CHECKBOX_CLASS_NAME))
        );
    }

    /**
     * Needs at least three time-picker fields in the container, in the order hour, minute and
     * meridiem; fewer fields throw IndexOutOfBoundsException. For example, setDailyAtTime("9",
     * "30", false) chooses 9, 30 and PM.
     */
    private void selectTime(WebElement searchContext, String hour, String minute, boolean am) {
        List<WebElement> elements = searchContext.findElements(By.className(TIME_PICKER_CLASS_NAME));
        selectOptionInDropdown(elements.get(0), hour); // Hour
        selectOptionInDropdown(elements.get(1), minute); // Minute
        selectOptionInDropdown(elements.get(2), am ? "AM" : "PM"); // AM or PM
    }    

    private void selectOptionInDropdown(WebElement searchContext, String selectValue) {
        DropdownControl control = new DropdownControl(searchContext);
        control.selectOptionByName(selectValue);
    }
}
