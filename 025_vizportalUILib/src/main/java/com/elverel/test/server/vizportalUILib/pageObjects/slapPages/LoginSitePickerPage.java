package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page for the site picker that
 * appears during login if the
 * user has access to more than one site.
 */
public class LoginSitePickerPage extends PageRequestWrapper<LoginSitePickerPage> {

    static final String RELATIVE_URL = "site";

    private static final String SITE_PICKER_CLASS = "tb-login-site-picker";

    @CacheLookup
    @FindBy(css = "[data-tb-test-id$=\"filtering-list-login-site-picker\"]")
    private WebElement m_sitePickerContainer;

    public LoginSitePickerPage() {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Input characters into the site filtering box of the site picker without clicking on an option
     * @param site
     */
    public void inputTextLoginSitePicker(String site) {
        // Waits for the container to be displayed because the input is found inside it.
        waitForWebElementToBeDisplayed(m_sitePickerContainer);
        Actions action = new Actions(this.getDriver());
        WebElement sitePickerInput = m_sitePickerContainer.findElement(By.tagName("input"));
        // Escape is sent after the click and before the text, so typing starts with any open
        // dropdown closed.
        action.click(sitePickerInput).sendKeys(Keys.ESCAPE).sendKeys(site).build().perform();
    }

    /**
     * Selects the site name by typing the name into the input filter and then clicking on one of the search options
     * @param targetSite
     */
    public void selectSite(String targetSite) {
        inputTextLoginSitePicker(targetSite);
        clickSite(targetSite);
        // Waiting for the picker to disappear confirms that the selection has taken effect before
        // the caller continues.
        waitForInvisible(m_sitePickerContainer);
    }

    /**
     * Selects the first found site from a list of site names
     * @param targetSites
     */
    public void selectSite(String... targetSites) {
        List<String> availableSites = getSites();

        for (String site : targetSites) {
            if (availableSites.contains(site)) {
                selectSite(site);
                break;
            }
        }
    }

    /**
     * Returns a list of the available Sites in the login site picker dropdown menu
     */
    public List<String> getSites() {
        // Each div under the list becomes one entry, including nested divs, so entries can repeat
        // or be empty.
        List<WebElement> sites = m_sitePickerContainer.findElement(By.cssSelector("[data-tb-test-id$=\"site-picker-list\"]")).findElements(By.tagName("div"));
        List<String> siteNames = new ArrayList<String>();

        for (WebElement site : sites) {
            siteNames.add(site.getText());
        }

        return siteNames;
    }

    public void waitForPageToLoad(WebDriverWait wait) {
        By selectASiteSelector = By.className(SITE_PICKER_CLASS);
        wait.until(ExpectedConditions.visibilityOfElementLocated(selectASiteSelector));
    }

    public void waitForPageToLoad() {
        By selectASiteSelector = By.className(SITE_PICKER_CLASS);
        // Unlike the overload that takes a wait, a timeout here only logs a warning and does not
        // throw, so the caller carries on even if the picker never appeared.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 10);
        try {
            wait.until(ExpectedConditions.visibilityOfElementLocated(selectASiteSelector));
        } catch (TimeoutException e) {
            m_logger.warn("Failed to load LoginSitePickerPage - could not find site selector with class " + SITE_PICKER_CLASS);
        }
    }

    /**
     * clicks on the site specified (webelement must be available in the selector option dropdown on the login page)
     * @param targetSite
     */
    private void clickSite(String targetSite) {
        // The suffix match on the test id is built from the raw site name, so a name with quotes
        // or other selector characters changes the selector.
        getDriver().findElement(By.cssSelector("[data-tb-test-id$=\"list-item-" + targetSite + "\"]")).click();
    }
}
