/*
 * Page object for a connection dialog that gathers server, port, credentials, database and
 * driver-specific settings across a general tab, an initial SQL tab and an advanced tab. Text
 * setters go through the base class method pasteStringInElementAndVerify, and getters read the
 * widget text at call time. The is...Displayed methods all route through isElementPresent, which
 * turns a missing element into false. Dropdowns are either handed back as widgets for the caller
 * to drive or read through getCurrentItem, while one shared option list serves whichever listbox
 * is open. The By constructors let subclasses such as the desktop dialog supply their own root
 * locator.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindAll;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ModularConnectionDialog extends Control {

	/**
	 * The no-argument form waits for the viz to finish loading before returning. The locator forms
	 * skip that wait and bind to the given root.
	 */
	public ModularConnectionDialog() {
        super();
         CommonVizContainer.waitForVizToLoad();
    }
	
    public ModularConnectionDialog( By locator ) {
        super( locator );
    }
	
    public ModularConnectionDialog( By locator, WebDriver driver ) {
        super( locator, driver );
    }

    /**
     * Fixed name returned by getWindowName; nothing in this class changes it.
     */
    private String m_windowName= "@tableau/modular-connection-hybrid-dialog";


    /**
     * Uses the same test id that the desktop subclass passes as its root locator.
     */
    @TabFindBy(dataTbTestId = "modular-connection-hybrid-dialog-id")
    private WebElement m_loginDialog;

    @TabFindBy(dataTbTestId = "server-textfield-TextInput")
    private TextFieldInputWidget m_server;

    @TabFindBy(dataTbTestId = "port-textfield-TextInput")
    private TextFieldInputWidget m_port;

    @TabFindBy(dataTbTestId = "username-textfield-TextInput")
    private TextFieldInputWidget m_username;

    @TabFindBy(dataTbTestId = "password-textfield-TextInput")
    private TextFieldInputWidget m_password;

    @TabFindBy(dataTbTestId = "dbname-textfield-TextInput")
    private TextFieldInputWidget m_database;

    @TabFindBy(dataTbTestId = "signIn-button-Button")
    private ButtonWidget m_signInButton;

    @TabFindBy(dataTbTestId = "warehouse-textfield-TextInput")
    private TextFieldInputWidget m_warehouse;

    @TabFindBy(dataTbTestId = "service-textfield-TextInput")
    private TextFieldInputWidget m_service;
    
    @TabFindBy(dataTbTestId = "support-info-TextLink")
    private TextLinkWidget m_supportLink;
    
    @TabFindBy(dataTbTestId = "sslmode-checkbox-Label")
    private CheckBoxWidget m_sslCheckBox;
    
    /**
     * Two authentication dropdowns exist under different test ids. The Hive getters read this one,
     * and the plain auth getters read m_authDropdown.
     */
    @TabFindBy(dataTbTestId = "authentication-type-dropdown")
    private SingleSelectDropdownWidget m_hiveAuthDropdown;
    
    @TabFindBy(dataTbTestId = "authentication-dropdown")
    private SingleSelectDropdownWidget m_authDropdown;

	/**
	 * Matches any element with the listbox role rather than one tied to a particular dropdown. As
	 * a result, getDropdownOptions and selectDropdownOption act on whichever list is open at call
	 * time.
	 */
	@FindAll(@FindBy(css = "[role='listbox']"))
	private ListWidget m_dropdownOptionList;
	
	@TabFindBy(dataTbTestId = "sso-domain-textfield-TextInput")
	private TextFieldInputWidget m_ssoAuthField;

	@TabFindBy(dataTbTestId = "saml-idp-textfield-TextInput")
	private TextFieldInputWidget m_samlIdpField;

	@TabFindBy(dataTbTestId = "kerberos-realm-textfield-TextInput")
	private TextFieldInputWidget m_kerbRealm;
	
	@TabFindBy(dataTbTestId = "kerberos-host-textfield-TextInput")
	private TextFieldInputWidget m_kerbHost;
	
	@TabFindBy(dataTbTestId = "kerberos-service-textfield-TextInput")
	private TextFieldInputWidget m_kerbService;
	
	@TabFindBy(dataTbTestId = "http-path-textfield-TextInput")
	private TextFieldInputWidget m_httpPath;

	@TabFindBy(dataTbTestId = "edition-dropdown")
	private SingleSelectDropdownWidget m_edition;
	
	/**
	 * Located by plain id rather than by test id, as is the initial SQL tab below.
	 */
	@FindBy(id = "modular-connection-dialog-tab1")
	private WebElement m_generalTab;
	
	@TabFindBy(dataTbTestId = "modular-connection-dialog-tab3")
	private WebElement m_advancedTab;
	
	@TabFindBy(dataTbTestId = "odbc-connect-string-extras-textboxfield-TextArea")
	private TextFieldInputWidget m_snowflakeExtras;
	
	@TabFindBy(dataTbTestId = "connection-type-dropdown")
	private SingleSelectDropdownWidget m_connectionDropDown;
	
	@TabFindBy(dataTbTestId = "transport-type-dropdown")
	private SingleSelectDropdownWidget m_transportDropDown;
	
	@TabFindBy(dataTbTestId = "download-driver-link-TextLink")
	private TextLinkWidget m_downloadDriverTextLink;
	
	// initial sql
	@FindBy(id = "modular-connection-dialog-tab2") private WebElement m_initialSqlTab;
	@TabFindBy(dataTbTestId = "initial-sql-TextArea") private TextFieldInputWidget m_initialSqlTextArea;
	@TabFindBy(dataTbTestId = "InitialSQL-Dropdown-DropdownButton") private DropdownWidget m_initialSqlInsert;
	@TabFindBy(dataTbTestId = "initial-sql-support-info-TextLink") private TextLinkWidget m_initialSqlLearnMoreLink;

	@TabFindBy(dataTbTestId = "v-produceType-dropdown")
	private SingleSelectDropdownWidget m_produceType;
    
	@TabFindBy(dataTbTestId = "v-produce-dropdown")
	private SingleSelectDropdownWidget m_produce;
    
    /**
     * Filled by setTacoPathEPS.
     */
    @TabFindBy(dataTbTestId = "devConnectorName-textfield-TextInput")
    private TextFieldInputWidget m_tacoPathEPS;
    
    //
    // Methods
    //

    public String getWindowName() {
        return m_windowName;
    }
    
	public void setServerName(String serverName) {
		// Every text setter here goes through this same base-class helper, so any change in how it
		// fills or verifies a field affects all of them.
		this.pasteStringInElementAndVerify(m_server, serverName);
	}

	public String getServerName() {
		// Reads the widget's text when called; nothing here caches the values the setters wrote.
		return m_server.getText();
	}
	
	public boolean isServerNameDisplayed() {
		// Like every is...Displayed method, this returns false when the field cannot be found or
		// is hidden, rather than throwing.
		return isElementPresent(m_server);
	}
	
	public void setUsername(String username) {
		this.pasteStringInElementAndVerify(m_username, username);
	}

	public String getUsername() {
		return m_username.getText();
	}
	
	public boolean isUsernameDisplayed() {
		return isElementPresent(m_username);
	}

	public void setPassword(String password) {
		this.pasteStringInElementAndVerify(m_password, password);
	}

	public String getPassword() {
		return m_password.getText();
	}
	
	public boolean isPasswordDisplayed() {
		return isElementPresent(m_password);
	}
	
	public void setPort(String port) {
		this.pasteStringInElementAndVerify(m_port, port);
	}
	
	public String getPort() {
		return m_port.getText();
	}
	
	public boolean isPortDisplayed() { 
		return isElementPresent(m_port); }
	
	public void setDatabaseName(String database) { 
		this.pasteStringInElementAndVerify(m_database, database); }
	
	public String getDatabaseName() { return m_database.getText(); }
	
	public boolean isDatabaseDisplayed() {
		return isElementPresent(m_database);
	}
	
	public void setWarehouse(String warehouse) { 
		this.pasteStringInElementAndVerify(m_warehouse, warehouse); }
	
	public String getWarehouse() { return m_warehouse.getText(); }

	public boolean isWarehouseDisplayed() {
		return isElementPresent(m_warehouse);
	}
	
	public void setServiceName(String service) { 
		this.pasteStringInElementAndVerify(m_service, service); }
	
	public String getServiceName() { return m_service.getText(); }

	public boolean isServiceNameDisplayed() {
		return isElementPresent(m_service);
	}
	
	public TextLinkWidget getSupportLink() { return m_supportLink; }

	public void clickSignIn() {
		// Clicks directly rather than through clickOrTap. It does not wait for the dialog to close
		// or for the connection to finish.
		m_signInButton.click();
	}

	public void selectInitialSqlTab() {
		// Waits for the tab to load before clicking, unlike selectGeneralTab, which clicks at
		// once.
		this.waitForElementToLoad(m_initialSqlTab);
		m_initialSqlTab.click();
	}
	
	public boolean isInitialSqlVisible() { 
		// Reports whether the tab is present, not the text area.
		return isElementPresent(m_initialSqlTab); 
	}
	
	public void setInitialSqlText(String initialSqlText) { 
		this.pasteStringInElementAndVerify(m_initialSqlTextArea, initialSqlText);
	}
	
	public String getInitialSqlText() { return m_initialSqlTextArea.getText(); }
	
	public void clickInitialSqlLearnMoreLink() { this.clickOrTap(m_initialSqlLearnMoreLink); }

	public void selectGeneralTab() {
		m_generalTab.click();
	}
	
	public SingleSelectDropdownWidget getHiveAuthDropdown() { return m_hiveAuthDropdown; }
	
	public String getHiveAuthDropdownValue() { return this.getHiveAuthDropdown().getCurrentItem(); }

	public String getAuthDropdownValue() { return this.getAuthDropdown().getCurrentItem(); }

	public boolean isHiveAuthDropdownDisplayed() { return isElementPresent(m_hiveAuthDropdown); }
	
	public boolean isAuthDropdownDisplayed() { return isElementPresent(m_authDropdown); }

	public SingleSelectDropdownWidget getAuthDropdown() { return m_authDropdown; }
	
	public boolean isDropdownListDisplayed() { return isElementPresent(m_dropdownOptionList); }
	
	public boolean isDownloadDriverLinkDisplayed() { return isElementPresent(m_downloadDriverTextLink); }
	
	/**
	 * Item names come from the shared listbox, so the matching dropdown has to be open for them to
	 * belong to it.
	 */
	public List<String> getDropdownOptions() { return m_dropdownOptionList.getItemNames(); }
	
	public void selectDropdownOption(String option) { m_dropdownOptionList.selectItem(option); }

	public SingleSelectDropdownWidget getConnectionDropDown() { return m_connectionDropDown; }

	public String getConnectionDropDownValue() { return this.getConnectionDropDown().getCurrentItem(); }

	public boolean isConnectionDropDownDisplayed() { return isElementPresent(m_connectionDropDown); }

	public SingleSelectDropdownWidget getTransportDropDown() { return m_transportDropDown; }
	
	public String getTranportDropDownValue() { return this.getTransportDropDown().getCurrentItem(); }

	public boolean isTransportDropDownDisplayed() { return isElementPresent(m_transportDropDown); }

	public boolean isSslBoxChecked() { return m_sslCheckBox.isSelected(); }
	
	public SingleSelectDropdownWidget getEditionDropDown() { return m_edition; }
	
	public boolean isEditionDropDownDisplayed() { return isElementPresent(m_edition); }

	public SingleSelectDropdownWidget getProduceDropDown() { return m_produce; }
	
	public boolean isProduceDropDownDisplayed() { return isElementPresent(m_produce); }
	
	public SingleSelectDropdownWidget getProduceTypeDropDown() { return m_produceType; }
	
	public boolean isProduceTypeDropDownDisplayed() { return isElementPresent(m_produceType); }
	
	public TextFieldInputWidget getServerField() { return m_server; }
	
	/**
	 * Only NoSuchElementException is caught. An element that is found but hidden yields false from
	 * isDisplayed, and other failures, such as a stale reference, reach the caller. Widget fields
	 * can be passed here because each widget type is a WebElement.
	 */
	public boolean isElementPresent(WebElement element) {
		try {
			return (element).isDisplayed();
		} catch (NoSuchElementException ex) {
			return false;
		}
	}
	
	/**
	 * Uses a 10 second timeout.
	 */
	public ModularConnectionDialog waitForDialogToAppear() { return waitForDialogToAppear(10); }

	public ModularConnectionDialog waitForDialogToAppear(int timeout) {
        // The dialog itself is the awaited element, since it is a WebElement through Control. The
        // int timeout is taken as seconds, and a dialog still hidden when it runs out raises
        // TimeoutException.
        WebDriverWait wait = new WebDriverWait(getDriver(), timeout);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
	}

	public void setTacoPathEPS(String path) {
		// Fills the field bound by the devConnectorName test id through the same verified paste
		// path as the other text setters.
		this.pasteStringInElementAndVerify(m_tacoPathEPS, path);
	}	
	
}
