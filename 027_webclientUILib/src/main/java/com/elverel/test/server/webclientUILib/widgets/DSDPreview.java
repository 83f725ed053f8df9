/*
 * Records the preview of one device layout. The constructor binds the element with class
 * tab-dashboard to the current driver, maps the device name to a type, and then stores that
 * element's size. Getters return the stored values and do not measure again.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class DSDPreview extends VizportalPageObjectBase{

	private WebDriver m_driver = WebDriverInstance.getDriver();
	private DeviceType m_deviceType;
	private org.openqa.selenium.Dimension m_dimension;
	
    @FindBy(className = "tab-dashboard")
    private WebElement m_devicePreview;

    
    private enum DeviceType {
    	Desktop,
    	Tablet,
    	Phone
    }
	
	public DSDPreview(String deviceName) {		
		// Must run before setUpDimension, because m_devicePreview is only bound by this call.
		PageFactory.initElements(m_driver, this);
		setUpPreviewType(deviceName);
		setUpDimension();	
	}
	
	/**
	 * Names match exactly and case-sensitively; any other name leaves the type unchanged, which is
	 * null during construction.
	 */
	public void setUpPreviewType(String deviceName){		
		if(deviceName.equals("Desktop")){
			m_deviceType = DeviceType.Desktop;
		}
		else if(deviceName.equals("Tablet")){
			m_deviceType = DeviceType.Tablet;
		}
		else if(deviceName.equals("Phone")){
			m_deviceType = DeviceType.Phone;
		}
	}
	
	public void setUpDimension(){
		m_dimension = m_devicePreview.getSize();
	}
	
	public DeviceType getPreviewType(){
		return m_deviceType;
	}
	
	public org.openqa.selenium.Dimension getSizeOfPreview(){
		return m_dimension;
	}
	
	
}
