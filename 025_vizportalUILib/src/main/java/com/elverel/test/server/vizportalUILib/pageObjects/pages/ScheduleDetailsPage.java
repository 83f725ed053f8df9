package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.ScheduleSerializationOption;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ScheduleEditBox;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ScheduleNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object representing the schedule details page
 * Contains functionality for operating schedules
 */
public class ScheduleDetailsPage extends PageBase<ScheduleDetailsPage> {

	/**
	 * Both status radio buttons share this name; index 0 is enable and index 1 is disable, and the
	 * click and status methods depend on that order.
	 */
	private static final String ENABLED_RADIO_BUTTON_NAME = "scheduleStatus";
	/**
	 * Not cached, since these buttons appear and disappear as the schedule state changes.
	 */
	@CustomByTbTestId("settings-action-disable")
	private WebElement m_disableSchedule;
	
	@CustomByTbTestId("settings-action-enable")
	private WebElement m_enableSchedule;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-run")
	private WebElement m_runSchedule;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-delete")
	private WebElement m_deleteSchedule;
	
	//Contains the schedule Details
	@CacheLookup
	@CustomByTbTestId("place-name")
	private WebElement m_placeName;
	
	@CacheLookup
	@CustomByTbTestId("schedule-details-status")
	private WebElement m_status;
	
	@CacheLookup
	@CustomByTbTestId("schedule-details-task-type")
	private WebElement m_taskType;
	
	@CacheLookup
	@CustomByTbTestId("schedule-details-priority")
	private WebElement m_priority;
	
	@CacheLookup
	@CustomByTbTestId("schedule-details-serialization")
	private WebElement m_serialization;
	
	@CacheLookup
	@CustomByTbTestId("schedule-details-frequency")
	private WebElement m_frequency;
	
	/**
	 * Edit, save and cancel are looked up fresh each time because the edit box swaps them in and
	 * out.
	 */
	@CustomByTbTestId("settings-edit-details")
	private WebElement m_editSchedule;
	
	@CustomByTbTestId("settings-edit-save")
	private WebElement m_saveEditSchedule;
	
	@CustomByTbTestId("settings-edit-cancel")
	private WebElement m_cancelEditSchedule;
	private ScheduleNavigationTabs m_navigationTabs;

    /**
     * Opens the details page of the request schedule
     */
    public ScheduleDetailsPage(int scheduleId) {
    	this(scheduleId, null);
    }

    public ScheduleDetailsPage() {
    	// Schedule id 0 with no site gives the server URL for schedule 0; the URL is only needed
    	// when navigating to the page.
    	this(0,null);
    }
    
    /**
     * Opens the details page of the requested schedule on the requested site
     */
    public ScheduleDetailsPage(int scheduleId, String siteName) {
    	super(prepareUrl(scheduleId, siteName), null);
        // Wires the test-id locators for this class's fields, which the superclass does not do on
        // its own.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    	m_navigationTabs = new ScheduleNavigationTabs();    	
    }
    
    public void clickDisableSchedule(){
		// Find the status radio buttons in the schedule details
		List<WebElement> radioButtons = m_status.findElements(By.name(ENABLED_RADIO_BUTTON_NAME));
		
		// The second radio button disables the schedule
		click(radioButtons.get(1));
		waitForAngularRequestToFinish();
    }

    public void clickEnableSchedule(){
		// Find the status radio buttons in the schedule details
		List<WebElement> radioButtons = m_status.findElements(By.name(ENABLED_RADIO_BUTTON_NAME));
		 
		// The first radio button enables the schedule
		click(radioButtons.get(0));
		waitForAngularRequestToFinish();		
    }
    
    public ConfirmationDialog clickRunNow(){ 
		// Click the Run Now button to run the schedule
		click(m_runSchedule);
		waitForAngularRequestToFinish();
        return new ConfirmationDialog();     
    }
    
    public ConfirmationDialog clickdelete(){       
    	// Click the Delete button to delete the schedule
		click(m_deleteSchedule);
		waitForAngularRequestToFinish();
        return new ConfirmationDialog();  
    }
    
    public ScheduleEditBox clickEdit(){
    	// Click the Edit button to edit the schedule
        click(m_editSchedule);
        waitForAngularRequestToFinish();
        return new ScheduleEditBox();          
    }
    
    public void clickSaveEdit(){
		// Click the Save button in the edit box to save the edited schedule
		click(m_saveEditSchedule);
		waitForAngularRequestToFinish();
    }
    
    public void clickCancelEdit(){
		// Click the Cancel button in the edit box
		click(m_cancelEditSchedule);
		waitForAngularRequestToFinish();
    }

	/*
     * Below methods are used to verify whether buttons are displayed or not
	 */  
    public boolean isSaveButtonAvailable(){
    	return isDisplayed(m_saveEditSchedule);
    }

    public boolean isDisableButtonAvailable(){
        return isDisplayed(m_disableSchedule);
    }

    public boolean isEnableButtonAvailable(){
        return isDisplayed(m_enableSchedule);
    }

    public boolean isRunNowButtonAvailable(){
    	return isDisplayed(m_runSchedule);
    }

    
    /*
     * Below methods are used to verify the correctness of the fields
     */
    
    public String getScheduleName(){
       return m_placeName.getText();
    }

    public String getScheduleTaskType(){
    	return m_taskType.getText();
    }
    
    public Integer getSchedulePriority(){
    	// Only the text before the colon is the priority number
    	String priorityString = m_priority.getText();
    	// Text such as "3: ..." gives 3; with no colon, indexOf returns -1 and substring throws,
    	// and a non-number before the colon throws NumberFormatException.
    	return Integer.parseInt(priorityString.substring(0,priorityString.indexOf(':')));
    }
    
    public ScheduleSerializationOption getScheduleSerialization(){
    	// Only the text before the colon names the serialization option
    	String serialString = m_serialization.getText();
    	serialString = serialString.substring(0,serialString.indexOf(':'));
    	// Any text other than exactly "Serial" before the colon maps to PARALLEL, and a missing
    	// colon throws.
    	return (serialString.equals("Serial")) ? ScheduleSerializationOption.SERIAL : ScheduleSerializationOption.PARALLEL;
    }
    
    public String getScheduleFrequency(){
    	return m_frequency.getText();
    }
    
    public ScheduleNavigationTabs getNavigationTabs(){
    	return m_navigationTabs;     	
    }
    
    /**
     * Tells the caller whether this schedule is enabled or not 
     * @return true if this schedule is enabled else false  
     */    
    public boolean isScheduleEnabled(){
    	boolean scheduleStatus = false;
    	List<WebElement> elements = m_status.findElements(By.name(ENABLED_RADIO_BUTTON_NAME));
		// Only the first, enable, radio button is read; an empty list throws
		// IndexOutOfBoundsException.
		if (elements.get(0).isSelected())
			scheduleStatus = true;
		return scheduleStatus;     	
    }
    
    private static String prepareUrl(int scheduleId, String siteName){
    	StringBuffer url = new StringBuffer("/#/");

        // A null or empty site gives the server path, for example schedule 12 gives
        // "/#/server/schedules/12/details", and site "s1" gives "/#/site/s1/schedules/12/details".
        if (StringUtils.isEmpty(siteName)) {
            url.append("server");
        } else {
            url.append("site/");
            url.append(siteName);
        }
        url.append("/schedules/");
        url.append(Integer.toString(scheduleId));
        url.append("/details");
        
        return url.toString();
    }
    
    private boolean isDisplayed(WebElement e){
    	try{
    		// The lookup happens lazily on isDisplayed, so a missing element becomes false instead
    		// of an exception.
    		return e.isDisplayed();
    	}catch(NoSuchElementException ex){
    		m_logger.info("Webelemnt is not found and returning false in isDisplayed.");
    		return false;
    	}
    }
}
