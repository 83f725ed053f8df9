/*
 * Models the schedule create-and-edit dialog as a set of annotated widgets, one per field, with
 * set, select, read and list-options calls that return the same dialog for chaining. Dropdowns
 * follow one pattern: toggle clicks the control once, select opens it, waits for its list and
 * picks an item by text, and list-options opens it, reads every item name and closes it again. The
 * 'at' time methods first read the Repeats dropdown. They route to the start-time dropdown for
 * Hourly or Daily and to the time picker for Weekly or Monthly. The day-type and weekday toggles
 * and the day-button calls expand the frequency section first when it is collapsed.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.ScheduleDay;
import com.elverel.test.server.vizportalUILib.enums.ScheduleFrequency;
import com.elverel.test.server.vizportalUILib.enums.ScheduleSerializationOption;
import com.elverel.test.server.vizportalUILib.enums.ScheduleTypeDropdownOption;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.ArrayList;
import java.util.List;

public class CreateOrEditScheduleDialog extends DialogWidget
{
    
    /* =================================================================================================================
                                                    CREATE SCHEDULE DIALOG
    ================================================================================================================= */
    public static final String DIALOG_NAME = "edit-schedule-inner";
    
    /* =================================================================================================================
                                        FIELDS - WEB ELEMENTS (Ordered top to bottom, left to right)
    ================================================================================================================= */
    @TabFindBy(dataTbTestId="schedule-name-TextInput")
    private TextFieldInputWidget m_nameTextboxInput;
    
    @TabFindBy(dataTbTestId="schedule-type")
    private SingleSelectDropdownWidget m_typeDropdown;

    @TabFindBy(dataTbTestId="schedule-priority-IntegerStepperWidget-TextInput")
    private IntegerStepperWidget m_priorityTextboxInput;
    
    @TabFindBy(dataTbTestId="schedule-execution")
    private SingleSelectDropdownWidget m_executionDropdown;
    
    @TabFindBy(dataTbTestId="show-schedule-details-shared-widget-Expando")
    private ExpandoWidget m_frequencyExpando;
    
    /**
     * Repeats dropdown; its displayed text decides which time control the 'at' methods use.
     */
    @TabFindBy(dataTbTestId="RecurrenceType-line")
    private SingleSelectDropdownWidget m_frequencyRepeatsDropdown;
    
    private SingleSelectDropdownWidget m_frequencyEveryDropdown;
    
    @TabFindBy(dataTbTestId="startTimeSelectDefaultTestId")
    private SingleSelectDropdownWidget m_frequencyStartTimeDropdown;
    
    @TabFindBy(dataTbTestId="endTimeSelectDefaultTestId")
    private SingleSelectDropdownWidget m_frequencyEndTimeDropdown;
    
    @TabFindBy(dataTbTestId="timePickerDefaultTestId")
    private SingleSelectDropdownWidget m_frequencyTimePickerDropdown;

    @TabFindBy(dataTbTestId="testDayTypePickerIdDefaultTestId")
    private SingleSelectDropdownWidget m_frequencyDayTypeDropdown;

    @TabFindBy(dataTbTestId="MonthlyWeekdayDropdownId")
    private SingleSelectDropdownWidget m_frequencyMonthlyWeekdayDropdown;
    
    @TabFindBy(dataTbTestId="DayOfTheMonthTestId")
    private SingleSelectDropdownWidget m_frequencyDayOfTheMonthDropdown;
    
    
    
    /* =================================================================================================================
                                                    FIELDS - BUTTONS
    ================================================================================================================= */
    
    @TabFindBy(dataTbTestId="Su-Button")
    private ButtonWidget m_suButton;
    
    /**
     * Each day button has its own field, and toggleOnDayButtons maps each ScheduleOnDayButton
     * constant to one of these seven fields.
     */
    @TabFindBy(dataTbTestId="M-Button")
    private ButtonWidget m_mButton;
    
    @TabFindBy(dataTbTestId="T-Button")
    private ButtonWidget m_tButton;
    
    @TabFindBy(dataTbTestId="W-Button")
    private ButtonWidget m_wButton;
    
    @TabFindBy(dataTbTestId="Th-Button")
    private ButtonWidget m_thButton;
    
    @TabFindBy(dataTbTestId="F-Button")
    private ButtonWidget m_fButton;
    
    @TabFindBy(dataTbTestId="Sa-Button")
    private ButtonWidget m_saButton;
    
    
    
    /**
     * Not clicked directly; clickCancel hands it to the inherited cancel helper.
     */
    @TabFindBy(dataTbTestId="footer-cancel-Button")
    private ButtonWidget m_cancelButton;

    /**
     * Footer confirm button, shared by isCreateEnabled and clickCreate.
     */
    @TabFindBy(dataTbTestId="footer-confirm-Button")
    private ButtonWidget m_createButton;
    

    /* =================================================================================================================
                                                ENUMS (CREATE SCHEDULE DIALOG)
    ================================================================================================================= */

    public enum ScheduleFrequencyDayType
    {
        /**
         * Each constant carries the label shown in the day-type dropdown, and toString returns it
         * so selectFrequencyOnDayType can match the list item by text. For example, SECOND selects
         * the item "Second".
         */
        DAY("Day"),
        FIRST("First"),
        SECOND("Second"),
        THIRD("Third"),
        FOURTH("Fourth"),
        FIFTH("Fifth"),
        LAST("Last");

        private String m_scheduleFrequencyDayType;

        ScheduleFrequencyDayType(String frequencyDayType)
        {
            m_scheduleFrequencyDayType = frequencyDayType;
        }

        @Override
        public String toString()
        {
            return m_scheduleFrequencyDayType;
        }
    }
    
    public enum ScheduleOnDayButton
    {
        /**
         * Each constant selects one day-button field in toggleOnDayButtons. The enum carries no
         * label because the buttons are clicked, not picked by text.
         */
        M,
        T,
        W,
        Th,
        F,
        Sa,
        Su;
    }
    
    /* =================================================================================================================
                                                    METHODS - INTERACTIONS
    ================================================================================================================= */
    public CreateOrEditScheduleDialog()
    {
        // Passes DIALOG_NAME to the DialogWidget constructor, the only place this class uses the
        // constant.
        super(DIALOG_NAME);
    }

    public boolean isCreateEnabled()
    {
        // Reads the confirm button's enabled state without clicking it, so a caller can check it
        // before clickCreate.
        return m_createButton.isEnabled();
    }
    
    public CreateOrEditScheduleDialog clickCreate()
    {
        m_createButton.clickButton();
        return this;
    }
    
    public CreateOrEditScheduleDialog clickCancel()
    {
        // The cast narrows what the inherited cancel returns. A result that is not a
        // CreateOrEditScheduleDialog makes it throw ClassCastException, while null passes through.
        return (CreateOrEditScheduleDialog) cancel(m_cancelButton);
    }
    
    
    public CreateOrEditScheduleDialog setScheduleName(String scheduleName)
    {
        // Clears the field first so the new name replaces any existing text instead of being
        // appended to it, which matters when editing an existing schedule.
        m_nameTextboxInput.clearText().setText(scheduleName);
        return this;
    }

    public String getScheduleName()
    {
        return m_nameTextboxInput.getText();
    }
    
    public CreateOrEditScheduleDialog setPriority(String priority)
    {
        // Writes the priority string unchanged through the stepper's setText; no range or number
        // check happens here.
        m_priorityTextboxInput.setText(priority);
        return this;
    }

    public String getSchedulePriority()
    {
        return m_priorityTextboxInput.getText();
    }
    
    protected CreateOrEditScheduleDialog toggleScheduleType()
    {
        // Clicks the dropdown's button once without waiting or choosing, so it opens a closed list
        // or closes an open one. Unlike the select and list calls, it is protected.
        m_typeDropdown.clickButton();
        return this;
    }
    
    public CreateOrEditScheduleDialog selectScheduleType(ScheduleTypeDropdownOption type)
    {
        // Opens the list, waits for it to appear, then selects the item whose text equals the
        // enum's string form. The wait keeps selectItem from running before the items are shown.
        m_typeDropdown.open().waitForListToAppear().selectItem(type.toString());
        return this;
    }
    
    public String getSelectedScheduleType()
    {
        // Returns the dropdown's displayed text, which is the current choice, without opening it.
        return m_typeDropdown.getText();
    }
    
    public List<String> getAllScheduleTypeOptions()
    {
        // Collects every item name while the list is open, then closes it so the dialog is left as
        // it was before the call.
        List<String> allOptions = m_typeDropdown.open().waitForListToAppear().getItemNames();
        m_typeDropdown.close();
        return allOptions;
    }

    
    protected CreateOrEditScheduleDialog toggleScheduleExecution()
    {
        m_executionDropdown.clickButton();
        return this;
    }
    
    public CreateOrEditScheduleDialog selectScheduleExecution(ScheduleSerializationOption type)
    {
        m_executionDropdown.open().waitForListToAppear().selectItem(type.toString());
        return this;
    }
    
    public String getSelectedScheduleExecution()
    {
        return m_executionDropdown.getText();
    }

    public List<String> getAllScheduleExecutionOptions()
    {
        List<String> allOptions = m_executionDropdown.open().waitForListToAppear().getItemNames();
        m_executionDropdown.close();
        return allOptions;
    }

    
    
    public boolean isFrequencyExpanded()
    {
        return m_frequencyExpando.isExpanded();
    }
    
    public CreateOrEditScheduleDialog expandFrequency()
    {
        m_frequencyExpando.expand();
        return this;
    }
    

    public CreateOrEditScheduleDialog toggleFrequencyRepeats()
    {
        m_frequencyRepeatsDropdown.clickButton();
        return this;
    }
       
    public CreateOrEditScheduleDialog selectFrequencyRepeats(ScheduleFrequency frequency)
    {
        m_frequencyRepeatsDropdown.open().waitForListToAppear().selectItem(frequency.toString());
        return this;
    }
    
    public String getSelectedFrequencyRepeats()
    {
        // The 'at' methods switch on this text, so it must read exactly Hourly, Daily, Weekly or
        // Monthly for them to act.
        return m_frequencyRepeatsDropdown.getText();
    }
    
    public List<String> getAllFrequencyRepeatsOptions()
    {
        List<String> allOptions = m_frequencyRepeatsDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyRepeatsDropdown.close();
        return allOptions;
    }

    
    public CreateOrEditScheduleDialog toggleFrequencyStartTime()
    {
        m_frequencyStartTimeDropdown.clickButton();
        return this;
    }
       
    public CreateOrEditScheduleDialog selectFrequencyStartTime(String time)
    {
        // The time is used as the exact item text to pick, with no parsing or formatting.
        m_frequencyStartTimeDropdown.open().waitForListToAppear().selectItem(time);
        return this;
    }
    
    public String getSelectedFrequencyStartTime()
    {
        return m_frequencyStartTimeDropdown.getText();
    }
    
    public List<String> getAllFrequencyStartTimeOptions()
    {
        List<String> allOptions = m_frequencyStartTimeDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyStartTimeDropdown.close();
        return allOptions;
    }
    



    public CreateOrEditScheduleDialog toggleFrequencyTo()
    {
        // The 'to' methods act only on the end-time dropdown and, unlike the 'at' methods, do not
        // check the Repeats value.
        m_frequencyEndTimeDropdown.clickButton();
        return this;
    }
       
    public CreateOrEditScheduleDialog selectFrequencyTo(String time)
    {
        m_frequencyEndTimeDropdown.open().waitForListToAppear().selectItem(time);
        return this;
    }
    
    public String getSelectedFrequencyTo()
    {
        return m_frequencyEndTimeDropdown.getText();
    }
    
    public List<String> getAllFrequencyToOptions()
    {
        List<String> allOptions = m_frequencyEndTimeDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyEndTimeDropdown.close();
        return allOptions;
    }

   
    
    
    
    public CreateOrEditScheduleDialog toggleFrequencyTimePicker()
    {
        m_frequencyTimePickerDropdown.clickButton();
        return this;
    }
       
    public CreateOrEditScheduleDialog selectFrequencyTimePicker(String time)
    {
        m_frequencyTimePickerDropdown.open().waitForListToAppear().selectItem(time);
        return this;
    }
    
    public String getSelectedFrequencyTimePicker()
    {
        return m_frequencyTimePickerDropdown.getText();
    }
    
    public List<String> getAllFrequencyTimePickerOptions()
    {
        List<String> allOptions = m_frequencyTimePickerDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyTimePickerDropdown.close();
        return allOptions;
    }

    
    public CreateOrEditScheduleDialog toggleFrequencyAt()
    {
        // Routing depends on the text currently in Repeats, so Repeats should be set first. Any
        // other text, such as an empty one, matches no case and nothing is clicked, and a null
        // text would make the String switch throw NullPointerException.
        String frequencyRepeats = getSelectedFrequencyRepeats();
        switch(frequencyRepeats)
        {
            case "Hourly":
            case "Daily":
            {
                toggleFrequencyStartTime();
                break;
            }
            case "Weekly":
            case "Monthly":
            {
                toggleFrequencyTimePicker();
                break;
            }
        }
        return this;
    }
       
    public CreateOrEditScheduleDialog selectFrequencyAt(String time)
    {
        // Same routing as the toggle. For example, with Repeats showing Weekly the time goes to
        // the time picker, not the start-time dropdown.
        String frequencyRepeats = getSelectedFrequencyRepeats();
        switch(frequencyRepeats)
        {
            case "Hourly":
            case "Daily":
            {
                selectFrequencyStartTime(time);
                break;
            }
            case "Weekly":
            case "Monthly":
            {
                selectFrequencyTimePicker(time);
                break;
            }
        }
        return this;
    }
    
    public String getSelectedFrequencyAt()
    {
        String frequencyRepeats = getSelectedFrequencyRepeats();
        // Starts empty, so a Repeats text outside the four cases returns "" rather than null.
        String option = "";
        switch(frequencyRepeats)
        {
            case "Hourly":
            case "Daily":
            {
                option = getSelectedFrequencyStartTime();
                break;
            }
            case "Weekly":
            case "Monthly":
            {
                option = getSelectedFrequencyTimePicker();
                break;
            }
        }
        return option;
    }
    
    public List<String> getAllFrequencyAtOptions()
    {
        // Starts as an empty list, so an unmatched Repeats value returns no options; a matched
        // case replaces it with the chosen dropdown's list.
        List<String> allOptions = new ArrayList<>();
        String frequencyRepeats = getSelectedFrequencyRepeats();
        switch(frequencyRepeats)
        {
            case "Hourly":
            case "Daily":
            {
                allOptions = getAllFrequencyStartTimeOptions();
                break;
            }
            case "Weekly":
            case "Monthly":
            {
                allOptions = getAllFrequencyTimePickerOptions();
                break;
            }
        }
        return allOptions;
    }
    
    
    public CreateOrEditScheduleDialog toggleFrequencyOnDayTypeDropdown()
    {
        // Checks first so expand is called only on a collapsed section, and the dropdown is
        // clicked after that.
        if(!isFrequencyExpanded())
        {
            expandFrequency();
        }
        m_frequencyDayTypeDropdown.clickButton();
        return this;
    }
    
    public CreateOrEditScheduleDialog selectFrequencyOnDayType(ScheduleFrequencyDayType dayType)
    {
        // Does not expand the frequency section itself, unlike the toggle; call expandFrequency or
        // the toggle first if the section is collapsed.
        m_frequencyDayTypeDropdown.open().waitForListToAppear().selectItem(dayType.toString());
        return this;
    }

    public String getSelectedFrequencyOnDayType()
    {
        return m_frequencyDayTypeDropdown.getText();
    }

    public List<String> getAllFrequencyOnDayTypeOptions()
    {
        List<String> allOptions = m_frequencyDayTypeDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyDayTypeDropdown.close();
        return allOptions;
    }
    
    
    

    public CreateOrEditScheduleDialog toggleFrequencyDayOfWeekDropdown()
    {
        if(!isFrequencyExpanded())
        {
            expandFrequency();
        }
        // The monthly weekday dropdown is the control that all the day-of-week methods use.
        m_frequencyMonthlyWeekdayDropdown.clickButton();
        return this;
    }
    
    public CreateOrEditScheduleDialog selectFrequencyDayOfWeek(ScheduleDay day)
    {
        // Selects by the ScheduleDay's string form, which has to equal an item's text.
        m_frequencyMonthlyWeekdayDropdown.open().waitForListToAppear().selectItem(day.toString());
        return this;
    }

    public String getSelectedFrequencyDayOfWeek()
    {
        return m_frequencyMonthlyWeekdayDropdown.getText();
    }

    public List<String> getAllFrequencyDayOfWeekOptions()
    {
        List<String> allOptions = m_frequencyMonthlyWeekdayDropdown.open().waitForListToAppear().getItemNames();
        m_frequencyMonthlyWeekdayDropdown.close();
        return allOptions;
    }
    
    
    
    public CreateOrEditScheduleDialog toggleOnDayButtons(ScheduleOnDayButton button)
    {
        if(!isFrequencyExpanded())
        {
            expandFrequency();
        }
        
        // Each constant clicks exactly one button; for example, Th clicks m_thButton and Su clicks
        // m_suButton. Every call clicks once, so the same day requested twice is clicked twice.
        switch (button)
        {
            case M:
                m_mButton.clickButton();
                break;
            case T:
                m_tButton.clickButton();
                break;
            case W:
                m_wButton.clickButton();
                break;
            case Th:
                m_thButton.clickButton();
                break;
            case F:
                m_fButton.clickButton();
                break;
            case Sa:
                m_saButton.clickButton();
                break;
            case Su:
                m_suButton.clickButton();
                break;
        }
        
        return this;
    }
    
    public CreateOrEditScheduleDialog toggleOnDayButtons(List<ScheduleOnDayButton> buttons)
    {
        // Calls the single-button overload for each entry in list order. An empty list clicks
        // nothing, and each entry repeats the expansion check.
        for(ScheduleOnDayButton button: buttons)
        {
            toggleOnDayButtons(button);
        }
        return this;
    }
    
}
