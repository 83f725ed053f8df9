/*
 * Page object for the user identity and access configuration page, opened through the relative URL
 * passed to the base class. The save-pending-changes button serves as the marker that both atPage
 * and waitForPageToLoad check. The LDAP text inputs are public fields, each located by its test id
 * whenever it is used. The enums and hostname constant give callers shared names for the page's
 * choices.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.TextInput;

import org.openqa.selenium.support.PageFactory;

/**
 * Page Object for Vizportal User, Identity, Access Store.
 */
public final class UserIdentityAccessPage extends AdminPageBase<UserIdentityAccessPage>
{
    
    public static final String RELATIVE_URL = "configuration/user-identity-access";
    public static final String WORKER_HOSTNAME = "worker";
    
    public enum IdentityStoreType {
    	AD, OpenLDAP, Local
    }
    
    public enum SignInAuthType {
       	Saml, Kerberos, UserNamePassword 
    }
    

    // Element data-tb-test-id attribute values
    private static final String SAVE_PENDING_CHANGES_ID = "SavePendingChanges-Button";
    
    private static final String LDAP_DOMAIN_TEXT_INPUT_ID = "IdentityStore-Domain-TextInput";
	private static final String LDAP_NICKNAME_TEXT_INPUT_ID = "IdentityStore-Nickname-TextInput";
	private static final String LDAP_HOSTNAME_TEXT_INPUT_ID = "IdentityStore-Hostname-TextInput";
	private static final String LDAP_PORT_TEXT_INPUT_ID = "userIdentityAccessStore-LdapPort-TextInput";
	private static final String LDAP_USERNAME_TEXT_INPUT_ID = "IdentityStore-Username-TextInput";
	private static final String LDAP_PASSWORD_TEXT_INPUT_ID = "IdentityStore-Password-TextInput";

	/*
     * Constructor called once when creating instance of page.
     */
    public UserIdentityAccessPage()
    {
        super(RELATIVE_URL, null);
        // Field initializers run after super() and before this line, so the Button and TextInput
        // fields already exist when PageFactory processes the object.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this); 
    }
    
    /*
     * atPage() will get called a lot to verify we're at the correct page.
     */
    @Override
    public boolean atPage()
    {
        // Presence of the save button is the only test for being on this page.
        return atPage(savePendingChangesButton);
    }
    
        
    
    @Override
    public void waitForPageToLoad(int timeoutInSeconds)
    {
        waitForPageToLoad(savePendingChangesButton, (long) timeoutInSeconds);
    }
    
    public NavigationBar navBar()
    {
        return new NavigationBar();
    }
    
    // WebElements
    
    public final Button savePendingChangesButton = new Button(SAVE_PENDING_CHANGES_ID);
    /**
     * TextInput derives each placeholder id by replacing "TextInput" with "Placeholder", so
     * "IdentityStore-Domain-TextInput" gives "IdentityStore-Domain-Placeholder".
     */
    public final TextInput LdapDomainTextInput = new TextInput(LDAP_DOMAIN_TEXT_INPUT_ID);
    public final TextInput LdapNicknameTextInput = new TextInput(LDAP_NICKNAME_TEXT_INPUT_ID);
    public final TextInput LdapHostnameTextInput = new TextInput(LDAP_HOSTNAME_TEXT_INPUT_ID);
    /**
     * This id has a different prefix from its neighbours, so its placeholder id becomes
     * "userIdentityAccessStore-LdapPort-Placeholder".
     */
    public final TextInput LdapPortTextInput = new TextInput(LDAP_PORT_TEXT_INPUT_ID);
    public final TextInput LdapUsernameTextInput = new TextInput(LDAP_USERNAME_TEXT_INPUT_ID);
    public final TextInput LdapPasswordTextInput = new TextInput(LDAP_PASSWORD_TEXT_INPUT_ID);

	
}
