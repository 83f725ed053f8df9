/*
 * Drives a browser login form, then checks that a viz has loaded inside an iframe. Fields are
 * bound through CustomElementLocatorFactory, and because they are marked @CacheLookup each is
 * located once and then reused. getAuthUrl and getVizUrl build full URLs for get. The login and
 * try-again methods block until the next screen's element is visible, with every wait limited to
 * WAIT_TIME_OUT seconds.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchFrameException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WGKerberosAuthPage extends PageBase<WGKerberosAuthPage> {

    // "Try again" link
    @CacheLookup
    @FindBy(xpath="//a[contains(text(),'try again')]")
    private WebElement m_tryAgain;

    static final String VIZ_PATH = "/t/%s/views/%s/%s";

    /**
     * Set by getVizUrl to the path it last built, for example "/views/W/V".
     */
    String m_vizURL = "";

    static final long WAIT_TIME_OUT = 30;

    // password input box.
    @CacheLookup
    @FindBy(css="input[type='password']")
    private WebElement m_passwordInput;

    // User name input box.
    @CacheLookup
    @FindBy(css="input[type='text']")
    private WebElement m_userNameInput;

    // Submit button.
    @CacheLookup
    @FindBy(className="tab-styledButtonMiddle")
    private WebElement m_submitButton;

    // search box.
    @CacheLookup
    @FindBy(className="tab-sidebar-search-placeholder")
    private WebElement m_searchBoxLabel;
    
    //download button
    @CacheLookup
    @FindBy(className="tab-toolbar-button-text")
    private WebElement m_downLoadButton;
    
    /**
     * Class name of the element whose enabled state counts as "viz loaded" in waitForVizToLoad.
     */
    static final String VIZ_VIEWER = "tab-tiledViewer";
    
    protected WGKerberosAuthPage(String relativeUrl, String queryParams) {
        super(relativeUrl, queryParams);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public WGKerberosAuthPage(){
        this(null, null);
    }

    public void login(String userName, String password){
        // sendKeys adds to any text already in the boxes, because the fields are not cleared
        // first.
        m_userNameInput.sendKeys(userName);
        m_passwordInput.sendKeys(password);
        click(m_submitButton);
        // wait for the search box is loaded.
        new WebDriverWait(getDriver(), WAIT_TIME_OUT).until(ExpectedConditions.visibilityOf(m_searchBoxLabel));
    }

    public WGKerberosAuthPage get(String url){
        // The argument is passed straight to the driver, so it must be a full URL.
        getDriver().get(url);
        return this;
    }

    /**
     * Click the try again link, and wait for the second login form user name box.
     */
    public void clickTryAgain(){
        click(m_tryAgain);
        new WebDriverWait(getDriver(), WAIT_TIME_OUT).until(ExpectedConditions.visibilityOf(m_userNameInput));
    }
    
    /**
     * 
     * @return true if viz is loaded, false other wise.
     * @throws InterruptedException
     */
    public Boolean waitForVizToLoad() throws InterruptedException {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
           @Override
           public Boolean apply(WebDriver webDriver) {
              try {
                  // Each poll starts from the top document. After a failed try the driver may
                  // still be inside the frame, where the iframe lookup would search the wrong
                  // document.
                  webDriver.switchTo().defaultContent();
                  // Enters the first iframe found; after a successful wait the driver stays
                  // switched into that frame.
                  webDriver.switchTo().frame(webDriver.findElement(By.tagName("iframe")));
                    boolean downLoadButton = webDriver.findElement(By.className(VIZ_VIEWER)).isEnabled();
                    if (downLoadButton) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (NoSuchElementException | NoSuchFrameException ex) {
                   // A missing frame counts as not loaded yet, so the wait polls again until
                   // WAIT_TIME_OUT runs out.
                   return false;
                }
           }
        };
        // Fixed five-second pause before polling starts, so the whole call can take about 35
        // seconds.
        Thread.sleep(5000);
        WebDriverWait wait = new WebDriverWait(this.getDriver(), WAIT_TIME_OUT );
        // until returns only a true result. If the condition stays false for WAIT_TIME_OUT
        // seconds, it throws a TimeoutException.
        return wait.until(condition);
     }
    /*
     * get auth url
     
     */
    public String getAuthUrl(String base) {
        StringBuffer url = new StringBuffer();

        url.append(base);
        // With base "B" and query params "x=1" the result is "B/auth?x=1"; with empty params it is
        // "B/auth".
        String authPath = String.format("/%s", "auth");
        url.append(authPath);

        if (!StringUtils.isEmpty(m_queryParams)) {
            url.append("?").append(m_queryParams);
        }

        return url.toString();
    }
    /*
     * get viz url
     */
    public String getVizUrl(String base,String workGroup,String viz) {
        StringBuffer url = new StringBuffer();
        url.append(base);
        // For workGroup "W" and viz "V" this gives "/views/W/V", with no site segment. The query
        // string is then added the same way as in getAuthUrl.
        m_vizURL = String.format("/views/%s/%s", workGroup,viz);
        url.append(m_vizURL);
        if (!StringUtils.isEmpty(m_queryParams)) {
            url.append("?").append(m_queryParams);
        }
        return url.toString();
        
    }
    
    
}
