/*
 * Runs a WireMock HTTP or HTTPS server on localhost in place of the server administration REST
 * API, with chainable methods that each register a canned response for one endpoint, verb and
 * optional query parameter. One static instance and one static server are shared. getInitialized
 * builds them, generating a CA and SSL keystore through ControllerCertManager when SSL is wanted;
 * reset wipes the stubs and restores the static-asset routes; close stops the server and undoes
 * the certificate setup. Most public methods build a TsmResponse and serialize it with the
 * configured ObjectMapper. They then pass it to the private mock overloads, which register a stub
 * only when the configuration enables the mock API. The verify methods afterwards check that the
 * code under test sent the expected request.
 */
package com.elverel.test.serveradministration.client;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.any;
import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.noContent;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.request;
import static com.github.tomakehurst.wiremock.client.WireMock.seeOther;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathMatching;
import static com.elverel.test.serveradministration.client.MockTsmApi.HttpMethod.GET;
import static com.elverel.test.serveradministration.client.MockTsmApi.HttpMethod.PATCH;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.client.MappingBuilder;
import com.github.tomakehurst.wiremock.client.VerificationException;
import com.github.tomakehurst.wiremock.core.WireMockConfiguration;
import com.github.tomakehurst.wiremock.http.HttpHeader;
import com.github.tomakehurst.wiremock.http.HttpHeaders;
import com.github.tomakehurst.wiremock.http.RequestMethod;
import com.github.tomakehurst.wiremock.matching.RequestPatternBuilder;
import com.github.tomakehurst.wiremock.matching.StringValuePattern;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.elverel.tabadmin.certmanager.CertPathResolver;
import com.elverel.tabadmin.certmanager.ControllerCertManager;
import com.elverel.tabadmin.webapp.RestApiErrorResponseCode;
import com.elverel.tabadmin.webapp.viewmodels.AsyncJobType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterNodesType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterPortsType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterRestartNeededType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.CurrentDeploymentStateType;
import com.elverel.tabadmin.webapp.viewmodels.DetailedProgressType;
import com.elverel.tabadmin.webapp.viewmodels.DomainFamilyType;
import com.elverel.tabadmin.webapp.viewmodels.ErrorType;
import com.elverel.tabadmin.webapp.viewmodels.GatewaySettingsType;
import com.elverel.tabadmin.webapp.viewmodels.IdentityStoreType;
import com.elverel.tabadmin.webapp.viewmodels.InitializationStateType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceDataType;
import com.elverel.tabadmin.webapp.viewmodels.InstancePortsType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceProcessStatusType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.JobStatusType;
import com.elverel.tabadmin.webapp.viewmodels.LicensingStateType;
import com.elverel.tabadmin.webapp.viewmodels.LinkType;
import com.elverel.tabadmin.webapp.viewmodels.LinksType;
import com.elverel.tabadmin.webapp.viewmodels.LogSnapshotInfoType;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.NodePortsType;
import com.elverel.tabadmin.webapp.viewmodels.NodeStatusType;
import com.elverel.tabadmin.webapp.viewmodels.NodeTopologyType;
import com.elverel.tabadmin.webapp.viewmodels.OfflineActivationResponseType;
import com.elverel.tabadmin.webapp.viewmodels.OfflineLicensingPropertiesType;
import com.elverel.tabadmin.webapp.viewmodels.OperatingSystemType;
import com.elverel.tabadmin.webapp.viewmodels.PortType;
import com.elverel.tabadmin.webapp.viewmodels.ProductKeyInfoType;
import com.elverel.tabadmin.webapp.viewmodels.ProductKeysType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteType;
import com.elverel.tabadmin.webapp.viewmodels.RegistrationType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.tabadmin.webapp.viewmodels.RunAsUserType;
import com.elverel.tabadmin.webapp.viewmodels.ServerInfoType;
import com.elverel.tabadmin.webapp.viewmodels.ServicePortsType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStateType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceSummaryType;
import com.elverel.tabadmin.webapp.viewmodels.ShareProductUsageDataSettingsType;
import com.elverel.tabadmin.webapp.viewmodels.SupportInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TopologyVersionType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.tabadmin.webapp.viewmodels.ViolatedTopologyConstraintType;
import com.elverel.tabadmin.webapp.viewmodels.ViolatedTopologyConstraintsType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.server.utils.LicensingHelper;
import com.elverel.test.serveradministration.ControlServiceNames;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.api.AsyncJobs;
import com.elverel.test.serveradministration.api.ClusterTopology;
import com.elverel.test.serveradministration.api.Deployments;
import com.elverel.test.serveradministration.api.GatewayExternalSSL;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.Repository;
import com.elverel.test.serveradministration.api.Sendlogs;
import com.elverel.test.serveradministration.api.Snapshots;
import com.elverel.test.serveradministration.api.configuration.ConfigurationKeys;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;
import com.elverel.test.serveradministration.client.mock.BetterJettyHttpServerFactory;
import com.elverel.utils.Pair;

import java.io.Closeable;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;

/**
 * Class to manage expectations for Tsm API calls on a WireMock server.
 * Implements Closeable so it can be used in a try-with-resources statement;
 * close is called on exiting the try block.
 */
public final class MockTsmApi implements Closeable {    
    // region Fields
    
    private static Logger s_logger = Logger.getLogger(MockTsmApi.class);

    // Server admin REST api config.
    private static ServerAdministrationConfig s_config = ServerAdministrationConfig.getInstance();
    private static ServerTestConfig s_testConfig = ServerTestConfig.getInstance();
    
    // Mocked server. 
    private static WireMockServer s_mockServer;

    /**
     * Shared instance handed out by getInitialized. close sets it back to null, which makes the
     * next getInitialized call build a new instance and a new server.
     */
    private static MockTsmApi s_mockApi;
    /**
     * Set to true by getInitialized and never cleared here, so after the first call only a null
     * s_mockApi triggers a rebuild.
     */
    private static boolean s_initialized = false;
    /**
     * Response headers for the offline licensing file downloads. When passed to mock they replace
     * the default Content-Type header rather than adding to it, so those responses carry only the
     * attachment header.
     */
    private static final Map<String, String> S_OFFLINEFILEHEADER = new HashMap<>();

    static {
        S_OFFLINEFILEHEADER.put("Content-Disposition", "attachment;filename=mockOffline.tlq");
    }

    /**
     * Every response body goes through this mapper in pack(TsmResponse).
     */
    private final ObjectMapper m_mapper;
    /**
     * Sent as the Content-Type of every stub except those given their own non-empty header map.
     */
    private final ContentType m_contentType;
    // Configured path of api
    private final String m_apiPath;
    /**
     * Port WireMock listens on. It is used as the https or the plain http port, depending on the
     * useSSL flag when the server is built.
     */
    private final int m_port;
    private final String m_hostUri;

    // Used to cleanup the  certificate after we are done
    private Callable<Void> m_cleanupCerts;

    /**
     * Normalizes the configured API path so it both starts and ends with a slash, which lets
     * asHref append relative paths directly; for example api/v1 becomes /api/v1/, while /api/v1/
     * is left as it is. The constructor only reads configuration and starts nothing.
     */
    private MockTsmApi() {
        String apiPath = s_config.getApiPath();
        if (!apiPath.endsWith("/")) {
            apiPath += "/";
        }

        if (!apiPath.startsWith("/")) {
            apiPath = "/" + apiPath;
        }
        m_apiPath = apiPath;
        m_contentType = s_config.getApiContentType();
        m_mapper = s_config.getMapper();
        m_port = s_config.getMockPort();

        // The mock api is always served from localhost
        m_hostUri = ServerAdministrationConfig.getInstance().getUriScheme() + "://localhost";

        
    }

    /**
     * Return mock tsm api
     * @return
     */
    public static MockTsmApi getInitialized() throws Exception {
        // Delegates with the configured SSL flag. Once a shared instance exists the flag has no
        // effect, because that instance is returned as it was built.
        return getInitialized(s_config.getUseSSLForMockTests());
    }
    
    /**
     * Return mock tsm api.
     * @param useSSL Whether to use ssl or http.
     * @return
     */
    public static MockTsmApi getInitialized(boolean useSSL) throws Exception {
        // Initialize the static instance if it hasn't been created yet
        if (s_mockApi == null || !s_initialized) {
            // Rebuilds only when there is no shared instance, which happens on first use and after
            // close. A later call with a different useSSL value reuses the existing server
            // unchanged.
            s_mockApi = new MockTsmApi();

            // When the mock API is switched off, no server is started. The new instance still
            // exists, but every mock call skips registration and reset returns early because
            // s_mockServer stays null.
            if (s_config.getUseMockApi()) {                            
                // Stop the existing server if it was created, so we don't spawn multiple
                // instances and they are all listening on local host
                if (s_mockServer != null) {
                    // Stopping the previous server before creating a new one keeps two servers
                    // from listening on the same local port.
                    s_mockServer.stop();
                }

                // Create a temp dir that will be used for our ssl pki
                File tempDir = Files.createTempDir();
                // mark the directory to delete on exit, we should do this ourselves, but incase we don't, it will
                // get cleaned up.
                tempDir.deleteOnExit();

                // Starts from WireMock's default options. The SSL keystore, the port, the
                // static-asset extension and the Jetty factory are added below before the server
                // is constructed.
                WireMockConfiguration cfg = WireMockConfiguration.options();

                // When using ssl, we have to setup our ssl pki
                if (useSSL && ServerAdministrationConfig.locateCurrentEnlistment() != null) {
                    // Certificates are generated only when an enlistment can be located, because
                    // keytool and openssl are resolved from its app install directory. Otherwise
                    // only the https port is set below.
                    s_logger.info("Generating an SSL certificate for the Mock Server");
                    // create the pki


                    String storePassword = "thishastobesixcharacters";
                    // The store password protects both keystores and keyPassword protects the keys
                    // inside them. Both values go to the cert manager and to WireMock, so the two
                    // uses must stay in sync.
                    String keyPassword = "thisalsohastobesixcharacters";
                    // The local host name is the only machine name the SSL certificate is issued
                    // for.
                    String hostname = InetAddress.getLocalHost().getHostName();
                    Set<String> machineNames = ImmutableSet.of(hostname);

                    // Both keystores live in the temp directory, so the cleanup callback can
                    // delete them together with it.
                    Path caKeyStorePath = tempDir.toPath().resolve("cakeystore");
                    Path sslKeyStorePath = tempDir.toPath().resolve("sslkeystore");

                    // The keytool and openssl paths are resolved from the app install dir of the current enlistment
                    Path appInstall = ServerAdministrationConfig.locateCurrentEnlistment().toPath().resolve(s_config.getEnlistmentAppInstallDir());

                    Path keytoolPath = CertPathResolver.getKeytoolPathFromServiceDir(appInstall);
                    Path opensslPath = CertPathResolver.getOpenSSLPathFromServiceDir(appInstall);

                    // The order matters: a CA is generated into caKeyStorePath, then trusted under
                    // the MockTsmApi alias, then used to sign an SSL certificate for the host that
                    // is written to sslKeyStorePath, the keystore WireMock serves.
                    ControllerCertManager certMgr = new ControllerCertManager(tempDir.toPath(), keytoolPath, opensslPath);
                    Certificate caCertificate = certMgr.generateCACertificate(keyPassword, caKeyStorePath, storePassword);
                    certMgr.addCertificateToTrustedStore(caCertificate, "MockTsmApi", true);
                    certMgr.generateAndSignSSLCertificate(hostname, machineNames, caKeyStorePath, sslKeyStorePath, storePassword, keyPassword);

                    // On close, remove the ca from the trusted store and delete the pki from the temp folder.
                    s_mockApi.m_cleanupCerts = () -> {
                        // Runs from close. The CA is removed by the same certificate object and
                        // alias it was trusted under. The files are deleted before the directory,
                        // because File.delete removes only an empty directory.
                        certMgr.removeCertificateFromTrustedStore(caCertificate, "MockTsmApi");
                        for (File file : tempDir.listFiles()) {
                            file.delete();
                        }

                        tempDir.delete();
                        return null;
                    };

                    // WireMock serves https from the signed SSL keystore, and both passwords must
                    // be the ones the keystore was generated with.
                    cfg = cfg.keystorePath(sslKeyStorePath.toString());
                    cfg = cfg.keystorePassword(storePassword);
                    cfg = cfg.keyManagerPassword(keyPassword);

                    s_logger.info("Done Generating an SSL certificate for the Mock Server");
                }

                // Exactly one listener is configured on the mock port: https when useSSL is set,
                // plain http otherwise.
                cfg = useSSL ? cfg.httpsPort(s_mockApi.m_port) : cfg.port(s_mockApi.m_port);

                // Setup the static web files
                cfg = cfg.extensions(StaticAssetServer.class);

                // Jetty is created by BetterJettyHttpServerFactory. The StaticAssetServer
                // extension registered just above is the transformer that reset refers to by
                // StaticAssetServer.NAME.
                cfg = cfg.httpServerFactory(new BetterJettyHttpServerFactory());                
                WireMockServer server = new WireMockServer(cfg);

                // The server goes into s_mockServer only after it has started. Every stub, reset
                // and verify call reads it from there.
                server.start();
                s_mockServer = server;

                String message = String.format(
                    "Start mocking Tableau Server Manager API at: %s:%d%s", s_mockApi.m_hostUri, s_mockApi.m_port, s_mockApi.m_apiPath);
                s_logger.info(message);
            }
            
            // Setup default requests in mock
            s_mockApi.reset();
        }

        // Set it up so that the static instance is reflected appropriately
        s_initialized = true;
        // s_initialized is set even when the mock API is disabled. The same instance is therefore
        // returned until close clears s_mockApi, and close does that only when a server was
        // running.
        return s_mockApi;
    }
    // endregion

    public MockTsmApi reset() {
        // With no running server there is nothing to reset. Returning this keeps chained calls
        // working when the mock API is off.
        if (s_mockServer == null) {
            return this;
        }

        s_logger.info(String.format("Eliminating %d expectations", s_mockServer.getStubMappings().size()));
        // resetAll drops every stub registered so far together with the recorded requests, so
        // verify calls made after a reset see only later requests.
        s_mockServer.resetAll();

        // Setup default web files
        s_mockServer.givenThat(
            any(urlPathMatching(".*\\.(html|js|svg|woff|ico|png|gif)#?/?")).willReturn(
                aResponse().withTransformers(StaticAssetServer.NAME)));

        // Reroute to local html file.
        s_mockServer.givenThat(any(urlPathEqualTo("/")).willReturn(aResponse().withTransformers(StaticAssetServer.NAME)));
        // The static routes are added again after every reset. Any verb on a path ending in one of
        // the listed extensions, optionally followed by # or /, is answered by the
        // StaticAssetServer transformer; for example /app/main.js matches. The exact paths / and
        // /login are served the same way.
        s_mockServer.givenThat(
            // Reroute to local html file.
            any(urlPathEqualTo("/login")).willReturn(aResponse().withTransformers(StaticAssetServer.NAME)));

        return this;
    }


    /**
     * Removes existing expectations to the specified REST endpoint if they were already established.
     * <p>
     * Every verb and query parameter for the endpoint path is matched.
     *
     * @param method REST endpoint whose expectations are removed.
     * @return this object so it can be chained.
     */
    public MockTsmApi clear(IServerAdminRestEntity method) {
        // Builds the endpoint path with asHref, exactly as the mock overloads do, and asks
        // WireMock to remove the stub registered for an any-verb request on that path.
        s_logger.info(String.format("Clearing expectations to the %s endpoint", this.asHref(method)));
        s_mockServer.removeStub(any(urlPathEqualTo(this.asHref(method))));
        return this;
    }


    /**
     * Answers the given verb on the activateTiral path with status 200 and a single valid product
     * key whose serial is trial.
     */
    public MockTsmApi activateTrial(HttpMethod verb) {
        TsmResponse response = new TsmResponse();
        ProductKeysType keyType = new ProductKeysType();
        ProductKeyInfoType trialKey = new ProductKeyInfoType();
        trialKey.setValid(true);
        trialKey.setSerial("trial");
        keyType.getItems().add(trialKey);
        response.setProductKeys(keyType);
        return this.mock(verb, ApiMethod.activateTiral, response, HttpStatus.OK);
    }

    /**
     * Shorthand for job id 1, the id that the deployments, initialize and other asyncJob redirects
     * point at.
     */
    public MockTsmApi asyncJobs(JobType jobType, int progress) {
        return asyncJobs(1, jobType, progress);
    }

    /**
     * The status is derived from progress. Below 100 the job is Running; at 100 or above it is
     * Succeeded. For example, progress 40 gives Running with no completion time, and progress 100
     * gives Succeeded with the current time set by buildAsyncJobType. The stub answers GET
     * asyncJobs/{id} with status 200.
     */
    public MockTsmApi asyncJobs(int id, JobType jobType, int progress) {
        TsmResponse asyncResponse = new TsmResponse();
        asyncResponse.setAsyncJob(
            buildAsyncJobType(id, jobType, progress, progress < 100 ? JobStatusType.Running : JobStatusType.Succeeded, Optional.empty(), Optional.empty()));
        return this.mock(GET, ApiMethod.asyncJobs, id, asyncResponse);
    }

    

    /**
     * Registers the same GET asyncJobs/{id} stub as above, but the status is given explicitly, so
     * progress and status can disagree; for example Failed at 30 percent.
     */
    public MockTsmApi asyncJobs(int id, JobType jobType, int progress, JobStatusType status) {
        TsmResponse asyncResponse = new TsmResponse();
        asyncResponse.setAsyncJob(buildAsyncJobType(id, jobType, progress, status, Optional.empty(), Optional.empty()));
        return this.mock(GET, ApiMethod.asyncJobs, id, asyncResponse);
    }

    /**
     * With a filter, the stub answers GET asyncJobs only when the status query parameter equals
     * the filter's enum name, for example status=Running. Without a filter it answers GET
     * asyncJobs whatever the query string. The same list is returned in both cases.
     */
    public MockTsmApi allAsyncJobs(List<AsyncJobType> asyncJobsToReturn, Optional<JobStatusType> jobStatusFilter) {
        TsmResponse response = new TsmResponse();
        response.setAsyncJobs(asyncJobsToReturn);

        if (jobStatusFilter.isPresent()) {
            List<String> filterString = Collections.singletonList(jobStatusFilter.get().name());
            String responseBody = pack(response);
            this.mock(HttpMethod.GET, asHref(new AsyncJobs()), responseBody, "status", filterString, HttpStatus.OK);
        } else {
            this.mock(HttpMethod.GET, new AsyncJobs(), response);
        }
        
        return this;
    }

    /**
     * Mocks the Is Job Cancelable api. 
     *     
     * @param jobId ID of the job to check
     * @param isCancelable Whether the job is cancelable or not
     * @return
     */
    public MockTsmApi isJobCancelable(Integer jobId, boolean isCancelable) {
        // GET asyncJobs/{jobId}/cancel reports whether the job can be cancelled. cancelJob mocks
        // PUT on the same path, so the two stubs can coexist.
        TsmResponse response = new TsmResponse().setJobCancelable(isCancelable);
        this.mock(HttpMethod.GET, asHref(new AsyncJobs(), jobId.toString(), "cancel"), pack(response), HttpStatus.OK);

        return this;
    }

    /**
     * Mocks the Cancel Async job api.
     *
     * @param jobID           ID of the job to cancel
     * @param cancelledJobToReturn The AsyncJobType of the job after it's cancelled
     * @return
     */
    public MockTsmApi cancelJob(Integer jobID, AsyncJobType cancelledJobToReturn) {
        // The caller supplies the job as it should look after cancellation; nothing here changes
        // its status.
        TsmResponse tsmResponse = new TsmResponse().setAsyncJob(cancelledJobToReturn);

        this.mock(HttpMethod.PUT, asHref(new AsyncJobs(), jobID.toString(), "cancel"), pack(tsmResponse), HttpStatus.OK);

        return this;
    }
    
    /**
     * When no job is given, a default job is built with id 1, progress 100 and status Succeeded.
     * The path is asyncJobs/latest/{job type name}, and the empty query key makes the stub ignore
     * query parameters.
     */
    public MockTsmApi asyncJobsLatest(JobType jobType, Optional<AsyncJobType> jobInfoOpt) {
        AsyncJobType jobInfo = 
                jobInfoOpt.orElse(buildAsyncJobType(1, jobType, 100, JobStatusType.Succeeded, Optional.empty(), Optional.empty()));
        TsmResponse asyncResponse = new TsmResponse();
        asyncResponse.setAsyncJob(jobInfo);
        String body = pack(asyncResponse);
        this.mock(GET, asHref(jobType), body, "", Collections.emptyList(), HttpStatus.OK);
        return this;
    }
    
    /**
     * GET asyncJobs/active returns the given list as asyncJobs; an empty list yields no active
     * jobs.
     */
    public MockTsmApi asyncJobsActive(List<AsyncJobType> liveJobs) {
	    TsmResponse response = pack(liveJobs);
	    this.mock(GET, ApiMethod.asyncJobsActive, response, HttpStatus.OK);
	    return this;
    }

    /**
     * Create a list of active jobs with the job info specified.
     * @param id
     * @param jobType
     * @return
     */
    public MockTsmApi asyncJobsOneActive(int id, JobType jobType, int jobProgress, JobStatusType status) {
        // Mocks the active-jobs list with exactly one job built from the arguments. Unlike the
        // asyncJobs overloads, it does not mock the per-id endpoint.
        AsyncJobType job = buildAsyncJobType(id, jobType, jobProgress, status, Optional.empty(), Optional.empty());
        TsmResponse response = pack(Collections.singletonList(job));
        this.mock(GET, ApiMethod.asyncJobsActive, response, HttpStatus.OK);
        return this;
    }

    /**
     * Registers GET asyncJobs/{id} with a Failed job at progress 100 that carries the message and
     * the progress notes. The job is returned so a test can compare it with what the client
     * reports.
     */
    public AsyncJobType asyncJobsError(int id, JobType jobType, String message, List<ProgressNoteType> notes) {

        TsmResponse asyncResponse = new TsmResponse();

        AsyncJobType builder = buildAsyncJobType(id, jobType, 100, JobStatusType.Failed, Optional.empty(), Optional.empty());
        builder.setStatusMessage(message);
        // Replaces the empty detailed progress that buildAsyncJobType set, so the notes appear in
        // the serialized response.
        builder.setDetailedProgress(new DetailedProgressType().setProgressNotes(notes));

        asyncResponse.setAsyncJob(builder);
        this.mock(GET, ApiMethod.asyncJobs, id, asyncResponse);
        return builder;
    }

    public AsyncJobType asyncJobs(
        int id,
        JobType jobType,
        DetailedProgressType detailedProgress,
        int progress,
        JobStatusType status) {
        // Delegates without job arguments.
        return asyncJobs(id, jobType, detailedProgress, progress, status, Optional.empty());
    }

    public AsyncJobType asyncJobs(
        int id,
        JobType jobType,
        DetailedProgressType detailedProgress,
        int progress,
        JobStatusType status, Optional<String> args) {
        TsmResponse asyncResponse = new TsmResponse();
        // A null detailedProgress becomes Optional.empty, so buildAsyncJobType falls back to an
        // empty DetailedProgressType. The job returned is the same object that was serialized into
        // the stub.
        asyncResponse.setAsyncJob(buildAsyncJobType(id, jobType, progress, status, Optional.ofNullable(detailedProgress), args));
        this.mock(GET, ApiMethod.asyncJobs, id, asyncResponse);
        return asyncResponse.getAsyncJob();
    }

    /**
     * Fills an AsyncJobType with the id, the job type's constant name, the progress, the status
     * and the test host name as worker. args is set only when present.
     */
    private AsyncJobType buildAsyncJobType(
        int id,
        JobType jobType,
        int progress,
        JobStatusType status,
        Optional<DetailedProgressType> detailedProgress, Optional<String> args) {
        AsyncJobType builder = new AsyncJobType();

        builder.setId(id);
        builder.setJobType(jobType.name());
        builder.setProgress(progress);
        builder.setWorker(ServerTestConfig.getInstance().getHostName());
        builder.setDetailedProgress(detailedProgress.orElse(new DetailedProgressType()));

        builder.setStatus(status);
        
        if (args.isPresent()) builder.setArgs(args.get());
        
        // completedAt is set to the current time only when progress is exactly 100. Any other
        // progress, such as 99 or 150, leaves it unset whatever the status.
        if (progress == 100) {
            builder.setCompletedAt(new Date());
        }

        return builder;
    }

    /**
     * POST deployments/cluster-restart-needed returns the flag wrapped in ClusterRestartNeededType
     * with status 200.
     */
    public MockTsmApi clusterRestartNeeded(boolean isNeeded) {

        TsmResponse response = new TsmResponse();
        response.setClusterRestartNeeded(new ClusterRestartNeededType(isNeeded));

        String path = this.asHref(new Deployments(), "cluster-restart-needed");
        return this.mock(HttpMethod.POST, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * GET variant. The returned entity is the fixed default from getDefaultValue.
     */
    public MockTsmApi configuration(VersionIdentifiers target, Class<? extends ConfigurationEntityDataType> clazz) {
        return this.configuration(GET, target, clazz);
    }

    /**
     * getDefaultValue throws a RuntimeException for entity classes it has no default for, so only
     * its supported types work here.
     */
    public MockTsmApi configuration(HttpMethod verb, VersionIdentifiers target, Class<? extends ConfigurationEntityDataType> clazz) {
        // Find a default value for the type.
        ConfigurationEntityDataType entities = getDefaultValue(clazz);
        return this.configurationEntity(verb, target, entities);
    }

    /**
     * Same as configuration, but the entity is addressed by name through singleEntityByName.
     */
    public MockTsmApi configurationByName(HttpMethod verb, VersionIdentifiers target, String name, Class<? extends ConfigurationEntityDataType> clazz) {
        // Find a default value for the type.
        ConfigurationEntityDataType entities = this.getDefaultValue(clazz);
        return this.configurationEntityByName(verb, target, name, entities);
    }

    /**
     * Builds a one-key diff, hello mapped to the name of rhs, so the response always reports a
     * difference.
     */
    public MockTsmApi configurationKeysDiff(VersionIdentifiers lhs, VersionIdentifiers rhs) {
        Map<String, Object> diff = Maps.newHashMap();
        diff.put("hello", rhs.getName());
        return this.configurationKeysCustomDiff(lhs, rhs, diff);
    }

    /**
     * An empty map expresses no differences between the two versions.
     */
    public MockTsmApi configurationKeysNoDiff(VersionIdentifiers lhs, VersionIdentifiers rhs) {
        return this.configurationKeysCustomDiff(lhs, rhs, Maps.newHashMap());
    }

    /**
     * GET on the keys-diff path of lhs against rhs returns the given map as configKeys.
     */
    public MockTsmApi configurationKeysCustomDiff(VersionIdentifiers lhs, VersionIdentifiers rhs, Map<String, Object> keysDiff) {
        TsmResponse response = new TsmResponse();
        response.setConfigKeys(keysDiff);
        return this.mock(HttpMethod.GET, new ConfigurationVersion(lhs).keys().diff(rhs), response);
    }

    /**
     * Registers both GET and PUT on the version path of the pending configuration. Each returns
     * the requested version's name in the same JSON body.
     */
    public MockTsmApi configurationRequestedVersion(VersionIdentifiers requestedVersion) {
        TsmResponse response = new TsmResponse();
        response.setVersion(requestedVersion.getName());

        String path = this.asHref(ConfigurationVersion.pending(), "version");

        return this.mock(HttpMethod.GET, path, this.pack(response), HttpStatus.OK).mock(HttpMethod.PUT, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * Mock a call to /configurations/{target}/keys.
     *
     * @param verb   HTTP Verb
     * @param target Configuration version
     * @return this
     */
    public MockTsmApi configurationsKey(HttpMethod verb, VersionIdentifiers target) {
        // Uses an empty key map, so the response carries no keys.
        return this.configurationKeys(verb, target, new HashMap<>());
    }

    /**
     * Sets up an expectation that calling the entity REST endpoint of the {@code target} configuration
     * with {@code verb} will return the specified entity.
     *
     * @param entity Entity to return in the response.
     * @return The current object so calls can be chained.
     */
    public MockTsmApi configurationEntity(HttpMethod verb, VersionIdentifiers target,
                                          ConfigurationEntityDataType entity) {
        // The entity path is chosen from entity.getClass(), the runtime class of the instance
        // passed, and the entity goes back as configEntity.
        TsmResponse configResponse = pack(entity);
        
        this.mock(verb, new ConfigurationVersion(target).entities().singleEntity(entity.getClass()), configResponse);
        return this;
    }

    public MockTsmApi configurationEntityByName(HttpMethod verb, VersionIdentifiers target, String name, ConfigurationEntityDataType entity) {
        TsmResponse configResponse = pack(entity);
        
        this.mock(verb, new ConfigurationVersion(target).entities().singleEntityByName(name), configResponse);
        return this;
    }

    public MockTsmApi configurationEntityPut(Class<? extends ConfigurationEntityDataType> entityClass) {
        // PUT on the pending version's entity path for this class returns 204 with an empty body.
        String path = this.asHref(new ConfigurationVersion(VersionIdentifiers.PENDING).entities().singleEntity(entityClass));
        this.mock(HttpMethod.PUT, path, "", HttpStatus.NO_CONTENT);
        return this;
    }

    public MockTsmApi configurationEntityPutByName(String name) {
        String path = this.asHref(new ConfigurationVersion(VersionIdentifiers.PENDING).entities().singleEntityByName(name));
        this.mock(HttpMethod.PUT, path, "", HttpStatus.NO_CONTENT);
        return this;
    }

    /**
     * The given map is returned as configKeys from the keys path of the target version.
     */
    public MockTsmApi configurationKeys(HttpMethod verb, VersionIdentifiers target, Map<String, Object> config) {
        TsmResponse configResponse = pack(config);

        return this.mock(verb, new ConfigurationVersion(target).keys(), configResponse);
    }

    /**
     * Wraps one key and its value in a map, so the response holds only that key, and registers it
     * on that key's own path.
     */
    public MockTsmApi configurationKey(HttpMethod verb, VersionIdentifiers target, String keyName, Object keyValue) {
        Map<String, Object> config = Maps.newHashMap();
        config.put(keyName, keyValue);
        TsmResponse configResponse = pack(config);

        return this.mock(verb, new ConfigurationVersion(target).keys().singleKey(keyName), configResponse);
    }

    /**
     * POST on the pending configuration's promote path answers with one link named requested whose
     * href is the requested configuration path.
     */
    public MockTsmApi promoteConfiguration() {
        String path = this.asHref(new ConfigurationVersion(VersionIdentifiers.PENDING), "promote");

        TsmResponse response = new TsmResponse();
        response.setLinks(new LinksType());

        LinkType requested = new LinkType();
        requested.setName("requested");
        requested.setHref(this.asHref(new ConfigurationVersion(VersionIdentifiers.REQUESTED)));

        response.getLinks().addItems(requested);

        return this.mock(HttpMethod.POST, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * Returns an empty set of sensitive keys.
     */
    public MockTsmApi sensitiveKeys() {
        TsmResponse response = new TsmResponse();
        response.setSensitiveKeys(new HashSet<>());
        return this.mock(HttpMethod.GET, ApiMethod.sensitiveKeys, response);
    }
	
	/**
	 * The /health path is used as it is, without the API path prefix, and the fixed JSON body
	 * reports UP.
	 */
	public MockTsmApi health() {
		return mock(HttpMethod.GET, "/health", "{\"status\":\"UP\"}", HttpStatus.OK);
	}

    /**
     * Each of these shorthands redirects its POST to job id 1, which pairs with the asyncJobs
     * overloads that mock that id.
     */
    public MockTsmApi deployments() {return asyncJob(1, new Deployments());}

    public MockTsmApi initialize() {return asyncJob(1, ApiMethod.initialize);}

    public MockTsmApi decomission() {return asyncJob(1, ApiMethod.decomission);}

    public MockTsmApi restart() {return asyncJob(1, ApiMethod.restart);}

    public MockTsmApi disable() {return asyncJob(1, ApiMethod.disable);}

    public MockTsmApi enable() {return asyncJob(1, ApiMethod.enable);}

    /**
     * Registers a POST on the entity path that answers 303 See Other pointing at asyncJobs/{id}.
     * The body holds one link named item with the same href, so a client can reach the job stub
     * either way. WireMock's post is used directly rather than mock, and the configured
     * Content-Type is always sent.
     */
    public MockTsmApi asyncJob(int id, IServerAdminRestEntity method) {
        if (s_config.getUseMockApi()) {
            String asyncHref = asHref(ApiMethod.asyncJobs, id);
            TsmResponse response = new TsmResponse();
            response.setLinks(new LinksType().addItems(new LinkType().setHref(asyncHref).setName("item")));

            String body = pack(response);
            s_logger.info(String.format("Mocking %s %s response HTTP%d(%s) %s times",
                HttpMethod.POST, asHref(method), HttpStatus.SEE_OTHER.value(), HttpStatus.SEE_OTHER.getReasonPhrase(), "unlimited"));
            s_mockServer.givenThat(post(urlPathEqualTo(asHref(method)))
                .willReturn(
                    seeOther(asyncHref).withHeader("Content-Type", m_contentType.toString()).withBody(body)));
        }

        return this;
    }

    /**
     * POST repository/failover answers only when the target query parameter equals targetNode
     * exactly. The response links back to the failover path under the name failover.
     */
    public MockTsmApi failover(String targetNode) {
        String failover = "failover";
        String queryParamKey = QueryParamName.target.toString();
        List<String> queryParamValues = Arrays.asList(targetNode);

        String path = this.asHref(new Repository(failover));

        TsmResponse response = new TsmResponse();
        LinksType links = new LinksType();
        LinkType link = new LinkType();
        link.setHref(asHref(new Repository(failover)));
        link.setName(failover);
        links.addItems(link);
        response.setLinks(links);
        
        this.mock(HttpMethod.POST, path, this.pack(response), queryParamKey, queryParamValues, HttpStatus.OK);

        return this;
    }
    
    /**
     * Mocks a call to GET /configurations/requested/keys?filter='^features\\..+'    
     * @param featureFlagsToMock A map of attributes and values to mock. 
     * @return
     */
    public MockTsmApi featureFlags(Map<String, Object> featureFlagsToMock) {
        // The stub matches only when the filter query parameter equals this pattern text exactly.
        // Any other filter on the requested keys path is not answered by this stub.
        String path = this.asHref(new ConfigurationKeys(new ConfigurationVersion(VersionIdentifiers.REQUESTED)));
        String queryParamKey = "filter";
        String queryParmValue = "^features\\..+";

        TsmResponse response = new TsmResponse();
        response.setConfigKeys(featureFlagsToMock);

        this.mock(HttpMethod.GET, path, this.pack(response), queryParamKey,
            Arrays.asList(queryParmValue), HttpStatus.OK);

        return this;
    }

    /**
     * The given verb on the gateway external SSL path gets 204 with an empty body.
     */
    public MockTsmApi gatewaySSL(HttpMethod verb) {

        this.mock(verb, asHref(new GatewayExternalSSL()), "", HttpStatus.NO_CONTENT);
        return this;
    }

    /**
     * POST on the login path under the API prefix answers 204 with no body. This route is separate
     * from the static /login page that reset sets up.
     */
    public MockTsmApi login() {
        s_logger.info(String.format("Mocking %s %s response HTTP%d(%s)",
            HttpMethod.POST,
            asHref(ApiMethod.login),
            HttpStatus.NO_CONTENT.value(),
            HttpStatus.NO_CONTENT.getReasonPhrase()));
        s_mockServer.givenThat(post(urlPathEqualTo(asHref(ApiMethod.login))).willReturn(
            noContent()));
        return this;
    }

    /**
     * Returns the node ids as ClusterNodesType on the nodes path, whatever the query string.
     */
    public MockTsmApi nodes(HttpMethod verb, List<String> nodeIds) {
        ClusterNodesType clusterNodes = new ClusterNodesType();
        clusterNodes.getNodes().addAll(nodeIds);

        TsmResponse response = new TsmResponse().setClusterNodes(clusterNodes);

        return this.mock(verb, asHref(ApiMethod.nodes), this.pack(response), HttpStatus.OK);
    }

    /**
     * Every map entry becomes one PortType; for example {gateway: 80, repo: 8060} yields two
     * PortTypes carrying those numbers. buildClusterPortsType then nests all of them under a
     * single instance, service and node.
     */
    public MockTsmApi ports(HttpMethod verb, Map<String, Integer> expectedPorts) {

        List<PortType> portTypes = new ArrayList<>();
        // Each map entry becomes its own PortType.
        expectedPorts.entrySet().forEach(portVal -> {
            PortType portType = new PortType();
            portType.setPort(portVal.getValue());
            portType.setPortType(portVal.getKey());
            portTypes.add(portType);
        });

        ClusterPortsType clusterPorts = buildClusterPortsType(portTypes);

        TsmResponse response = new TsmResponse().setClusterPorts(clusterPorts);

        return this.mock(verb, asHref(ApiMethod.ports), this.pack(response), HttpStatus.OK);
    }

    /**
     * Builds a cluster with exactly one node, holding one service, holding one instance that
     * carries every port in the list.
     */
    private ClusterPortsType buildClusterPortsType(List<PortType> portTypes) {
        InstancePortsType instancePortsType = new InstancePortsType();
        instancePortsType.addPorts(portTypes.toArray(new PortType[0]));

        ServicePortsType servicePorts = new ServicePortsType();
        servicePorts.addInstances(instancePortsType);

        NodePortsType nodePorts = new NodePortsType();
        nodePorts.addServices(servicePorts);

        ClusterPortsType clusterPorts = new ClusterPortsType();
        clusterPorts.addNodes(nodePorts);
        return clusterPorts;
    }

    /**
     * Mocks the single-node path nodes/{nodeId}. With one String argument, the non-varargs
     * asHref(method, key) overload is the one selected.
     */
    public MockTsmApi node(HttpMethod verb, String nodeId, NodeInfoType nodeInfo) {
        TsmResponse response = new TsmResponse().setNodeInfo(nodeInfo);

        return this.mock(verb, asHref(ApiMethod.nodes, nodeId), this.pack(response), HttpStatus.OK);
    }

    /**
     * The stub requires the nodeIds query parameter to equal * exactly, so a request that names
     * specific node ids is not matched by it.
     */
    public MockTsmApi nodes(HttpMethod verb, Map<String, NodeInfoType> nodeIdToNodeInfo) {
        String queryKey = "nodeIds";
        String queryValue = "*";

        TsmResponse response = new TsmResponse().setNodeInfos(nodeIdToNodeInfo);

        return this.mock(verb, asHref(ApiMethod.nodes), this.pack(response), queryKey, Arrays.asList(queryValue), HttpStatus.OK);
    }

    /**
     * With a key, GET on the activation path for that key returns an empty body with only the
     * Content-Disposition attachment header. Without a key, POST on the activation path returns
     * 202, and firstPass must then be present because its value becomes configOnly; an empty
     * firstPass throws NoSuchElementException.
     */
    public MockTsmApi offlineActivation(Optional<String> key, Optional<Boolean> firstPass) {

        if (key.isPresent()) {
            return this.mock(HttpMethod.GET, asHref(ApiMethod.offlineActivation, key.get()), "", S_OFFLINEFILEHEADER, HttpStatus.OK);
        }

        OfflineActivationResponseType type = new OfflineActivationResponseType();
        type.setConfigOnly(firstPass.get());

        TsmResponse response = new TsmResponse();
        response.setOfflineActivationResponse(type);

        return this.mock(HttpMethod.POST, ApiMethod.offlineActivation, response, HttpStatus.ACCEPTED);
    }

    /**
     * Same shape as offlineActivation but for deactivation. The POST case answers 202 with an
     * empty TsmResponse and needs no second argument.
     */
    public MockTsmApi offlineDeactivation(Optional<String> key) {
        if (key.isPresent()) {
            return this.mock(HttpMethod.GET, asHref(ApiMethod.offlineDeactivation, key.get()), "", S_OFFLINEFILEHEADER, HttpStatus.OK);
        }

        return this.mock(HttpMethod.POST, ApiMethod.offlineDeactivation, new TsmResponse(), HttpStatus.ACCEPTED);
    }

    /**
     * Reports the three offline licensing flags exactly as passed.
     */
    public MockTsmApi offlineProperties(boolean trustedStorageInit, boolean fileCreated, boolean deactivationFileCreated) {
        TsmResponse tsm = new TsmResponse();
        OfflineLicensingPropertiesType offline = new OfflineLicensingPropertiesType();
        offline.setTrustedStorageInitialized(trustedStorageInit);
        offline.setActivationFileCreated(fileCreated);
        offline.setDeactivationFileCreated(deactivationFileCreated);
        tsm.setOfflineLicensingProperties(offline);

        return this.mock(HttpMethod.GET, ApiMethod.offlineProperties, tsm, HttpStatus.OK);
    }

    /**
     * Builds one valid key per serial. CORE keys get 100 cores. UPDATABLE_KEY keys get 0 cores and
     * 100 interactor users and are marked updatable. Any other type, null included, gets 0 cores
     * and 100 users. An empty list yields an empty key list.
     */
    public MockTsmApi productKeys(List<String> keys, LicensingHelper.LicenseType type) {

        TsmResponse response = new TsmResponse();
        ProductKeysType keyType = new ProductKeysType();

        for (String key : keys) {
            ProductKeyInfoType info = new ProductKeyInfoType();
            info.setValid(true).setSerial(key);
            if (type == LicensingHelper.LicenseType.CORE) {
                info.setNumCores(100L);
            } else if (type == LicensingHelper.LicenseType.UPDATABLE_KEY) {
                info.setNumCores(0L);
                info.setInteractorUserCount(100L);
                info.setIsUpdatable(true);
            } else {
                info.setNumCores(0L);
                info.setInteractorUserCount(100L);
            }
            keyType.getItems().add(info);
        }

        response.setProductKeys(keyType);

        return this.mock(HttpMethod.GET, ApiMethod.productKeys, response, HttpStatus.OK);
    }

    /**
     * Activating registers POST productKeys/{key}, returning 201 with that one valid key.
     * Deactivating registers DELETE on the same path, returning 204 with no body.
     */
    public MockTsmApi productKeys(String key, boolean activate) {
        if (activate) {
            TsmResponse response = new TsmResponse();
            ProductKeysType keyType = new ProductKeysType();
            keyType.getItems().add(new ProductKeyInfoType().setValid(true).setSerial(key));
            response.setProductKeys(keyType);
            String body = pack(response);
            return this.mock(HttpMethod.POST, asHref(ApiMethod.productKeys, key), body, HttpStatus.CREATED);

        } else {
            return this.mock(HttpMethod.DELETE, asHref(ApiMethod.productKeys, key), "", HttpStatus.NO_CONTENT);
        }
    }

    /**
     * All keys share one date: one day before now when expired is set, one day after otherwise. It
     * is written in ISO-8601 form to both maintenance and expiration. The date is fixed when the
     * stub is built, not when it is requested.
     */
    public MockTsmApi getProductKeysExpiring(List<String> expiringKeys, boolean expired) {
        TsmResponse response = new TsmResponse();
        ProductKeysType keyType = new ProductKeysType();
        Instant currentDate = Instant.now();
        Date setDate;
        if (expired) {
            setDate = Date.from(currentDate.minus(1, ChronoUnit.DAYS)); //yesterday
        } else {
            setDate = Date.from(currentDate.plus(1, ChronoUnit.DAYS)); //tomorrow
        }
        String setDateInISO8601Format = ISO8601Utils.format(setDate);

        for (String key : expiringKeys) {
            ProductKeyInfoType info = new ProductKeyInfoType();
            info.setValid(true).setSerial(key).setMaintenance(setDateInISO8601Format).setExpiration(setDateInISO8601Format);
            keyType.getItems().add(info);
        }

        response.setProductKeys(keyType);
        return this.mock(HttpMethod.GET, ApiMethod.productKeys, response, HttpStatus.OK);
    }

    /**
     * Like getProductKeysExpiring with a date one day ahead, but the keys go into
     * maintenanceExpiringProductKeys on the maintenanceExpiring path.
     */
    public MockTsmApi productKeysMaintenanceExpiring(List<String> expiringKeys) {
        Instant currentDate = Instant.now();
        Date tomorrow = Date.from(currentDate.plus(1, ChronoUnit.DAYS)); //tomorrow
        String tomorrowInISO8601Format = ISO8601Utils.format(tomorrow);
        s_logger.debug("date: " + tomorrowInISO8601Format);

        TsmResponse response = new TsmResponse();
        ProductKeysType keyType = new ProductKeysType();
        for (String key : expiringKeys) {
            ProductKeyInfoType info = new ProductKeyInfoType();
            info.setValid(true).setSerial(key).setMaintenance(tomorrowInISO8601Format).setExpiration(tomorrowInISO8601Format);
            keyType.getItems().add(info);
        }

        response.setMaintenanceExpiringProductKeys(keyType);
        return this.mock(HttpMethod.GET, ApiMethod.productKeysMaintenanceExpiring, response, HttpStatus.OK);
    }

    /**
     * GET restartRequired reports whether a licensing change needs a restart.
     */
    public MockTsmApi isRestartNeededWithLicensingChange(boolean restartNeeded) {
        TsmResponse response = new TsmResponse();
        response.setRestartRequired(restartNeeded);
        return this.mock(GET, ApiMethod.restartRequired, response, HttpStatus.OK);
    }

    /**
     * Same endpoint and response field as productKeysMaintenanceExpiring, but with dates one day
     * in the past. If both are registered, the one registered later answers, since WireMock
     * prefers the most recent matching stub.
     */
    public MockTsmApi productKeysMaintenanceExpired(List<String> expiriedKeys) {
        Instant currentDate = Instant.now();
        Date yesterday = Date.from(currentDate.minus(1, ChronoUnit.DAYS));
        String yesterdayInISO8601Format = ISO8601Utils.format(yesterday);
        s_logger.debug("date: " + yesterdayInISO8601Format);

        TsmResponse response = new TsmResponse();
        ProductKeysType keyType = new ProductKeysType();
        for (String key : expiriedKeys) {
            ProductKeyInfoType info = new ProductKeyInfoType();
            info.setValid(true).setSerial(key).setMaintenance(yesterdayInISO8601Format).setExpiration(yesterdayInISO8601Format);
            keyType.getItems().add(info);
        }

        response.setMaintenanceExpiringProductKeys(keyType);
        return this.mock(HttpMethod.GET, ApiMethod.productKeysMaintenanceExpiring, response, HttpStatus.OK);
    }

    /**
     * Only GET carries a body, an empty RegistrationType; other verbs get an empty body. Either
     * way the status is the one passed, so error responses can be simulated as well.
     */
    public MockTsmApi registration(HttpMethod verb, HttpStatus httpCode) {

        if (GET.equals(verb)) {
            TsmResponse response = new TsmResponse();
            response.setRegistration(new RegistrationType());
            return this.mock(verb, ApiMethod.registration, response, httpCode);
        }

        return this.mock(verb, asHref(ApiMethod.registration), "", httpCode);
    }

    /**
     * Reports a capacity of 10, as a string, for each of creator, explorer and viewer.
     */
    public MockTsmApi licensingCapacities(){
        TsmResponse response = new TsmResponse();
        Map<String, String> seatCapacities = new HashMap<>();
        seatCapacities.put("creator", "10");
        seatCapacities.put("explorer", "10");
        seatCapacities.put("viewer", "10");
        response.setLicensingCapacities(seatCapacities);
        return this.mock(GET, ApiMethod.licensingCapacities, response, HttpStatus.OK);
    }

    public MockTsmApi licensingState(LicensingStateType licensingState) {
        TsmResponse response = new TsmResponse();
        response.setLicensingState(licensingState);
        return this.mock(GET, ApiMethod.licensingState, response, HttpStatus.OK);
    }

    /**
     * The day count is passed through unchanged, including zero or negative values.
     */
    public MockTsmApi daysLeftForMaintenanceExpiring(int days) {
        TsmResponse response = new TsmResponse();
        response.setDaysLeftForMaintenanceExpiring(days);
        return this.mock(GET, ApiMethod.daysLeftForMaintenanceExpiring, response, HttpStatus.OK);
    }

    public MockTsmApi supportInfo(SupportInfoType supportInfo) {
        TsmResponse response = new TsmResponse();
        response.setSupportInfo(supportInfo);
        return this.mock(GET, ApiMethod.supportInfo, response, HttpStatus.OK);
    }


    /**
     * Assumes an initialized server with the given operating system. The boolean and job-id
     * overloads assume Windows instead.
     */
    public MockTsmApi serverInfo(OperatingSystemType osType) {
        return serverInfo(GET, osType, InitializationStateType.Initialized, Optional.empty());
    }

    /**
     * true maps to Initialized and false to Uninitialized.
     */
    public MockTsmApi serverInfo(boolean serverInitialized) {
        InitializationStateType state;
        if (serverInitialized) {
            state = InitializationStateType.Initialized;
        } else {
            state = InitializationStateType.Uninitialized;
        }
        return serverInfo(GET, OperatingSystemType.Windows, state, Optional.empty());
    }


    /**
     * A null jobId is accepted and becomes Optional.empty.
     */
    public MockTsmApi serverInfo(InitializationStateType initializationState, Integer jobId) {
        return serverInfo(GET, OperatingSystemType.Windows, initializationState, Optional.ofNullable(jobId));
    }


    /**
     * Reports product version 0.0.0 and Integer.MAX_VALUE days of maintenance left, together with
     * the given operating system and initialization state. The verb is passed through to the stub.
     */
    public MockTsmApi serverInfo(HttpMethod verb, OperatingSystemType osType, InitializationStateType initializationState,
                                 Optional<Integer> asyncJobId) {

        if (s_config.getUseMockApi()) {
            TsmResponse serverInfoResponse = this.pack(new ServerInfoType()
                .setInitializationState(initializationState)
                .setProductVersion("0.0.0")
                .setOperatingSystem(osType)
                .setDaysLeftForMaintenanceExpiring(Integer.MAX_VALUE)
            );

            this.mock(verb, ApiMethod.serverInfo, serverInfoResponse, HttpStatus.OK);
        }

        return this;
    }


    /**
     * Builds a one-node cluster status. Every ServiceNames value gets the given service rollup
     * status, and every ControlServiceNames value is Running. All services share one instance
     * object with id 0, whose code and process status come from status. The node is node1, and
     * both the node and the cluster rollup use nodeRollupStatus.
     */
    public MockTsmApi status(InstanceProcessStatusType status, RollupStatusType serviceRollupStatus, RollupStatusType nodeRollupStatus) {
        TsmResponse statusResponse = new TsmResponse();
        ClusterStatusType cluster = new ClusterStatusType();
        NodeStatusType node = new NodeStatusType();
        InstanceStatusType inst = new InstanceStatusType();

        inst.setCode(status.toString());
        inst.setCurrentDeploymentState(CurrentDeploymentStateType.Enabled);
        inst.setInstanceId("0");
        inst.setProcessStatus(status);

        for (ServiceNames name : ServiceNames.values()) {
            ServiceStatusType serv = new ServiceStatusType()
                .setServiceName(name.toString())
                .addInstances(inst)
                .setRollupStatus(serviceRollupStatus);

            node.addServiceStatus(serv);
        }

        // Control services are always reported as running
        for(ControlServiceNames name: ControlServiceNames.values()) {
            ServiceStatusType serv = new ServiceStatusType()
                    .setServiceName(name.name())
                    .addInstances(inst)
                    .setRollupStatus(RollupStatusType.Running);

            node.addServiceStatus(serv);
        }

        node.setNodeId("node1");
        node.setRollupStatus(nodeRollupStatus);

        // The cluster href points at the status path itself.
        cluster.setHref(asHref(ApiMethod.status));
        cluster.addNodeStatus(node);
        cluster.setRollupStatus(nodeRollupStatus);

        statusResponse.setClusterStatus(cluster);

        return this.mock(HttpMethod.GET, ApiMethod.status, statusResponse, HttpStatus.OK);
    }

    /**
     * Maps each control service name to a new empty summary with an instance count of 1.
     * getNodeTopology later fills in that single instance.
     */
    public Map<String, Pair<ServiceSummaryType, Integer>> createDefaultServiceMap() {
        Map<String, Pair<ServiceSummaryType, Integer>> serviceMap = new HashMap<>();

        // Each control service gets a single instance
        for(ControlServiceNames name: ControlServiceNames.values()) {
            ServiceSummaryType summary = new ServiceSummaryType();
            serviceMap.put(name.name(), Pair.getPair(summary, 1));
        }

        return serviceMap;
    }

    /**
     * Each node id gets its own fresh default service map, so no ServiceSummaryType is shared
     * between nodes. An empty list yields a topology with no nodes.
     */
    public MockTsmApi topology(HttpMethod verb, VersionIdentifiers versionIdentifiers, List<String> nodeIds) {
        TopologyVersionType topology = new TopologyVersionType().setHref(
                asHref(new ClusterTopology(versionIdentifiers)));
        for (String nodeId : nodeIds) {
            topology.addNode(nodeId, getNodeTopology(createDefaultServiceMap()));
        }

        return this.topology(verb, versionIdentifiers, topology);
    }

    /**
     * getNodeTopology rewrites the instance lists of the summaries in serviceMap in place, so this
     * call changes the caller's map.
     */
    public MockTsmApi topology(HttpMethod verb, VersionIdentifiers versionIdentifiers,
                               Map<String, Pair<ServiceSummaryType, Integer>> serviceMap) {
        TopologyVersionType topology = new TopologyVersionType().setHref(
                asHref(new ClusterTopology(versionIdentifiers)));
        // NOTE: For now we are making this include one node whose name is node1
        topology.addNode("node1", getNodeTopology(serviceMap));
        return this.topology(verb, versionIdentifiers, topology);
    }

    /**
     * Violated constraints are attached only for PATCH. For any other verb they are ignored and
     * the response holds only the topology.
     */
    public MockTsmApi topology(HttpMethod verb, VersionIdentifiers versionIdentifiers, TopologyVersionType topology,
        ViolatedTopologyConstraintType... constraints) {
        TsmResponse response = this.pack(topology);

        if (PATCH.equals(verb)) {
            ViolatedTopologyConstraintsType list = new ViolatedTopologyConstraintsType();
            list.addItems(constraints);
            response.setViolatedTopologyConstraints(list);
        }

        return this.mock(verb, new ClusterTopology(versionIdentifiers), response);
    }

    /**
     * The diff lists one node keyed by the test host name, whereas the serviceMap overload of
     * topology uses node1.
     */
    public MockTsmApi topologyDiff(VersionIdentifiers lhs, VersionIdentifiers rhs, Map<String, Pair<ServiceSummaryType, Integer>> serviceMap) {
        TopologyVersionType topology = new TopologyVersionType();
        topology.addNode(ServerTestConfig.getInstance().getHostName(), MockTsmApi.getNodeTopology(serviceMap));

        return topologyDiff(lhs, rhs, topology);
    }

    /**
     * GET on the diff path of lhs against the name of rhs returns the topology as topologyVersion.
     */
    public MockTsmApi topologyDiff(VersionIdentifiers lhs, VersionIdentifiers rhs, TopologyVersionType diff) {
        return this.mock(HttpMethod.GET, new ClusterTopology(lhs).diff(rhs.getName()), pack(diff));
    }

    /**
     * GET on the violations path of the version returns the given constraints.
     */
    public MockTsmApi topologyViolations(VersionIdentifiers version, ViolatedTopologyConstraintsType violations) {
        TsmResponse response = new TsmResponse();
        response.setViolatedTopologyConstraints(violations);

        return this.mock(HttpMethod.GET, this.asHref(new ClusterTopology(version), "violations"), pack(response), HttpStatus.OK);
    }

    /**
     * POST on the pending topology's promote path returns a single link named requested whose href
     * is the pending topology path.
     */
    public MockTsmApi promoteTopology() {
        TsmResponse response = new TsmResponse();
        LinksType links = new LinksType();
        LinkType link = new LinkType();
        link.setHref(asHref(new ClusterTopology(VersionIdentifiers.PENDING)));
        link.setName("requested");
        links.addItems(link);
        
        response.setLinks(links);

        String path = this.asHref(new ClusterTopology(VersionIdentifiers.PENDING), "promote");

        return this.mock(HttpMethod.POST, path, pack(response), HttpStatus.OK);
    }

    /**
     * Both GET and PUT on the requested topology's version path return the requested version's
     * name.
     */
    public MockTsmApi topologyRequestedVersion(VersionIdentifiers requestedVersion) {
        TsmResponse response = new TsmResponse();
        response.setVersion(requestedVersion.getName());

        String path = this.asHref(new ClusterTopology(VersionIdentifiers.REQUESTED), "version");

        return this.mock(HttpMethod.GET, path, this.pack(response), HttpStatus.OK).mock(HttpMethod.PUT, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * An empty TopologyVersionType expresses no difference. The path is the lhs topology followed
     * by diff and the name of rhs.
     */
    public MockTsmApi topologyNoDiff(VersionIdentifiers lhs, VersionIdentifiers rhs) {
        TsmResponse response = new TsmResponse();
        response.setTopologyVersion(new TopologyVersionType());

        String path = asHref(new ClusterTopology(lhs), "diff", rhs.getName());

        return this.mock(HttpMethod.GET, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * GET on the snapshots path returns the given log snapshot info.
     */
    public MockTsmApi snapshots(LogSnapshotInfoType snapshotInfoType) {
        TsmResponse response = new TsmResponse();
        response.setLogSnapshotInfo(snapshotInfoType);

        String path = asHref(new Snapshots());

        return this.mock(HttpMethod.GET, path, this.pack(response), HttpStatus.OK);
    }

    /**
     * POST sendlogs answers 200 with an empty TsmResponse.
     */
    public MockTsmApi sendlogsPost() {
        TsmResponse response = new TsmResponse();

        String path = asHref(new Sendlogs());

        return this.mock(HttpMethod.POST, path, this.pack(response), HttpStatus.OK);

    }

    /**
     * Builds the error path from the entity and an optional resource segment, and serializes the
     * error inside a TsmResponse. A query-parameter condition is added only when a name is given.
     */
    public MockTsmApi error(HttpMethod verb, IServerAdminRestEntity apiMethod, ErrorType errorType, Optional<String> resourcePath,
        Optional<String> queryParamName, List<String> queryParamValue) {

        String apiPath = resourcePath.isPresent() ? asHref(apiMethod, resourcePath.get()) : asHref(apiMethod);
        // The inner pack wraps the ErrorType in a TsmResponse, and the outer one turns that into
        // JSON.
        String responseBody = pack(pack(errorType));
        // The HTTP status is the error code divided by 1000 in integer arithmetic; for example
        // 404005 gives 404 and 500001 gives 500. A quotient with no matching HttpStatus makes
        // HttpStatus.valueOf throw IllegalArgumentException.
        int code = errorType.getCode() / 1000;
        if (queryParamName.isPresent()) {
            return this.mock(verb, apiPath, responseBody, queryParamName.get(), queryParamValue, HttpStatus.valueOf(code));
        } else {
            return this.mock(verb, apiPath, responseBody, HttpStatus.valueOf(code));
        }
    }

    /**
     * Wraps the code in an ErrorType with fixed summary and detail text and delegates. Nothing is
     * registered while the mock API is off.
     */
    public MockTsmApi error(HttpMethod verb, IServerAdminRestEntity apiMethod, RestApiErrorResponseCode errorCode) {
        if (s_config.getUseMockApi()) {
            ErrorType errorType = new ErrorType().setCode(errorCode.getValue())
                                                 .setSummary("Mocked error default summary")
                                                 .setDetail("Mocked error default detail");

            this.error(verb, apiMethod, errorType);
        }
        return this;
    }
    public MockTsmApi error(HttpMethod verb, IServerAdminRestEntity apiMethod, ErrorType errorType) {
        return this.error(verb, apiMethod, errorType, Optional.empty(), Optional.empty(), Collections.emptyList());
    }

    /**
     * The version name becomes the resource path segment, giving {entity}/{version}.
     */
    public MockTsmApi error(HttpMethod verb, IServerAdminRestEntity apiMethod, VersionIdentifiers target, ErrorType errorType) {
        return this.error(verb, apiMethod, errorType, Optional.of(target.getName()), Optional.empty(), Collections.emptyList());
    }

    /**
     * Checks once, with no retry and no check of the mock-API setting, that at least one request
     * with this verb and exact path was received. WireMock throws VerificationException otherwise.
     */
    public MockTsmApi verify(HttpMethod verb, String urlPath) {
        RequestPatternBuilder toVerify = new RequestPatternBuilder(verb.m_requestMethod, urlPathEqualTo(urlPath));
        s_mockServer.verify(toVerify);
        return this;
    }

    /**
     * Matches the verb and the exact path. When a query name is given, that parameter must also
     * equal the value, or an empty string when no value is given. The check goes through
     * verifyWithRetry, so a request that arrives within about five seconds still passes.
     */
    public MockTsmApi verify(HttpMethod verb, IServerAdminRestEntity apiMethod, Optional<String> resourcePath, Optional<String> queryParamName, Optional<String> queryParamValue) {
        if (s_config.getUseMockApi()) {
            String path = resourcePath.isPresent() ? asHref(apiMethod, resourcePath.get()) : asHref(apiMethod);
            String pName = queryParamName.isPresent() ? queryParamName.get() : "";
            String pValue = queryParamValue.isPresent() ? queryParamValue.get() : "";
            s_logger.info(String.format("Verifying %s %s %s %s", verb.name(), path, pName, pValue));
            RequestPatternBuilder toVerify = new RequestPatternBuilder(verb.m_requestMethod, urlPathEqualTo(path));
            if (queryParamName.isPresent()) {
                StringValuePattern valuePattern = equalTo(queryParamValue.orElse(""));
                toVerify = toVerify.withQueryParam(queryParamName.get(), valuePattern);
            }

            verifyWithRetry(toVerify);
        }

        return this;
    }
    
    /**
     * Retries only on VerificationException, every 100 ms, for at most 5 seconds. The first
     * attempt that finds the request ends the loop. Each failed attempt logs a warning, and
     * running out of time logs an error.
     */
    private void verifyWithRetry(RequestPatternBuilder toVerify) {
        RetryPolicy retries = new RetryPolicy()
            .withMaxDuration(5, TimeUnit.SECONDS)
            .retryOn(VerificationException.class)
            .withDelay(100, TimeUnit.MILLISECONDS);
        
        Failsafe.with(retries)
            .onFailedAttempt(exception -> {
                s_logger.warn("Failed to verify call, will retry: " + exception.getMessage());
            })
            .onFailure(ex -> {
                s_logger.error("Failed to verify api call after 5 seconds: " + ex);
            })
            .onSuccess(result -> {
                s_logger.info("Successfully verified api call: " + toVerify.build().getUrl());
            })
            .run(() -> {
                s_mockServer.verify(toVerify);
            });
    }
    
    public MockTsmApi verify(HttpMethod verb, IServerAdminRestEntity apiMethod) {
        return this.verify(verb, apiMethod, Optional.empty(), Optional.empty(), Optional.empty());
    }

    public MockTsmApi verify(HttpMethod verb, IServerAdminRestEntity apiMethod, VersionIdentifiers target) {
        return this.verify(verb, apiMethod, Optional.of(target.getName()), Optional.empty(), Optional.empty());
    }

    /**
     * The job id becomes the resource segment; for example 7 gives {entity}/7.
     */
    public MockTsmApi verify(HttpMethod verb, IServerAdminRestEntity apiMethod, int jobId) {
        return this.verify(verb, apiMethod, Optional.of(Integer.toString(jobId)), Optional.empty(), Optional.empty());
    }

    /**
     * Verifies the POST on the pending configuration's promote path, the request that
     * promoteConfiguration answers.
     */
    public MockTsmApi verifyPromoteConfig() {
        return this.verify(HttpMethod.POST, new ConfigurationVersion(VersionIdentifiers.PENDING), Optional.of("promote"),
                Optional.empty(), Optional.empty());
    }

    /**
     * Verifies the POST on the pending topology's promote path, the request that promoteTopology
     * answers.
     */
    public MockTsmApi verifyPromoteTopo() {
        return this.verify(HttpMethod.POST, new ClusterTopology(VersionIdentifiers.PENDING), Optional.of("promote"),
                Optional.empty(), Optional.empty());
    }

    // region Mock Setup calls

    /**
     * Sets up an expectation that calling the Verb {@code path} REST endpoint will be met with the specified response
     * object, which will be serialized into JSON.
     *
     * @param verb          HTTP Verb to expect.
     * @param apiMethod     Method to send the response for.
     * @param asyncResponse Expected response value object.
     * @return The current object so calls can be chained.
     */
    public MockTsmApi mock(HttpMethod verb, IServerAdminRestEntity apiMethod, int id, TsmResponse asyncResponse) {

        // The path is {entity}/{id}, and the stub always answers 200.
        String path = asHref(apiMethod, id);
        return mock(verb, path, pack(asyncResponse), HttpStatus.OK);
    }

    /**
     * Sets up an expectation that calling the specified REST endpoint will be met with the specified response
     * object, which will be serialized into JSON.
     *
     * @param verb           HTTP Verb to expect.
     * @param apiMethod      Method to send the response for.
     * @param body           Expected response value object.
     * @param responseStatus HTTP status to return
     * @return The current object so calls can be chained.
     */
    public MockTsmApi mock(HttpMethod verb, IServerAdminRestEntity apiMethod, TsmResponse body, HttpStatus responseStatus) {
        String path = asHref(apiMethod);
        String bodyText = pack(body);

        return mock(verb, path, bodyText, responseStatus);
    }

    /**
     * The version name is appended as the last path segment.
     */
    public MockTsmApi mock(HttpMethod verb, IServerAdminRestEntity apiMethod, VersionIdentifiers target, TsmResponse body) {
        return mock(verb, apiMethod, target.getName(), body);
    }

    private MockTsmApi mock(HttpMethod verb, IServerAdminRestEntity apiMethod, String id, TsmResponse body) {
        String path = asHref(apiMethod, id);
        String bodyText = pack(body);

        return mock(verb, path, bodyText, HttpStatus.OK);
    }

    private MockTsmApi mock(HttpMethod verb, IServerAdminRestEntity apiMethod, TsmResponse body) {
        String path = asHref(apiMethod);
        String bodyText = pack(body);

        return mock(verb, path, bodyText, HttpStatus.OK);
    }

    /**
     * Delegates with an empty header map, which makes the next overload send only the default
     * Content-Type.
     */
    private MockTsmApi mock(HttpMethod verb, String path, String body, HttpStatus httpCode) {
        return mock(verb, path, body, Collections.emptyMap(), httpCode);
    }

    /**
     * A non-empty headerMap replaces the defaults entirely, so no Content-Type is sent unless the
     * map holds one; an empty map sends only the configured Content-Type. The stub matches the
     * verb by name and the exact path, ignoring any query string, and a later stub for the same
     * verb and path takes precedence. Nothing is registered while the mock API is off.
     */
    private MockTsmApi mock(HttpMethod verb, String path, String body, Map<String, String> headerMap, HttpStatus httpCode) {
        // Rebuilt on every call as an anonymous HashMap subclass that holds only Content-Type.
        Map<String, String> defaultHeaders = new HashMap<String, String>() {{
            put("Content-Type", m_contentType.toString());
        }};

        if (s_config.getUseMockApi()) {
            String printableHeaders = "";
            HttpHeaders mockServerHeaders = new HttpHeaders();
            if (!headerMap.isEmpty()) {
                for (Map.Entry<String, String> header : headerMap.entrySet()) {
                    // printableHeaders only feeds the log line. HttpHeaders.plus returns a new
                    // HttpHeaders, hence the reassignment.
                    printableHeaders += header.getKey() + ": " + header.getValue() + " ";
                    mockServerHeaders = mockServerHeaders.plus(new HttpHeader(header.getKey(), header.getValue()));
                }
            } else {
                for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
                    printableHeaders += header.getKey() + ": " + header.getValue() + " ";
                    mockServerHeaders = mockServerHeaders.plus(new HttpHeader(header.getKey(), header.getValue()));
                }
            }

            s_logger.info(String.format("Mocking %s %s response HTTP%d(%s) with headers (%s)",
                verb.name(),
                path,
                httpCode.value(),
                httpCode.getReasonPhrase(),
                printableHeaders));
            // The full body goes to the debug log only.
            s_logger.debug(body);
            s_mockServer.givenThat(
                request(verb.toString(), urlPathEqualTo(path))
                    .willReturn(aResponse().withStatus(httpCode.value())
                        .withHeaders(mockServerHeaders).withBody(body)));
        }

        return this;
    }

    /**
     * Adds a query-parameter condition when queryParamKey is non-null and non-empty. The values
     * are joined with commas and must equal the parameter exactly: [a, b] requires key=a,b, and an
     * empty list requires an empty value. With a null or empty key the stub ignores query strings.
     * The only header is the configured Content-Type.
     */
    private MockTsmApi mock(HttpMethod verb, String path, String body, String queryParamKey, List<String> queryParamVal, HttpStatus httpCode) {
        if (s_config.getUseMockApi()) {
            s_logger.info(String.format("Mocking %s %s response HTTP%d(%s) with %s %s queryParams",
                verb.name(),
                path,
                httpCode.value(),
                httpCode.getReasonPhrase(),
                queryParamKey,
                queryParamVal));
            s_logger.debug(body);
            MappingBuilder requestMapping = request(verb.toString(), urlPathEqualTo(path));
            if (queryParamKey != null && !queryParamKey.isEmpty()) {
                String val = Joiner.on(',').join(queryParamVal);
                requestMapping = requestMapping.withQueryParam(queryParamKey, equalTo(val));
            }
            s_mockServer.givenThat(
                requestMapping.willReturn(aResponse().withStatus(httpCode.value())
                    .withHeader("Content-Type", m_contentType.toString()).withBody(body)));
        }

        return this;
    }

    // endregion Mock setup calls

    @Override
    public void close() {
        // Only a running mock server is stopped. Clearing both statics lets the next
        // getInitialized start a fresh server; when the mock API is off, s_mockApi is kept.
        if (s_config.getUseMockApi() && s_mockServer != null) {
            String message = String.format(
                "Stop mocking Tableau Server Manager API at: %s:%d%s", m_hostUri, m_port, m_apiPath);
            s_logger.info(message);

            s_mockServer.stop();
            s_mockServer = null;
            s_mockApi = null;
        }

        // Certificate cleanup runs after the server has stopped. A failure is rethrown unchecked
        // before m_cleanupCerts is cleared, so a later close runs the cleanup again.
        if (m_cleanupCerts != null) {
            try {
                m_cleanupCerts.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            m_cleanupCerts = null;
        }
    }

    /**
     * Every path is m_apiPath plus the entity's relative path. Since m_apiPath ends with a slash,
     * /api/v1/ plus status gives /api/v1/status.
     */
    private String asHref(IServerAdminRestEntity method) {
        return m_apiPath + method.getRelativePath();
    }

    /**
     * Appends the job id as a segment; for example asyncJobs with 7 gives /api/v1/asyncJobs/7 when
     * m_apiPath is /api/v1/.
     */
    private String asHref(IServerAdminRestEntity method, int jobId) {
        return asHref(method) + "/" + jobId;
    }

    private String asHref(IServerAdminRestEntity method, VersionIdentifiers target) {
        return m_apiPath + method.getRelativePath() + "/" + target.getName();
    }

    /**
     * Joins the base path and the sub-paths with slashes; for example an entity path with 7 and
     * cancel gives {entity}/7/cancel. A call with a single String argument resolves to the
     * non-varargs asHref(method, key) overload instead. An explicitly empty sub-path array would
     * leave a trailing slash.
     */
    public String asHref(IServerAdminRestEntity method, String... subPaths) {
        Joiner joiner = Joiner.on('/');
        return joiner.join(this.asHref(method), joiner.join(subPaths));
    }

    private String asHref(IServerAdminRestEntity method, String key) {
        return m_apiPath + method.getRelativePath() + "/" + key;
    }

    /**
     * queryParams is appended as it is, so the caller supplies any leading question mark.
     */
    private String asHref(IServerAdminRestEntity method, VersionIdentifiers target, String queryParams) {
        return m_apiPath + method.getRelativePath() + "/" + target.getName() + queryParams;
    }

    /**
     * Produces {entity}/{toTarget}?fromVersion={fromTarget}, with the key taken from the enum
     * constant's name. The names are not URL-encoded.
     */
    private String asHref(IServerAdminRestEntity method, VersionIdentifiers toTarget, VersionIdentifiers fromTarget) {
        return m_apiPath + method.getRelativePath() + "/" + toTarget.getName() + "?" + QueryParamName.fromVersion + "=" + fromTarget.getName();
    }

    /**
     * Path of the latest job of a type: asyncJobs/latest/ followed by the constant name, for
     * example asyncJobs/latest/DeploymentsJob.
     */
    private String asHref(JobType jobType) {
        return m_apiPath + ApiMethod.asyncJobs.getRelativePath() + "/latest/" + jobType.toString();
    }

    // region Helper Functions

    private TsmResponse pack(ConfigurationEntityDataType config) {
        // Each pack overload puts one payload into a fresh TsmResponse. The field chosen decides
        // which JSON property carries it.
        TsmResponse response = new TsmResponse();
        response.setConfigEntity(config);
        return response;
    }

    private TsmResponse pack(Map<String, Object> keys) {
        TsmResponse response = new TsmResponse();
        response.setConfigKeys(keys);
        return response;
    }

    private TsmResponse pack(TopologyVersionType topology) {
        TsmResponse response = new TsmResponse();
        response.setTopologyVersion(topology);
        return response;
    }

    private TsmResponse pack(ServerInfoType serverInfo) {
        TsmResponse response = new TsmResponse();

        response.setServerInfo(serverInfo);
        return response;
    }

    private TsmResponse pack(List<AsyncJobType> jobs) {
        TsmResponse response = new TsmResponse();
        response.setAsyncJobs(jobs);
        return response;
    }

    private TsmResponse pack(ErrorType error) {
        TsmResponse response = new TsmResponse();
        response.setError(error);
        return response;
    }

    /**
     * The single serialization point. A Jackson failure is rethrown as an unchecked
     * RuntimeException, so the mock builders need no throws clause.
     */
    private String pack(TsmResponse response) {
        try {
            return m_mapper.writeValueAsString(response);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Method which returns the default value for the given input parameter entityType. For example, it returns
     * a RunAsUserType object with default values if we set entityType to RunAsUserType.
     *
     * @param entityType - Input parameter which specifies the type of an entity we need to create.
     * @param <T>        this is a generic type parameter
     * @return returns default object of that entityType with other default values initialized to that entityType.
     */
    public <T extends ConfigurationEntityDataType> T getDefaultValue(Class<T> entityType) {
        // The class is matched exactly with equals, so a subclass of a supported type falls
        // through to the exception. Supported types are RunAsUserType, GatewaySettingsType with
        // port 80, IdentityStoreType and ShareProductUsageDataSettingsType enabled, and each call
        // builds a new object.
        if (entityType.equals(RunAsUserType.class)) {
            return entityType.cast(new RunAsUserType()
                .setName("workgroupuser")
                .setDisplayed(true)
                .setWindowsLocalServiceUser("NT AUTHORITY\\NetworkService")
                .setWindowsPrivilegedUser("NT AUTHORITY\\NetworkService")
            );
        } else if(entityType.equals(GatewaySettingsType.class)) {
            return entityType.cast(new GatewaySettingsType().setPort(80));
        } else if(entityType.equals(IdentityStoreType.class)) {
            return entityType.cast(new IdentityStoreType().setType(DomainFamilyType.activedirectory).setDomain("corp.example").setNickname("corp"));
        } else if(entityType.equals(ShareProductUsageDataSettingsType.class)) {
            return entityType.cast(new ShareProductUsageDataSettingsType().setEnabled(true));
        } else {
            throw new RuntimeException("Unsupported value for parameter entityType: '" + entityType
                + "'. Update ServerAdminClientTestBase to account for this type");
        }
    }

    /**
     * Steps before index stepsDone get a Running note followed by a Succeeded note. Later steps
     * listed in runningSteps get only a Running note; the rest get none. For example steps [a, b,
     * c], running [c] and stepsDone 1 give a Running, a Succeeded and c Running, with doneSteps 1
     * and totalSteps 3. stepsDone is not capped at the list size.
     */
    public static DetailedProgressType getProgressValues(List<String> jobSteps, List<String> runningSteps, int stepsDone) {
        DetailedProgressType detailedProgress = new DetailedProgressType();
        int count = 0;
        for (String jobStep : jobSteps) {
            ProgressNoteType note = setNoteDefaults(jobStep);

            if (count < stepsDone || runningSteps.contains(jobStep)) {
                note.setStatus(ProgressNoteStatusType.Running);
                detailedProgress.addProgressNote(note);
                if (count < stepsDone) {
                    ProgressNoteType doneJob = setNoteDefaults(jobStep);
                    doneJob.setStatus(ProgressNoteStatusType.Succeeded);
                    detailedProgress.addProgressNote(doneJob);
                }
            }

            count++;
        }
        detailedProgress.setDoneSteps(stepsDone);
        detailedProgress.setTotalSteps(jobSteps.size());
        return detailedProgress;
    }

    /**
     * Uses the step name as the message and the current time as the timestamp. The status is left
     * for the caller to set.
     */
    private static ProgressNoteType setNoteDefaults(String jobStep) {
        ProgressNoteType note = new ProgressNoteType();
        note.setStep(jobStep);
        note.setTimestamp(new Date());
        note.setMessage(jobStep);
        return note;
    }
    
    /**
     * For each service whose wanted count differs from the instances already listed, the instances
     * are replaced by count new ones with ids 0 to count-1, binary version 0000.0.0.0 and Deployed
     * state; count 2 over an empty list gives ids 0 and 1. Equal counts keep the existing
     * instances. The summaries are changed in place and added under their map key.
     */
    public static NodeTopologyType getNodeTopology(Map<String, Pair<ServiceSummaryType,Integer>> serviceMap) {
        NodeTopologyType node = new NodeTopologyType();        
        for (Map.Entry<String, Pair<ServiceSummaryType, Integer>> entry: serviceMap.entrySet()) {
            ServiceSummaryType service = entry.getValue().first;            
            int count = entry.getValue().second;
            
            int currentCount = service.getInstances().size();
            
            // If the count of instances listed doesn't match the count pulled by the client from 
            // the count of instances here, they won't match and assertion checks fail. So make the data match.
            if (count != currentCount) {                
                service.getInstances().clear();
                List<InstanceDataType> instances = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    InstanceDataType instance = new InstanceDataType();
                    instance.setBinaryVersion("0000.0.0.0");
                    instance.setRequestedDeploymentState(ServiceStateType.Deployed);
                    instance.setInstanceId(Integer.toString(i));
                    instances.add(instance);
                }
                service.getInstances().addAll(instances);
            }
            
            node.addService(entry.getKey(), service);
        }
        
        return node;
    }

    // endregion

    // region Helper Enums

    /**
     * HTTP Verbs that can be sent to the expectation server.
     */
    public enum HttpMethod {
        /**
         * Each constant wraps WireMock's RequestMethod. verify uses that object, and mock passes
         * toString, which yields the same method name, for example GET. ANY lets a stub or a
         * verification match every verb.
         */
        GET(RequestMethod.GET),
        POST(RequestMethod.POST),
        PUT(RequestMethod.PUT),
        PATCH(RequestMethod.PATCH),
        DELETE(RequestMethod.DELETE),
        ANY(RequestMethod.ANY);

        private final RequestMethod m_requestMethod;

        HttpMethod(RequestMethod requestMethod) {
            m_requestMethod = requestMethod;
        }

        /**
         * request in the mock overloads receives this text, so it has to stay WireMock's method
         * name.
         */
        @Override
        public String toString() {
            return m_requestMethod.toString();
        }
    }

    /**
     * @deprecated use IServerAdminRestEntity instead
     */
    @Deprecated
    public enum ApiMethod implements IServerAdminRestEntity {
        /**
         * Each path is appended to m_apiPath by asHref. Paths containing slashes, such as
         * licensing/productKeys, address nested endpoints.
         */
        serverInfo("serverInfo"),
        supportInfo("supportInfo"),
        activateTiral("licensing/activateTrial"),
        registration("licensing/registration"),
        enable("enable"),
        disable("disable"),
        restart("restart"),
        asyncJobs("asyncJobs"),
        asyncJobsActive("asyncJobs/active"),
        status("status"),
        initialize("initialize"),
        decomission("filestore/decommission"),
        login("login"),
        nodes("nodes"),
        bootstrap("bootstrap"),
        productKeys("licensing/productKeys"),
        productKeysMaintenanceExpiring("licensing/productKeys/maintenanceExpiring"),
        offlineActivation("licensing/offline/activationRequest"),
        offlineDeactivation("licensing/offline/deactivationRequest"),
        offlineProperties("licensing/offline/properties"),
        resync("licensing/resync"),
        licensingCapacities("licensing/licensingCapacities"),
        licensingState("licensing/licensingState"),
        daysLeftForMaintenanceExpiring("licensing/daysLeftForMaintenanceExpiring"),
        topologypending("topologies/pending"),
        ports("ports"),
        sensitiveKeys("configurations/sensitiveKeys"),
        restartRequired("licensing/restartRequired");
        
        private final String m_path;
     
        ApiMethod(String path) {m_path = path;};
        
        @Override
        public String getRelativePath() {return m_path;}
    }

    /**
     * The constant names are written as the jobType of built jobs and as the last segment of the
     * latest-job path, so renaming a constant changes both the job data and the URL.
     */
    public enum JobType {
        DeploymentsJob,
        DecommissionFilestoreJob,
        GenerateBackupJob,
        StartServerJob,
        StopServerJob,
        RestartServerJob,
        InitializeServerJob
    }

    /**
     * Name of the Query paramters that can be passed to the TSM Mock service.
     */
    public enum QueryParamName {
        /**
         * Constant names serve as query parameter keys through toString, for example target in
         * failover and fromVersion in the version-pair asHref.
         */
        status,
        fromVersion,
        toVersion,
        target,
        preferred,
        host
    }

    /**
     * Value of the QueryParamMethod that can be passed to the mock server in strings.
     */
    public enum QueryParamValue {
        /**
         * toString returns the upper-case text, for example PENDING_DELETE, rather than the
         * constant name.
         */
        pendingDelete("PENDING_DELETE"),
        none("NONE");

        private final String m_queryParamValue;

        QueryParamValue(String queryParamValue) {
            m_queryParamValue = queryParamValue;
        }

        @Override
        public String toString() {return m_queryParamValue;}
    }

    // endregion
}
