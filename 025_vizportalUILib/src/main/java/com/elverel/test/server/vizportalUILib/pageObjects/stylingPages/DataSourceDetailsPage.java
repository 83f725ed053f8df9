package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.DatasourceEditBox;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.DataSourceDetailsPageMoreActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DataSourceDetailsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataSourceDetailsPage extends PageRequestWrapper<DataSourceDetailsPage>
{
	/**
	 * Cached fields are located once and reused, so they are only valid while the element stays in
	 * the page.
	 */
	@CacheLookup
	@CustomByAnyTestId("subplace-tab-button-dataSourceFields")
	private WebElement m_dataButton;

	@CacheLookup
	@CustomByAnyTestId("subplace-tab-button-connections")
	private WebElement m_connectionsButton;

	@CacheLookup
	@CustomByAnyTestId("save-data-connection")
	private WebElement m_saveButton;

	@CacheLookup
	@CustomByAnyTestId("edit-data-connection")
	private WebElement m_editButton;

	@CacheLookup
	@CustomByAnyTestId("settings-action-show-revision-history")
	private WebElement m_revisionHistory;

	@CacheLookup
	@CustomByAnyTestId("settings-action-edit-certification")
	private WebElement m_editCertificationButton;

	/**
	 * Finds the first element on the page with this class name, so any earlier button of the same
	 * class would be clicked instead.
	 */
	@FindBy(className="tb-outline-button")
	private WebElement m_dataConnectionRefreshNowButton;
	
	@CustomByAnyTestId("space-header-name")
	private WebElement m_header;
	
	@CustomByAnyTestId("space-header-last-refreshed")
	private WebElement m_lastDataExtractRefresh;
		
	@CustomByDataTestId("action-menu-Button")
	private WebElement m_moreActionBar;

    @CustomByDataTestId("data-source-action-menu-Button")
    private WebElement m_dataIsButton;
    
    @CustomByDataTestId("space-header-data-status")
    private WebElement m_dataStatus;
    
    @CustomByAnyTestId("action-menu-permissions-MenuItem")
    private WebElement m_permissions;
    
    @CustomByAnyTestId("data-action-menu-changeExtractToLive-MenuItem")
    private WebElement m_live;
    
    @CustomByAnyTestId("data-action-menu-createExtract-MenuItem")
    private WebElement m_createExtracts;
    
    @CustomByAnyTestId("data-action-menu-createEncryptedExtract-MenuItem")
    private WebElement m_createEncryptedExtracts;
    
    @CustomByAnyTestId("data-action-menu-createExtract-createEncryptedExtract-MenuItem")
    private WebElement m_encrypted;
    
    @CustomByAnyTestId("data-action-menu-createExtract-createUnencryptedExtract-MenuItem")
    private WebElement m_unencrypted;
    
    /**
     * Matches any element whose test id ends with "detail-button-Button".
     */
    @FindBy(css="[data-tb-test-id$=\"detail-button-Button\"")
    private WebElement m_openDialogButton;

    private DatasourceEditBox m_datasourceEditBox;
    
	@CustomByDataTestId("action-edit-datasource-Button")
	private WebElement m_editDataSourceButton;
	
	/**
	 * Constant names are written into the URL verbatim by prepareUrl, so they must match the path
	 * segments the server expects, including their case.
	 */
	public static enum DatasourceSubplace {
		askData,
		connections,
		extractRefreshes,
		connectedWorkbooks,
		details
	}
	public static enum DataIsMenu {
		DataIs,
		DataStatus,
		Live,
		CreateExtract,
		CreateEncryptedExtract,
		Encrypted,
		Unencrypted
		
	}
	
	/**
	 * This is the older constructor, deprecated by the constructor url based on resource Id.
	 */
	@Deprecated
	public DataSourceDetailsPage()
	{
	    // Tell the client driver that we're at 'datasource details' page.
	    super(ContentPage.prepareUrl("details", null, null, null, null),
	            null);
	    // The older constructor leaves m_datasourceEditBox null, so getEditBox returns null for
	    // pages built this way.
	    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}
	
	/**
	 * Constructor for clients that have a valid datasource ID.
	 * 
	 * @param datasourceId The datasource ID.
	 * @param siteName The site name.
	 */
	public DataSourceDetailsPage(int datasourceId, String siteName)
	{
	    super(prepareUrl(datasourceId, siteName),
	            null);
	    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
	    // The edit box is created only after the annotated fields are initialized.
	    m_datasourceEditBox = new DatasourceEditBox();
	}
	
	/**
	 * Constructor for clients that have a valid datasource ID.
	 * 
	 * @param datasourceId The datasource ID.
	 * @param siteName The site name.
	 * @param subplace The subplace to open.
	 */
	public DataSourceDetailsPage(int datasourceId, String siteName, DatasourceSubplace subplace)
    {
        super(prepareUrl(datasourceId, siteName, subplace),
                null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_datasourceEditBox = new DatasourceEditBox();
    }
	
    /**
     * This method is used to create the datasource details page for default subplace of Details page.
     * @return String contains the path name.
     */
    private static String prepareUrl(int datasourceId, String siteName)
    {
        return prepareUrl(datasourceId, siteName, DatasourceSubplace.details);
    }
    
	/**
	 * The following method is used to insert the specific path required for
	 * datasource details page.
	 * @return String contains the path name.
	 */
	private static String prepareUrl(int datasourceId, String siteName, DatasourceSubplace subplace)
	{
		// Builds a path relative to the base URL: an empty or null siteName gives
		// "server/datasources/<id>/<subplace>", "default" in any letter case gives
		// "datasources/<id>/<subplace>" with no site segment, and any other name gives
		// "site/<name>/datasources/<id>/<subplace>". For example, id 42 on site "sales" with the
		// details subplace yields "site/sales/datasources/42/details".
		StringBuffer url = new StringBuffer();
		if(StringUtils.isEmpty(siteName))
		{
			url.append("server/");
		}
		else if(!siteName.equalsIgnoreCase("default"))
		{
			url.append("site/");
			url.append(siteName + "/");
		}
		url.append("datasources/");
		url.append(Integer.toString(datasourceId));
		// The enum constant's name is used as the final path segment, so renaming a
		// DatasourceSubplace constant changes the URL it opens.
		url.append("/" + subplace);
		return url.toString();
	}
	
	/**
	 * Helper method to open the Data Source details dialog.
	 *
	 */
	public DataSourceDetailsDialog openDetailsDialog()
	{
	    click(m_openDialogButton);
	    DataSourceDetailsDialog detailsDialog = new DataSourceDetailsDialog();
	    detailsDialog.waitForDialogToAppear();
	    return detailsDialog;
	}

	/**
	 * Click "Data" tab
	 */
	public void clickDataTab() 
	{
		click(m_dataButton);
		waitForAxiosRequestToFinish();
	}
	
	/**
	 * Click "Data connection" tab
	 * 
	 */
	public void clickDataConnectionTab() 
	{
		click(m_connectionsButton);
		waitForAxiosRequestToFinish();
	}
	
	
		/**
	 	 *
	 	 * Click "refresh now" from data connection tab
	 	 */
	public CreateRefreshTaskDialog clickDataConnectionsRefreshNow()
	{
		click(m_dataConnectionRefreshNowButton);
		waitForAxiosRequestToFinish();
		return new CreateRefreshTaskDialog();
	}
	
	/**
	 * @return The text displayed from the "Last Data Extract Refresh" field.
	 */
	public String getLastDataExtractRefresh() {		
		return m_lastDataExtractRefresh.getText();
	}
	
	public int getDimensionsCount()
	{
	    return getFieldItemsCount("data-source-dimensions");
	}
	
	public int getMeasuresCount()
	{
	    return getFieldItemsCount("data-source-measures");
	}
	
	public int getSetsCount()
	{
	    return getFieldItemsCount("data-source-sets");
	}
	
	/**
	 * @return The number of field items for a header type
	 * @param itemHeader The data-tb-test-id of the header.
	 */
	private int getFieldItemsCount(String itemHeader)
	{
	    // Get the specific tab.
	    WebElement header = getDriver().findElement(By.cssSelector(String.format("[data-tb-test-id='%s']", itemHeader)));
	    // findElement throws when nothing matches, so this assertion never fails; a missing header
	    // surfaces as NoSuchElementException instead.
	    Assert.assertNotNull("Could not find header", header);
	    
	    // Only descendants of the header that match are counted, so an empty section returns zero.
	    List<WebElement> children = header.findElements(By.cssSelector("[data-tb-test-id^='datasource-field-item']"));
	    Assert.assertNotNull("Could not find any children", children);
	    
	    return children.size();
	}
		
	/**
     * @return The datasource EditBox object, this contains many of the functions needed to make a datasource
     */
    public DatasourceEditBox getEditBox()
	{
	    return m_datasourceEditBox;
	}
	
	/**
	 * @return The name of the Datasource, as seen in the headerTitle
	 */
	public String getDatasourceName()
	{
	    return m_header.getText();
	}
	
	/**
	 * Save Data connection 
	 */
	public void saveDataConnection()
	{
		click(m_saveButton);
		waitForAxiosRequestToFinish();
	}
	
	/**
	 * Edit Data Connection
	 */
	public void editDataConnection()
	{
		click(m_editButton);
		waitForAxiosRequestToFinish();
	}
		/**
	 	 *
	 	 * Click "Data Is" menu
	 	 */
	public void clickDataIsButton()
		{
	  // wait for DataIs button
	  	PageObjectUtilities.waitForElementClickable(m_dataIsButton);
		// Clicked only after the element becomes clickable, because the button may not be ready
		// when the page first renders.
		click(m_dataIsButton);
		waitForAxiosRequestToFinish();
	}
	
	/**
	 * Permissions
	 * Start Permissions dialog
	 */
	public PermissionsDialog clickPermissions()
	{
	  // click on Permissions
  		click(m_permissions);
  		waitForAxiosRequestToFinish();
		return new PermissionsDialog();
	}

	/**
	 * Change Data to LIVE
	 */
	public ConfirmationDialogReact changeToLive()
	{
		click(m_live);
		waitForAxiosRequestToFinish();
		return new ConfirmationDialogReact();
	}
	
	/**
	 * Create Extract
	 */
	public void clickCreateExtract()
	{
		click(m_createExtracts);
		waitForAxiosRequestToFinish();
	}
	
	/**
	 * Create Encrypted Extract
	 */
	public void clickEncryptedCreateExtract()
	{
		click(m_createEncryptedExtracts);
		waitForAxiosRequestToFinish();
	}
	
	public void expandExtractMenu()
	{
		  // Hovering over the first element whose text contains "Extract" opens the submenu that
		  // holds the encrypted and unencrypted items. Those items cannot be reached by click
		  // until this has run.
		  WebDriver driver = com.elverel.test.server.vizportalUILib.utils.WebDriverInstance.getDriver();
		  Actions actions = new Actions (com.elverel.test.server.vizportalUILib.utils.WebDriverInstance.getDriver());
		  WebElement CreateEncryptedExtract = driver.findElement(By.xpath(".//div[contains(text(),'Extract')]"));
		  actions.moveToElement(CreateEncryptedExtract).perform();
		  waitForAxiosRequestToFinish();
	}
	
	public void createExtractEncrypted()
	{
		click(m_encrypted);
		waitForAxiosRequestToFinish();
	}
	
	public void createExtractUnencrypted()
	{
		click(m_unencrypted);
		waitForAxiosRequestToFinish();
	}
    
    public WebElement getWebElement(DataIsMenu menu)
	{
		// Every DataIsMenu constant needs a case here. Adding a constant without one makes this
		// method throw UnsupportedOperationException.
		switch (menu)
        {
        	case Live:
        		return m_live;
        	case DataIs:
        		return m_dataIsButton;
        	case DataStatus:
        		return m_dataStatus;
        	case CreateExtract:
        		return m_createExtracts;
			case CreateEncryptedExtract:
				return m_createEncryptedExtracts;
			case Encrypted:
				return m_encrypted;
			case Unencrypted:
				return m_unencrypted;
			default:
        		throw new UnsupportedOperationException(menu.toString() + " action doesn't exist");
        }
	}
	
	/**
	 * Is this menu item displayed
	 * @param menu
	 * @return true if this menu item is displayed
	 */
	public boolean isMenuDisplayed(DataIsMenu menu)
	{
        return isElementDisplayed(getWebElement(menu));
	}
	
	/**
	 * Is this menu item enabled
	 * @param menu
	 * @return true if this menu item is enabled
	 */
	public boolean isMenuEnabled(DataIsMenu menu)
	{
	  // Any failure, including an element that cannot be found, is reported as not enabled instead
	  // of failing the test.
	  try
	  {
	    return isElementEnabled(getWebElement(menu));
	  } catch (Exception e)
	  {
	    return false;
	  }
	}
	
	public DataSourceDetailsPageMoreActionMenu getMoreActionMenu()
	{
	    // Wait for the button to be clickable before clicking, then pass the same element to the
	    // menu object.
	    PageObjectUtilities.waitForElementClickable(m_moreActionBar);
	    click(m_moreActionBar);
        waitForAxiosRequestToFinish();
        return new DataSourceDetailsPageMoreActionMenu(m_moreActionBar, getDriver());
	}
    // helper methods
    public void waitTillEditBoxDisappears(){
        // The condition is re-evaluated by WebDriverWait until it returns true or ten seconds
        // pass, after which the wait throws a timeout exception.
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver d) {
                // Because m_saveButton is cached, this reads the element found on first use; if
                // the page replaced that element, isDisplayed may throw instead of returning
                // false.
                return ! m_saveButton.isDisplayed();
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }
    
    /**
     * This function waits for last data extract refresh to load.
     */
    public void waitForLastDataExtractRefreshToLoad()
    {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver d) {
                return  m_lastDataExtractRefresh.isDisplayed();
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }

    /**
     * This function waits for datasource details page to load. 
     */
    public void waitForPageToLoad()
    {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver d) {
                return m_header.isDisplayed();
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        wait.until(condition);
    }
    
    /**
     * 
     * @return true if version history button is present.
     */
    public boolean isVersionHistoryButtonPresent()
    {
    	boolean isPresent = true;
    	try																					   
    	{
    		// Any call on the proxy forces the lookup, so getSize is used only to learn whether
    		// the element can be found; a missing element raises NoSuchElementException and
    		// reports false.
    		m_revisionHistory.getSize();																															
    	}
    	catch (NoSuchElementException ex)
    	{
    		isPresent = false;
    	}
   	return  isPresent; 
    }
   	/**
	 * Click "Edit certification" button 
	 * 
	 */
	public void editCertification() 
	{
		click(m_editCertificationButton);
		waitForAxiosRequestToFinish();
	}

	/**
	 * Is the datasource certified
	 * @return true only if datasource is certified
	 */
	public boolean isCertified()
	{
		// Labels are checked in this order and the first matching element decides the result; "Not
		// certified" is kept separate because it does not start with "Certified".
		String certifiedLabel = "Certified";
		String certifiedDataLabel = "This data is certified";
		String notCertifiedLabel = "Not certified";
		
		boolean certified = false;
		boolean detectedCertification = false;
		// Get the details values from the details dialog
		List<WebElement> elements = getDriver().findElements(By.className ("tb-details-value"));
		// Only the first element whose text matches one of the three labels is used, and elements
		// with other text are skipped.
		for (WebElement thisElement : elements)
		{
			// See if we find any label that indicates certified 
			String detailsText = thisElement.getText();
			m_logger.debug("Found details: " + detailsText);
			if ((detailsText != null) && detailsText.startsWith(certifiedLabel))
			{
				certified = true;
				detectedCertification = true;
				break;
			}
			else if (certifiedDataLabel.equals(detailsText))
			{
				certified = true;
				detectedCertification = true;
				break;
			}
			else if ((detailsText != null) && detailsText.startsWith(notCertifiedLabel))
			{
				certified = false;
				detectedCertification = true;
				break;
			}
		}
		
		// Fail if we couldn't determine the status at all
		Assert.assertTrue("Could not read certification label", detectedCertification);
		return certified;
	}
	
	/**
	 * Add a certification note
	 * @param certificationNote
	 */
	public void addCertificationNote(String certificationNote)
	{
		List<WebElement> containers = getDriver().findElements(By.className("tb-details-value"));
		Assert.assertNotNull(containers);
		
		for (WebElement container : containers)
		{
			try 
			{
				// Only a container holding a displayed textarea receives the note; if none is
				// found, the method returns silently without adding anything.
				WebElement textileEditor = container.findElement(By.tagName("textarea"));
				if (textileEditor.isDisplayed())
				{
					// We have found the container where we can add a note, so do it
					textileEditor.sendKeys(certificationNote);
					waitForAxiosRequestToFinish();
					break;
				}
			} 
			catch (org.openqa.selenium.NoSuchElementException e) 
			{
				// This happens if we don't find the element we're looking for, so ignore it
			}
		}
	}
	
	/**
	 * Get certification note, fails if the certification note can't be read.
	 * @return certification note
	 */
	public String getCertificationNote()
	{
		String certificationNote = null;
		List<WebElement> containers = getDriver().findElements(By.className("tb-details-value"));
		Assert.assertNotNull(containers);
		
		for (WebElement container : containers)
		{
			try 
			{
				// The first container holding a textile editor supplies the note, even when its
				// text is empty.
				WebElement textileEditor = container.findElement(By.className("tb-textile-editor"));
				certificationNote = textileEditor.getText();
				break;
			} 
			catch (org.openqa.selenium.NoSuchElementException e) 
			{
				// This happens if we don't find the element we're looking for, so ignore it
			}
		}
        // This fails the test when no container held a textile editor.
        Assert.assertNotNull("Could not read the certification note", certificationNote);
		return certificationNote;
	}
	
	/**
	 * Check certification note checkbox.
	 */
	public void checkCertificationBox()
	{
		findAndClick(CertificationCssIdentifiers.m_certificationCheckBox);
	}

	/**
	 * Cancel certification
	 *
	 */
	public void cancelCertification()
	{
		findAndClick(CertificationCssIdentifiers.m_certificationCancelButton);
	}
	
	/**
	 * Save certification note.
	 */
	public void saveCertification()
	{
		findAndClick(CertificationCssIdentifiers.m_certificationSaveButton);
	}
	
	/**
	 * Helper method, find a webelement and click.
	 * @param cssSelector
	 */
	private void findAndClick(String cssSelector)
	{
		// findElement throws when nothing matches, so the following assertion is reached only when
		// the element was found.
		WebElement webElement = getDriver().findElement(By.cssSelector(cssSelector));
		Assert.assertNotNull(webElement);
		click(webElement);
		waitForAxiosRequestToFinish();
	}
	
	/**
	 * @return true if the edit datasource button is displayed.
	 */
	public boolean isEditDataSourceButtonDisplayed()
	{
		return isElementDisplayed(m_editDataSourceButton);
	}
	
	/**
	 * @return true if the edit datasource button is enabled.
	 */
	public boolean isEditDataSourceButtonEnabled()
	{
		return isElementEnabled(m_editDataSourceButton);
	}

    /**
     * Click edit datasource button and switch to web authoring page.
     */
	public void clickEditDataSourceButton()
	{
		click(m_editDataSourceButton);
        waitForAxiosRequestToFinish();
        switchToNewWebAuthoringPage();
	}

    /**
     * This method switches the context of the webdriver from the current page to web authoring page that has opened in the new tab.
     *
     */
    private void switchToNewWebAuthoringPage()
    {
        // Collect the handles of all open windows
        List<String> tabs = new ArrayList<String> (getDriver().getWindowHandles());

        // Switch to the last window, the newly opened tab.
        getDriver().switchTo().window((tabs.get(tabs.size() - 1)));

        // switch to web authoring page
        WebAuthoringPage page = new WebAuthoringPage();
        // Blocks until the authoring page has loaded, so callers can act on it right after the
        // click.
        page.waitTillPageIsLoaded();
    }
	
    // Certification ui related css selectors that are used to describe
    // elements.
    private static class CertificationCssIdentifiers
    {
    	/**
    	 * These selectors use the tb-test-id attribute rather than data-tb-test-id, unlike the
    	 * locators used by the annotated fields.
    	 */
    	static final String m_certificationCheckBox = "[tb-test-id='certify-datasource-checkbox']";
    	static final String m_certificationCancelButton = "[tb-test-id='settings-action-cancel-certification']";
    	static final String m_certificationSaveButton = "[tb-test-id='settings-action-save-certification']";
    }
}
