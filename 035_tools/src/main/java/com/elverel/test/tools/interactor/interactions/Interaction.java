package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.scout.exceptions.FatalScoutException;
import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.server.ImageCompareLib.Comparer.IImageComparer;
import com.elverel.test.server.ImageCompareLib.Comparer.ImageComparerInstance;
import com.elverel.test.server.vizportalUILib.perfUtils.BrowserMobPerfNetworkLog;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.DataSourceErrorWidget;
import com.elverel.test.server.webclientUILib.widgets.ErrorDialog;
import com.elverel.test.server.webclientUILib.widgets.TabErrorDialog;
import com.elverel.test.tools.auditor.CurrentWorkbook;
import com.elverel.test.tools.auditor.ServerPresModelContainer;
import com.elverel.test.tools.auditor.ServerState;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.drivers.AlertDialogHandler;
import com.elverel.test.tools.interactor.drivers.InteractionTimeoutException;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;
import com.elverel.test.tools.interactor.drivers.ServerPresModelUtil;
import com.elverel.test.tools.interactor.screenshots.ScreenshotHelper;

import java.io.IOException;
import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnhandledAlertException;

/**
 * Base class of all interactions that Scout executes against a viz.
 *
 * Interactions and Commands are used in tandem: a platform specific interaction triggers a Command.
 */
public abstract class Interaction {

    /**
     * Enum class, indicates if a dialog can be dismissed with single button
     * or an user intervention is required.
     */
    private static enum ERROR_DIALOG_DISMISSABLE_STATE {
        DISMISSABLE
        , NON_DISMISSABLE
    }

    /**
     * Feature classes the state must contain for isExecutableIn to accept it; empty means any
     * state qualifies, including an empty State.
     */
    protected List<Class<? extends Feature>> m_requiredFeatures;

    State m_preExecutionState;

    boolean m_hasExecuted;
    private long m_startTimeInMillis;
    private long m_endTimeInMillis;
    private byte[] m_screenshotData;
    private String m_error;
    private String m_command;
    private String m_worksheetName;
    private String m_interactionName;
    private UUID m_uuid;
    private int m_index;
    private boolean m_applitoolsResult;


    // map to keep a count of number of times an interaction has been executed on a viz
    // the map enables in assigning index to interaction execution calls to be used in metric telemetry
    // the index captures the order of interaction execution
    private static HashMap<UUID, Integer> s_uuidIndexMap = new HashMap<>();

    // Holds the instance of any perf metric data collected by the Interaction.
    // Can be later used to log this data in the interaction results file.
    private List<Map<String, List<String>>> m_wciServerMetricsLogEntries;

    // static flag indicating whether an error dialog box has been detected during the Scout run
    public static boolean s_errorDialogBoxDetected = false;

    // count of all the interactions attempted in the interactions.xml
    private static long s_totalInteractionsCount = 0;

    // count of failed interactions in the interactions.xml
    private static long s_failedInteractionsCount = 0;

    // flag used to track whether there was a at least one successfully executed interaction containing WCI data
    // during the Scout run. The flag is used to determine whether to throw an exception in case that information
    // is missing in the telemetry file related to this successful interaction
    private static boolean s_wasThereASuccessfulInteractionWithWCI = false;
    private static final String INTERACTION_SUBSTR = "Interaction";
    private List<String> m_errorList = new ArrayList<>();

    //Static flag to check if run is interrupted by the user
    public static volatile boolean s_isInterrupted = false;

    /**
     * All counters and strings start unset; m_uuid and m_index stay unset until setInteractionData
     * runs after execution.
     */
    public Interaction() {

        m_requiredFeatures = new ArrayList<Class<? extends Feature>>();

        m_preExecutionState = null;
        m_startTimeInMillis = 0;
        m_endTimeInMillis = 0;
        m_hasExecuted = false;
        m_error = null;
        m_command = null;
        m_worksheetName = null;
        m_interactionName = null;
    }

    public abstract Command getTabCommand();

    public boolean hasExecuted() {
        return m_hasExecuted;
    }

    /**
     * Finds the state for this Interaction to run in.
     *
     * Gets the full state from the server PresModel and, if audited data is available, combines it with that data.
     *
     * @return State that this class should run in
     */
    protected final State getState() {
        // Never throws: a failure to read the PresModel is logged and an empty State is returned,
        // so callers always get a non-null State.
        try {
            if (CurrentWorkbook.getAuditedData() == null) {
                return new ServerState(ServerPresModelUtil.getPresmodel(true));
            } else {
                // When audited data exists but the PresModel container is null, control falls
                // through to the empty State below rather than building a ServerState.
                ServerPresModelContainer presModelContainer = ServerPresModelUtil.getPresmodel(true);
                if (presModelContainer != null) {
                    State state = new ServerState(presModelContainer);
                    // A failure merging audited data is only a warning; the ServerState built from
                    // the PresModel is still returned.
                    try {
                        CurrentWorkbook.getAuditedData().addServerStateData(state);
                    } catch (Exception e) {
                        final String error = "Error combining web API and Presmodel data: \n";
                        InteractionLogger.logWarning(error, e, getClass());
                    }
                    return state;
                }
            }
        } catch (Exception e) {
            InteractionLogger.logWarning("Subsequent interaction will potentially fail. Exception in getting state from server PresModel: " + e, getClass());
        }
        return new State();
    }

    /**
     * Outside world interactor things can call this method to ensure that the Interaction can run from
     * the state provided.
     *
     * @param state the state to check; when null the current state is fetched.
     * @return are the Interaction meant to run in this state?
     */
    public final boolean isExecutableIn(State state) {
        // A null state triggers a fresh fetch from the server, so this call can be slow.
        if (state == null) {
            InteractionLogger.logDebugInfo("Using default State", getClass());
            state = getState();
        }
        // Every required feature must be present; the first missing one rejects the state.
        for (Class<? extends Feature> feature : m_requiredFeatures) {
            if (!state.hasFeature(feature)) {
                InteractionLogger.logDebugInfo(String.format("State lacks required feature %s", feature.toString()), getClass());
                return false;
            }
        }
        return true;
    }

    /**
     * Public facing method to execute the interaction.
     *
     * @return State - the State after the interaction, or the pre execution State if it was skipped.
     */
    public final State execute() {
        return execute(null);
    }

    /**
     * Wrapper method to execute the interaction.  Is the method that actually executes the interaction.
     *
     * This method is a regular method template of steps that are run by all interactions, regardless of platform
     * or level.  Unless individual interactions have been added to the list that doesn't do getstate before/after interaction execution,
     * this method grabs the initial State, performs the interaction, and then gets the
     * final State of the viz.
     *
     * @param preInteractionState - the Interaction may have already performed the grab operation.
     * @return postInteractionState - The state after the interaction, or the pre execution state if it was skipped.
     */
    public final State execute(State preInteractionState) {

        // Throws FatalScoutException before anything else if the run was interrupted, and always
        // sets m_preExecutionState.
        preExecutionValidation(preInteractionState);

        // A skipped interaction is not counted, not timed and keeps m_hasExecuted false.
        if (!isExecutableIn(m_preExecutionState)) {
            InteractionLogger.logPreExecutionInfo(this, false);
            return m_preExecutionState;
        }

        InteractionLogger.logPreExecutionInfo(this, true);
        m_startTimeInMillis = System.currentTimeMillis();
        boolean dismissibleDialogEncountered = false;

        try {
            // The HAR file is created before the interaction so the capture covers its network
            // traffic.
            if (InteractionCategories.isHarRequiredInteraction(this)) { //Only when a Har File should be created for this interaction
                BrowserMobPerfNetworkLog.getInstance().createHarFile();
            }

            executeInteraction();

            // check if error dialog box \ data source filter \ server unexpected error message is present on the page
            if (InteractionCategories.isErrorCheckRequiredInteraction(this)) {
                // Errors found here are recorded via addError; dismissal is deferred until after
                // the screenshot and metrics collection.
                Optional<ERROR_DIALOG_DISMISSABLE_STATE> dialogDismissableState = checkPlatformSpecificError();
                // if the dialog has occurred and it can be dismissed, set the flag. If we try to dismiss the dialog
                // at this point while the sanity checks are running we will get the stale element exception
                if (dialogDismissableState.isPresent() &&
                        dialogDismissableState.get() == ERROR_DIALOG_DISMISSABLE_STATE.DISMISSABLE) {
                    dismissibleDialogEncountered = true;
                }

            }
        }
         catch (InteractionTimeoutException | TimeoutException ex) {
            // A timeout is recorded as an error but execution continues to the post-steps, so the
            // interaction still counts as executed.
            addError(InteractionErrorMessages.INTERACTION_TIMED_OUT);
            InteractionLogger.logDebugError(InteractionErrorMessages.INTERACTION_TIMED_OUT, ex, getClass());

        } catch (final NotImplementedInteractionException ex) {
            // Not-implemented, no-op and unmet-prerequisite cases return early: no end time, no
            // counting and m_hasExecuted stays false.
            return m_preExecutionState;

        } catch (final NoOpInteractionException ex) {
            InteractionLogger.logInfo("This interaction would not change the state, so it was skipped: " + ex, getClass());
            return m_preExecutionState;

        } catch (final IllegalStateException ex) {
            InteractionLogger.logInfo("This interaction's prerequisites were not met, so it was skipped: " + ex, getClass());
            return m_preExecutionState;

        } catch (FatalScoutException ex) {
            // Rethrown so the whole run fails; the post-execution steps below are skipped.
            InteractionLogger.logError("A fatal exception was caught in Interaction.execute. Bubbling up in order to fail the run", getClass());
            throw ex;

        } catch (UnhandledAlertException ex) {
            // The alert is dismissed first, since an open browser alert would make the screenshot
            // and state fetch below fail again.
            AlertDialogHandler.dismissAlertPopup();
            addError(InteractionErrorMessages.UNHANDLED_ALERT);
            InteractionLogger.logDebugError("Alert Exception caught " + ex, getClass());

        } catch (Exception ex) {
            addError(ex.toString());
            InteractionLogger.logDebugError("Something went wrong while executing the interaction", ex, getClass());
        }

        // Measured before screenshot, metrics and state fetch, so the recorded duration covers
        // only the interaction itself.
        m_endTimeInMillis = System.currentTimeMillis();

        if (ScoutExecutionSettings.getInstance().isSaveScreenshotsEnabled() && InteractionCategories.isScreenshotRequiredInteraction(this)) {
            m_screenshotData = takeScreenshot();
        }

        // collect the WCI data
        if (InteractionCategories.isWCMAvailableInteraction(this)) {
            // May throw IllegalStateException, which escapes execute and skips counting and
            // post-state, when the first successful interaction has no metrics and the setting
            // forbids it.
            collectWCIMetricsData();
        }

        if(dismissibleDialogEncountered) {
            // Dismissed only now, after screenshot and metrics, because closing it earlier leads
            // to stale element exceptions.
            dismissPlatformSpecificErrorDialog();
        }

        m_hasExecuted = true;
        s_totalInteractionsCount++;

        State postExecution;
        if (InteractionCategories.isPostStateRequiredInteraction(this)) {
            // Fetched after dismissal so the post state reflects the viz rather than the error
            // dialog.
            postExecution = getState();
        } else
        {
            postExecution = new State();
        }

        // Must precede the Applitools comparison, which reads the worksheet name and the
        // interaction count keyed by the UUID set here.
        setInteractionData(postExecution);

        if(ScoutExecutionSettings.getInstance().isAppliToolsEnabled() && ImageComparerInstance.isInitialized()) {
            IImageComparer comparer = ImageComparerInstance.getImageComparer();

            m_applitoolsResult = comparer.compareWindow(getApplitoolsWindowDescription());
            InteractionLogger.logInfo("Applitools comparision result for interaction is : " + m_applitoolsResult, getClass());
        }

        List<String> validationErrors = validateExecution();

        if (validationErrors.size() > 0) {
            for (String error : validationErrors) {
                addError(error);
            }
        }

        // increment the static counter for failed interaction if there was even one error encountered while executing the interaction
        if(!StringUtils.isEmpty(m_error)) {
            s_failedInteractionsCount++;

        }

        InteractionLogger.logPostExecutionInfo(this);
        return postExecution;
    }

    /**
     * Executed prior to interaction execution.
     * @param currentState
     */
    private void preExecutionValidation(State currentState) {

        // Set from outside the run thread, hence volatile; checked once per interaction.
        if (s_isInterrupted) {

            String message = "Run aborted by user action";

            InteractionLogger.logError(message, getClass());
            throw new FatalScoutException(message);
        }

        if (currentState == null) {
            if (InteractionCategories.isPresStateRequiredInteraction(this)) {
                m_preExecutionState = getState();
            } else {
                m_preExecutionState = new State();
            }
        } else {
            m_preExecutionState = currentState;
        }

        // Deserialization trouble is recorded but does not stop the interaction.
        if (m_preExecutionState.getIsErrorOnPresModelDeserialization()) {
            addError(InteractionErrorMessages.ERROR_IN_GET_STATE);
        }
    }

    /**
     * This method collects the WCI metrics data provided by browsermob proxy.
     * Upon successful collection of data \ error in collecting it, the status is recorded in the m_error member if needed.
     * Some important things covered here are
     * 1. If the first WCI interaction fails we will treat it as there is an issue with 'Perf Instrumentation'
     * not being enabled and scout will fail the run early.
     * 2. Scout also takes a param 'AllowServerExecutionWithoutPerfInstrumentation' and if the run is allowed without
     * perf instrumentation being enabled on the server side, then the run is not aborted
     */
    private void collectWCIMetricsData() {

        try {
            m_wciServerMetricsLogEntries = getWciServerMetricsLogEntries();
        } catch (NotFoundException ex) {
            InteractionLogger.logError("Didn't find telemetry data in session storage", ex, getClass());
        } catch (Exception ex) {
            InteractionLogger.logError("Error collecting the WCI metrics data", ex, getClass());
        }

        // check for the interaction success variable, if the interaction was successful then
        // WCI data cannot be empty
        boolean wciMetricsPresent = (m_wciServerMetricsLogEntries != null && m_wciServerMetricsLogEntries.size() > 0);
        // Reflects only errors recorded so far, which includes the error checks done right after
        // executeInteraction.
        boolean isInteractionSuccessful =  (StringUtils.isEmpty(m_error)) ? true : false;

        if (isInteractionSuccessful && InteractionCategories.isWCMAvailableInteraction(this)) {
            if (wciMetricsPresent) {
                // Once any interaction has produced metrics, later gaps are treated as
                // per-interaction errors rather than a run failure.
                if (!s_wasThereASuccessfulInteractionWithWCI) {
                    s_wasThereASuccessfulInteractionWithWCI = true;
                }
            } else if(!ScoutExecutionSettings.getInstance().isAllowServerExecutionWithoutPerfInstrumentationEnabled()){
                if (!s_wasThereASuccessfulInteractionWithWCI) {
                    // if we find first successful interaction without WCI metrics data then it is assumed that the perf instrumentation
                    // has not been enabled in which case we abort the run
                    String errorMessage = "WCI metrics data not available for the first successful interaction. It is assumed that the reason is perf instrumentation not " +
                            "being enabled on the server. The run configuration doesn't allow for running without perf instrumentation, thus the run is considered failed";
                    InteractionLogger.logError(errorMessage, getClass());
                    throw new IllegalStateException(errorMessage);
                } else {
                    // assume that it is an error with the perf instrumentation only
                    InteractionLogger.logError("The interaction was successful, but the WCI metrics is missing. ", getClass());
                    addError(InteractionErrorMessages.INTERACTION_WCI_MISSING);
                }
            }
        }
    }

    /**
     * Check for the error dialogs, unexpected server errors, data source errors
     * @return empty if no error occurred, otherwise whether the error dialog can be dismissed
     * @throws UnexpectedException
     */
    private  Optional<ERROR_DIALOG_DISMISSABLE_STATE> checkPlatformSpecificError() throws UnexpectedException {

        // Only the tab error dialog is treated as dismissable; the other two error kinds make the
        // result non-dismissable unless a tab error dialog was also seen.
        boolean errorOccured = false;
        boolean dismissibleDialog = false;
        final TabErrorDialog tabErrorDialog = new TabErrorDialog();
        if (tabErrorDialog.didErrorOccur()) {
            addError(InteractionErrorMessages.TABLEAU_ERROR_DIALOG);
            errorOccured = true;
            dismissibleDialog = true;
        }
        ErrorDialog errorDialog = new ErrorDialog();
        if (errorDialog.isVisible()) {
            addError(InteractionErrorMessages.TABLEAU_SERVER_UNEXPECTED_ERROR);
            errorOccured = true;
        }
        DataSourceErrorWidget dataSourceErrorWidget = new DataSourceErrorWidget();
        if (dataSourceErrorWidget.isVisible()) {
            addError(InteractionErrorMessages.DATA_SOURCE_ERROR);
            errorOccured = true;
        }

        if (!errorOccured) {
            return Optional.empty();
        }

        if (dismissibleDialog)
            return Optional.of(ERROR_DIALOG_DISMISSABLE_STATE.DISMISSABLE);
        else
            return Optional.of(ERROR_DIALOG_DISMISSABLE_STATE.NON_DISMISSABLE);
    }

    /**
     * Dismiss the current error dialog with available buttons
     */
    private void dismissPlatformSpecificErrorDialog(){
        final TabErrorDialog errorDialog = new TabErrorDialog();
        InteractionLogger.logWarning("Attempting to close error dialogs", getClass());
        errorDialog.closeErrorDialogs();
    }
    /**
     * Returns the saved image for this interaction in a byte[]
     */
    public byte[] getScreenshotData() {
        // Null when the interaction was skipped, screenshots are disabled or the capture returned
        // null.
        if (m_screenshotData != null) {
            return m_screenshotData;
        }

        InteractionLogger.logWarning("Method invoked while no screenshot data available. This could mean either that the Interaction was not executed yet, or taking the screenshot failed", getClass());
        return null;
    }

    public long getStartTimeInMillis() {
        return m_startTimeInMillis;
    }

    public long getEndTimeInMillis() {
        return m_endTimeInMillis;
    }

    public String getErrorMessage() {
        return m_error;
    }

    private void setCommandAndMetricResourceType(Command command) {
        if (command != null) {
            // the resource type for the metric is based on
            // the command who was called this interaction
            // if interaction is not called by a command, resource type is null
            m_command = command.toString();
        }
    }

    public String getCommand() {
        return m_command;
    }

    private void setWorksheetName(State state) {
        // by default we take the worksheet on which the execution is happening
        String worksheetName = CurrentWorkbook.getActiveWorkSheetName();

        // The active sheet from the state takes precedence over the workbook's active sheet name;
        // a null state or missing feature keeps the default.
        if (state != null) {
            WorkbookFeature workbookFeature = (WorkbookFeature) state.getFeature(WorkbookFeature.class);

            if (workbookFeature != null && workbookFeature.getActiveSheetName() != null) {
                worksheetName = workbookFeature.getActiveSheetName();
            }
        }

        m_worksheetName = worksheetName;
    }

    public String getWorksheetName() {
        return m_worksheetName;
    }

    public String getInteractionName() {
        return m_interactionName;
    }

    public UUID getUUID() {
        return m_uuid;
    }

    private void setUUID() {
        // The UUID is derived from names, so the same class on the same workbook and sheet always
        // gets the same UUID; the int hashes widen to long, e.g. 3 + 4 gives 7.
        long mostSigHash = CurrentWorkbook.getWorkbookName().hashCode() + m_worksheetName.hashCode();
        long leastSigHash = m_interactionName.hashCode();
        m_uuid = new UUID(mostSigHash, leastSigHash);
    }

    public int getIndex() {
        return m_index;
    }

    /**
     * Index is one-based per UUID: the first run of a UUID gets 1, the next 2, and so on; resets
     * only via initialize().
     */
    private void setIndex() {

        // find the next sequential index for the interaction by matching the uuid
        m_index = getInteractionCount() + 1; // +1 to make the index one based
        setInteractionCount();
    }

    private int getInteractionCount() {
        if(s_uuidIndexMap.containsKey(m_uuid)) {
            return s_uuidIndexMap.get(m_uuid);
        }

        return 0;
    }

    private void setInteractionCount() {
        s_uuidIndexMap.put(m_uuid, m_index);
    }

    /**
     * Platform specific interactions define this method; the method body is the guts of the Interaction.
     */
    protected abstract void executeInteraction() throws IOException, NotImplementedInteractionException, NoOpInteractionException;

    protected byte[] takeScreenshot() {
        return ScreenshotHelper.takeScreenshot(this);
    }

    /**
     * The command string is stored first so it is reported even if the command or the wait throws.
     */
    protected void executePlatformSpecificCommand(Command command) {
        setCommandAndMetricResourceType(command);
        InteractionLogger.logInfo("Trigger server command in interaction: " + command.toString(), this.getClass());
        ServerCommandDriver.executeServerCommand(command, ServerCommandDriver.CCUIBlocking.immediately);

        // Blocks up to 60 for commands, then the configured viz load timeout.
        waitForExecutionCompletion();
    }

    protected final String getDashboardName() {

        // Reads the pre-execution state, so it must be called during execution; a state without
        // WorkbookFeature yields a null here.
        WorkbookFeature workbookFeature = (WorkbookFeature)m_preExecutionState.getFeature(WorkbookFeature.class);
        return workbookFeature.getIsActiveSheetDashboard() ? workbookFeature.getActiveSheetName() : "";
    }

    /**
     * Call before each run; the map and counters are static and otherwise carry over between runs.
     */
    public static void initialize() {
        // reset the hash map for UUID-Interaction Index map. This map is static to scout and therefore need to clean it
        // before the start of scout run.
        s_uuidIndexMap = new HashMap<UUID, Integer>();

        // reset the failed interactions count to zero
        s_failedInteractionsCount = 0;

        // reset the total interactions count to zero
        s_totalInteractionsCount = 0;


    }

    /**
     * Order matters: setUUID needs the worksheet and interaction names, and setIndex needs the
     * UUID.
     */
    public void setInteractionData(final State state) {

        setWorksheetName(state);
        setInteractionName();
        setUUID();
        setIndex();

    }
    /**
     * Sets the interaction name to the simple name of the interaction class.
     */
    private void setInteractionName(){
        m_interactionName = this.getClass().getSimpleName();
    }

    /**
     * Retrieves the perf data collected by the Interaction
     * @return the collected WCI metrics log entries
     */
    public List<Map<String, List<String>>> getWCIServerMetricsLogs(){

        return m_wciServerMetricsLogEntries;
    }

    /**
     * Returns the total number of interactions ran so far during the current execution of scout
     * @return total interactions count
     */
    public static long getTotalInteractionsCount (){

        return s_totalInteractionsCount;
    }

    /**
     * Returns the total number of failed interactions since the start of scout run.
     * @return failed interactions count
     */
    public static long getFailedInteractionsCount () {

        return s_failedInteractionsCount;
    }

    /**
     * Returns the interaction friendly name used for authoring interaction in xml.
     **/
    public String getFriendlyName() {

        // Assumes the class name starts with the platform name, e.g. ServerUndoInteraction with
        // platform Server gives UndoInteraction, then Undo.
        String friendlyName = this.getClass().getSimpleName();
        //Remove the platform prefix
         friendlyName = friendlyName.substring(ScoutExecutionSettings.getInstance().getPlatform().toString().length());

        //Remove the interaction suffix if need be
        if (friendlyName.toLowerCase().endsWith(INTERACTION_SUBSTR.toLowerCase()))
        friendlyName = friendlyName.substring(0, friendlyName.toLowerCase().lastIndexOf(INTERACTION_SUBSTR.toLowerCase()));

        return friendlyName;
    }

    /**
     * Validates the interaction execution results. Default implementation is a no-op,
     * returning no validation errors.
     * @return list of errors if any
     */
    private List<String> validateExecution() {
        return Collections.emptyList();
    }

    /**
     * Waits for the server commands to complete and the viz to load.
     */
    protected void waitForExecutionCompletion() {
        ServerCommandDriver.waitForCommandsToComplete(60);
        CommonVizContainer.waitForVizToLoad(ScoutExecutionSettings.getInstance().getVizLoadTimeout());
    }
    /*
    Maintains a list of errors encountered while interaction execution
     */
    private void addError(final String error) {

        // The first error is kept as is; from the second on, m_error becomes MULTIPLE_ERRORS and
        // every message, the first included, goes into m_errorList.
        if (StringUtils.isEmpty(m_error)) {
            m_error = error;
        } else {

            if (m_errorList.size() == 0) {
                // if the m_errorList is empty then that means that no errors are stored in the list
                // so we first add the m_error value and the current error to the list
                m_errorList.add(m_error);
                m_errorList.add(error);

                //replace the error message of m_error to indicate multiple errors are present in the m_errorList
                m_error = InteractionErrorMessages.MULTIPLE_ERRORS;
            } else if (m_errorList.size() > 0) {
                // if error list is already populated then just add the current error to the list
                m_errorList.add(error);
            }

        }
    }

    public List<String> getErrorList()
    {
        return m_errorList;
    }

    private String getApplitoolsWindowDescription() {
        // Uses the stored count, which after setIndex equals this run's index.
        return String.format("%s-%s-%s-%s",CurrentWorkbook.getProjectAndWorkbookName(), getWorksheetName(), getFriendlyName(),
                getInteractionCount());
    }

    /**
     * Retrieves the perf data collected by the Interaction.
     */
    private List<Map<String, List<String>>> getWciServerMetricsLogEntries(){
        return BrowserMobPerfNetworkLog.getInstance().getWebClientMetricsMap();
    }
}
