package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.vizportalUILib.enums.SubscriptionsPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.ddaPages.SubscriptionsPage;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A dialog which allows a user to subscribe as themselves or others to a viz. Depending on who is
 * using the dialog, some parts of it change. The following are the overall options when using
 * a subscription dialog:
 *   1. Subscribe yourself
 *   2. Subscribe -others- as a content owner (a content owner does not need to share views/workbooks)
 *   3. Subscribe -others- as a content consumer (a content consumer needs to share views/workbooks with recipient of subscription)
 *
 * Because of these various configuration the features available to a user in the subscription dialog
 * may vary.
 */
public class SubscribeDialog extends DialogWidget {
    @FindBy(className = "tab-subscribeViews")
    private WebElement m_thisViewTab;

    @FindBy(className = "tab-subscribeAllViews")
    private WebElement m_allViewsTab;

    @FindBy(className = "tabComboBoxButton")
    private WebElement m_scheduleComboBoxButton;

    @FindBys(value = {
        @FindBy(className = "tab-subscribeSchedule"),
        @FindBy(className = "tabComboBox")
    })
    private WebElement m_scheduleMenu;

    @FindBy(xpath = "//div[@class='tab-subscribeEmail']//input")
    private WebElement m_email;
    
    @TabFindBy(dataTbTestId = "subscribe-subject-text-TextInput")
    private TextFieldInputWidget m_subject;
    
    @TabFindBy(dataTbTestId = "self-subscribe-checkbox-Label")
    CheckBoxWidget m_subscribeSelfCheckbox;

    @TabFindBy(dataTbTestId = "send-when-data-checkbox-Label")
    private CheckBoxWidget m_sendOnlyWhenDataPresentCheckbox;
    
    @FindBy(className = "tab-manageSubscribers")
    private WebElement m_manageSubscriptionsLink;
    
    @TabFindBy(dataTbTestId = "subscription-dialog-subscribe-Button")
    private ButtonWidget m_submit;
    
    @TabFindBy(dataTbTestId = "subscribe-include-dropdown")
    private SingleSelectDropdownWidget m_includeDropDown;
    
    @TabFindBy(dataTbTestId = "subscribe-schedule-dropdown")
    private SingleSelectDropdownWidget m_scheduleDropDown;
    
    @TabFindBy(dataTbTestId = "subscribe-frequency-dropdown")
    private SingleSelectDropdownWidget m_frequencyDropDown;
    
    @TabFindBy(dataTbTestId = "subscribe-format-dropdown")
    private SingleSelectDropdownWidget m_formatDropDown;
    
    @TabFindBy(dataTbTestId = "subscribe-orientation-dropdown")
    private SingleSelectDropdownWidget m_orientationDropDown;
    
    @TabFindBy(dataTbTestId = "subscribe-paper-size-dropdown")
    private SingleSelectDropdownWidget m_pageSizeDropDown;
    
    @TabFindBy(dataTbTestId = "subscription-dialog-cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(css = ".tab-subscribeRecipients")
    private SubscribeRecipientPicker m_recipientPicker;

    /**
     * Subscribes the user logged in as a content owner to the given view. The schedule,
     * subject, captions, etc. can all optionally be defined. The user logged in as a
     * content owner will always subscribe himself. So the validity of this function's
     * use relies on the logged in user being a content owner
     *
     * @param view The view we would like to subscribe to
     * @param scheduleName The name of the schedule we would like to choose
     * @param subjectLine The subject of the email we will send out
     * @param alertWhenDataPresent True -> don't send email if no data present. False = send email always
     */
    public void subscribeAsContentOwner(SubscribeView view, String scheduleName, String subjectLine, Boolean alertWhenDataPresent, SubscribeFormat format) {
        // Do the setup and then hit send
        setViewTab(view).setSchedule(scheduleName).setSubjectLine(subjectLine).setAlertWhenDataPresent(alertWhenDataPresent)
            .setFormat(format).clickSubscribeSelfCheckbox();
        // The wait for the enabled button also covers a button that is still off while the fields
        // above take effect.
        clickSubscribeButton();
    }

    /**
     * Subscribes -others- to the given view from the perspective of a non content owner. An example
     * could be selecting a content owner user and sending a subscription.
     * 
     * @param view The view we would like to subscribe to
     * @param scheduleName The name of the schedule we would like to choose
     * @param subjectLine The subject of the email we will send out
     * @param alertWhenDataPresent True -> don't send email if no data present. False = send email always
     */
    public void subscribeAsNonContentOwner(SubscribeView view, String scheduleName, String subjectLine, Boolean alertWhenDataPresent, SubscribeFormat format) {
        setViewTab(view).setSchedule(scheduleName).setSubjectLine(subjectLine).setAlertWhenDataPresent(alertWhenDataPresent)
            .setFormat(format);
        clickSubscribeButton();
    }

    /**
     * Subscribes -others- to the given view from the perspective of a non content owner, also
     * setting the page orientation and page size, and sends the subscription.
     * 
     * @param view The view we would like to subscribe to
     * @param scheduleName The name of the schedule we would like to choose
     * @param subjectLine The subject of the email we will send out
     * @param alertWhenDataPresent True -> don't send email if no data present. False = send email always
     */
    public void subscribeAsNonContentOwnerWithOptions(SubscribeView view, String scheduleName, String subjectLine, Boolean alertWhenDataPresent,
            SubscribeFormat format, PageOrientation pageOrientation, PageSizeOption pageSizeOption) {
        setViewTab(view).setSchedule(scheduleName).setSubjectLine(subjectLine).setAlertWhenDataPresent(alertWhenDataPresent)
            .setFormat(format).setPageOrientation(pageOrientation).setPageSizeOption(pageSizeOption);
        clickSubscribeButton();
    }

    /**
     * Subscribes -others- to the given view from the perspective of a non content owner. An example
     * could be selecting a non content owner user and sending a subscription. A non owner doesn't
     * have the abilty to select a schedule, so just set that and hit send.
     *
     * @param view The view we would like to subscribe to
     * @param subjectLine The subject of the email we will send out
     * @param alertWhenDataPresent True -> don't send email if no data present. False = send email always
     */
    public void subscribeAsNonContentOwnerOnline(SubscribeView view, String subjectLine, Boolean alertWhenDataPresent,
            SubscribeFormat format, boolean isExtractRefreshSubscription) {
        setViewTab(view).setSubjectLine(subjectLine).setAlertWhenDataPresent(alertWhenDataPresent).setFormat(format);
        if (isExtractRefreshSubscription){
            // "ERS" is a marker that setSchedule treats as the frequency choice "When Data
            // Refreshes", not as a schedule name.
            setSchedule("ERS");
        }
        clickSubscribeButton();
    }

    /**
     * Subscribes -others- to the given view from the perspective of a non content owner. An example
     * could be selecting a non content owner user and sending a subscription. A non owner doesn't
     * have the abilty to select a schedule, so just set that and hit send.
     *
     * @param view The view we would like to subscribe to
     * @param subjectLine The subject of the email we will send out
     * @param alertWhenDataPresent True -> don't send email if no data present. False = send email always
     */
    public void subscribeAsNonContentOwnerOnlineWithOptions(SubscribeView view, String subjectLine, Boolean alertWhenDataPresent,
            SubscribeFormat format, PageOrientation pageOrientation, PageSizeOption pageSizeOption) {
        setViewTab(view).setSubjectLine(subjectLine)
            .setAlertWhenDataPresent(alertWhenDataPresent).setFormat(format)
            .setPageOrientation(pageOrientation).setPageSizeOption(pageSizeOption);
        clickSubscribeButton();
    }

    /**
     * This method waits for the subscribe button in the dialogue to be enabled, clicks it and
     * waits for the viz to load.
     * IMPORTANT: This should be called once you have finished setting up a subscription.
     *
     * @return The same SubscribeDialog.
     */
    public SubscribeDialog clickSubscribeButton() {
        // Stale element errors are ignored because the button can be redrawn while the form
        // settles; if it stays disabled for 10 seconds a TimeoutException is thrown.
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10).ignoring(StaleElementReferenceException.class);
        wait.until(d -> m_submit.isEnabled()); // Peform wait for web element to be clickable

        m_submit.clickButton();

        // May need to wait for viz to update
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    // Getters

    public SubscribeSchedule getSelectedSchedule() {
        // Returns null if the combo box text is not one of the listed schedules.
        return SubscribeSchedule.get(m_scheduleMenu.getText());
    }

    public String getEmailAddress() {
        return m_email.getAttribute("value");
    }

    /**
     * Returns true if the recipient picker is visible.
     */
    public  boolean isRecipientPickerVisible() {
        return isElementDisplayed(m_recipientPicker);
    }

    public boolean isSubscribeButtonEnabled() {
        return m_submit.isEnabled();
    }

    public void clickSendOnlyWhenDataPresentCheckbox() {
        m_sendOnlyWhenDataPresentCheckbox.toggle();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isSendOnlyWhenDataPresentSelected() {
        return m_sendOnlyWhenDataPresentCheckbox.isSelected();
    }

    public void clickSubscribeSelfCheckbox() {
        m_subscribeSelfCheckbox.toggle();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isSubscribeSelfSelected() {
        return m_subscribeSelfCheckbox.isSelected();
    }

    /**
     * Types the given search term into the search field.
     */
    public void searchForSubscriber(String searchInput) {
        m_recipientPicker.searchForSubscriber(searchInput);
    }

    /**
     * Find the given subscriber in the search results, selects them, and optionally confirms the selection.
     */
    public void selectSubscriber(String subscriberName, boolean shouldConfirm) {
        m_recipientPicker.selectSubscriber(subscriberName, shouldConfirm);
    }

    /**
     * Searches for a subscriber, then selects the specified subscriber.
     */
    public void searchAndSelectSubscriber(User subscriber) {
        m_recipientPicker.searchAndSelectSubscriber(subscriber);
    }

    public void searchAndSelectSubscriberOnEmail(User subscriber) {
        m_recipientPicker.searchAndSelectSubscriberOnEmail(subscriber);
    }

    /**
     * For each user in the given list, searches for and selects them in the recipients picker, then
     * confirms the selection.
     */
    public void searchAndSelectSubscribers(List<UserPool> usersToSubscribe) {
        // All users are picked first and then confirmed once, so the picker stays open until the
        // loop is done.
        for (UserPool user : usersToSubscribe) {
            searchAndSelectSubscriber(user.getUserConfig());
        }

        confirm();
    }

    public void searchAndSelectSubscribersOnline(List<MultiInstanceUser> usersToSubscribe) {
        for (MultiInstanceUser user : usersToSubscribe) {
            searchAndSelectSubscriber(user);
        }

        confirm();
    }

    /**
     * For each group in the given list, searches for and selects it in the recipients picker, then
     * confirms the selection.
     */
    public void searchAndSelectGroups(List<Group>groupsToSubscribe) {
        for (Group group : groupsToSubscribe) {
            // Groups are matched by name, and nothing is confirmed per group; the single confirm
            // comes after the loop.
            searchForSubscriber(group.groupName);
            selectSubscriber(group.groupName, false);
        }

        confirm();
    }

    /**
     * Clicks cancel button to close the subscribe dialog
     */
    public void closeDialog() {
        cancel(m_cancelButton);
    }

    // Helper

    /**
     * For the input element provided, calling this function will clear the input field, and type
     * the given text into the field.
     *
     * @param element A WebElement representing the input element that we would like to use.
     * @param text The text to type into the field.
     */
    private static void sendKeysOnInput(final WebElement element, final String text) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        ExpectedCondition<Boolean>condition = new ExpectedCondition<Boolean>() {
            // Clear and type are repeated on each poll until the field value matches, which covers
            // typing that was lost or cut short; if it never matches, the wait throws.
            @Override
            public Boolean apply(WebDriver driver) {
                element.clear();
                element.sendKeys(text);
                return element.getAttribute("value").equals(text);
            }
        };
        wait.until(condition);
    }

    /**
     * Returns the items in the recipients search result.
     *
     * @return List<String> of recipients search result
     */
    public  List<String> getSearchResults() {
        return m_recipientPicker.getSearchResults();
    }

    /**
     * Gets the dataSearchEmptyResult value and asserts its contents are what is expected.
     */
    public  void getAndVerifyEmptySearchResults(String subscriberName) {
        m_recipientPicker.getAndVerifyEmptySearchResults(subscriberName);
    }

    /**
     * Removes subscriber.
     */
    public void removeSubscriber(String subscriberName) {
        m_recipientPicker.removeSubscriber(subscriberName);
    }

    /**
     * Clicks Confirm.
     */
    public  void confirm() {
        m_recipientPicker.confirm();
    }

    public SubscriptionsPage manageSubscriptions() {
        clickOrTapWithWait(m_manageSubscriptionsLink);
        // The newest handle is taken to be the last one in the list; this depends on the order the
        // driver returns handles in.
        List<String> tabs = new ArrayList(getDriver().getWindowHandles());
        getDriver().switchTo().window(tabs.get(tabs.size() - 1));
        return new SubscriptionsPage(SubscriptionsPageType.WORKBOOK);
    }

    private SubscribeDialog setViewTab(SubscribeView view) {
        // Items are matched by their data item value attribute, which here is the enum's display
        // text such as "This View".
        m_includeDropDown.open().selectItemByDataItemValueAttribute(view.toString());

        return this;
    }

    private SubscribeDialog setSchedule(String scheduleName) throws IllegalStateException {
        // Use of "ERS" switches to the frequency dropdown; any other name is picked from the
        // schedule dropdown by its visible text. A null name throws NullPointerException.
        if (scheduleName.equals("ERS")) {
            m_frequencyDropDown.open().selectItem("When Data Refreshes");
        } else {
            m_scheduleDropDown.open().selectItem(scheduleName);
        }

            return this;
        }

    private SubscribeDialog setFormat(SubscribeFormat format) {
        m_formatDropDown.open().selectItemByDataItemValueAttribute(format.toString());

        return this;
    }

    private SubscribeDialog setPageOrientation(PageOrientation pageOrientation) {
        m_orientationDropDown.open().selectItem(pageOrientation.toString());

        return this;
    }

    private SubscribeDialog setPageSizeOption(PageSizeOption pageSizeOption) {
        m_pageSizeDropDown.open().selectItem(pageSizeOption.toString());

        return this;
    }

    private SubscribeDialog setEmailAddress(String emailAddress) {
        sendKeysOnInput(m_email, emailAddress);
        return this;
    }

    private SubscribeDialog setSubjectLine(String subjectLine) {
        m_subject.setText(subjectLine);

        return this;
    }

    public SubscribeDialog setAlertWhenDataPresent(Boolean condition) {
        // The box is clicked only when its state differs, so calling this again keeps the same
        // state; the assert then fails the test if the toggle did not take. Unboxing a null
        // condition throws NullPointerException.
        if (condition != isSendOnlyWhenDataPresentSelected()) {
            clickSendOnlyWhenDataPresentCheckbox();
        }
        Assert.assertEquals(condition, isSendOnlyWhenDataPresentSelected());

        return this;
    }

    private void clickOrTapWithWait(WebElement clickElement) {
        clickOrTap(clickElement);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * The out-of-the-box schedules.
     */
    public enum SubscribeSchedule {
        MONDAY_MORNING("Monday morning"),
        WEEKDAY_MORNINGS("Weekday mornings");

        private final String m_schedule;
        /**
         * Filled once when the enum loads, keyed by friendly name, for lookups from the combo box
         * text.
         */
        private final static java.util.Map<String, SubscribeSchedule> MAP = new HashMap<>();
        static {
            for (SubscribeSchedule s : SubscribeSchedule.values()) {
                MAP.put(s.m_schedule, s);
            }
        }

        // Private constructor
        private SubscribeSchedule(String value) {
            m_schedule = value;
        }

        /**
         *
         * A string that matches a friendly schedule name that is available when using a user schedule
         * dropdown
         *
         * @param scheduleString A string pulled from the schedule combobox in the subscribe dialog.
         * @return An enum value corresponding to the schedule.
         */
        public static SubscribeSchedule get(String scheduleString) {
            return MAP.get(scheduleString);
        }

        /**
         * Returns the friendly name of the schedule.
         */
        public String getFriendlyName() {
            return m_schedule;
        }
    }

    /**
     * The entities that can be subscribed to from the subscription dialog.
     */
    public enum SubscribeView {
        // The current sheet you're on, or last sheet on a dashboard
        THIS_VIEW("This View"),

        // Entire workbook or entire dashboard
        ALL_VIEWS("Entire Workbook");

        private String m_name;

        private SubscribeView(String name) {
            m_name = name;
        }

        /**
         * The display text is used for matching dropdown items, so renaming it changes which
         * option gets picked.
         */
        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Formats
     */
    public enum SubscribeFormat {
        IMAGE("Image"),
        PDF("PDF"),
        IMAGE_AND_PDF("Image and PDF");

        private String m_name;

        private SubscribeFormat(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Page orientation.
     */
    public enum PageOrientation {
        PORTRAIT("Portrait"),
        LANDSCAPE("Landscape");

        private String m_name;

        private PageOrientation(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Page size.
     */
    public enum PageSizeOption {
        LETTER("Letter"),
        A4("A4");

        private String m_name;

        private PageSizeOption(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * A enum containing the various messages shown in the Notification bar upon completion of some action.
     */
    public enum NotificationMessages {
        /**
         * Has one %d field, so exactly one integer count must be given to getFormattedMessage.
         */
        NUM_SUBSCRIPTIONS_FAILED("Error:\nCould not complete subscription for %d subscribers.");

        private final String m_message;

        /**
         * Private constructor
         *
         * @param message A pre-formatted string for various messages
         */
        private NotificationMessages(String message) {
            m_message = message;
        }

        /**
         * Formats a string with replacement fields for its message.
         */
        public String getFormattedMessage(Object... subscriptionCount) {
            // The varargs array is passed on as the format arguments; if no count is given, the %d
            // has no value and a MissingFormatArgumentException is thrown.
            return String.format(m_message, subscriptionCount);
        }
    }
}
