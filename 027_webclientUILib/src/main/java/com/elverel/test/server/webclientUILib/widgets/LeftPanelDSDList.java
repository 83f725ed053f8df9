package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the device layout list in the dashboard left panel; the list element is located
 * lazily by PageFactory, so each use re-finds it in the current page.
 */
public class LeftPanelDSDList extends VizportalPageObjectBase
{
    // CSS class names used by this page object, written only once here.
    private static final String DEVICE_LAYOUT_LIST_CLASSNAME = "tab-DeviceLayoutList";
    private static final String DEVICE_LAYOUT_CLASSNAME = "tabAuthModifiedDevice";
    private static final String DEFAULT_LAYOUT_CLASSNAME = "tabAuthDefaultLayout";
    private static final String DEFAULT_LAYOUT_TEXT = "Default";
    
    @FindBy(css = ".tabAuthLeftPanel ." + DEVICE_LAYOUT_LIST_CLASSNAME)
    private WebElement m_leftPanelDeviceLayoutList;
    private WebElement m_selectedDeviceLayout;
    private List<WebElement> m_deviceList;
    /**
     * Captured once at construction; waits elsewhere call WebDriverInstance.getDriver() or
     * getDriver() again instead of using this field.
     */
    private WebDriver m_driver = WebDriverInstance.getDriver();
    private WebElement m_deviceItem;
    private WebElement m_defaultLayoutItem;
    /**
     * 
     * <P>Class contructor. 
     * <P>Put the static method {@code PageFactory.initElements(WebDriver driver, Object page)} at the end of the constructor.
     * With that, WebElements will be initialized by the {@link PageFactory}
     * 
     * */
    public LeftPanelDSDList() 
    {
        // Must run after the field initializers above, because it needs m_driver to already hold
        // the driver.
        PageFactory.initElements(m_driver, this);
    }
    
    /**
     * 
     * <P>Return a {@link ArrayList} of device layouts names on this dashboard
     * 
     * @return ArrayList List of device layouts
     * */
    public List<String> getDeviceList() 
    {
        // call waitDeviceLayoutList() to make sure the webelement is availale
        waitDeviceLayoutList();
        // Only items carrying the modified-device class are collected, so the "Default" layout is
        // not part of the returned names.
        m_deviceList = m_leftPanelDeviceLayoutList.findElements(By.className(DEVICE_LAYOUT_CLASSNAME));
        List<String> deviceList = new ArrayList<String>();
        // Returns an empty list when the layout list is visible but has no modified devices.
        for (WebElement el : m_deviceList) 
        {
            // needs to trim() spaces
            deviceList.add(el.getText().trim());
        }
        return deviceList;
    }
    
    /**
     * 
     * <P>return true when the device layout list becomes visible on the dashboard
     * <P>return false otherwise
     * 
     * @return
     *         - True, when the device layout list is visible
     *         - False, otherwise
     *         
     * */
    public boolean hasDeviceLayout()
    {
        // A missing or hidden list gives false instead of an exception; any other failure still
        // propagates.
        try
        {
            waitDeviceLayoutList();
            // We only have a single device layout list on the left pane
            return true;
        }
        catch (TimeoutException | NoSuchElementException te)
        {
            return false;
        }
    }
    
    /**
     * <P>return true when there is a "Default" layout in the device layout list
     * 
     * @return
     *         - True, when there is "Default" layout
     *         - False otherwise
     *         
     * */
    public boolean hasDefaultLayout()
    {
        // Throws TimeoutException if the list never becomes visible, unlike hasDeviceLayout which
        // turns that into false.
        waitDeviceLayoutList();
        // More than one matching element counts as no default layout, because the check below
        // needs exactly one.
        List<WebElement> defaultLayout = m_leftPanelDeviceLayoutList.findElements(By.className(DEFAULT_LAYOUT_CLASSNAME));
        // "Default" layout found
        if ((defaultLayout.size() == 1) && (defaultLayout.get(0).getText().trim().equals(DEFAULT_LAYOUT_TEXT)))
        {
            return true;
        }
        return false;
    }
       
    /**
     * 
     * <P>wait up to 5 seconds for the m_leftPanelDeviceLayoutList to become visible
     * 
     * */
    private void waitDeviceLayoutList()
    {
        // use poll interval of 1 ms
        FluentWait<WebDriver> wait =
                new FluentWait<WebDriver>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(5))
                        .pollingEvery(Duration.ofMillis(1));
        // Throws TimeoutException after 5 seconds; polling every 1 ms re-checks the element almost
        // continuously.
        wait.until(ExpectedConditions.visibilityOf(m_leftPanelDeviceLayoutList));
    }
    
    /**
     * 
     * <P>Poll for the "Specific" device layout to be selected, otherwise, an {@link TimeoutException} will be thrown.
     * 
     * @throws TimeoutException when the selected device select never happens on UI
    * */
    public void waitSpecificDeviceLayoutToBeSelected(String deviceLayout)
    {
        // Find the device layout whose text matches "deviceLayout"
        List<WebElement> deviceLists = WebDriverInstance.getDriver().findElements(By.className("tabAuthDevice"));
        // The first element whose trimmed text matches exactly is used, so the match is case
        // sensitive.
        for (WebElement el : deviceLists)
        {
            if (el.getText().trim().equals(deviceLayout))
            {
                // If nothing matches, this field keeps the element from an earlier call, or stays
                // null on a first call, and the wait below checks that element.
                m_selectedDeviceLayout = el;
                break;
            }
        }

        // use poll interval of 1 ms
        FluentWait<WebDriver> wait =
                new FluentWait<WebDriver>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(15))
                        .pollingEvery(Duration.ofMillis(1));

        // Checks the class attribute on every poll until the element carries "selected", for up to
        // 15 seconds.
        ExpectedCondition<Boolean> fnHandler = new ExpectedCondition<Boolean>()
        {
            @Override
            public Boolean apply(WebDriver driver)
            {
                if (isSelected(m_selectedDeviceLayout))
                {
                    return true;
                }
                return false;
            }
        };

        wait.until(fnHandler);
        // Selection alone is not enough; the same element must also become clickable before
        // returning.
        wait.until(ExpectedConditions.elementToBeClickable(m_selectedDeviceLayout));
    }//waitSpecificDeviceLayoutToBeSelected
    
    /**
     * Determines if this widget is selected.
     * 
     * @return True if the widget is selected
     */
    boolean isSelected(WebElement el)
    {
        // A plain substring test, so any class name that contains "selected" also counts.
        return el.getAttribute("class").contains("selected");
    }
    
    /**
     * 
     * <P> Click on the "deviceName" device layout inside the device layout list
     * <P> Return a {@link DeviceLayoutItem} object
     * <P> Note: "deviceName" is case sensitive
     * 
     * @param String - deviceName
     * @return DeviceLayoutItem
     * */
    public DeviceLayoutItem clickOnDevice(String deviceName)
    {
        // Finding the item and clicking it are separate public steps, so a caller can find an item
        // without clicking it.
        presetDeviceLayout(deviceName);
        clickOnPresetDeviceLayout();
        
        // Wraps the element that was just clicked.
        return new DeviceLayoutItem(m_deviceItem);
    }
    
    /**
     * 
     * <P> Put "deviceName" device layout inside the device layout list in focus
     * <P> Note: "deviceName" is case sensitive
     * 
     * For example: if you want to click on a device layout "iPhone in Portrait":
     * 
     * <pre>
     * {@code
     * .. created the page object .. 
     * DeviceLayoutItem deviceLayoutItem = deviceLayoutList.clickOnDevice("iPhone in Portrait");
     * deviceLayoutItem.deleteDevice();
     * }
     * </pre>

     * 
     * @param String - deviceName
     * */
    public void presetDeviceLayout(String deviceName)
    {
        // The class name constant sits inside the XPath string as literal text and is not replaced
        // by its value; the text match is exact and untrimmed, and a name containing a single
        // quote breaks the expression.
        m_deviceItem =
                m_leftPanelDeviceLayoutList.findElement(By.xpath(String.format(
                        ".//div[contains(@class, DEVICE_LAYOUT_CLASSNAME) and text() = '%s']", deviceName)));

        // Add a wrapper that ignores StaleElementReferenceExceptions until a timeout is reached.
        new WebDriverWait(getDriver(), 15, 100).ignoring(StaleElementReferenceException.class).until(
                ExpectedConditions.elementToBeClickable(m_deviceItem));

    }//presetDeviceLayout
    
    /**
     * 
     * <P> Click on the "preseted" device layout object in a certain device layout list
     * 
     * @param none
     * */
    public void clickOnPresetDeviceLayout()
    {
        // Click and wait for the resulting commands to complete
        clickOrTap(m_deviceItem);
        // Lets server commands started by the click finish before the caller continues.
        ServerCommandWrapper.waitForCommandsToComplete();
    }
    
    /**
     * returns {@link #DEVICE_LAYOUT_LIST_CLASSNAME}
     * 
     * */
    public String getDeviceLayoutListClassname ()
    {
        return DEVICE_LAYOUT_LIST_CLASSNAME;
    }
    
    /**
     * returns {@link #DEFAULT_LAYOUT_CLASSNAME}
     * 
     * */
    public String getDefaultLayoutClassname ()
    {
        return DEFAULT_LAYOUT_CLASSNAME;
    }
    
    /**
     * 
     * <P> Click on the "Default" layout inside the device layout list
     * 
     * */
    public void clickOnDefaultLayout()
    {
        // Looks up the item before the wait, so a missing item throws NoSuchElementException at
        // once instead of waiting 10 seconds.
        m_defaultLayoutItem = m_leftPanelDeviceLayoutList.findElement(By.className(DEFAULT_LAYOUT_CLASSNAME));
        
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // This wait searches the whole page by class name, not only inside the layout list.
        wait.until(ExpectedConditions.elementToBeClickable(By.className(DEFAULT_LAYOUT_CLASSNAME)));
        
        // Click on the default layout item
        clickOrTap(m_defaultLayoutItem);
        ServerCommandWrapper.waitForCommandsToComplete();
    }
    
    /**
     * 
     * <P> Right-click on the Device Layout List and open the New Layout context menu.
     * 
     * */
    public DSDNewLayoutContextMenu rightClickOnDeviceLayoutListOpenNewLayoutContextMenu()
    {
        // The list must be visible before it can be right-clicked.
        waitDeviceLayoutList();
        Actions builder = new Actions(getDriver());
          
        // Perform right click on the device list to pop-up the context menu
        builder.contextClick(m_leftPanelDeviceLayoutList).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        
        // Created only after commands finish, so the context menu is in place when the object is
        // built.
        return new DSDNewLayoutContextMenu();
    }
    
} // class LeftPanelDSDList
