package com.elverel.test.serveradministration.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.elverel.tabadmin.webapp.RestApiErrorResponseCode;
import com.elverel.tabadmin.webapp.asyncjobs.JobDefinitions;
import com.elverel.tabadmin.webapp.viewmodels.AsyncJobType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ErrorType;
import com.elverel.tabadmin.webapp.viewmodels.JobStatusType;
import com.elverel.tabadmin.webapp.viewmodels.NodeStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.TabAdminRestApiStrings;
import com.elverel.test.server.clients.ZookeeperClient;
import com.elverel.test.server.clients.ZookeeperNodeData;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.serverRestApi.ResponseCode;
import com.elverel.test.server.utils.DatabaseHelper;
import com.elverel.test.server.utils.HostedUtilsException;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.serveradministration.ControlServiceNames;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.ServiceAction;
import com.elverel.test.serveradministration.api.AsyncJob;
import com.elverel.test.serveradministration.api.AsyncJobs;
import com.elverel.test.serveradministration.api.ClusterStatus;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;
import com.elverel.test.serveradministration.api.ServerInfo;
import com.elverel.test.shared.commonutils.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ValidationHelper {
    protected static Logger s_logger = Logger.getLogger(ValidationHelper.class);

    /**
     * The HTTP status is read from the handler's last response, so the call under test must be the
     * most recent request made through the default handler.
     */
    public static void validateError(
            final TsmResponse tsmResponse,
            final int expectedStatusCode,
            final int expectedErrorCode,
            final String expectedErrorSummary,
            final String logMessage) {
        // check http status
        assertEquals("API call should return correct status code!",
                expectedStatusCode,
                ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponse().getStatusLine().getStatusCode());

        assertNotNull(logMessage, tsmResponse);

        // there should be a error message;
        assertNotNull("Error is not null", tsmResponse.getError());

        // check the error code and error summary
        assertEquals("Error code is correct! ", expectedErrorCode, tsmResponse.getError().getCode().intValue());
        assertEquals(expectedErrorSummary, tsmResponse.getError().getSummary());
    }

    /****************************************************
     *  Check whether unsupported method is protected
     ****************************************************/
    public static void validateUnsupportedMethod(IServerAdminRestEntity tabadminRestEntity, String methodNames, Object... methodParameter) {
        Method[] methods = tabadminRestEntity.getClass().getMethods();
        for( final Method method: methods) {
            final String name = method.getName();
            if (methodNames.contains(name)){
                s_logger.info("Invoking method name: " + name);
                // check for unsupported methods
                try {
                    // An explicit null array calls the method with no arguments. An empty varargs
                    // array is not null and still goes through the second branch.
                    if (methodParameter == null){
                        method.invoke(tabadminRestEntity);
                    } else {
                        method.invoke(tabadminRestEntity, methodParameter);
                    }

                    // check returned response and ensure a 405 error.
                    final TsmResponse tsmResponse = ServerAdminRestApiHandler.getDefault().deserializeContent(
                            ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getContent());
                    // The expected error code is the HTTP status times 1000. For example, 405
                    // gives 405000.
                    validateError(tsmResponse,
                            ResponseCode.INVALID_REQUEST_METHOD.getValue(),
                            ResponseCode.INVALID_REQUEST_METHOD.getValue()*1000, TabAdminRestApiStrings.UNSUPPORTED_METHOD, "should return 405 method not allowed");
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    s_logger.info(e);
                }
             }
        }
    }
    public static void validateResponse(final TsmResponse tsmResponse, final String logMessage) {
        assertNotNull(logMessage, tsmResponse);
        if(tsmResponse.getError() != null) {
            // there is an error from the server.
            fail("Unexpected server error " + tsmResponse.getError().getSummary() + ": " + tsmResponse.getError().getDetail());
        }
       }

    public static void validateEntity(final TsmResponse tsmResponse, final String logMessage) {
        validateResponse(tsmResponse, logMessage);
        assertNotNull("Returned entity is null", tsmResponse.getConfigEntity());
    }

    /**
     *
     * @param response
     * @param expectedKeySize
     *        -    negative  assert key is null
     *        -     0  key returned
     *        -     # key count must >= #
     * @param logMessage
     */
    public static void validateKeys(final TsmResponse response, int expectedKeySize, final String logMessage) {
        if (expectedKeySize >= 0) {
            final int sizeKey = response.getConfigKeys().size();
            assertTrue("Returned key count >= " + expectedKeySize, sizeKey >= expectedKeySize);
        } else {
            assertNull( "Returned key should be null", response.getConfigKeys() );
        }
    }

    /**
     * Polls ServerInfo in a background thread until the status stops being service unavailable.
     * The return value of await is not checked, so the method returns after the timeout whether or
     * not the controller answered, and the polling thread stops at the timeout.
     */
    public static void waitForControllerServiceToResume(int timeOutInSeconds) {
        CountDownLatch done = new CountDownLatch(1);
        final long deadline = System.currentTimeMillis() + timeOutInSeconds * 1000L;
        (new Thread(() -> {
            ServerInfo op = new ServerInfo();
            op.query();
            while (ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponse().getStatusLine().getStatusCode()
                    == ResponseCode.SERVICE_UNAVAILABLE.getValue() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                op.query();
            }
            done.countDown();
        })).start();
        try {
            done.await(timeOutInSeconds, TimeUnit.SECONDS);
        }catch(Throwable e) {
            s_logger.error("Exception while waiting for controller to resume", e);
        }
    }
    /**
     * The mirror of waitForControllerServiceToResume. Polling continues until the status becomes
     * service unavailable, with the same unchecked timeout.
     */
    public static void waitForControllerServiceToStop(int timeOutInSeconds) {
        CountDownLatch done = new CountDownLatch(1);
        final long deadline = System.currentTimeMillis() + timeOutInSeconds * 1000L;
        (new Thread(() -> {
            ServerInfo op = new ServerInfo();
            op.query();
            while (ServerAdminRestApiHandler.getDefault().getLastTabHttpResponse().getResponse().getStatusLine().getStatusCode()
                    != ResponseCode.SERVICE_UNAVAILABLE.getValue() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                op.query();
            }
            done.countDown();
        })).start();
        try {
            done.await(timeOutInSeconds, TimeUnit.SECONDS);
        }catch(Throwable e) {
            s_logger.error("Exception while waiting for controller to stop", e);
        }
    }
    public static void changeServiceStateAndVerify(String serviceName, ServiceAction serviceAction) {
        changeServiceStateAndVerify(serviceName, serviceAction, ServerTestConfig.getInstance().getHost());
    }

    /**
     * Each stop, start or wait step allows 120000 ms. RESTART and STOP require the service to be
     * RUNNING first, and START requires it to be STOPPED; otherwise the step fails before acting.
     */
    public static void changeServiceStateAndVerify(String serviceName, ServiceAction serviceAction, String hostName) {
        final ServiceController serviceController = new ServiceController(hostName, serviceName);

        try {
            switch (serviceAction) {
                case NONE: {
                    // After a fresh installation, tableau servies are expected to be started by default. Wait till the service is running.
                    s_logger.info(String.format("Tableau service %s should be running after installation! Wait for 60s", serviceName));
                    serviceController.waitForStatus(120000, ServiceController.Status.RUNNING);
                    break;
                }
                case RESTART: {
                    // Make sure requested tableau service is running first
                    assertEquals(String.format("Tableau service %s should be in running state after installation!", serviceName), ServiceController.Status.RUNNING, serviceController.getStatus());

                    // stop the requested tableau service
                    assertEquals(String.format("Tableau service %s should be in stopped state after stop!", serviceName), 0, serviceController.stopAndWait(120000).exitValue);

                    // start the requested tableau service
                    assertEquals(String.format("Tableau service %s should be in stopped state after start!", serviceName), 0, serviceController.startAndWait(120000).exitValue);
                    break;
                }
                case STOP: {
                    // Make sure requested tableau service is running first
                    assertEquals(String.format("Tableau service %s should be in running state after installation!", serviceName), ServiceController.Status.RUNNING, serviceController.getStatus());

                    // stop the requested tableau service
                    assertEquals(String.format("Tableau service %s should be in stopped state after stop!", serviceName), 0, serviceController.stopAndWait(120000).exitValue);
                    break;
                }
                case START: {
                    // Make sure requested tableau service is stopped first
                    assertEquals(String.format("Tableau service %s should be in stopped state!", serviceName), ServiceController.Status.STOPPED, serviceController.getStatus());

                    // start the requested tableau service
                    assertEquals(String.format("Tableau service %s should be in started state after start!", serviceName), 0, serviceController.startAndWait(120000).exitValue);
                    break;
                }
                default: {
                    break;
                }
            }


            // After the controller is (re)started, wait until it stops answering with "service unavailable".
            // The restart also invalidates the auth-cookie, so log in again to get a new cookie value.
            if (serviceName.equalsIgnoreCase(ControlServiceNames.tabadmincontroller.windowsServiceName()) &&
                    (serviceAction == ServiceAction.RESTART || serviceAction == ServiceAction.START)) {
                ValidationHelper.waitForControllerServiceToResume(10);
                s_logger.info("Login to obtain new cookie after controller restarts which invalidate the cookie");
                TSMHelper.login();
            }

        } catch (Exception e) {
            // Checked exceptions from the service controller are wrapped so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * This checks whether serviceName is a substring of any core service name, not an exact match.
     */
    public static boolean isTsmService(String serviceName) {
        return (
                ControlServiceNames.tabadminagent.windowsServiceName().contains(serviceName) ||
                        ControlServiceNames.tabadmincontroller.windowsServiceName().contains(serviceName) ||
                        ControlServiceNames.appzookeeper.windowsServiceName().contains(serviceName) ||
                        ControlServiceNames.licenseservice.windowsServiceName().contains(serviceName) ||
                        ControlServiceNames.tabsvc.windowsServiceName().contains(serviceName));
    }

    /**
     * Each service gets up to 120 seconds to reach RUNNING, checked one after another, so the
     * worst case is about 10 minutes.
     */
    public static void verifyAllCoreServicesRunning() {
        changeServiceStateAndVerify(ControlServiceNames.tabadmincontroller.windowsServiceName(), ServiceAction.NONE);
        changeServiceStateAndVerify(ControlServiceNames.tabadminagent.windowsServiceName(), ServiceAction.NONE);
        changeServiceStateAndVerify(ControlServiceNames.appzookeeper.windowsServiceName(), ServiceAction.NONE);
        changeServiceStateAndVerify(ControlServiceNames.tabsvc.windowsServiceName(), ServiceAction.NONE);
        changeServiceStateAndVerify(ControlServiceNames.licenseservice.windowsServiceName(), ServiceAction.NONE);
    }

    public static void verifyAllCoreServicesStopped() {
        verifyServiceStopped(ControlServiceNames.tabsvc.windowsServiceName());
        verifyServiceStopped(ControlServiceNames.tabadmincontroller.windowsServiceName());
        verifyServiceStopped(ControlServiceNames.tabadminagent.windowsServiceName());
        verifyServiceStopped(ControlServiceNames.appzookeeper.windowsServiceName());
        verifyServiceStopped(ControlServiceNames.licenseservice.windowsServiceName());
    }

    private static void verifyServiceStopped(String serviceName) {
        final ServiceController serviceController = new ServiceController(ServerTestConfig.getInstance().getHost(), serviceName);
        // Make sure requested tableau service is stopped
        try {
            // UNKNOWN is accepted because a service that is not installed reports it.
            assertTrue(String.format ("Tableau service %s should be stopped!", serviceName),
                    (serviceController.getStatus() == ServiceController.Status.UNKNOWN) || (serviceController.getStatus() == ServiceController.Status.STOPPED) );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param hostName - the host name
     * @param serviceName - the name of the windows service to be removed
     *
     * waits up to 120000 milliseconds until the specified service is no longer present or installed.
     * @throws RuntimeException if the service still exists after waiting.
     */
    public static void waitAndVerifyServiceRemoved(String hostName, String serviceName) {
        verifyServiceState(hostName, serviceName, ServiceController.Status.UNKNOWN, 120000);
    }

    /**
     *
     * @param hostName - the host name
     * @param serviceName - the name of the windows service to be installed
     *
     * wait up to 120000 milliseconds until the specified service is installed and Status = RUNNING
     * @throws RuntimeException if the service does not complete the installation after waiting.
     */
    public static void waitAndVerifyServiceInstalled(String hostName, String serviceName) {
        verifyServiceState(hostName, serviceName, ServiceController.Status.RUNNING, 120000);
    }

    /**
     *
     * @param hostName - the host name
     * @param serviceName - the name of the windows service to be checked
     * @param expectedStatus - the service status to wait for.
     * @param timeoutInMilliseconds - the maximum number of milliseconds to wait for the service to reach the expected Status
     *
     * @throws RuntimeException if the service does not reach the expected Status
     * the specified number of milliseconds.
     */
    private static void verifyServiceState(String hostName, String serviceName, ServiceController.Status expectedStatus,
                                           long timeoutInMilliseconds)
                                           {
        final ServiceController serviceController = new ServiceController(hostName, serviceName);
        final long startTime = System.currentTimeMillis();

        // Polls once per second and fails only after the deadline has passed. An interrupt is
        // swallowed, and polling continues.
        while (true) {
            final ServiceController.Status status = serviceController.getStatus();

            if (expectedStatus == status) {
                break;
            }

            final long timeoutAt = startTime + timeoutInMilliseconds;

            if (System.currentTimeMillis() > timeoutAt) {
                throw new RuntimeException(
                    String.format("timed out waiting for service %s on host %s to reach Status %s",
                                   serviceName, hostName, expectedStatus));
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignore.
            }
        }
    }

    /**
     * This overload passes no filter arguments, so on Linux the whole configuration output is
     * compared.
     */
    private static void verifyServiceConfiguration(String serviceName, String expectedConfiguration) {
        verifyServiceConfiguration(serviceName, expectedConfiguration, ServerTestConfig.getInstance().getHost());
    }

    public static void verifyServiceAutoStart(String serviceName) {
        if(!ServerRemoteUtils.isLinuxServer()) {
            // On Windows, the leading "5000" is the first filter argument, and the rest pipe the
            // configuration through a case-insensitive find on the named field.
            verifyServiceConfiguration(serviceName, Constants.SERVICE_AUTO_START_CONFIG, ServerTestConfig.getInstance().getHost(),
                    "5000", "|", "find", "/I", "\"START_TYPE\"");
        }
    }

    public static void verifyServiceRunAsUser(String serviceName, String runAsUser) {
        if(ServerRemoteUtils.isLinuxServer()) {
            verifyServiceConfiguration(serviceName, runAsUser);
        } else {
            verifyServiceConfiguration(serviceName, runAsUser, ServerTestConfig.getInstance().getHost(),
                    "5000", "|", "find", "/I", "\"SERVICE_START_NAME\"");
        }
    }

    /**
     * Verify the tableau service is configured properly
     * @param serviceName - the tableau control service to check
     * @param expectedConfiguration - the expected service configuration
     * @param host - the host where this service resides
     * @param filterArgs - arguments for the configuration query, such as a timeout followed by "| find /I \"SERVICE_START_NAME\""
     */
    private static void verifyServiceConfiguration(String serviceName, String expectedConfiguration, String host, String... filterArgs) {
        final ServiceController serviceController = new ServiceController(host, serviceName);
        // Query the service configuration and compare it with the expected one
        try {
            // The configuration is queried twice: once for the exit code and again for the output.
            assertEquals(String.format("Tableau service %s should have configuration!", serviceName), 0, serviceController.getConfig(filterArgs).exitValue);
            final String output = serviceController.getConfig(filterArgs).output.trim();
            s_logger.info("Tableau service actual configuration: " + output);
            s_logger.info("Tableau service expected configuration: " + expectedConfiguration);

            // Either direction of containment passes. A blank output passes only if the expected
            // string is itself contained in it, which the isNotBlank guard excludes for the first
            // branch.
            assertTrue(String.format("Tableau service %s should be configured correctly!", serviceName), (StringUtils.isNotBlank(output) && expectedConfiguration.contains(output)) || output.contains(expectedConfiguration));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static AsyncJobType validateAndWaitForAsyncJobToSucceed(final TsmResponse tsmResponse) {
        return validateAndWaitForAsyncJob(tsmResponse, Optional.of(true), false, null);
    }

    public static AsyncJobType validateAndWaitForAsyncJobToFail(final TsmResponse tsmResponse) {
        return validateAndWaitForAsyncJob(tsmResponse, Optional.of(false), false, null);
    }

    /**
     * Validates the async job returned in the response and waits until it completes.
     * @param tsmResponse
     * @param expectedJobResult
     * @param validateServerInfo check the active async job while waiting
     * @param expectedStepList List of expected steps to run
     * @return the last queried async job
     */
    public static AsyncJobType validateAndWaitForAsyncJob(final TsmResponse tsmResponse, Optional<Boolean> expectedJobResult, boolean validateServerInfo,
                                                          List<String> expectedStepList) {
        return validateAndWaitForAsyncJob(tsmResponse, expectedJobResult, validateServerInfo, expectedStepList, false);
    }

    /**
     * Same as {@link #validateAndWaitForAsyncJob} but fails if the server restarts while the job runs. Run it only on job types
     * that don't restart the services themselves (i.e. not deployments, not JMX etc).
     */
    public static AsyncJobType validateNoRestartAndWaitForAsyncJob(final TsmResponse tsmResponse, Optional<Boolean> expectedJobResult, boolean validateServerInfo,
                                                                   List<String> expectedStepList) {
        return validateAndWaitForAsyncJob(tsmResponse, expectedJobResult, validateServerInfo, expectedStepList, true);
    }

    /**
     * Waits for an async job to finish and then checks the result. The Created loop has no
     * timeout, so the job-timeout clock starts only once the job has left Created. The finally
     * block keeps polling, for up to one more job timeout, while the job reports Running, even
     * after a timeout break or an interrupt.
     */
    private static AsyncJobType validateAndWaitForAsyncJob(final TsmResponse tsmResponse, Optional<Boolean> expectedJobResult, boolean validateActiveAsyncJob,
                                                          List<String> expectedStepList, boolean verifyNoServerRestart) {

        final ErrorType error = tsmResponse.getError();
        assertNull("Server error code should be null but was " + error, error);
        AsyncJobType asyncJob = tsmResponse.getAsyncJob();
        int progress = asyncJob.getProgress();
        JobStatusType jobStatus = asyncJob.getStatus();
        final String id = asyncJob.getId().toString();
        final AsyncJob serverRestApiAsyncJob = new AsyncJobs().asyncJob(id);
        int waitForFinalStatusUpdateCount = 0;
        AtomicInteger retryOnFailedJobQueryCount = new AtomicInteger(0);
        boolean isServerRestarted = false;

        try {
            // Wait for the job to leave the Created state before starting the timeout clock
            while (asyncJob.getStatus() == JobStatusType.Created) {
                Thread.sleep(5000);
                asyncJob = serverRestApiAsyncJob.query().getAsyncJob();
                jobStatus = asyncJob.getStatus();
            }
            // ensure job is completed. If job processing is taking longer than the configured
            // job timeout, we will begin "giving up".
            long startTime = System.currentTimeMillis();
            // The loop continues while progress is below 100 or the status is still Running. A job
            // that reaches 100 and a terminal status ends the loop.
            while (progress < 100 || jobStatus == JobStatusType.Running) {
                validateAsyncJobInfo(asyncJob);
                // Once a restart is seen, the flag stays true and the cluster status is not
                // queried again.
                if(verifyNoServerRestart && !isServerRestarted) {
                    isServerRestarted = checkIfServerIsRestarted();
                }
                // Give up if job taking more time than job timeout
                if (System.currentTimeMillis() - startTime > asyncJob.getJobTimeout() * 1000) {
                    s_logger.info("Time out waiting for async job to complete! Id: " + id);
                    break;
                }
                // Sometimes progress will be 100, but will still be in the "Running" state.
                // We'll wait a limited number of polls for final status update, but
                // will eventually give up and report the active job state.
                if (progress>=100 && jobStatus == JobStatusType.Running) {
                    s_logger.info("Progress indicates job is completed but final status is not updated. ");
                    // The post-increment lets the counts 0 through 59 pass, so there are 60 extra
                    // 10-second polls (about 10 minutes) before the loop gives up on a job stuck
                    // at 100 and Running.
                    if (waitForFinalStatusUpdateCount++ >= 60) {
                        s_logger.info("Giving up. Check tabadmincontroller log for errors while updating job status.");
                        break;
                    }
                    else {
                        s_logger.info("Waiting for final status update.");
                    }
                }
                Thread.sleep(10000);
                // Any query failure counts against the same retry counter. The counter is shared
                // with the finally loop, so retries used here are no longer available there.
                asyncJob = queryAsyncJobProgress(asyncJob, serverRestApiAsyncJob, retryOnFailedJobQueryCount);
                progress = asyncJob.getProgress();
                jobStatus = asyncJob.getStatus();
                // Check to see if any job is running
                if(validateActiveAsyncJob)
                    validateActiveAsyncJob(progress, id);
            }
            // An empty Optional skips both the status check and the completedAt check, so the
            // caller only waits.
            if (expectedJobResult.isPresent()) {
                if (expectedJobResult.get()) {
                    assertEquals(asyncJob.getJobType() + " id " + asyncJob.getId() + " failed at step: " + findJobFailedStep(asyncJob), JobStatusType.Succeeded, asyncJob.getStatus());
                }
                else {
                    assertEquals("Job didn't complete as expected", JobStatusType.Failed, asyncJob.getStatus());
                }
                assertNotNull("The job should have completedAt field", asyncJob.getCompletedAt());
            }
            if (expectedStepList != null) {
                validateProgressNotesInAsyncJobResponse(expectedStepList, asyncJob);
            }
        } catch (InterruptedException e) {
            // Log the interruption and continue waiting for the job below.
            s_logger.error("Waiting for job interrupted: " + e);
        }
        finally {
            // This loop runs on every exit path, including a timeout, an interrupt or a failed
            // assertion above. It polls every 5 seconds, for up to one more job timeout, while the
            // job is Running or progress is above 100.
            final long finalWaitEnd = System.currentTimeMillis() + asyncJob.getJobTimeout() * 1000L;
            while ((progress>100 || jobStatus == JobStatusType.Running) && System.currentTimeMillis() < finalWaitEnd) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                s_logger.info("Something went wrong, but still we'll wait until the job completes... jobid is " + id);
                asyncJob = queryAsyncJobProgress(asyncJob, serverRestApiAsyncJob, retryOnFailedJobQueryCount);
                progress = asyncJob.getProgress();
                jobStatus = asyncJob.getStatus();
            }

            // Check if server is not restarted unexpectedly and fail the test if it does; a job
            // still running after the wait above has no completedAt, so its runtime so far is given
            assertFalse("Server was restarted unexpectedly! Async job runtime (seconds): " +
                    Math.abs(((asyncJob.getCompletedAt() == null ? System.currentTimeMillis() : asyncJob.getCompletedAt().getTime())
                            - asyncJob.getCreatedAt().getTime())/1000L),
                    verifyNoServerRestart && isServerRestarted);
        }
        return asyncJob;
    }

    /**
     * These job types can take the control plane down while they run. queryAsyncJobProgress
     * tolerates failed queries only for them.
     */
    public static final Set<String> JOBS_THAT_COULD_RESTART_CONTROL_PLANE =
            ImmutableSet.of(JobDefinitions.DeploymentsJob.name(),
                            JobDefinitions.DisableJmxJob.name(),
                            JobDefinitions.EnableJmxJob.name(),
                            JobDefinitions.FinalizeZookeeperTruststoreJob.name(),
                            JobDefinitions.RegenerateInternalTokens.name(),
                            JobDefinitions.RotateZookeeperSecretsJob.name());

    /**
     * For the job types in JOBS_THAT_COULD_RESTART_CONTROL_PLANE, up to 160 failed queries in
     * total are absorbed by returning the last known state. At the 10-second poll that is roughly
     * 1600 seconds of control-plane downtime. For any other job type, the first TabRestException
     * propagates to the caller.
     */
    private static AsyncJobType queryAsyncJobProgress(AsyncJobType currentJob, AsyncJob
            jobApi, AtomicInteger retryCount) {
        // Jobs that restart the control plane may make the query fail for a while;
        // for those, keep the current job state for up to 160 failed queries.
        boolean doWeRetry = JOBS_THAT_COULD_RESTART_CONTROL_PLANE.contains(currentJob.getJobType()) &&
                retryCount.get() < 160;
        try {
            return jobApi.query().getAsyncJob();
        }
        catch (TabRestException e) {
            if (doWeRetry) {
                final int retries = retryCount.incrementAndGet();
                s_logger.warn("Retry #" + retries + " on exception: " + e.getMessage());
                return currentJob;
            }
            throw e;
        }
    }

    /**
     * Queries tsm cluster status with configured services and returns true when
     * restarted.
     *
     * @return true when server is restarted, (when more services are not running than running)
     */
    private static boolean checkIfServerIsRestarted() {
        ClusterStatus clusterStatus = new ClusterStatus();
        TsmResponse response = clusterStatus.query();

        int servicesStarted = 0;
        int servicesNotStarted = 0;

        ClusterStatusType status = response.getClusterStatus();
        for(NodeStatusType nodeStatus : status.getNodes()) {
            for(ServiceStatusType serviceStatus : nodeStatus.getServices()) {
                if(serviceStatus.getRollupStatus().equals(RollupStatusType.Running)) {
                    servicesStarted++;
                } else {
                    servicesNotStarted++;
                }
            }
        }

        if(servicesNotStarted > servicesStarted) {
            s_logger.debug(String.format("Server found to be restarted with %d services started, %d services not started", servicesStarted, servicesNotStarted));
            return true;
        }
        return false;
    }

    /**
     * The helper is closed first so that a fresh connection is attempted rather than reusing an
     * open one.
     */
    public static void validateAssertConnectToPgsql(DatabaseHelper helper, boolean expectSuccess) {
        helper.close();
        try {
            helper.establishDatabaseConnection();
            helper.queryDatabase("SELECT * FROM _background_tasks");
        } catch (HostedUtilsException e) {
            if (expectSuccess) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            } else {
                s_logger.info("Establishing a database connection failed as expected", e);
                return;
            }
        } finally {
            helper.close();
        }
        // This is reached only when the connection and query succeeded, so it fails when a failure
        // was expected.
        Assert.assertTrue("Connection with unexpectedly succeeded.", expectSuccess);
        s_logger.info("Connection succeeded as expected");
    }

    /**
     * columnIndex is JDBC-style and starts at 1. The helper is closed even when reading the rows
     * fails.
     */
    public static List<String> getResultSetConnectToPgsql(DatabaseHelper helper, String query, int columnIndex) {
        try {
            helper.establishDatabaseConnection();
            helper.queryDatabase(query);
            s_logger.info("Connection succeeded as expected");
            ResultSet resultSet = helper.getResultSet();
            List<String> list = new ArrayList<String>();
            while(resultSet.next()) {
                list.add(resultSet.getString(columnIndex));
            }
            s_logger.info(String.format("Query returned %s records", list.size()));
            return list;
        } catch (SQLException | HostedUtilsException e) {
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        } finally {
            helper.close();
        }
    }


    public static void validateAsyncJobInfo(AsyncJobType asyncJob) {
        assertNotNull("Query async job should return back the job", asyncJob);
        assertNotNull("The job created at should have createdAt field", asyncJob.getCreatedAt());
        assertNotNull("The job type should not be null", asyncJob.getJobType());
        // A Cancelled job may have no worker, so the worker check is skipped for it.
        if (asyncJob.getStatus() != JobStatusType.Cancelled) {
            assertNotNull("The job worker should not be null after job starts", asyncJob.getWorker());
        }
        if (asyncJob.getStatus() != null && asyncJob.getStatus() == JobStatusType.Failed) {
            assertNotNull("The job detailed progress should contain error if failure happens", asyncJob.getDetailedProgress());
        }
        assertNotNull("The job updatedAt field should not be null ", asyncJob.getUpdatedAt());
    }

    /**
     * Only the first active job is compared, and only while progress is below 100. With no active
     * jobs, nothing is checked.
     */
    private static void validateActiveAsyncJob(int progress, final String jobId) {
        final TsmResponse response =  new AsyncJobs().getActive();
        Integer asyncJobId = null;
        if(response.getAsyncJobs() != null && !response.getAsyncJobs().isEmpty())
            asyncJobId = response.getAsyncJobs().get(0).getId();
        if(asyncJobId != null && progress < 100) {
            assertEquals("Get ServerInfo didn't return the correct job id", jobId, asyncJobId.toString());
        }
    }

    private static void validateProgressNotesInAsyncJobResponse(final List<String> expectedStepList, final AsyncJobType asyncJob) {
        assertNotNull("Progress notes should be present", asyncJob.getDetailedProgress().getProgressNotes());
        // Repeated notes for the same step count once. For example, notes A, A, B give two steps.
        List<String> stepsRan = asyncJob.getDetailedProgress()
                .getProgressNotes()
                .stream()
                .map(pn -> pn.getStep())
                .distinct()
                .collect(Collectors.toList());
        assertEquals("Number of steps executed didn't match", expectedStepList.size(), stepsRan.size());
        assertTrue("Job didn't execute all the steps", stepsRan.containsAll(expectedStepList));
        // The distinct step count must equal the server's doneSteps, so any step that was listed
        // but not done fails here.
        assertEquals("Steps Done count and Detail Progress steps count didn't match", stepsRan.size(), asyncJob.getDetailedProgress().getDoneSteps().intValue());
    }

    /**
     * Returns the first failed note in list order, or a placeholder text when none is marked
     * Failed.
     */
    private static String findJobFailedStep(AsyncJobType asyncJob) {
        final String cantFindFailedStep = "Unable to determine failed step";
        // Loop the detailed progress report and return the step that failed
        for (ProgressNoteType step : asyncJob.getDetailedProgress().getProgressNotes()) {
            if (step.getStatus() == ProgressNoteStatusType.Failed) {
                return step.getStep();
            }
        }

        return cantFindFailedStep;
    }

    /**
     * list all the async jobs
     * Get the async job with max id. Assume it's the last async job start by test.
     */
    public static Integer getLastAsyncJobId() {
        AsyncJobs asyncJobs = new AsyncJobs();
        TsmResponse tsmResponse = asyncJobs.get(Optional.empty());
        assertNotNull("Listing async jobs response should not be null", tsmResponse);
        List<Integer> idList = tsmResponse.getAsyncJobs().stream()
                .map(v -> {
                    return v.getId();
                })
                .collect(Collectors.toList());
        assertNotNull("List of async job Ids cannot be null", idList);
        assertTrue("List of async job Ids cannot be empty", idList.size() > 0 );
        return Collections.max(idList);
    }

    /**
     * Verify the async job list is empty or not.
     */
    public static void validateActiveJobExistence(boolean shouldExist) {
         TsmResponse response =  new AsyncJobs().getActive();
        if (shouldExist) {
            assertTrue("Get asyncJobs/active should return non-empty list", response.getAsyncJobs() != null && !response.getAsyncJobs().isEmpty());
        } else {
            assertTrue("Get asyncJobs/active should return empty list", response.getAsyncJobs() == null || response.getAsyncJobs().isEmpty());
        }
    }

    /**
     * Only Succeeded jobs are considered. If none exist, the assertion fails before
     * Collections.max could throw on an empty list.
     */
    public static Integer getLastSuccessfulAsyncJobId() {
        AsyncJobs asyncJobs = new AsyncJobs();
        TsmResponse tsmResponse = asyncJobs.get(Optional.empty());
        assertNotNull("Listing async jobs response should not be null", tsmResponse);
        List<Integer> idList = tsmResponse.getAsyncJobs().stream()
                                          .filter( v -> v.getStatus() == JobStatusType.Succeeded )
                                          .map(v -> v.getId())
                                          .collect(Collectors.toList());
        assertNotNull("List of async job Ids cannot be null", idList);
        assertTrue("List of async job Ids cannot be empty (could not find any successful jobs)", idList.size() > 0 );
        return Collections.max(idList);
    }

    public static void verifyLoginLogoutWasSuccessful(TsmResponse tsmResponse, boolean isLoggedIn) {
        // Successful login and logout return no body, so a non-null response fails.
        assertNull("Unexpected response received", tsmResponse);
        if(isLoggedIn) {
            assertTrue("AUTH_COOKIE must be present in cookie store",
                                                            CookieHelper.isAuthCookieValid());
            } else {
                assertFalse("AUTH_COOKIE must not be present in cookie store",
                                                                CookieHelper.isAuthCookieValid());
        }
    }

    /**
     * isAuthCookieSet checks presence, unlike isAuthCookieValid used for the logout check above.
     */
    public static void verifyLoginFailed(TsmResponse tsmResponse, RestApiErrorResponseCode errorCode, String errorMessage) {
        assertNotNull("Expected error not received", tsmResponse.getError());
        assertFalse("AUTH_COOKIE is present in cookie store",
                           CookieHelper.isAuthCookieSet());
        assertEquals("Error code is NOT correct! ", errorCode.getValue(), tsmResponse.getError().getCode().intValue());
        assertEquals("Error summary info is NOT correct", errorMessage, tsmResponse.getError().getSummary());
    }

    /**
     * The host defaults to "node1". For example, with config "prod" and relativePath "a/b", the
     * path is /tableau/prod-clusterid/a/b.
     */
    public static JsonNode getZookeeperJsonNode(String relativePath, Optional<String> hostName) {
        ZookeeperNodeData zkData = null;
        String zkHostname = hostName.isPresent() ? hostName.get() : "node1";
        try {
            String configInUse = ServerAdministrationConfig.getInstance().getConfigInUse();
            String path = "/tableau/" + configInUse + "-clusterid/" + relativePath;
            //Connect to specific hostname.
            s_logger.info(String.format("Connecting to zookeeper path: %s on host %s.",path,zkHostname));
            zkData  = ZookeeperClient.getNodeData(path,zkHostname, "12000");
        }catch(Exception e) {
            // After a logged failure, zkData is still null when returned below.
            s_logger.error("Error when connecting to Zookeper. " + e);
        }
        return zkData.getWithoutChildren();
    }

    /**
     * Only each node's rollup status is checked, with a poll every 10 seconds. A query that starts
     * just before the deadline still runs to completion before the timeout fails the test.
     */
    public static void verifyAllServicesRunning(ClusterStatus clusterStatusApi, Duration timeout) {
        long timeoutTime = System.currentTimeMillis() + timeout.toMillis();
        while(System.currentTimeMillis() <= timeoutTime) {
            TsmResponse tsmResponse = clusterStatusApi.query();
            assertNotNull("Response should not be null", tsmResponse);

            ClusterStatusType clusterStatus = tsmResponse.getClusterStatus();
            assertNotNull("Cluster status type should not be null", clusterStatus);

            // Are all of the services Running?
            boolean allRunning = clusterStatus.getNodes().stream()
                    .allMatch(nodeStatusType -> nodeStatusType.getRollupStatus() == RollupStatusType.Running);
            if (allRunning) {
                s_logger.debug("All service instances are up running.");
                return;
            }

            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                //ignore
            }
        }

        fail("Timed out waiting for services to be up running.");
    }
}
