package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.IVizClientPage;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Represents a popup dialog where multiple data source types will need authentication from the user.
 * This dialog can appear in multiple forms depending how the datasource is being interacted with.
 *
 */
public class DatasourceAuthenticationDialog extends VizportalPageObjectBase{
    private static final String ATTR_CONNECTION_PROPERTIES = "tb-connection-property-value";

    //Attr selectors for auth dialog elements
    private static final String ATTR_USERNAME_INPUT = "//*/input[@tb-test-id='textbox-username-input']";
    private static final String ATTR_PASSWORD_INPUT = "//*/input[@tb-test-id='textbox-password-input']";
    private static final String ATTR_BUTTON_SIGNIN  = "//*/span[@tb-test-id='button-signin']";

    // Server Loopback attributes
    private static final String ATTR_DATASOURCE_TYPE = "//*[@tb-test-id='auth-connection-type']";
    private static final String ATTR_DATASOURCE_SERVER = "//*[@tb-test-id='auth-connection-server']";
    private static final String ATTR_DATASOURCE_AUTH_MODE = "//*[@tb-test-id='auth-connection-fixed-auth-mode']";
    private static final String ATTR_DATASOURCE_DB_NAME = "//*[@tb-test-id='auth-connection-database']";
    /**
     * The auth form's presence in the current frame is what isVisible tests.
     */
    private static final By AUTH_FORM = By.xpath("//*/form[@name='connectionAuthForm']");

    //Selectors for connecting to when this dialog is located inside iFrames
    private static final By AUTH_FRAME = By.xpath("//*/iframe[@tb-test-id='dse-frame']");
    private static final By VIZ_FRAME = By.xpath("//*[@viz='viz']/iframe");
    private static final By REMEMBER_PASSWORD_CHECKBOX = By.xpath("//*[@tb-test-id='rememberPassword']");

    /**
     * Located in the viz frame or at top level, never inside the auth frame; closeDialog switches
     * only as far as the viz frame.
     */
    private static final By CLOSE_BUTTON_SELECTOR = By.xpath("//*[@class='tab-dialogCloseButton']/button");

    @FindBy(className= ATTR_CONNECTION_PROPERTIES)
    protected List<WebElement> m_connectionProperties;

    @FindBy(xpath = ATTR_USERNAME_INPUT)
    private WebElement m_username = null;

    @FindBy(xpath = ATTR_PASSWORD_INPUT)
    private WebElement m_password = null;

    private AuthDialogLocation m_location;

    /**
     * Specifies where this auth form is located
     */
    public enum AuthDialogLocation {
        /** Indicates that the auth dialog is inside a single iframe (the viz iframe). */
        INSIDE_VIZ_FRAME,

        /** Indicates that the auth dialog is inside a single iframe (the auth iframe). */
        INSIDE_AUTH_FRAME,

        /** Indicates that the auth dialog is inside a pair of frames.  The viz and auth frames. */
        INSIDE_VIZ_AND_AUTH_FRAME
    }

    public DatasourceAuthenticationDialog(AuthDialogLocation location){
        m_location = location;
        // Elements are bound to the driver lazily, so lookups happen in whatever frame is current
        // when they are used; each access must switch frames first.
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * Returns the location of the auth dialog.
     * @return The location of the auth dialog which is an AuthDialogLocation enum.
     */
    public AuthDialogLocation getDialogLocation(){
        return m_location;
    }

    /**
     * Waits up to 30 seconds for the auth form to load.
     * @throws TimeoutException if the auth form doesn't appear in time
     */
    public void waitTillPageIsLoaded() {
        try
        {
            //try to wait for the dialog to load
            waitTillPageIsLoaded(30);
        }
        catch(TimeoutException t)
        {
            // Logs the location to help tell a wrong frame layout from a slow load, then rethrows.
            m_logger.debug("Unable to locate to auth form (location:" + m_location.toString() + ")");
            throw t;
        }

        m_logger.debug("Datasource auth form loaded: " + getDatasourceCaption());
    }

    //waits for the auth form to finish loading.
    private void waitTillPageIsLoaded(int timeout)
    {
        WebDriver driver = getDriver();
        // Missing and stale elements are ignored while frames reload, so polling goes on until the
        // timeout.
        final FluentWait<WebDriver> wait = new FluentWait<>(driver).withTimeout(Duration.ofSeconds(timeout)).pollingEvery(Duration.ofMillis(20))
                          .ignoring(NoSuchElementException.class).ignoring(StaleElementReferenceException.class);
        wait.until(input -> isVisible());
    }

    /**
     * Determines if the client is showing the authentication dialog. This won't wait for the dialog.
     * @return true if the authentication dialog is visible
     */
    public boolean isVisible() {
        //switch to the auth iframe

        if (switchToAuthFrame(false)) {
            // Counts matches rather than calling findElement, so a missing form gives false and
            // does not throw.
            return (getDriver().findElements(AUTH_FORM).size() > 0);
        } else {
            return false;
        }
    }

    /**
     * Determines if the client is showing the authentication dialog.
     * @param timeoutInSeconds The amount of time to wait for the dialog
     * @return true if the authentication dialog is visible
     */
    public boolean isVisible(int timeoutInSeconds) {
        // Converts the load timeout into a false result instead of an exception.
        try
        {
            waitTillPageIsLoaded(timeoutInSeconds);
            return true;
        }
        catch(TimeoutException t)
        {
            return false;
        }
    }
    /**
     * Closes the auth dialog
     */
    public void closeDialog(){
        WebDriver driver = getDriver();

        // Frame switching always starts from the top document, because the driver may be left
        // inside any frame.
        driver.switchTo().defaultContent();

        switch(m_location) {
        case INSIDE_VIZ_AND_AUTH_FRAME:
        case INSIDE_VIZ_FRAME:
            try {
                driver.switchTo().frame(driver.findElement(VIZ_FRAME));
            }
            catch (org.openqa.selenium.NoSuchElementException nse) {
                m_logger.debug("unable to switch to viz frame");
                // Returns quietly when the viz frame is absent; the dialog stays open and nothing
                // is thrown.
                return;
            }

            break;
        default:
            break;
        }

        // Find the close button in the current frame
        final WebElement closebutton = getDriver().findElement(CLOSE_BUTTON_SELECTOR);
        clickOrTap(closebutton);

        m_logger.debug("Datasource auth form closed");

        // Only 1 second is allowed for the close button to disappear; after that a
        // TimeoutException is thrown.
        FluentWait<WebDriver> wait = new FluentWait<>(getDriver())
                .withTimeout(Duration.ofSeconds(1))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(ExpectedConditions.invisibilityOfElementLocated(CLOSE_BUTTON_SELECTOR));
    }

    public String getUsername(){
        // The switch result is ignored; if a frame is missing, the next lookup fails in the wrong
        // context.
        switchToAuthFrame();

        return m_username.getAttribute("value");
    }

    /**
     * Attempts to switch to the auth iframe, if needed.  If the auth dialog is not contained
     * inside of an iframe it is not necessary to switch.
     * @return true if it is possible to connect to the auth frame.  False if not.
     */
    public boolean switchToAuthFrame() {
        return switchToAuthFrame(true);
    }

    /**
     * Attempts to switch to the auth iframe, if needed.  If the auth dialog is not contained
     * inside of an iframe it is not necessary to switch.
     * @param verbose Controls whether error messages are created or not if the frame cannot be found.
     * @return true if it is possible to connect to the auth frame.  False if not.
     */
    private boolean switchToAuthFrame(boolean verbose){
        WebDriver driver = getDriver();

        // The order matters: top document, then viz frame, then auth frame; nested frames must be
        // entered from outside in.
        driver.switchTo().defaultContent();

        switch(m_location) {
        case INSIDE_VIZ_AND_AUTH_FRAME:
        case INSIDE_VIZ_FRAME:
            try {
                driver.switchTo().frame(driver.findElement(VIZ_FRAME));
            }
            catch (org.openqa.selenium.NoSuchElementException nse) {
                if(verbose)
                    m_logger.debug("unable to switch to viz frame");
                return false;
            }

            break;
        default:
            break;
        }

        // The second switch runs inside the viz frame when the location is
        // INSIDE_VIZ_AND_AUTH_FRAME, and from the top document when it is INSIDE_AUTH_FRAME.
        switch(m_location)
        {
        case INSIDE_VIZ_AND_AUTH_FRAME:
        case INSIDE_AUTH_FRAME:
            //locate to the auth frame
            try {
                driver.switchTo().frame(driver.findElement(AUTH_FRAME));
            }
            catch (org.openqa.selenium.NoSuchElementException nse){

                if(verbose)
                    m_logger.debug("unable to switch to auth frame");
                return false;
            }

            break;
            default:
                break;
        }

        return true;
    }

    /**
     * Sign in using the provided credentials
     * @param username username to type in to field
     * @param password password to type in to field
     */
    public void signIn(String username, String password) {

        switchToAuthFrame();
        // Fields are cleared first so prefilled text is not joined to the new value.
        m_username.clear();
        m_username.sendKeys(username);
        m_password.clear();
        m_password.sendKeys(password);

        clickAndWaitTillSigninComplete();
        m_logger.debug("signed into to datasource");
    }

    /**
     * Sign in using the provided credentials and set whether we want to save the password
     * @param username username to type in to field
     * @param password password to type in to field
     * @param savePassword whether the remember password checkbox should be checked
     */
    public void signIn(String username, String password, Boolean savePassword){
        switchToAuthFrame();
        // The checkbox is set before signIn, because signIn clicks sign-in at once; a null
        // savePassword throws on unboxing.
        final WebElement checkbox = getDriver().findElement(REMEMBER_PASSWORD_CHECKBOX);
        if(savePassword){
            if(!checkbox.isSelected()){
            clickOrTap(checkbox); //Click it to check it
            }
        }
        else{
            if(checkbox.isSelected())
            {
                clickOrTap(checkbox); //Click it to uncheck it
            }
        }
        // Calls switchToAuthFrame again, which is harmless since it always restarts from the top
        // document.
        signIn(username,password);
    }

    /**
     * Clicks on the signin button and waits until the signin process is complete
     */
    private void clickAndWaitTillSigninComplete(){

        final WebDriver driver = getDriver();

        // Find the sign-in button
        final WebElement signInButton = driver.findElement(By.xpath(ATTR_BUTTON_SIGNIN));
        clickOrTap(signInButton);

        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(driver)
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));

        // Sign-in is treated as complete once the button's reference goes stale or any driver
        // error occurs, meaning the dialog left the DOM; the wait limit is 10 seconds.
        wait.until (new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver input) {
                try{
                    signInButton.isDisplayed();
                    return false;
                }
                catch(StaleElementReferenceException s)
                {
                    //pass if we fail to find, this is expected
                    return true;
                }
                catch(WebDriverException ste){
                    //we are waiting for the dialog to go away.  So thinking the element doesn't exist is OK
                    return true;
                }
            }
        });
    }

    /**
     * Gets the authentication properties that are displayed
     * @return The DataSourceConnectionAttributes object
     */
    public DataSourceConnectionAttributes getDisplayedAttributes() {
        return new DataSourceConnectionAttributes(this);
    }

    /**
     * Provides storage object for App-Datasource attributes
     */
    public final class DataSourceConnectionAttributes {

        public final String ConnectionType;
        public final String Authentication;
        public final String Server;
        public final String Database;

        private DataSourceConnectionAttributes(DatasourceAuthenticationDialog authForm){
            // Reads all four values inside the auth frame; the authForm argument is not used, so
            // the values come from the enclosing dialog.
            switchToAuthFrame();
            ConnectionType = getDatasourceCaption();
            Authentication = getDatasourceAuthMode();
            Server = getDatasourceServer();
            Database = getDatasourceDBName();
        }

        public String getConnectionType() {
            return ConnectionType;
        }

        public String getAuthentication() {
            return Authentication;
        }

        public String getServer() {
            return Server;
        }

        public String getDatabase() {
            return Database;
        }
    }

    public String getDatasourceCaption() {
        final By locator = By.xpath(ATTR_DATASOURCE_TYPE);
        // Empty string when the element is absent; the same pattern holds for the getters below.
        String authBox = "";

        try {
            authBox = getDriver().findElement(locator).getText();
        }
        catch (NoSuchElementException e) {
            m_logger.debug("No such element found <" + locator.toString() + ">: " + e);
        }
        return authBox;
    }

    public String getDatasourceServer() {
        final By locator = By.xpath(ATTR_DATASOURCE_SERVER);
        String server = "";

        try {
            server = getDriver().findElement(locator).getText();
        }
        catch (NoSuchElementException e) {
            m_logger.debug("No such element found <" + locator.toString() + ">: " + e);
        }
        return server;
    }

    public String getDatasourceAuthMode() {
        final By locator = By.xpath(ATTR_DATASOURCE_AUTH_MODE);
        String authmode = "";

        try {
            authmode = getDriver().findElement(locator).getText();
        }
        catch (NoSuchElementException e) {
            m_logger.debug("No such element found <" + locator.toString() + ">: " + e);
        }
        return authmode;
    }

    public String getDatasourceDBName() {
        final By locator = By.xpath(ATTR_DATASOURCE_DB_NAME);
        String dbname = "";

        try {
            dbname = getDriver().findElement(locator).getText();
        }
        catch (NoSuchElementException e) {
            m_logger.debug("No such element found <" + locator.toString() + ">: " + e);
        }
        return dbname;
    }

    /**
     * Is the datasource auth dialog displayed inside the auth frame
     * @param authoringModePage the AuthoringPage that should show the dialog
     * @param timeout wait time for dialog to be displayed
     * @return true if the auth dialog is displayed, false otherwise
     */
    public boolean isDatasourceAuthDialogVisible(AuthoringModePage<?> authoringModePage, int timeout){
        return isDatasourceAuthDialogVisible(authoringModePage, AuthDialogLocation.INSIDE_AUTH_FRAME, timeout);
    }

    /**
     * Is the datasource auth dialog displayed
     * @param primaryPage the page that the visability of the dialog should be checked on.
     * @param dialogLoc Type of auth dialog.
     * @param timeout wait time for dialog to be displayed
     * @return true if the auth dialog is displayed, false otherwise
     */
    public boolean isDatasourceAuthDialogVisible(
            IVizClientPage primaryPage, AuthDialogLocation dialogLoc, int timeout)
    {
        // Checks a fresh dialog for dialogLoc, ignoring this instance's location and the page
        // argument.
        DatasourceAuthenticationDialog dsAuthDialog = new DatasourceAuthenticationDialog(dialogLoc);

        boolean authDialogVis = dsAuthDialog.isVisible(timeout);

        if (authDialogVis) {
            return true;
        } else {
            return false;
        }
    }
}
