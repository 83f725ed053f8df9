/*
 * Measures repeated publishing of one workbook or datasource name into a new project as the
 * default admin user, with site version history switched on or off first. setupTest reads
 * PublishCount, VersioningEnabled and ContentType from the sampler context, resolves the site id
 * and logs in. runTest then logs in again under a timer and creates the project. setSiteVersioning
 * changes versioning under a separate login and then restores the admin session. Finally the same
 * name is published m_publishCount times, and each publish is timed and must return 201 with a
 * matching name. Any failure ends the sample as failed, and teardownTest asks the state manager to
 * remove uploaded content.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.perfLib.AbstractPerfTestBase;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.junit.Assert;

/**
 * Tests user publishing workbook or data source with site versioning on and off
 */

public class ContentVersionScenarioTest extends AbstractPerfTestBase {
    protected static Logger s_logger = Logger.getLogger(ContentVersionScenarioTest.class);

    /**
     * Created in initialize; teardownTest dereferences it, so setupTest must have completed first.
     */
    private ServerStateManager m_stateMgr = null;
    private UserPool m_userSystemAdmin = null;
    private String m_siteName = null;
    private Integer m_siteId = null;
    private JmeterTimer m_apiCallTimer = null;
    private JmeterTimer m_loginTimer = null;
    /**
     * Suffix is Long.MAX_VALUE minus the epoch millis at construction, e.g. millis 1000 gives
     * 9223372036854774807; later instances get smaller suffixes. The name is fixed per instance,
     * so every runTest of one instance creates a project with this same name.
     */
    private final String m_projectName = "ZZZZZZTestProject" + (Long.MAX_VALUE - DateTime.now().getMillis());
    private boolean m_versioningEnabled = false;
    /**
     * Used when PublishCount is absent; a zero or negative count makes the publish loop do
     * nothing.
     */
    private int m_publishCount = 10;
    enum ContentType { Workbook, Datasource }
    /**
     * Stays Workbook unless ContentType names datasource.
     */
    private ContentType m_contentType = ContentType.Workbook;
    /**
     * The workbook and datasource files are fixed; only the content type can be chosen through
     * parameters.
     */
    private ServerStateManager.WorkbookFile m_workbookFile = ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK;
    private ServerStateManager.DataSourceFile m_datasourceFile = ServerStateManager.DataSourceFile.EXCEL_EXTRACT;


    protected static final String ARG_NAME_PUBLISH_COUNT = "PublishCount";
    protected static final String ARG_NAME_VERSIONING_ENABLED = "VersioningEnabled";
    protected static final String ARG_NAME_CONTENT_TYPE = "ContentType";

    // ********************************************************************************
    @Override
    public Arguments getDefaultParameters() {
        Arguments defaultParameters = new Arguments();
        // Each default is a JMeter variable reference for JMeter to substitute before setupTest
        // reads it.
        defaultParameters.addArgument(ARG_NAME_PUBLISH_COUNT, "${PublishCount}");
        defaultParameters.addArgument(ARG_NAME_VERSIONING_ENABLED, "${VersioningEnabled}");
        defaultParameters.addArgument(ARG_NAME_CONTENT_TYPE,  "${ContentType}");
        return defaultParameters;
    }

    // ********************************************************************************
    @Override
    public void setupTest(JavaSamplerContext context) {
        super.setupTest(context);
        initialize(context);
    }
    
    // ********************************************************************************
    @Override
    public void teardownTest(JavaSamplerContext context) {
        // Uploaded content is cleaned up before the base teardown runs.
        m_stateMgr.cleanUpUploadedContent();
        super.teardownTest(context);
    }

    // ********************************************************************************
    private void initialize(JavaSamplerContext context) {

        if (null != context.getParameter(ARG_NAME_PUBLISH_COUNT)) {
            // A non-numeric value throws NumberFormatException out of setupTest.
            m_publishCount = Integer.parseInt(context.getParameter(ARG_NAME_PUBLISH_COUNT)); }
        if (null != context.getParameter(ARG_NAME_VERSIONING_ENABLED)) {
            // Boolean.parseBoolean gives true only for "true" in any case; any other text disables
            // versioning.
            m_versioningEnabled = Boolean.parseBoolean(context.getParameter(ARG_NAME_VERSIONING_ENABLED)); }
        if (null != context.getParameter(ARG_NAME_CONTENT_TYPE)) {
            // The value is stripped and lowercased before matching, so " DataSource " selects
            // Datasource. The null check above keeps strip from seeing null.
            switch (StringUtils.strip(context.getParameter(ARG_NAME_CONTENT_TYPE)).toLowerCase()) {
                case "workbook":
                    m_contentType = ContentType.Workbook;
                    break;
                case "datasource":
                    m_contentType = ContentType.Datasource;
                    break;
                default:
                    // An unrecognised type throws AssertionError from setupTest, so the test never
                    // reaches runTest.
                    Assert.fail(String.format("Unknown ContentType: %s", context.getParameter(ARG_NAME_CONTENT_TYPE).toString()));
            }
        }

        s_logger.info(String.format("Version publish count: %d", m_publishCount));
        s_logger.info(String.format("Versioning Enabled : %s", m_versioningEnabled));

        m_stateMgr = new ServerStateManager();

        // Always the default pool entry; the assertion only guards that constant.
        m_userSystemAdmin = UserPool.DEFAULT;
        Assert.assertNotNull("Admin user cannot be null", m_userSystemAdmin);

        // The empty site name is used both for the site id lookup and for every admin login.
        m_siteName = "";
        // Looks up the id for a one-element name list and parses the first entry;
        // setSiteVersioning targets this id.
        m_siteId = Integer.parseInt(SitesManager.getSiteIDs(Arrays.asList(m_siteName)).get(0));

        // Login as the admin user
        ServerStateManager.loginViaApi(m_siteName, m_userSystemAdmin);
    }


    // ********************************************************************************
    public SampleResult runTest(JavaSamplerContext context) {
        // Uses the fully qualified class name as the label for the whole sample.
        JmeterTimer testTimer = JmeterTimer.start(this.getClass().getName());
        // Built before the try so that both outcomes prepend either "Successfully" or
        // "UNsuccessfully" to the same text.
        String msg = String.format(" finished ContentVersionScenarioTest SiteName: %s; userName: %s; contentType: %s",
                m_siteName, m_userSystemAdmin.getUserConfig().getName(), m_contentType.toString());
        try {
            // The order matters: the project must exist before any publish, and versioning is set
            // before the first publish.
            loginCreateProject();
            setSiteVersioning();
            if(m_contentType.equals(ContentType.Workbook)) {
                publishWorkbook(); }
            else if (m_contentType.equals(ContentType.Datasource)) {
                publishDatasource();
            } else {
                return testTimer.stop("Something went horribly wrong. Unknown content type.", false);
            }
            msg = String.format("Successfully %s", msg);
            return testTimer.stop(msg, true);
        } catch (Exception | AssertionError ex) {
            msg = String.format("UNsuccessfully %s; exception: %s", msg, ex.toString());
            s_logger.error(msg, ex);
            return testTimer.stop(msg, false);
        }
    }
    
    /**
     * Switches to the no-argument login to change the site's version history setting, then
     * restores the admin session so that publishing runs as the admin.
     */
    private void setSiteVersioning() {
        ServerStateManager.loginViaApi();
        if(true == m_versioningEnabled) {
            SitesManager.enableVersionHistory(m_siteId);
        } else {
            SitesManager.disableVersionHistory(m_siteId);
        }
        ServerStateManager.loginViaApi(m_siteName, m_userSystemAdmin);
    }

    // ********************************************************************************
    private void loginCreateProject() throws Exception {

        // Login
        String msg = "Login ";
        // Timed as its own "User Login" sample. On failure the cause is logged, the timer is
        // stopped as failed, and a new Exception carrying only the message is thrown.
        m_loginTimer = JmeterTimer.start("User Login");
        try {
            ServerStateManager.loginViaApi(m_siteName, m_userSystemAdmin);
            m_loginTimer.stop(msg + "succeeded", true);
        } catch (Exception | AssertionError ex) {
            s_logger.error(msg + "failed", ex);
            m_loginTimer.stop(msg + "failed", false);
            throw new Exception(msg + "failed");
        }

        msg = "Create Project ";
        // Creates the project under the name fixed at construction; failures are handled in the
        // same way as a failed login.
        m_apiCallTimer = JmeterTimer.start("CreateProject");
        try {
            m_stateMgr.createProject(m_projectName, m_projectName + " description");
            m_apiCallTimer.stop(msg + "succeeded", true);
        } catch (Exception | AssertionError ex) {
            s_logger.error(msg + "failed", ex);
            m_apiCallTimer.stop(msg + "failed", false);
            throw new Exception(msg + "failed");
        }
    }

    // ********************************************************************************
    private void publishWorkbook() throws Exception {
        // The name is the prefix plus the first 8 characters of a random UUID. It is the same on
        // every loop iteration, so each later publish reuses a name already in the project.
        String wbName = "ZZZZZZTestWorkbook" + UUID.randomUUID().toString().substring(0, 8);
        for(int i = 0; i< m_publishCount; i++) {
            // The first failing publish throws and ends the loop, so later iterations do not run.
            publishWorkBookAndVerifyResponse(wbName);
        }

    }

    // ********************************************************************************
    private void publishWorkBookAndVerifyResponse(String wbName) throws Exception {

        // Publish workbooks
        m_apiCallTimer = JmeterTimer.start("PublishWorkbook");
        PublishWorkbookResponse pWbResponse = m_stateMgr.publishWorkbook(m_projectName, wbName, m_workbookFile, null);

        // Success needs status 201 and a non-blank returned name equal to the sent name ignoring
        // case; the isBlank check runs first, so a null name fails before equalsIgnoreCase is
        // called.
        if (pWbResponse.responseCode == 201
                && !StringUtils.isBlank(pWbResponse.workbookName)
                && pWbResponse.workbookName.equalsIgnoreCase(wbName)) {
            m_apiCallTimer.stop("Publish workbook success", true);
        } else {
            String errorMessage = String.format("Publish workbook failed with responseCode: %s, name: %s"
                    , pWbResponse.responseCode
                    , pWbResponse.workbookName);
            // The timer is stopped as failed before the throw, so the failed publish is still
            // recorded as its own sample.
            m_apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
    }

    // ********************************************************************************
    private void publishDatasource() throws Exception {
        // Built the same way as the workbook name and reused on every iteration, so repeated
        // publishes target one datasource name.
        String dsName = "ZZZZZZTestDataSource" + UUID.randomUUID().toString().substring(0, 8);

        for(int i = 0; i< m_publishCount; i++) {
            publishDatasourceAndVerifyResponse(dsName);
        }
    }

    // ********************************************************************************
    private void publishDatasourceAndVerifyResponse(String dsName) throws Exception {
        // Publish datasources
        m_apiCallTimer = JmeterTimer.start("PublishDatasource");
        PublishDatasourceResponse pDsResponse = m_stateMgr.publishDatasource(m_projectName, dsName,
                m_datasourceFile, null);

        // Uses the same acceptance rule as workbooks: status 201 and a non-blank name matching
        // dsName ignoring case.
        if (pDsResponse.responseCode == 201
                && !StringUtils.isBlank(pDsResponse.datasourceName)
                && pDsResponse.datasourceName.equalsIgnoreCase(dsName)) {
            m_apiCallTimer.stop("Publish datasource success", true);
        } else {
            String errorMessage = String.format("Publish datasource failed with responseCode: %s, name: %s"
                    , pDsResponse.responseCode
                    , pDsResponse.datasourceName);
            m_apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
    }

    // ********************************************************************************
    /* 
     * For single jmeter test execution from command line
     */
    public static void main(String[] args) {
        // Runs the scenario once outside JMeter with two datasource publishes and versioning on.
        ContentVersionScenarioTest test = new ContentVersionScenarioTest();

        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument(ARG_NAME_PUBLISH_COUNT, "2");
        defaultArgs.addArgument(ARG_NAME_VERSIONING_ENABLED, "true");
        defaultArgs.addArgument(ARG_NAME_CONTENT_TYPE,  "datasource");

        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);

        // Scenario setup runs before this test's own setup, then run and teardown follow in
        // JMeter's order.
        VizPortalScenarioSetup setupTest = new VizPortalScenarioSetup();
        setupTest.runTest(context);

        test.setupTest(context);
        test.runTest(context);
        test.teardownTest(context);
        }
}
