package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.OptionsControl;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for the site Settings page, reached at the relative URL built by prepareUrl.
 */
public class SitesSettingPage extends PageBase<SitesSettingPage>
{
    static final String RELATIVE_URL = "settings";

    /**
     * Save button in Settings Page
     */
    @CacheLookup
    @CustomByTbTestId("settings-save-button")
    private WebElement m_settingSave;

    /**
     * Cancel button in Settings Page
     */
    @CacheLookup
    @CustomByTbTestId("settings-cancel-button")
    private WebElement m_settingCancel;

  /**
   * Site name - text input
   */
  @CacheLookup
  @CustomByTbTestId("site-name-input-input")
  private WebElement m_siteNameTextInput;

    /**
     * Site ID - text input
     */
    @CacheLookup
    @CustomByTbTestId("site-id-input-input")
    private WebElement m_siteIDTextInput;

    /**
     * Site URL
     */
    @CacheLookup
    @CustomByTbTestId("site-url")
    private WebElement m_siteURL;

    /**
     * Site available - radio button
     */
    @CacheLookup
    @CustomByTbTestId("site-active-radio-button")
    private WebElement m_siteActive;

    /**
     * Site Suspend - radio button
     */
    @CacheLookup
    @CustomByTbTestId("site-suspended-radio-button")
    private WebElement m_siteSuspend;

    /**
     * Storage Unlimited - radio button
     */
    @CacheLookup
    @CustomByTbTestId("storage-unlimited-radio-button")
    private WebElement m_storageUnlimited;

    /**
     * Storage Enabled - radio button
     */
    @CacheLookup
    @CustomByTbTestId("storage-enabled-radio-button")
    private WebElement m_storageEnabled;

    /**
     * Storage Quota - text box
     */
    @CacheLookup
    @CustomByTbTestId("storage-quota-input-input")
    private WebElement m_storageQuotaTextInput;

    /**
     * Only system administrator - radio button
     */
    @CacheLookup
    @CustomByTbTestId("only-system-admins-radio-button")
    private WebElement m_onlySystemAdmin;

    /**
     * System and site administrator - radio button
     */
    @CacheLookup
    @CustomByTbTestId("system-and-site-admins-radio-button")
    private WebElement m_systemAndSiteAdmin;

    /**
     * User quota Unlimited - radio button
     */
    @CacheLookup
    @CustomByTbTestId("user-quota-unlimited-radio-button")
    private WebElement m_userQuotaUnlimited;

    /**
     * User quota Enabled - radio button
     */
    @CacheLookup
    @CustomByTbTestId("user-quota-enabled-radio-button")
    private WebElement m_userQuotaEnabled;

    /**
     * User quota - text box
     */
    @CacheLookup
    @CustomByTbTestId("user-quota-input-input")
    private WebElement m_userQuotaTextInput;

  /**
   * Allow Web authoring - checkbox
   */
  @CacheLookup
  @CustomByTbTestId("allow-web-authoring-checkbox")
  private WebElement m_allowWebAuthoring;

    /**
     * Allow Subscriptions - checkbox
     */
    @CacheLookup
    @CustomByTbTestId("allow-subscriptions-checkbox")
    private WebElement m_allowSubscription;

  /**
   * Email address - text box
   */
  @CacheLookup
  @CustomByTbTestId("email-from-address-input")
  private WebElement m_emailAddressTextInput;

    /**
     * Email address Default - radio button
     */
    @CacheLookup
    @CustomByTbTestId("email-address-default-radio-button")
    private WebElement m_emailDefaultAddress;

    /**
     * Email address Custom - radio button
     */
    @CacheLookup
    @CustomByTbTestId("email-address-custom-radio-button")
    private WebElement m_emailCustomAddress;

  /**
   * Email Footer - text box
   */
  @CacheLookup
  @CustomByTbTestId("email-footer-input")
  private WebElement m_footerTextInput;

    /**
     * Email Footer Default - radio button
     */
    @CacheLookup
    @CustomByTbTestId("email-footer-default-radio-button")
    private WebElement m_footerDefault;

    /**
     * Email Footer Custom - radio button
     */
    @CacheLookup
    @CustomByTbTestId("email-footer-custom-radio-button")
    private WebElement m_footerCustom;

    /**
     * Allow Performance Recording - checkbox
     */
    @CacheLookup
    @CustomByTbTestId("allow-performance-recording-checkbox")
    private WebElement m_allowPerformaceRecording;

    /**
     * Site Settings tab
     */
    @CacheLookup
    @CustomByTbTestId("top-nav-button-site-settings")
    private WebElement m_settingsTab;

  /*
   * Languages to select in Site->Settings
   */
  public static final String LANGUAGE_EN = "English";

  /*
   * Locales to select in Site->Settings
   */
  public static final String LOCALE_EN_US = "English (United States)";

  /*
     * To check whether a toggle is on.
     */
    private final static String TOGGLE_ON = "tb-checked";


    /*
     * controls to manage some of the manageable elements.
     */
    private OptionsControl m_webAuthoringControl;
    /**
     * Both OptionsControl wrappers are created on first use by their getters and then reused.
     */
    private OptionsControl m_performanceRecordingControl;


    /**
     * Lazily wraps the web authoring checkbox, so repeated calls return the same control.
     */
    public OptionsControl getControlWebAuthoring()
    {
        if (m_webAuthoringControl == null)
            m_webAuthoringControl = new OptionsControl(this.m_allowWebAuthoring);
        return m_webAuthoringControl;
    }

    /**
     * Lazily wraps the performance recording checkbox, so repeated calls return the same control.
     */
    public OptionsControl getControlPerformanceRecording()
    {
        if (m_performanceRecordingControl == null)
            m_performanceRecordingControl = new OptionsControl(this.m_allowPerformaceRecording);
        return m_performanceRecordingControl;
    }

  /**
   * A customized wrapper of isSelected for toggles whose state is
   * carried in the "class" attribute (tb-checked or tb-unchecked).
   *
   * @param we a checkbox element
   * @return true if we is checked; otherwise false;
   */
  public boolean isOn(WebElement we)
  {
      // The check relies on the "class" attribute being present. It matches by substring, so any
      // class name containing "tb-checked" counts as on.
      String theClass = we.getAttribute("class");
      return theClass.contains(TOGGLE_ON);
  }

  /**
   * With no site name, prepareUrl builds the URL for the default site, "/#/settings".
   */
  public SitesSettingPage()
  {
    this(null);
  }

  public SitesSettingPage(String siteName)
  {
    // The URL must be built in a static helper because nothing can run before the super call.
    super(prepareUrl(siteName), null);
    // PageFactory allows us to simply define each element with @CacheLookup and use them.
    PageFactory.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
  }

  /**
   * Waits for Angular after the click so the settings fields are loaded before they are used.
   */
  public void siteSettingPageNavigate()
  {
      click(m_settingsTab);
      waitForAngularRequestToFinish();
  }

  /**
   * Clears the field before typing so the new name replaces the old text instead of being appended
   * to it.
   */
  public void setSiteName(String siteName)
  {
      click(m_siteNameTextInput);
      m_siteNameTextInput.clear();
      m_siteNameTextInput.sendKeys(siteName);
  }

    public void setSiteId(String siteID)
    {
        click(m_siteIDTextInput);
        m_siteIDTextInput.clear();
        m_siteIDTextInput.sendKeys(siteID);
    }

    public void setSiteAvailabilityToActive()
  {
      click(m_siteActive);
  }

  public void setSiteAvailabilityToSuspend()
  {
      click(m_siteSuspend);
  }

    public void setStorageSettingUnlimited()
  {
      click(m_storageUnlimited);
  }

    /**
     * The quota box is only filled after "enabled" is chosen. It is cleared first so the value
     * replaces any existing quota.
     */
    public void setStorageSetting(String storageQuota)
  {
    click(m_storageEnabled);
    click(m_storageQuotaTextInput);
    m_storageQuotaTextInput.clear();
    m_storageQuotaTextInput.sendKeys(storageQuota);
  }

    public void setAddingUsersSettingToOnlySystemAdmin()
    {
        click(m_onlySystemAdmin);
    }

    public void setAddingUsersSettingToSystemAndSiteAdmin()
    {
        click(m_systemAndSiteAdmin);
    }

    public void addUnlimitedUsers()
    {
        click(m_userQuotaUnlimited);
    }

  /**
   * Nothing is cleared here, so the typed text is appended to whatever the box already holds.
   */
  public void addSpecificNumberOfUsers(String quota)
  {
      click(m_userQuotaEnabled);
      m_userQuotaTextInput.sendKeys(quota);
  }

  public void setEmailAddressToDefaultAddress()
  {
      click(m_emailDefaultAddress);
  }

  /**
   * The custom radio is clicked before typing into the address box. Any existing text is not
   * cleared, so the new text is appended.
   */
  public void setEmailAddressToCustomAddress(String address)
  {
        click(m_emailCustomAddress);
        m_emailAddressTextInput.sendKeys(address);
  }

  public void setEmailFooterToDefaultFooter()
  {
      click(m_footerDefault);
  }

  /**
   * The custom radio is clicked before typing into the footer box. Any existing text is not
   * cleared, so the new text is appended.
   */
  public void setEmailFooterToCustomFooter(String footer)
  {
        click(m_footerCustom);
        m_footerTextInput.sendKeys(footer);
    }

  /**
   * Does nothing when Save is disabled, for example when nothing has changed, so calling this
   * never fails on that button.
   */
  public void saveSettings()
  {
      if (isSaveButtonEnabled())
      {
          click(m_settingSave);
          waitForAngularRequestToFinish();
      }
  }

    /**
     * The argument is not read; this always clicks Cancel.
     */
    public void cancelSaveSetting(String cancelPosition)
  {
      click(m_settingCancel);
  }

    private boolean isSaveButtonEnabled()
    {
        return m_settingSave.isEnabled();
    }


    /**
     * Builds the site settings URL. For example, "sales" gives "/#/site/sales/settings". A null,
     * empty or whitespace-only name gives "/#/settings".
     */
    static String prepareUrl(String siteName)
    {
        StringBuffer url = new StringBuffer("/#/");

        if (!StringUtils.isBlank(siteName))
        {
            url.append("site/").append(siteName).append("/");
        }
        url.append(RELATIVE_URL);
        return url.toString();
    }
}
