package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DataAlertCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A page object representing the DataAlertDialog dialog popup.
 */
public class DataAlertDialog extends DialogWidget {
    public static final String RECIPIENT_PICKER_LOCATOR = "tab-dataAlertAddRecipients";

    @TabFindBy(dataTbTestId = "tab-dataAlertSubmitButton-Button")
    private ButtonWidget m_submitButton;

    @TabFindBy(dataTbTestId = "tab-alert-threshold-TextInput")
    private TextFieldInputWidget m_thresholdInput;

    @TabFindBy(dataTbTestId = "tab-alert-title-TextInput")
    private TextFieldInputWidget m_subjectInput;

    @FindBy(className = "tab-dataAlertConditionMessage")
    private WebElement m_conditionMessage;

    @TabFindBy(dataTbTestId = "tab-alert-email-TextInput")
    private TextFieldInputWidget m_emailInput;

    @FindBy(className = "tab-dataAlertStandardText")
    private WebElement m_standardText;

    @FindBy(className = "tab-dataAlertErrorText")
    private WebElement m_thresholdInputErrorText;

    @TabFindBy(dataTbTestId = "data-alert-condition-operation")
    private SingleSelectDropdownWidget m_operatorSingleSelect;

    @TabFindBy(dataTbTestId = "data-alert-notification-interval")
    private SingleSelectDropdownWidget m_triggerSingleSelect;

    @FindBy (className = "tab-UserSearchSelectorComponent")
    private UserSearchSelectorComponent m_recipientSearchComponent;

    @FindBy(className = "tab-dataAlertAddRecipients")
    private RecipientPicker m_recipientPickerComponent;

    @TabFindBy(dataTbTestId = "publicCheckBox-Label")
    private CheckBoxWidget m_publicCheckbox;

    // Holds on to the subjects of created alerts so they can be deleted later
    private static final Set<String> SAVED_ALERT_SUBJECTS = new HashSet<>();

    /**
     * Calls the given deleter with the collection of subjects of data alerts
     * created through data alert dialog. Once the data alerts are deleted, the
     * list of subjects for created alerts is reset
     * @param deleter A consumer which takes the subjects of created data alerts
     */
    public static void deleteSavedAlerts(Consumer<Collection<String>> deleter) {
        // The deleter receives the live set, not a copy. It must not keep the set after returning,
        // since the set is cleared right after.
        deleter.accept(SAVED_ALERT_SUBJECTS);
        SAVED_ALERT_SUBJECTS.clear();
    }

    // Checks both the "disabled" class and isEnabled().
    private static boolean isToolbarElementEnabled(WebElement toolbarElement) {
        // Both checks are needed: the element can carry a "disabled" class while still reporting
        // isEnabled() as true.
        return !PageObjectUtilities.hasClass(toolbarElement, "disabled")
                && toolbarElement.isEnabled();
    }

    /**
     * Returns whether the create button is enabled.
     */
    public boolean isCreateButtonEnabled() {
        return m_submitButton.isEnabled();
    }

    /**
     * Wait for the create button to be clickable and click it.
     * @return this page object, for chaining
     */
    public DataAlertDialog clickCreateAlert() {
        // The subject is read before clicking, because the dialog may close or reset once the
        // alert is submitted.
        String subject = getSubject();
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.elementToBeClickable(m_submitButton));
        clickOrTap(m_submitButton);

        // The subject is recorded even if the submission fails on the server, so deleters must
        // cope with subjects that have no alert.
        SAVED_ALERT_SUBJECTS.add(subject);

        return this;
    }

    /**
     * Click create, wait for the condition info command and for the viz to load
     * @return this page object, for chaining
     */
    public DataAlertDialog clickCreateAlertWhenSidePanelPresent() {
        String subject = getSubject();
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.elementToBeClickable(m_submitButton));
        // Waits up to 60 for the condition-info command that the click sets off, and then for the
        // viz to reload, before the subject is recorded.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_submitButton),
                DataAlertCommands.getDataAlertConditionInfoMap,
                60);
        CommonVizContainer.waitForVizToLoad();
        SAVED_ALERT_SUBJECTS.add(subject);
        return this;
    }

    /**
     * Create a data alert with the required fields.
     * @param operator the operator
     * @param threshold A string representing the threshold
     * @param subject the subject line
     * @return this page object, for chaining
     */
    public DataAlertDialog createAlertWithFields(String operator, String threshold,
            String subject) {
        // Fills in the operator, then the threshold, then the subject, and submits with the
        // side-panel wait. It suits only dialogs opened where the side panel is shown.
        return setOperator(operator)
                .setThreshold(threshold)
                .setSubject(subject)
                .clickCreateAlertWhenSidePanelPresent();
    }

    // Iterates until setting the text is successfully done.
    private static void setStringOnInputElement(final TextFieldInputWidget inputElement,
            final String newText) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();

        // Sets the text again on every poll until the field is shown, enabled and holds exactly
        // the new text. This retries inputs that drop keystrokes or are still disabled while the
        // dialog loads.
        ExpectedCondition<Boolean> canSendText = driver -> {
            inputElement.setText(newText);
            return inputElement.isDisplayed()
                    && isToolbarElementEnabled(inputElement)
                    && inputElement.getText().equals(newText);
        };
        wait.until(canSendText);
    }

    /**
     * Set the threshold field to the given value.
     * @param value A string representing the threshold value.
     * @return this page object, for chaining
     */
    public DataAlertDialog setThreshold(final String value) {
        setStringOnInputElement(m_thresholdInput, value);
        return this;
    }

    /**
     * @return the content of the threshold field.
     */
    public String getThreshold() {
        return m_thresholdInput.getText();
    }

    /**
     * Returns the condition message.
     * @return a string with the condition message
     */
    public String getConditionMessage() {
        return m_conditionMessage.getText();
    }

    /**
     * Click the dropdown button and select a certain operator.
     * @param operator string representing the operator to use
     * @return this page object, for chaining
     */
    public DataAlertDialog setOperator(final String operator) {
        m_operatorSingleSelect.open().waitForListToAppear().selectItem(operator);
        return this;
    }

    /**
     * Returns the current content of the operator control.
     */
    public String getOperator() {
        return m_operatorSingleSelect.getText();
    }

    /**
     * Sets the subject field to given value.
     * @param value is the value set on the subject field, it can be any string.
     * @return this page object, for chaining.
     */
    public DataAlertDialog setSubject(final String value) {
        setStringOnInputElement(m_subjectInput, value);
        return this;
    }

    /**
     * Add an user as recipient of the alert.
     * @param recipient String representing the username.
     * @return the DataAlertDialog object, for chaining
     */
    public DataAlertDialog addRecipient(String recipient) {
        IRecipientPicker recipientPicker = getRecipientPicker();
        recipientPicker.searchForUser(recipient);
        recipientPicker.selectUserFromSearchResults(recipient);
        return this;
    }

    /**
     * Removes the given user from the selected users list.
     * @param email of the user being deleted.
     * @return the DataAlertDialog object.
     */
    public DataAlertDialog removeRecipient(String email) {
        IRecipientPicker recipientPicker = getRecipientPicker();
        recipientPicker.removeUser(email);
        return this;
    }

    /**
     * Returns the list of selected recipients.
     * @return string list of the recipients
     */
    public List<String> getRecipients() {
        IRecipientPicker recipientPicker = getRecipientPicker();
        return recipientPicker.getAllSelectedUsers();
    }

    /**
     * Returns the list of recipients with problems
     */
    public List<String> getErrorRecipients() {
        IRecipientPicker recipientPicker = getRecipientPicker();
        return recipientPicker.getAllErrorUsers();
    }

    /**
     * Hover on recipient and return a tooltip associated with the user.
     * @param recipientName name of the recipient to show tooltip for.
     * @return tooltip the corresponding chromeTooltipSharedWidget.
     */
    public ChromeTooltipSharedWidget hoverOnRecipient(String recipientName) {
        return m_recipientSearchComponent.hoverOnUser(recipientName);
    }

    /**
     * Returns the tooltip text for the recipient.
     * @param recipientName is the name of the recipient for which we want the tooltip text.
     * @return the content of the user chip tooltip.
     */
    public String getRecipientTooltipText(String recipientName) {
        return m_recipientPickerComponent.getChipTooltip(recipientName);
    }

    /**
     * Returns the content of the subject field.
     * @return a string representing the text in the subject field.
     */
    public String getSubject() {
        return m_subjectInput.getText();
    }

    /**
     * Sets the trigger schedule field to given value.
     * @param value indicating the trigger schedule field.
     * @return this page object
     */
    public DataAlertDialog setTriggerSchedule(final String value) {
        m_triggerSingleSelect.open().waitForListToAppear().selectItem(value);
        return this;
    }

    /**
     * Returns the content of the trigger schedule field.
     * @return a string containing the content of the trigger schedule field
     */
    public String getTriggerSchedule() {
        return m_triggerSingleSelect.getText();
    }

    /**
     * Sets the email field to a given value.
     * @param value representing the value the email field is set to.
     * @return this page object
     */
    public DataAlertDialog setEmail(final String value) {
        setStringOnInputElement(m_emailInput, value);
        return this;
    }

    /**
     * Returns the content of the email field.
     * @return the content the email field
     */
    public String getEmail() {
        return m_emailInput.getText();
    }

    /**
     * Returns the standard text of the dialog.
     * @return a string with the standard text
     */
    public String getStandardText() {
        return m_standardText.getText();
    }

    /**
     * Returns the error text of the threshold field.
     * @return the content of the threshold error field
     */
    public String getThresholdInputErrorText() {
        return m_thresholdInputErrorText.getText();
    }

    /**
     * Returns whether the public checkbox is selected.
     */
    public boolean isPublic() {
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return m_publicCheckbox.isSelected();
    }

    /**
     * Sets the public checkbox
     *
     * @param isPublic true = check the public checkbox, false= uncheck
     * @return this, for chaining
     */
    public DataAlertDialog setPublic(boolean isPublic) {
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        // Clicks only when the current state differs, so calling this twice with the same value
        // leaves the checkbox unchanged.
        if (isPublic() != isPublic) {
            m_publicCheckbox.click();
        }
        return this;
    }

    /**
     * Waits for dialog to appear and for the subject field to be enabled
     * before returning
     */
    @Override
    public DataAlertDialog waitForDialogToAppear() {
        // Waits up to 30 seconds for the subject input to become enabled, which is taken as the
        // sign that the dialog is ready for input.
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        wait.until(d -> m_subjectInput.isEnabled());
        return this;
    }

    private IRecipientPicker getRecipientPicker() {
        return m_recipientPickerComponent;
    }
}
