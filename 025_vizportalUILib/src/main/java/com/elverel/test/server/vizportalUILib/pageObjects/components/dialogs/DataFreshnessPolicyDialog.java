/*
 * Drives the data freshness policy dialog through Selenium. The fields are located by test id when
 * the constructor initialises them, and each public method performs one user action. A typical
 * flow picks a policy type with selectDataFreshnessSetting, fills that type's controls (a value
 * and unit, a time, recurrence and time zone, or day buttons), then calls clickSave. clickSave
 * confirms the change by waiting for the saved toast. Every dropdown choice is made by exact match
 * on a visible span's text, so callers must pass the labels exactly as the page shows them.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.DataFreshnessSettingType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class DataFreshnessPolicyDialog extends VizportalPageObjectBase {

    // Buttons
    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-update-dialog-Dialog-TitleBar")
    private WebElement m_title;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-update-confirm-Button")
    private WebElement m_submitButton;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-update-cancel-Button")
    private WebElement m_cancelButton;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-radio-button*")
    private WebElement m_options;

    // Fields
    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-update-dialog-Dialog-Floater")
    private WebElement m_dfpDialog;

    @CacheLookup
    @CustomByAnyTestId(value = "tb-toast-toast-message")
    private WebElement m_dfpSavedToast;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-timeunit-dropdown")
    private WebElement m_freshAfterUnit;

    /**
     * This field and the other three dropdown overlay fields share one test id. The list each one
     * reads depends on which trigger was clicked just before it is first used.
     */
    @CacheLookup
    @CustomByAnyTestId(value = "DropdownOverlay-Root")
    private WebElement m_freshAfterUnitDropdown;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-refresh-after-value-IntegerStepperWidget-TextInput")
    private WebElement m_freshAfterValue;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-recurrence-time-picker")
    private WebElement m_freshAtTime;

    @CacheLookup
    @CustomByAnyTestId(value = "DropdownOverlay-Root")
    private WebElement m_freshAtTimeDropdown;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-recurrence-type-selector")
    private WebElement m_freshAtUnit;

    @CacheLookup
    @CustomByAnyTestId(value = "DropdownOverlay-Root")
    private WebElement m_freshAtUnitDropdown;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-recurrence-editor-timezone-dropdown")
    private WebElement m_freshAtTimeZone;

    @CacheLookup
    @CustomByAnyTestId(value = "DropdownOverlay-Root")
    private WebElement m_freshAtTimeZoneDropdown;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-recurrence-month-days")
    private WebElement m_daysOfMonthDropdown;

    @CacheLookup
    @CustomByAnyTestId(value = "data-freshness-learn-more-link-TextLink")
    private WebElement m_learnMoreLink;

    /**
     * Maps each weekday to the test id of its button in the recurrence editor. For example, Monday
     * yields "M-Button", which toggleDaysOfWeekButtons turns into the selector
     * [data-tb-test-id="M-Button"].
     */
    public enum DayOfWeek {
        Sunday("Su-Button"),
        Monday("M-Button"),
        Tuesday("T-Button"),
        Wednesday("W-Button"),
        Thursday("Th-Button"),
        Friday("F-Button"),
        Saturday("Sa-Button");

        private String m_dayOfWeek;

        DayOfWeek(String dayOfWeek) {
            m_dayOfWeek = dayOfWeek;
        }

        @Override
        public String toString() {
            return m_dayOfWeek;
        }
    }

    public DataFreshnessPolicyDialog() {
        // Binds every annotated field through the custom locator factory. A field used before this
        // runs would be null.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isDialogBoxDisplayed() {
        // Reports false instead of throwing when the dialog element is missing, stale or null, so
        // callers can poll it freely.
        boolean result = false;
        try {
            result = m_dfpDialog == null ? false : m_dfpDialog.isDisplayed();
        } catch (NoSuchElementException | StaleElementReferenceException | NullPointerException ex) {
            result = false;
        }
        return result;
    }

    public void selectDataFreshnessSetting(DataFreshnessSettingType dfpType) {
        // Builds an attribute selector from the enum's string form. It takes the first match, so
        // get(0) throws IndexOutOfBoundsException when no element carries that test id.
        String inputSelector = String.format("[data-tb-test-id=\"%s\"]", dfpType.toString());
        List<WebElement> radios = getDriver().findElements(By.cssSelector(inputSelector));
        WebElement radioToBeClicked = radios.get(0);
        // For the fresh-after type, the click lands on the first descendant with the description
        // class instead of on the matched element itself.
        if (dfpType == DataFreshnessSettingType.FRESHAFTER) {
            List<WebElement> inputLabels = radioToBeClicked.findElements(By.className("content-detail-section_description_fiieqta"));
            radioToBeClicked = inputLabels.get(0);
        }
        radioToBeClicked.click();
    }

    /**
     * Types the value before choosing the unit. If no option text equals freshAfterUnit, nothing
     * is clicked and the dropdown stays open.
     */
    public void changeDFPFreshAfterSetting(String freshAfterUnit, String freshAfterValue) {
        // Selects all and deletes before clear(), so the stepper input is empty before the new
        // value is typed.
        m_freshAfterValue.sendKeys(Keys.chord(Keys.CONTROL, "a", Keys.DELETE));
        m_freshAfterValue.clear();
        m_freshAfterValue.sendKeys(freshAfterValue);
        m_freshAfterUnit.click();
        List<WebElement> options = m_freshAfterUnitDropdown.findElements(By.tagName("span"));
        for (WebElement element : options) {
            if (element.getText().equals(freshAfterUnit)) {
                element.click();
                break;
            }
        }
    }

    /**
     * Sets three dropdowns in turn: the time from freshAtValue, the recurrence type from
     * freshAtUnit, then the time zone. Each opens its trigger, clicks the first span whose text
     * equals the argument, and leaves the list open when nothing matches.
     */
    public void changeDFPFreshAtSetting(String freshAtUnit, String freshAtValue, String freshAtTimezone) {
        m_freshAtTime.click();
        List<WebElement> options = m_freshAtTimeDropdown.findElements(By.tagName("span"));
        for (WebElement element : options) {
            if (element.getText().equals(freshAtValue)) {
                element.click();
                break;
            }
        }

        m_freshAtUnit.click();
        options = m_freshAtUnitDropdown.findElements(By.tagName("span"));
        for (WebElement element : options) {
            if (element.getText().equals(freshAtUnit)) {
                element.click();
                break;
            }
        }

        m_freshAtTimeZone.click();
        options = m_freshAtTimeZoneDropdown.findElements(By.tagName("span"));
        for (WebElement element : options) {
            if (element.getText().equals(freshAtTimezone)) {
                element.click();
                break;
            }
        }
    }

    /**
     * The save counts as done only after pending requests finish and the saved toast becomes
     * visible, so a failed save surfaces as a wait timeout.
     */
    public void clickSave() {
        m_submitButton.click();
        this.waitForAxiosRequestToFinish();
        this.waitForWebElementToBeDisplayed(m_dfpSavedToast);
    }

    /**
     * Searches only inside the dialog floater and clicks each listed day's button once. Days
     * without a matching button are skipped silently, and a day listed twice is clicked twice.
     */
    public void toggleDaysOfWeekButtons(DayOfWeek[] daysOfWeek) {
        List<WebElement> dow;
        for (DayOfWeek day : daysOfWeek) {
            dow = m_dfpDialog.findElements(By.cssSelector(String.format("[data-tb-test-id=\"%s\"]", day.toString())));
            if (dow.size() > 0) {
                dow.get(0).click();
            }
        }
    }

    /**
     * Opens the month-day dropdown, clicks each number's button, then clicks the trigger again to
     * close the list. For example, 15 selects [data-tb-test-id="monthDay15-Button"]. Numbers with
     * no button, such as 0 or 40, are skipped.
     */
    public void toggleDaysOfMonthButtons(int[] dayNos) {
        m_daysOfMonthDropdown.click();
        for (int no : dayNos) {
            String buttonTestId = String.format("[data-tb-test-id=\"monthDay%d-Button\"]", no);
            List<WebElement> days = m_dfpDialog.findElements(By.cssSelector(buttonTestId));
            if (days.size() > 0) {
                days.get(0).click();
            }
        }
        m_daysOfMonthDropdown.click();
    }

    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }
}
