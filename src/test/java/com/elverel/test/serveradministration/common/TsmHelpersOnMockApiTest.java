/*
 * Runs the administration client's helpers against the project's MockTsmApi, which is started once
 * for the class and reset before each test. Each test registers the responses it needs and calls a
 * helper. It then checks the result, and often also the requests sent, by reading the same
 * server's request journal through a WireMock client. Some tests change stubs while a helper is
 * still polling, or change the singleton configuration and restore it afterwards.
 */
package com.elverel.test.serveradministration.common;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.patchRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elverel.tabadmin.webapp.viewmodels.AsyncJobType;
import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;
import com.elverel.tabadmin.webapp.viewmodels.DetailedProgressType;
import com.elverel.tabadmin.webapp.viewmodels.ErrorType;
import com.elverel.tabadmin.webapp.viewmodels.JobStatusType;
import com.elverel.tabadmin.webapp.viewmodels.LicensingStateType;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.api.LicensingState;
import com.elverel.test.serveradministration.api.Login;
import com.elverel.test.serveradministration.api.Nodes;
import com.elverel.test.serveradministration.api.OfflineActivation;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;
import com.elverel.test.serveradministration.client.MockTsmApi;
import com.elverel.test.serveradministration.client.MockTsmApi.ApiMethod;
import com.elverel.test.serveradministration.client.MockTsmApi.HttpMethod;
import com.github.tomakehurst.wiremock.client.WireMock;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration client (TSMHelper, TopologyHelper, ServiceHelper and the api classes) against
 * the project's mock of the administration API on 127.0.0.1.
 */
public class TsmHelpersOnMockApiTest {
    private static MockTsmApi s_mock;
    /**
     * A WireMock client on the mock's port, used to read recorded requests and to register stubs
     * MockTsmApi does not offer.
     */
    private static WireMock s_journal;
    /**
     * The API path prefix, which already ends with a slash, as "asyncJobs/1" is appended directly.
     */
    private static String s_api;

    @BeforeClass
    public static void startMock() throws Exception {
        s_mock = MockTsmApi.getInitialized();
        ServerAdministrationConfig config = ServerAdministrationConfig.getInstance();
        s_journal = new WireMock("127.0.0.1", config.getMockPort());
        s_api = config.getApiPath();
    }

    @AfterClass
    public static void stopMock() {
        s_mock.close();
    }

    @Before
    public void clearExpectations() {
        // Clears the stubs so one test's responses never answer another test's requests.
        s_mock.reset();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        s_mock.error(HttpMethod.POST, ApiMethod.login, new ErrorType().setCode(401000).setSummary("Login failed"));
        AuthenticationType wrong = new AuthenticationType();
        wrong.setName("admin");
        wrong.setPassword("not-the-password");

        // loginQuietly returns the error response rather than throwing.
        TsmResponse refused = new Login().loginQuietly(wrong);

        // The HTTP status 401 is separate from the error code 401000 in the body.
        assertEquals(401, (int) ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponseCodeInt());
        assertEquals(401000, refused.getError().getCode().intValue());

        // Replaces the error stub with a successful login, so loginOrThrow succeeds.
        s_mock.login();
        new Login().loginOrThrow("admin", "s3cret");
        assertEquals(Login.LOGIN_SUCCESS, (int) ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponseCodeInt());
    }

    @Test
    public void readsTheNodesAndTheTopology() {
        s_mock.nodes(HttpMethod.GET, Arrays.asList("node2", "node1"));
        s_mock.topology(HttpMethod.GET, VersionIdentifiers.REQUESTED, Arrays.asList("node2", "node1"));
        s_mock.node(HttpMethod.GET, "node1", new NodeInfoType().setAddress("alpha.example.com"));
        s_mock.node(HttpMethod.GET, "node2", new NodeInfoType().setAddress("beta.example.com"));

        // The node query keeps the order the server gave: node2 first.
        assertEquals(Arrays.asList("node2", "node1"), new Nodes().query().getClusterNodes().getNodes());
        // TopologyHelper returns the same ids sorted, node1 before node2.
        assertEquals(Arrays.asList("node1", "node2"), TopologyHelper.getClusterNodes());
        // The map is keyed by node address rather than node id.
        Map<String, Set<String>> services = TopologyHelper.getNodesAndServicesInCluster(false);
        assertEquals(2, services.size());
        assertTrue(services.get("beta.example.com").contains("tabadmincontroller"));
        // The total service count equals the number of services on node1.
        assertEquals(services.get("alpha.example.com").size(), ServiceHelper.getTotalServiceCount(VersionIdentifiers.REQUESTED));
    }

    @Test
    public void readsAndChangesAConfigurationKey() {
        // The GET reads the requested version, while the PATCH writes the pending version.
        s_mock.configurationKey(HttpMethod.GET, VersionIdentifiers.REQUESTED, "service.log.timezone", "Europe/Paris");
        s_mock.configurationKeys(HttpMethod.PATCH, VersionIdentifiers.PENDING, Collections.singletonMap("service.log.timezone", "UTC"));

        assertEquals("Europe/Paris", TSMHelper.getServerDateTimeZone().getID());
        TsmResponse pending = TSMHelper.setConfigValue("service.log.timezone", "UTC");

        assertEquals("UTC", pending.getConfigKeys().get("service.log.timezone"));
        // The body of the PATCH actually sent is taken from the journal.
        String sent = s_journal.find(patchRequestedFor(urlPathEqualTo(s_api + "configurations/pending/keys"))).get(0).getBodyAsString();
        // The body must carry the key's new value and forceKeys set to true; it is passed as the
        // message, so a failure shows it.
        assertTrue(sent, sent.contains("\"service.log.timezone\":\"UTC\"") && sent.contains("\"forceKeys\":true"));
    }

    @Test
    public void startingTheServerFollowsItsJobToCompletion() throws Exception {
        // Id 1 matches the id the job helper puts on every job.
        String jobPath = s_api + "asyncJobs/1";
        s_mock.login().enable().asyncJobsActive(Collections.emptyList());
        // The first poll sees the job running at 40 percent.
        s_mock.mock(HttpMethod.GET, ApiMethod.asyncJobs, 1, new TsmResponse().setAsyncJob(job(JobStatusType.Running, 40)));
        // The job finishes once the client has seen it running.
        CompletableFuture<Void> finish = CompletableFuture.runAsync(() -> {
            // Polls every 50 ms (50,000,000 ns) until the client has fetched the job at least
            // once.
            while (s_journal.find(getRequestedFor(urlPathEqualTo(jobPath))).isEmpty()) {
                LockSupport.parkNanos(50_000_000L);
            }
            // The job is only switched to succeeded after that, so the client must poll again to
            // see it finish.
            s_mock.mock(HttpMethod.GET, ApiMethod.asyncJobs, 1, new TsmResponse().setAsyncJob(job(JobStatusType.Succeeded, 100)));
        });

        TSMHelper.startServer();

        // Waits for the background task and rethrows anything it threw.
        finish.get();
        s_mock.verify(HttpMethod.POST, ApiMethod.enable);
        // At least two fetches are needed: one that saw Running and one that saw Succeeded.
        assertTrue(s_journal.find(getRequestedFor(urlPathEqualTo(jobPath))).size() >= 2);
    }

    @Test
    public void readsTheLicensingState() {
        s_mock.licensingState(LicensingStateType.NeedsRegistration);

        TsmResponse response = new LicensingState().query();

        assertNotNull(response);
        assertEquals(LicensingStateType.NeedsRegistration, response.getLicensingState());
    }

    @Test
    public void downloadsTheOfflineActivationFile() {
        // Stubbed directly because the response needs a Content-Disposition header; the path ends
        // with the product key.
        s_journal.register(WireMock.get(urlPathEqualTo(s_api + "licensing/offline/activationRequest/KEY-1"))
            .willReturn(WireMock.aResponse().withHeader("Content-Disposition", "attachment;filename=offline.tlq").withBody("activation request for KEY-1")));

        TabHttpResponse file = new OfflineActivation().get(true, "KEY-1");

        assertEquals(200, (int) file.getResponseCodeInt());
        assertEquals("activation request for KEY-1", file.getContent());
    }

    /**
     * Bounds the test in case the client never gives up.
     */
    @Test(timeout = 60_000)
    public void startingTheServerGivesUpOnAJobThatKeepsRunning() {
        s_mock.login().enable().asyncJobsActive(Collections.emptyList());
        // The job reports a one-unit timeout and stays Running, because the stub never changes.
        s_mock.mock(HttpMethod.GET, ApiMethod.asyncJobs, 1, new TsmResponse().setAsyncJob(job(JobStatusType.Running, 40).setJobTimeout(1)));

        // startServer gives up with an AssertionError rather than a checked exception.
        AssertionError failure = assertThrows(AssertionError.class, TSMHelper::startServer);

        // The message names the job type and its id.
        assertTrue(failure.getMessage(), failure.getMessage().contains("StartServerJob id 1 failed"));
    }

    @Test
    public void anAutoDataRootIsFoundInTheEnlistment() {
        ServerAdministrationConfig config = ServerAdministrationConfig.getInstance();
        String dataRootDir = config.getDataRootDir();
        String appDataDir = config.getEnlistmentAppDataDir();
        config.setEnlistmentAppDataDir("workgroup");
        // With "auto", the data root is derived from the TAB_ROOT environment variable and the
        // enlistment app-data directory.
        config.setDataRootDir("auto");
        config.setConfigInUse(null);
        // The configuration is a singleton, so its old values are restored even when the check
        // fails, and later tests see them unchanged.
        try {
            // For example, TAB_ROOT plus "workgroup", made absolute.
            assertEquals(new File(System.getenv("TAB_ROOT"), "workgroup").getAbsolutePath(), config.getDataRootDir());
        } finally {
            config.setDataRootDir(dataRootDir);
            config.setEnlistmentAppDataDir(appDataDir);
            config.setConfigInUse(null);
        }
    }

    /**
     * Builds StartServerJob id 1 on node1 with a job timeout of 60, which one test overrides to 1.
     */
    private static AsyncJobType job(JobStatusType status, int progress) {
        Date now = new Date();
        // completedAt is set only at 100 percent progress, as for the succeeded job.
        return new AsyncJobType().setId(1).setJobType(MockTsmApi.JobType.StartServerJob.name()).setStatus(status)
            .setProgress(progress).setWorker("node1").setJobTimeout(60).setCreatedAt(now).setUpdatedAt(now)
            .setCompletedAt(progress == 100 ? now : null).setDetailedProgress(new DetailedProgressType());
    }
}
