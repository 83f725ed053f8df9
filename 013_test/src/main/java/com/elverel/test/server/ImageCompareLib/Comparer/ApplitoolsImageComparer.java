package com.elverel.test.server.ImageCompareLib.Comparer;

import com.applitools.eyes.BatchInfo;
import com.applitools.eyes.MatchLevel;
import com.applitools.eyes.RectangleSize;
import com.applitools.eyes.TestResults;
import com.applitools.eyes.exceptions.NewTestException;
import com.applitools.eyes.exceptions.TestFailedException;
import com.applitools.eyes.selenium.Eyes;
import com.elverel.test.server.ImageCompareLib.Configuration.ApplitoolsConfiguration;
import com.elverel.test.server.ImageCompareLib.Configuration.ApplitoolsTeam;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * An implementation of IImageComparer that provides the interface to the AppliTools system.
 * AppliTools is an automated image based baseline testing system.
 */
public class ApplitoolsImageComparer implements IImageComparer
{
    private static Logger s_logger = Logger.getLogger(ApplitoolsImageComparer.class);

    /**
     * Created by initialize or setConfig; every compare and session method assumes it is set, and
     * only cleanUp and isEyesOpen check for null.
     */
    private Eyes m_eyes;
    private String m_testName;
    private String m_productName;
    /**
     * Only the single-argument initialize sets this, so startTestSession(String) fails on a null
     * size after the other initialize overloads.
     */
    private RectangleSize m_size;
    /**
     * Relative path, resolved against the working directory, used by every team-based initialize.
     */
    private final String m_appliToolsSettings = "config/AppliToolsSettings.yaml";

    /*
     *  IImageComparer Implementation
     * *****************************/

    /**
     * Initializes the AppliTools framework configuration with the passed in path to the AppliTools
     * settings yaml file.
     *
     * @param configurationPath - Full path including filename of an AppliTools configuration yaml file.
     */
    @Override
    public void initialize (String configurationPath) {
        // This has to come before getInstance, which otherwise would read the previously loaded
        // configuration or fall back to loading with a null path.
        ApplitoolsConfiguration.loadConfiguration(configurationPath);
        ApplitoolsConfiguration defaultConfig = ApplitoolsConfiguration.getInstance();
        m_eyes = new Eyes();
        m_eyes.setApiKey(defaultConfig.getApiKey());
        m_eyes.setServerUrl(defaultConfig.getUriObject());
        m_eyes.setMatchLevel(defaultConfig.getMatchLevelObject());
        m_eyes.setBatch(defaultConfig.getBatchInfoObject());
        m_size = defaultConfig.getSize();
        m_productName = defaultConfig.getTestAreaName(); // set  to  a default to start a test session
    }

    /**
     * Uses a fresh batch named batchName rather than the shared batch from the configuration.
     */
    public void initialize(String batchName, String productName, String branchName, ApplitoolsTeam team) {
        setConfig(team, new BatchInfo(batchName), branchName, productName);
    }

    public void initialize(ApplitoolsConfiguration applitoolsConfig, String branchName, String productName) {
        setConfig(applitoolsConfig.getTeam(), applitoolsConfig.getBatchInfoObject(), branchName, productName);
    }

    private void setConfig(ApplitoolsTeam team, BatchInfo batchInfo, String branchName, String productName)
    {
        // A new Eyes replaces any earlier one without closing it, so a session still open on the
        // old instance is left unaborted.
        m_eyes = new Eyes();
        // Loading with a team replaces the shared configuration instance, which other callers of
        // getInstance then see.
        ApplitoolsConfiguration.loadConfiguration(m_appliToolsSettings, team);
        ApplitoolsConfiguration defaultConfig = ApplitoolsConfiguration.getInstance();
        m_eyes.setApiKey(defaultConfig.getApiKey());
        m_eyes.setServerUrl(defaultConfig.getUriObject());
        m_eyes.setBatch(batchInfo);
        // The match level is not set here; startTestSession(String, String,
        // ApplitoolsConfiguration) sets it per session.
        m_eyes.setBranchName(branchName);

        m_productName = productName;
    }

    public void setViewportSize(RectangleSize newViewPortSize) {
        // Static on Eyes, so it acts on the current driver even when this comparer was never
        // initialized.
        Eyes.setViewportSize(WebDriverInstance.getDriver(), newViewPortSize);
    }


    @Override
    public void initialize(String configurationPath, String testName) {
        // The order is required: startTestSession needs m_eyes and m_size from the first
        // initialize.
        initialize(configurationPath);
        startTestSession(testName);
    }

    /**
     * Ends the current test session.
     *
     * @return indicates that the close completed successfully.
     */
    @Override
    public boolean close() {
        // endTestSession returns null only on a passing result, so a new baseline or a failed
        // comparison gives false.
        return (endTestSession() == null);
    }

    /**
     * Attempts to close any left open tests.
     */
    @Override
    public void cleanUp() {
        if(m_eyes != null) {
            m_eyes.abortIfNotClosed();
        }
    }

    /**
     * Compare the current windows recorded image to the baseline image
     *
     * @param description The description of what is being compared.
     * @return Indicates if the compare succeeded or failed
     */
    @Override
    public boolean compareWindow(String description) {
        return compareWindow(description, false);
    }

    /**
     * Compare the current window's recorded image to the baseline image
     *
     * @param description        The description of what is being compared.
     * @param resetMousePosition True resets the mouse positioning.
     * @return Indicates if the compare succeeded or failed
     */
    @Override
    public boolean compareWindow(String description, boolean resetMousePosition) {

        if(resetMousePosition) {
            resetMousePosition();
        }

        // Here the open check comes after the mouse move, so the mouse is reset even when the call
        // then throws; compareRegion checks first.
        checkAppliToolsInitialization();

        try {
            m_eyes.checkWindow(description);
            return true;
        }
        catch (TestFailedException testFailedException) {
            // A failed checkpoint is logged and reported as false, not thrown, so the test can
            // keep going and the session result still comes from close.
            s_logger.error(String.format("Image window comparison failed for %s - %s: %s\nDetails:\n%s", m_productName, m_testName, description, testFailedException.getMessage()));
            return false;
        }
    }

    /**
     * Compare the current region's recorded image to the baseline image
     *
     * @param area The region driver element used to create the recorded image.
     * @param description The description of what is being compared.
     * @return Indicates if the compare succeeded or failed
     */
    @Override
    public boolean compareRegion(WebElement area, String description) {
        // Unlike compareWindow, the region overload resets the mouse by default.
        return compareRegion(area, description, true);
    }

    /**
     * Compare the current region's recorded image to the baseline image
     *
     * @param area The region driver element used to create the recorded image.
     * @param description The description of what is being compared.
     * @param resetMousePosition True resets the mouse positioning.
     * @return Indicates if the compare succeeded or failed
     */
    @Override
    public boolean compareRegion(WebElement area, String description, boolean resetMousePosition) {
        checkAppliToolsInitialization();

        if(resetMousePosition) {
            resetMousePosition();
        }

        try {
            m_eyes.checkRegion(area, description);
            return true;
        }
        catch (TestFailedException testFailedException) {
            s_logger.error(String.format("Image window comparison failed for %s - %s: %s\nDetails:\n%s", m_productName, m_testName, description, testFailedException.getMessage()));
            return false;
        }
    }

    /**
     * Moving to the body's top-left corner (offset 0, 0) takes the pointer off any hover state
     * before capture; pages with no body are left as they are.
     */
    private void resetMousePosition() {
        List<WebElement> bodyTag = WebDriverInstance.getDriver().findElements(By.tagName("body"));
        if(bodyTag.size() > 0) {
            new Actions(WebDriverInstance.getDriver())
            .moveToElement(bodyTag.get(0), 0, 0)
            .perform();
        }
    }


    /*
     * ApplitoolsImageComparer Specific Implementation
     * ***********************************************/

    private void checkAppliToolsInitialization() {
        if (!isEyesOpen()) {
            // Thrown as an Error, so catch blocks for Exception will not swallow it.
            throw new ExceptionInInitializerError("Applitools is not open, check that test was was properly marked with an AppliTools annotation");
        }
    }

    public boolean isEyesOpen() {
        return m_eyes != null && m_eyes.getIsOpen();
    }

    public void startTestSession(String testName) {
        m_testName = testName;

        // Resize browser size so browsers viewport ends up the same as the desired viewport size.
        BrowserUtils.resizeBrowser(m_size.getWidth(), m_size.getHeight());
        // The test name is passed on as given; the platform-suffixed overload sets a different
        // m_testName.
        m_eyes.open(WebDriverInstance.getDriver(), m_productName, testName);
    }

    /**
     * Start the Applitools test session for a particular test.
     *
     * @param testName                                   Name of the current test.
     * @param browserHostingPlatform                     Used to describe the test run.
     * @param matchLevel                                 Match level used to compare the given test results.
     * @param matchTimeout                               Match timeout in ms.
     * @param viewPortRectangleSize                      The Viewport size.
     * @param interpretViewPortSizeValuesAsInnerWindowValues Indicator to interpret the viewport size values as inner window values or outer window values. Set to true to interpret them as inner window values.
     * @param enableCrossBrowserBaseline                 EnableCrossBrowserBaseline to compare the results to.
     */
    public void startTestSession(String testName, String browserHostingPlatform, MatchLevel matchLevel, int matchTimeout, RectangleSize viewPortRectangleSize, boolean interpretViewPortSizeValuesAsInnerWindowValues, boolean enableCrossBrowserBaseline) {

        // A fresh configuration object, not the shared one, so these settings affect only this
        // session.
        ApplitoolsConfiguration appliToolsConfig = new ApplitoolsConfiguration();
        appliToolsConfig.setMatchLevel( matchLevel.toString());
        appliToolsConfig.setMatchTimeout( matchTimeout);
        appliToolsConfig.setHeight( viewPortRectangleSize.getHeight());
        appliToolsConfig.setWidth( viewPortRectangleSize.getWidth());
        appliToolsConfig.setInterpretViewPortSizeValuesAsInnerWindowValues( interpretViewPortSizeValuesAsInnerWindowValues);
        appliToolsConfig.setEnableCrossBrowserBaseline( enableCrossBrowserBaseline);
        startTestSession( testName, browserHostingPlatform, appliToolsConfig);
    }

    /**
     * Start the Applitools test session for a particular test.
     *
     * @param testName                Name of the current test.
     * @param browserHostingPlatform  Used to describe the test run.
     * @param applitoolsConfig        The applitoolsConfig with the match level, enableCrossBrowserBaseline, etc. all set.
     */
    public void startTestSession(String testName, String browserHostingPlatform, ApplitoolsConfiguration applitoolsConfig) {
        RectangleSize viewPortRectangleSize = new RectangleSize(applitoolsConfig.getWidth(), applitoolsConfig.getHeight());
        // Example: "Login" on "Chrome" becomes "Login Run on: Chrome".
        m_testName = String.format("%s Run on: %s", testName, browserHostingPlatform);
        m_eyes.setMatchLevel(applitoolsConfig.getMatchLevelObject());
        m_eyes.setMatchTimeout(applitoolsConfig.getMatchTimeout());

        if (applitoolsConfig.getEnableCrossBrowserBaseline()) {
            // Once set, the baseline environment name stays on this Eyes instance for later
            // sessions until a new Eyes is created.
            m_eyes.setBaselineEnvName("CrossBrowserBaseLine");
        }
        WebDriver driver = WebDriverInstance.getDriver();

        // Resize the browser window to the configured viewport dimensions
        driver.manage().window().setSize(new Dimension(viewPortRectangleSize.getWidth(), viewPortRectangleSize.getHeight()));

        if (applitoolsConfig.getInterpretViewPortSizeValuesAsInnerWindowValues()) {
            m_eyes.open(driver, m_productName, m_testName, viewPortRectangleSize);
        } else {
            m_eyes.open(driver, m_productName, m_testName);
        }
    }

    /**
     * Ends the test session and gets the result URL to the AppliTools validation sight for the given test
     *
     * @return The result URL to the AppliTools validation sight for the given test. If the test passed, returns null.
     */
    public String endTestSession() {
        try {
            // The SDK reports unsuccessful results as exceptions, so reaching the next line means
            // the test passed.
            TestResults results = m_eyes.close();
            String resultUrl = results.getUrl();
            s_logger.info(String.format("Image comparison test passed for %s - %s: %s", m_productName, m_testName, resultUrl));
            return null;
        }
        catch(final NewTestException newTestException) {
            TestResults newResults = newTestException.getTestResults();
            String resultUrl = newResults.getUrl();
            s_logger.error(String.format("Image comparison test new baseline needs approval for %s - %s: %s\nDetails:\n%s", m_productName, m_testName, resultUrl, newTestException.getMessage()));
            return resultUrl;
        }
        catch (final TestFailedException testFailedException) {
            TestResults failedResults = testFailedException.getTestResults();
            String resultUrl = failedResults.getUrl();
            s_logger.error(String.format("Image comparison test failed for %s - %s: %s\nDetails:\n%s", m_productName, m_testName, resultUrl, testFailedException.getMessage()));
            return resultUrl;
        }
        finally{
            // Runs on every path, including unexpected exceptions, so no session is left open for
            // the next test.
            m_eyes.abortIfNotClosed();
        }
    }
}
