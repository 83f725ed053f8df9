/*
 * Turns an assertion message that reports a failed async job step into an InitializeServerJobError
 * subtype naming the phase of server initialization that failed. The job id and step name are
 * pulled from the message, and the job's progress notes are fetched through AsyncJobs. The failed
 * note's timestamp is then compared against the time window of each InitializeJobSections value in
 * a fixed order. The first window that holds it picks the section, which getErrorForBucket maps to
 * an error; two sections also query cluster status to list the affected services. Every call after
 * a pattern match makes live API requests.
 */
package com.elverel.test.serveradministration.disambiguation;

import com.elverel.service.ServiceConfiguration;
import com.elverel.tabadmin.webapp.asyncjobs.steps.AssetKeySteps;
import com.elverel.tabadmin.webapp.asyncjobs.steps.ConfigureSearchServerSteps;
import com.elverel.tabadmin.webapp.asyncjobs.steps.GenerateCredentialsJobSteps;
import com.elverel.tabadmin.webapp.asyncjobs.steps.InitializeDatabaseSteps;
import com.elverel.tabadmin.webapp.asyncjobs.steps.InitializeServerSteps;
import com.elverel.tabadmin.webapp.viewmodels.AsyncJobType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterStatusType;
import com.elverel.tabadmin.webapp.viewmodels.CurrentDeploymentStateType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ProgressNoteType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.test.serveradministration.api.AsyncJobs;
import com.elverel.test.serveradministration.api.ClusterStatus;
import com.elverel.test.serveradministration.disambiguation.errors.InitializeServerJobError;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JobStepErrorCheck implements IErrorCheck
{
    /**
     * The whole message must match, and without DOTALL the dot skips line breaks, so a multi-line
     * message never matches. For "Job with id 42 failed at step: RunMigrations." group 1 is "42"
     * and group 2 is "RunMigrations". The step name stops at the first character that is not a
     * letter.
     */
    private static final Pattern JOB_FAILURE_PATTERN = Pattern.compile(".*id (\\d+) failed at step: ([a-zA-Z]+).*");

    /**
     * Groups the steps of the TSM initialize job into sections, each bounded by its first and last step.
     */
    private enum InitializeJobSections
    {
        /**
         * Each constant stores the step names that open and close its window. The windows are
         * built from the timestamps of those steps.
         */
        GeneratingSecrets(GenerateCredentialsJobSteps.GeneratePasswords.name(), AssetKeySteps.SaveAssetKey.name()),

        /**
         * InstallingServices and RunMigrations each span a single step, so a failure falls inside
         * only if its timestamp equals that step's timestamp.
         */
        InstallingServices(InitializeServerSteps.InitializeTopology.name(), InitializeServerSteps.InitializeTopology.name()), RunMigrations(
            InitializeDatabaseSteps.RunMigrations.name(), InitializeDatabaseSteps.RunMigrations.name()),

        DbInitialization(InitializeServerSteps.EnableMaintenanceApp.name(), AssetKeySteps.SaveAssetKeyMetaData.name()),

        EnableOrConfigureServices(ConfigureSearchServerSteps.ConfigureSearchServer.name(), InitializeServerSteps.PostInitialize.name()),

        /**
         * Never tested by categorizeFailedProgressNote. It is only the fallback result when no
         * other window contains the failure.
         */
        GenericJobFailure("", "");

        private String m_firstStep;
        private String m_lastStep;

        private InitializeJobSections(String firstStep, String lastStep)
        {
            this.m_firstStep = firstStep;
            this.m_lastStep = lastStep;
        }

        String getFirstStep()
        {
            return m_firstStep;
        }

        String getLastStep()
        {
            return m_lastStep;
        }
    }

    /**
     * After a pattern match the result is always present, falling back to the generic job error. A
     * RuntimeException from the job lookup passes out to the caller.
     */
    @Override
    public Optional<Error> checkForMatchingError(AssertionError error)
    {
        Matcher matcher = JOB_FAILURE_PATTERN.matcher(error.getMessage());
        if (matcher.matches())
        {
            String jobId = matcher.group(1);
            String stepName = matcher.group(2);
            InitializeJobSections failureBucket = findBucketForFailure(jobId, stepName);
            return Optional.of(getErrorForBucket(failureBucket, error));
        }
        return Optional.empty();
    }

    private InitializeJobSections findBucketForFailure(String jobId, String failedStepName)
    {
        // Queries the server for the job's current state, so the job must still be retrievable by
        // this id.
        AsyncJobType asyncJob = new AsyncJobs().asyncJob(jobId).query().getAsyncJob();
        List<ProgressNoteType> progressSteps = asyncJob.getDetailedProgress().getProgressNotes();

        // Step names compare case-insensitively, and only a note with Failed status counts. A step
        // that merely logged Running or succeeded makes this throw.
        ProgressNoteType failedProgressNote =
            progressSteps.stream().filter(
                note -> note.getStep().equalsIgnoreCase(failedStepName)
                        && note.getStatus() == ProgressNoteStatusType.Failed)
                         .findFirst()
                         .orElseThrow(() -> new RuntimeException("Can't find failed note " + failedStepName
                                                                 + " in job steps"));

        return categorizeFailedProgressNote(failedProgressNote, progressSteps);
    }

    /**
     * Categorizes the failed progress note by comparing its timestamp against the timestamps of the different groupings of steps.
     */
    private InitializeJobSections categorizeFailedProgressNote(ProgressNoteType failedProgressNote,
                                                               List<ProgressNoteType> progressSteps)
    {
        // The windows can overlap, since a window's end defaults to now when its last step has no
        // finished note. Checking in this order lets earlier phases win. For example, if
        // GeneratePasswords finished at 10:00 and SaveAssetKey never did, a failure at 10:30 lands
        // in GeneratingSecrets.
        if (isFailedStepInBucket(failedProgressNote, progressSteps, InitializeJobSections.GeneratingSecrets))
        {
            return InitializeJobSections.GeneratingSecrets;
        }

        if (isFailedStepInBucket(failedProgressNote, progressSteps, InitializeJobSections.InstallingServices))
        {
            return InitializeJobSections.InstallingServices;
        }

        if (isFailedStepInBucket(failedProgressNote, progressSteps, InitializeJobSections.RunMigrations))
        {
            return InitializeJobSections.RunMigrations;
        }

        if (isFailedStepInBucket(failedProgressNote, progressSteps, InitializeJobSections.DbInitialization))
        {
            return InitializeJobSections.DbInitialization;
        }

        if (isFailedStepInBucket(failedProgressNote, progressSteps, InitializeJobSections.EnableOrConfigureServices))
        {
            return InitializeJobSections.EnableOrConfigureServices;
        }

        return InitializeJobSections.GenericJobFailure;
    }

    private boolean isFailedStepInBucket(ProgressNoteType failedProgressNote,
                                         List<ProgressNoteType> progressSteps,
                                         InitializeJobSections initSection)
    {
        // A first step with no finished note yields now as the start. Any earlier failure then
        // falls outside this window.
        Date beginTime = getTimestampOfStep(progressSteps, initSection.getFirstStep());
        Date endTime = getTimestampOfStep(progressSteps, initSection.getLastStep());
        // Both bounds are inclusive.
        return failedProgressNote.getTimestamp().compareTo(beginTime) >= 0
               && failedProgressNote.getTimestamp().compareTo(endTime) <= 0;
    }

    /**
     * Returns the timestamp of the first progress note with this step id that is not running. If there is no such step, it returns
     * the current timestamp.
     */
    private Date getTimestampOfStep(List<ProgressNoteType> progressSteps, String stepId)
    {
        // Running notes are skipped so that the time a step finished or failed is used. When the
        // same step appears more than once, the first matching note in list order decides.
        return progressSteps.stream()
                            .filter(step -> step.getStep().equalsIgnoreCase(stepId)
                                            && step.getStatus() != ProgressNoteStatusType.Running)
                            .findFirst()
                            .orElse(new ProgressNoteType().setTimestamp(Date.from(Instant.now())))
                            .getTimestamp();
    }

    /**
     * GenericJobFailure reaches the default branch and gets the base error type. The two
     * service-listing cases make one more cluster-status request.
     */
    private Error getErrorForBucket(InitializeJobSections failureBucket, AssertionError e)
    {
        switch (failureBucket)
        {
        case GeneratingSecrets:
            return new InitializeServerJobError.GeneratingSecretsError(e);
        case InstallingServices:
            return new InitializeServerJobError.InstallingServicesError(e, getInstallFailedServices());
        case RunMigrations:
            return new InitializeServerJobError.RunMigrationsError(e);
        case DbInitialization:
            return new InitializeServerJobError.DbInitializationError(e);
        case EnableOrConfigureServices:
            return new InitializeServerJobError.StartingServicesError(e, getFailingServices());
        default:
            return new InitializeServerJobError(e);
        }
    }

    /**
     * Only the first node in the cluster status is examined. Services rolled up as Degraded or
     * Error are kept. An empty node list throws, as does a service name with no
     * ServiceConfiguration, because of the unchecked get.
     */
    private List<ServiceConfiguration> getFailingServices()
    {
        ClusterStatusType status = new ClusterStatus().query().getClusterStatus();

        return status.getNodes()
                     .get(0)
                     .getServices()
                     .stream()
                     .filter(serviceStatusType -> serviceStatusType.getRollupStatus() == RollupStatusType.Degraded
                                                  || serviceStatusType.getRollupStatus() == RollupStatusType.Error)
                     .map(serviceStatusType -> ServiceConfiguration.getServiceConfigurationForServiceName(serviceStatusType
                                                                                                              .getServiceName())
                                                                   .get())
                     .collect(Collectors.toList());
    }

    /**
     * A service is kept when any of its instances, on the first node only, is in InstallFailed or
     * still Installing. Unknown service names throw as in getFailingServices.
     */
    private List<ServiceConfiguration> getInstallFailedServices()
    {
        ClusterStatusType status = new ClusterStatus().query().getClusterStatus();

        return status.getNodes()
                     .get(0)
                     .getServices()
                     .stream()
                     .filter(
                         serviceStatusType -> serviceStatusType.getInstances()
                                                               .stream()
                                                               .anyMatch(
                                                                   instanceStatus -> instanceStatus.getCurrentDeploymentState() == CurrentDeploymentStateType.InstallFailed
                                                                                     || instanceStatus.getCurrentDeploymentState() == CurrentDeploymentStateType.Installing))
                     .map(serviceStatusType -> ServiceConfiguration.getServiceConfigurationForServiceName(serviceStatusType
                                                                                                              .getServiceName())
                                                                   .get())
                     .collect(Collectors.toList());
    }
}
