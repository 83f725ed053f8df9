/*
 * Drives the registration step of the initial setup screen in browser tests. Public component
 * fields wrap each text input and dropdown, and each is built from a fixed identifier string.
 * Navigating through get first checks server info for the NeedsRegistration licensing state. The
 * page container decides whether the page is shown. Tests pass a map of field types to values into
 * fillRegistrationFields, which sends each entry to the matching component, and then call register
 * to submit.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.tabadmin.webapp.viewmodels.LicensingStateType;
import com.elverel.tabadmin.webapp.viewmodels.RegistrationFieldNameType;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.Dropdown;
import com.elverel.test.serveradministration.client.components.TextInput;

import java.util.Map;

import org.openqa.selenium.support.PageFactory;

/**
 * Page Represents the Initial setup - Registration Page.
 */
public class RegistrationPage extends AdminPageBase<RegistrationPage> {
    /**
     * Passes "" and null to the base constructor, then runs Selenium's PageFactory over this
     * object with a locator factory bound to the current driver.
     */
    public RegistrationPage() {
        super("", null);
        // The component fields declared below are already built when this line runs, because Java
        // runs field initializers right after the super call.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    protected RegistrationPage get(String basePath)
    {
        m_logger.info("Navigating to Registration Page");
        // Runs before the base navigation, so the licensing-state check with NeedsRegistration and
        // true happens before the page is loaded.
        verifyServerInfo(LicensingStateType.NeedsRegistration, true);
        return super.get(basePath);
    }

    @Override
    public boolean atPage() {
        // Uses pageContainer as the marker element, the same one waitForPageToLoad waits for.
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        // The int timeout is boxed to Long to match the base overload that takes an element and a
        // timeout.
        waitForPageToLoad(pageContainer, Long.valueOf(timeoutInSeconds));
    }

    /**
     * The outer container of the registration step, and the single marker for both presence
     * checks.
     */
    public final Container pageContainer = new Container("InitialSetup-Registration-Page");

    /**
     * Each private constant is the identifier given to the component field declared right after
     * it.
     */
    private static final String FIRST_NAME_INPUT = "Registration-FirstName-TextInput";
    public final TextInput firstNameInput = new TextInput(FIRST_NAME_INPUT);

    private static final String LAST_NAME_INPUT = "Registration-LastName-TextInput";
    public final TextInput lastNameInput = new TextInput(LAST_NAME_INPUT);

    private static final String PHONE_NUNMBER_INPUT = "Registration-Phone-TextInput";
    public final TextInput phoneNumberInput = new TextInput(PHONE_NUNMBER_INPUT);

    private static final String EMAIL_INPUT = "Registration-Email-TextInput";
    public final TextInput emailInput = new TextInput(EMAIL_INPUT);

    private static final String ORGANIZATION_INPUT = "Registration-Organization-TextInput";
    public final TextInput organizationInput = new TextInput(ORGANIZATION_INPUT);

    private static final String INDUSTRY_INPUT = "Registration-Industry-Dropdown";
    public final Dropdown industryInput = new Dropdown(INDUSTRY_INPUT);

    private static final String DEPARTMENT_INPUT = "Registration-Department-Dropdown";
    public final Dropdown departmentInput = new Dropdown(DEPARTMENT_INPUT);

    private static final String JOB_TITLE_INPUT = "Registration-JobTitle-Dropdown";
    public final Dropdown jobTitleInput = new Dropdown(JOB_TITLE_INPUT);

    private static final String CITY_INPUT = "Registration-City-TextInput";
    public final TextInput cityInput = new TextInput(CITY_INPUT);

    private static final String POSTAL_CODE_INPUT = "Registration-PostalCode-TextInput";
    public final TextInput postalCodeInput = new TextInput(POSTAL_CODE_INPUT);

    private static final String COUNTRY_REGSION_INPUT = "Registration-CountryOrRegion-Dropdown";
    public final Dropdown countryRegionInput = new Dropdown(COUNTRY_REGSION_INPUT);

    private static final String STATE_PROVINCE_INPUT = "Registration-StateOrProvince-Dropdown";
    public final Dropdown stateProvinceInput = new Dropdown(STATE_PROVINCE_INPUT);

    private static final String REGISTER_BUTTON = "Register-Button";
    public final Button registerButton = new Button(REGISTER_BUTTON);

    /**
     * Scrolls to the bottom of the page first and only then clicks registerButton, so callers fill
     * the fields beforehand.
     */
    public void register() {
        scroll(AdminPageBase.PageDestination.Bottom);
        registerButton.click();
    }

    /**
     * Fill in the fields passed (or do nothing if null is passed).
     * @param fields registration field types mapped to the text to enter or select
     */
    public void fillRegistrationFields(Map<RegistrationFieldNameType, String> fields) {
        // A null map does nothing, and an empty map fills nothing because the loop has no entries.
        if (fields != null) {
            // fill the country before the other fields
            if (fields.containsKey(RegistrationFieldNameType.country)) {
                // The loop below visits country again, so its dropdown gets the same value a
                // second time. The other fields follow the map's own iteration order, and a
                // HashMap gives no fixed order.
                fillRegistrationField(RegistrationFieldNameType.country, fields.get(RegistrationFieldNameType.country));
            }
            for (Map.Entry<RegistrationFieldNameType, String> entry : fields.entrySet()) {
                RegistrationFieldNameType type = entry.getKey();
                String text = entry.getValue();
                fillRegistrationField(type, text);
            }
        }
    }

    /**
     * first_name, last_name, email, company, phone, city and zip go to text inputs through
     * setText. title, department, industry, state and country go to dropdowns through selectValue.
     * For example, company fills organizationInput and zip fills postalCodeInput. Any other
     * constant falls to default and is ignored. A null regType makes the switch throw
     * NullPointerException.
     */
    protected void fillRegistrationField(RegistrationFieldNameType regType, String text) {
        switch (regType) {
            case first_name:
                firstNameInput.setText(text);
                break;
            case last_name:
                lastNameInput.setText(text);
                break;
            case email:
                emailInput.setText(text);
                break;
            case company:
                organizationInput.setText(text);
                break;
            case title:
                jobTitleInput.selectValue(text);
                break;
            case department:
                departmentInput.selectValue(text);
                break;
            case industry:
                industryInput.selectValue(text);
                break;
            case phone:
                phoneNumberInput.setText(text);
                break;
            case city:
                cityInput.setText(text);
                break;
            case state:
                stateProvinceInput.selectValue(text);
                break;
            case zip:
                postalCodeInput.setText(text);
                break;
            case country:
                countryRegionInput.selectValue(text);
                break;
            default:
                break;
        }
    }
}
