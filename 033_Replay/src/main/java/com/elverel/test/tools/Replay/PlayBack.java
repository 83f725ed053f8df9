/*
 * Replays recorded user sessions from a JSON file against a server, either in a real browser
 * driven through WebDriver or as headless HTTP command calls, and records one result per session.
 * replayFromJson creates the result processor, loads both session kinds through SESSION_TYPES,
 * drops those that filterReplay rejects and repeated vizql session ids, then hands the rest to
 * replayWithBrowser or to replayHttpLoads depending on the inherited HTTP flag. Sessions and their
 * commands are paced by their recorded timestamps, scaled by play speed and load.
 * extractTableauBrowserSessions can build the JSON input from server access logs and command logs.
 * main parses options and must call setupBrowserConfig before replayFromJson, because that call
 * fills the reflective API tables.
 */
package com.elverel.test.tools.Replay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.VizPage;
import com.elverel.test.server.vizportalUILib.utils.IBrowser;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.elverel.test.tools.ReplayConfig.ReplayLogConfig;
import com.elverel.test.tools.results.ISessionResult;
import com.elverel.test.tools.results.ReplayResultProcessor;
import com.elverel.test.tools.results.SessionResult;
import com.elverel.test.tools.results.VizportalSessionResult;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.yaml.snakeyaml.DumperOptions;

/**
 * Holds replay switches, filter handling and the reflective Vizportal lookup tables; run-wide
 * values such as filters, play speed and load come from the inherited getReplayRunValues.
 */
public class PlayBack extends AbstractPlayBack {

    /**
     * Maps a Gson list type to the session type that entries parsed as that list must report;
     * loadFromJson parses the whole file once per entry, so one JSON array can hold both session
     * kinds.
     */
    static final Map<Type, ISession.SessionType> SESSION_TYPES = new HashMap<Type, ISession.SessionType>();
    /**
     * Keys are WebClientApi method names, which a vizportal session's URL must equal exactly;
     * values name the VizPortalPerfHelper method that handles that call's response.
     */
    static final Map<String, String> VIZPORTAL_APIS;
    /**
     * Filled by setupVizportalApiMethods and read by callVizportalApi; a session URL that is not a
     * key gets null here, and callVizportalApi then reports the call as failed.
     */
    private final Map<String, Method> m_webClient = new HashMap<>();
    private final Map<String, Method> m_perfHelper = new HashMap<>();

    static {
        SESSION_TYPES.put(new TypeToken<List<BrowserSession>>() {
        }.getType(), ISession.SessionType.VIZQL);
        SESSION_TYPES.put(new TypeToken<List<VizportalSession>>() {
        }.getType(), ISession.SessionType.VIZPORTAL);
        VIZPORTAL_APIS = new HashMap<String, String>();
        VIZPORTAL_APIS.put("getWorkbooks", "processWorkbooksResponse");
        VIZPORTAL_APIS.put("getViews", "processViewsResponse");
    }

    /**
     * Grows with each extractTableauBrowserSessions call and is never cleared, so a second
     * extraction writes earlier sessions out again.
     */
    List<BrowserSession> m_browserSessions = new ArrayList<BrowserSession>();

    private static final String ERROR_DIALOG_CLASS = "tabErrorDialog";
    /**
     * Passed to findErrorDialogsWaitAndClose after each browser command and after a failed page
     * open.
     */
    private boolean m_bCloseErrorDialogs = true;
    /**
     * When true, HTTP replay adds ":refresh" = "y" to the viz query parameters.
     */
    private boolean m_bRefreshCache = false;
    /**
     * When true, HTTP replay adds ":disable_shared_sessions" = "true" to the viz query parameters.
     */
    private boolean m_disableSharedSessions = false;
    static Logger s_logger = Logger.getLogger(Class.class);

    /**
     * Created anew by each replayFromJson run; the perform methods add results to it, so they need
     * replayFromJson to have set it first.
     */
    ReplayResultProcessor m_resultProcessor = null;

    /**
     * Commands whose name exactly equals an entry are not sent in either browser or HTTP replay,
     * and they do not count as interactions.
     */
    List<String> m_skippableCmdList = Arrays.asList("refresh-data-server", "get-world-update",
            "geographic-search-load-data", "highlight", "filter-targets", "navigate-to-sheet",
            "get-marks-color-uber-effects", "update-selection-delta", "get-flipboard-nav",
            "set-auto-update-server", "get-flipboard", "hit-test-scene", "show-detailed-error-dialog",
            "non-blocking-checkpoint-workbook-xml", "get-button-object-pres-model", "get-schema-viewer-pres-model",
            "tabdoc/get-image-object-pres-model", "get-image-object-pres-model", "genericspace/genericinteraction",
            "genericinteraction");

    // don't replay image (.png) requests
    public boolean m_skipImgSession = true;
    // don't replay viz alerts
    public boolean m_skipVizAlerts = true;

    private static final String CONFIG_FOLDER_NAME = "config";
    /**
     * Resolved under the config folder by loadUsersFromUserPool; the constructor substitutes
     * "userpool.csv" when the configured name is blank.
     */
    private static String s_userCsvFile = PerfTestConfig.getInstance().getLoginUsersCsvFileName();

    /**
     * Each setup step depends on the ones before it: a missing replay config or sign-in config
     * file logs and returns at once, leaving the host URI, random seed and user pool unset.
     */
    public PlayBack() {

        ReplayLogConfig replayLogConfig = null;
        try {
            // Only the outcome matters here: the FileNotFoundException is what ends construction
            // early.
            replayLogConfig = ReplayLogConfig.getInstance();
        } catch (FileNotFoundException e1) {
            s_logger.info("Failed to Initialize PlayBack " + e1.getMessage());
            return;
        }

        try {
            setSignInUserinServerConfig();
        } catch (FileNotFoundException e) {
            s_logger.info("Failed to set SignIn user to server config " + e.getMessage());
            return;
        }

        // Records the configured host before main or replayFromJson may override ServerTestConfig
        // with the command-line machine.
        getReplayRunValues().m_serverMachine = ServerTestConfig.getInstance().getHostUri();

        // A fixed seed makes the random values drawn from getRandnum, such as the seed for even
        // load randomization, repeat from run to run.
        getRandnum().setSeed(getSessionRandomNumSeed());

        if (StringUtils.isBlank(s_userCsvFile))
            s_userCsvFile = "userpool.csv";

        // The user pool is loaded only when multi-user auth is already on in the inherited
        // settings.
        if (isUserMultiUserAuth()) {
            loadUsersFromUserPool();
        }

    }

    /**
     * Must run before browser replay and before any vizportal call, since it registers the browser
     * with WebDriverInstance and fills the reflective method tables.
     */
    void setupBrowserConfig() {
        VizportalUILibConfig.bypassPreconditions = true;
        VizportalUILibConfig vizportalUIConfig = VizportalUILibConfig.getInstance();
        BrowserConfig browserConfig = BrowserConfig.createInstance(Optional.empty());

        ReplayLogConfig replayLogConfig = null;
        // If the replay config file is missing, replayLogConfig stays null and the fallback path
        // below cannot be built.
        try {
            replayLogConfig = ReplayLogConfig.getInstance();
        } catch (FileNotFoundException e1) {
            s_logger.info("ReplayLogConfig creation failed " + e1.getMessage());
            e1.printStackTrace();
        }

        String chromePath = vizportalUIConfig.getChromeDriverLocation();

        // When the configured driver path does not exist, the path becomes user.dir, then the
        // configured location, then the driver name; for example /work, drivers and chromedriver
        // give /work/drivers/chromedriver. It is written back so the UI config and the browser
        // config agree.
        if (!(new File(chromePath)).exists()) {
            File path = new File(System.getProperty("user.dir"), replayLogConfig.getChromeDriverLocation());
            chromePath = new File(path, replayLogConfig.getChromeDriverName()).getPath();

            vizportalUIConfig.setChromeDriverLocation(chromePath);
        }

        browserConfig.setChromeDriverLocation(chromePath);
        WebDriverInstance.registerBrowser(browserConfig.getBrowserType(), browserConfig, null);

        setupVizportalApiMethods();
    }

    /**
     * For each VIZPORTAL_APIS entry, looks up the WebClientApi method by its exact parameter list
     * (FilterParams, PagingParams, List, Integer) and the helper method taking (WebClientResponse,
     * JmeterTimer). getDeclaredMethod only finds methods declared on that exact class. The first
     * missing method is logged and ends the loop; entries stored before it stay, and HashMap order
     * decides which those are.
     */
    private void setupVizportalApiMethods() {
        try {
            for (Map.Entry<String, String> entry : VIZPORTAL_APIS.entrySet()) {
                m_webClient.put(entry.getKey(), getWebClientApi().getClass().getDeclaredMethod(entry.getKey(),
                        new Class<?>[] { FilterParams.class, PagingParams.class, List.class, Integer.class }));

                m_perfHelper.put(entry.getKey(), VizPortalPerfHelper.class.getDeclaredMethod(entry.getValue(),
                        new Class<?>[] { WebClientResponse.class, JmeterTimer.class }));
            }
        } catch (NoSuchMethodException e) {
            s_logger.info(String.format("Failed to Initialize Vizportal Api method names: %s.", e.getMessage()));
        } catch (SecurityException e) {
            s_logger.info(String.format("Failed to Initialize Vizportal Api due to security exception: %s.",
                    e.getMessage()));
        }
    }

    public List<BrowserSession> getbrowserSessions() {
        return m_browserSessions;
    }

    public void setbrowserSessions(List<BrowserSession> browserSessions) {
        this.m_browserSessions = browserSessions;
    }

    public boolean isbRefreshCache() {
        return m_bRefreshCache;
    }

    public void setbRefreshCache(boolean bRefreshCache) {
        this.m_bRefreshCache = bRefreshCache;
    }

    public boolean isbCloseErrorDialogs() {
        return m_bCloseErrorDialogs;
    }

    public static String getErrorDialogClass() {
        return ERROR_DIALOG_CLASS;
    }

    public void setbCloseErrorDialogs(boolean bCloseErrorDialogs) {
        this.m_bCloseErrorDialogs = bCloseErrorDialogs;
    }

    public boolean isDisableSharedSessions() {
        return m_disableSharedSessions;
    }

    public void setDisableSharedSessions(boolean disableSharedSessions) {
        this.m_disableSharedSessions = disableSharedSessions;
    }

    public void loadUsersFromUserPool() {
        setUserMultiUserAuth(true);
        String userCSVPath = Paths.get(CONFIG_FOLDER_NAME, s_userCsvFile).toAbsolutePath().toString();
        s_logger.info("Loading user list from " + userCSVPath);
        VizPortalTestConfig.loadUserCsvFile(userCSVPath);
    }

    @Override
    protected void printFilters() {
        // Logs each run filter; unset filters print as null.
        s_logger.info("\nFilters set");
        s_logger.info("Filter user =" + getReplayRunValues().m_filterUser);
        s_logger.info("Filter Access Request ID =" + getReplayRunValues().m_filterAccessRequestID);
        s_logger.info("Filter start time =" + getReplayRunValues().m_filterStartTime);
        s_logger.info("Filter End time =" + getReplayRunValues().m_filterEndTime);
    }

    /**
     * Executes a server command from javascript.
     *
     * @param uiBlockState
     *            - the expected response delay
     * @return the result of the command execution, which will vary for each command.
     */

    public static Object executeServerCommand(String command, ServerCommandWrapper.CCUIBlocking uiBlockState,
            String successCallback, String errorCallback) throws UnsupportedEncodingException {
        // if null, use an empty callback body
        if (successCallback == null) {
            // Null callbacks become empty function bodies, so the generated script still has two
            // valid function arguments.
            successCallback = "";
        }
        if (errorCallback == null) {
            errorCallback = "";
        }
        // The command is inserted unquoted as the first argument, so it must already be a
        // JavaScript expression such as a JSON object; the blocking state is quoted as a string
        // and the callbacks become function bodies. For {"a":1} with immediately this gives
        // executeServerCommand({"a":1}, "immediately", function(result) {}, function(err) {}).
        String javascriptStatement = String.format(
                "tab.ServerCommands.executeServerCommand(\n" + "  %s, \n" + "  \"%s\", \n"
                        + "   function(result) {" + successCallback + "}, \n" + "   function(err) {"
                        + errorCallback + "}\n" + ")\n",
                command, uiBlockState.toString()); // todo: should we wrap in completion?

        // Runs in the page of the current WebDriver, so a viz page must already be open.
        return ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(javascriptStatement,
                new Object[] { });
    }

    /**
     * get vizql server Request Command details
     *
     * @throws net.minidev.json.parser.ParseException
     */

    private List<TabCommand> getRequestCommands(String filename, String accessRequestID)
            throws IOException, ParseException, net.minidev.json.parser.ParseException, InterruptedException {

        // Reads the log twice over: one pass collects the vizql session ids of lines tied to the
        // access request, and then the file is read once more per session id to collect its
        // command-pre events. A request with three vizql sessions therefore reads the file four
        // times.
        FileReader reader = new FileReader(filename);
        BufferedReader br = new BufferedReader(reader);

        List<TabCommand> returnCommands = new ArrayList<TabCommand>();

        HashSet<String> hSessions = new HashSet<String>();

        String json = br.readLine();

        while (json != null) {
            String sessionAccessRequest = getReplayUtils().getValFromJson(json, "$..req");
            // Substring match, so an id that is part of a longer request id also matches.
            if (sessionAccessRequest.contains(accessRequestID)) {
                String sessionvizql = getReplayUtils().getValFromJson(json, "$..sess");
                hSessions.add(sessionvizql);
            }
            json = br.readLine();
        }
        br.close();

        // For every Vizql session id in this request read the file again and get details of commands.
        for (String vqlSession : hSessions) {
            reader = new FileReader(filename);
            br = new BufferedReader(reader);
            json = br.readLine();
            while (json != null) {
                // Turns key=value text into key:value before the JSON path lookups; it changes
                // every '=' in the line, values included, and only the second pass does this.
                json = json.replaceAll("=", ":");
                String sessionAcc = getReplayUtils().getValFromJson(json, "$..sess");
                if (sessionAcc.contains(vqlSession)) {
                    // Only command-pre events become replayable commands; their arguments and
                    // timestamp are read from the same line.
                    if (getReplayUtils().getValFromJson(json, "$..k").contains("command-pre")) {
                        String jsonCmd = getReplayUtils().getValFromJson(json, "$...args");

                        String commandTime = getReplayUtils().getValFromJson(json, "$..ts");
                        Command command = getReplayUtils().buildCommand(jsonCmd);
                        // Arguments that buildCommand cannot turn into a command are logged and
                        // dropped instead of failing the extraction.
                        if (command == null) {
                            s_logger.info("Failed to build command from-- " + jsonCmd);
                        } else {
                            // Commands keep file order, and for several sessions they follow
                            // HashSet iteration order over the ids, not time order.
                            returnCommands.add(new TabCommand(commandTime, command));
                        }
                    }
                }
                json = br.readLine();
            }
            br.close();
        }

        return returnCommands;
    }

    /**
     * Extracting Tableau BrowserSessions from tableau logs.
     */
    public void extractTableauBrowserSessions(String logPath, String sessionStartTime, String machineName,
            String outputFile)
            throws InterruptedException, IOException, ParseException, net.minidev.json.parser.ParseException {

        // With no start time, date stays null and access log files and lines are read without a
        // time cutoff.
        Date date = null;
        if (sessionStartTime != null) {
            date = ReplayUtils.m_dateFormat.parse(sessionStartTime);
            s_logger.info("Date " + date.toString());
        }

        // Paths are built with backslashes; FilenameUtils.normalize converts them to the system
        // separator, so C:\logs gives C:\logs\httpd.
        String accessLog = "\\" + "httpd";
        String accessLogPath = FilenameUtils.normalize(logPath + accessLog);

        if (Files.notExists(Paths.get(FilenameUtils.normalize(accessLogPath)))) {
            accessLogPath = FilenameUtils.normalize(logPath + "\\httpd");
        }

        String accessFilterString = "access*";
        // Access logs are limited to files modified after the start date, while vizql server logs
        // are all read (null time).
        List<String> accessFiles = getReplayUtils().getFilesModifiedAfterTime(accessLogPath, accessFilterString, date);

        String vizqlServerLog = "\\vizqlserver\\Logs";
        String vizqlServerLogPath = FilenameUtils.normalize(logPath + vizqlServerLog);
        String vizqlServerFilterString = "vizqlserver*";
        List<String> vizqlServerFiles = getReplayUtils().getFilesModifiedAfterTime(vizqlServerLogPath,
                vizqlServerFilterString, null);

        for (String accessFile : accessFiles) {
            s_logger.info("\nAccess File --- " + accessFile + "\n");

            FileReader reader = new FileReader(accessFile);
            BufferedReader br = new BufferedReader(reader);

            String accessLine = br.readLine();
            while (accessLine != null) {
                // getAccessLogLine returns null for lines that do not become a session, and those
                // are skipped.
                BrowserSession req = getReplayUtils().getAccessLogLine(accessLine, date);
                if (req != null) {
                    m_browserSessions.add(req);
                }
                accessLine = br.readLine();
            }
            s_logger.info("\n");
            br.close();

            // Every session collected so far is matched against each vizql server log by its
            // access request id, and the machine name is prefixed to its URL only for logging.
            for (BrowserSession req : m_browserSessions) {
                String webLink = machineName + req.getUrl();
                s_logger.info("WebLink: " + webLink);

                // collect the commands of this request from all vizql server log files
                List<TabCommand> commands = new ArrayList<TabCommand>();
                for (String vizqlServerLogFile : vizqlServerFiles) {
                    commands.addAll(getRequestCommands(vizqlServerLogFile, req.getAccessRequestID()));
                    // The same growing list is set after each file, so once the loop ends the
                    // session holds the commands from all vizql files in file order; with no vizql
                    // files its commands are not set here.
                    req.setCommands(commands);
                }
            }

        }

        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

        String output = "";

        Gson gson = new Gson();
        // Serializes the whole accumulated list as one JSON array, which is the format
        // loadFromJson reads back.
        output = gson.toJson(m_browserSessions);

        FileWriter writer;
        try {
            // A write failure is logged and not thrown, so the caller cannot tell whether the
            // output file was written.
            writer = new FileWriter(outputFile);
            writer.write(output);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            s_logger.warn(e.getMessage());
        }

    }

    /**
     * The summary file is both the extraction output and the replay input, so extraction must
     * finish before replay reads it.
     */
    public void replayTableauBrowserSessions(String logPath, String sessionStartTime, String machineName,
            String outputSummaryFile) throws Exception {
        extractTableauBrowserSessions(logPath, sessionStartTime, machineName, outputSummaryFile);
        replayFromJson(outputSummaryFile, machineName);
    }

    /**
     * Returns sessions of every type in SESSION_TYPES, after fixSessionsValues and sorted by their
     * natural order; an I/O failure is logged and returns null.
     */
    public List<ISession> loadFromJson(String jsonFile) {

        s_logger.info("Reading and replaying session from Json file " + jsonFile);
        Gson gsonRequests = new Gson();
        List<ISession> combinedSessions = new ArrayList<>();

        try {
            for (Map.Entry<Type, ISession.SessionType> entry : SESSION_TYPES.entrySet()) {
                BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                // Gson turns every array element into the requested element type, whatever its
                // real kind, so the type check below decides which pass keeps each element.
                List<ISession> reqs = gsonRequests.fromJson(br, entry.getKey());
                // Keeps only entries whose reported type matches this pass; for a file with three
                // vizql and two vizportal entries, the passes keep three and two, five in all.
                combinedSessions.addAll(reqs.stream()
                        .filter(req -> req.getSessionType().equals(entry.getValue())).collect(Collectors.toList()));
            }
            fixSessionsValues(combinedSessions);
            // Order matters downstream: replayWithHttp paces from consecutive start times and uses
            // the first and last sessions to bound fractional loads.
            Collections.sort(combinedSessions);
            return combinedSessions;

        } catch (IOException e) {
            e.printStackTrace();
            s_logger.warn(e.getMessage());
        }
        return null;
    }

    /**
     * Returns true when the session must be excluded. Checks run in order: user, access request
     * id, start window, then URL parts. A session with a null user passes the user filter.
     */
    private boolean userFilterCheckCommon(ISession req, ReplayRunValue replayRunValue) throws ParseException {

        if (!StringUtils.isEmpty(replayRunValue.m_filterUser) && req.getUser() != null) {
            if (!req.getUser().equals(replayRunValue.m_filterUser))
                return true;
        }

        if (!StringUtils.isEmpty(replayRunValue.m_filterAccessRequestID)) {
            // Exact match, unlike the substring match used when reading logs.
            if (!req.getAccessRequestID().equals(replayRunValue.m_filterAccessRequestID))
                return true;
        }

        if (!StringUtils.isEmpty(replayRunValue.m_filterStartTime)) {
            if (!replayRunValue.m_filterStartTime.isEmpty()) {
                // Both times go through dateTimeFixMiliSecs before parsing with the 24-hour ISO
                // pattern; a session starting strictly before the filter start is excluded, so an
                // equal time is kept.
                Date filterStartTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(replayRunValue.m_filterStartTime));

                if (filterStartTime.after(new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(req.getSessionStartTime())))) {
                    return true;
                }
            }
        }

        if (!StringUtils.isEmpty(replayRunValue.m_filterEndTime)) {
            if (!replayRunValue.m_filterEndTime.isEmpty()) {
                Date filterEndTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(replayRunValue.m_filterEndTime));
                // A session starting strictly after the filter end is excluded.
                if (filterEndTime.before(new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(req.getSessionStartTime())))) {
                    return true;
                }

            }
        }

        // if url parts is specified in the filter check of url matches those parts.
        String urlPartsFilter = replayRunValue.getUrlPartsFilter();
        // The URL is split on '/', and the session is kept if any segment contains the filter
        // text; for /views/Sales/Overview and filter Sales the segment Sales matches. This check
        // decides the result directly.
        if (!StringUtils.isEmpty(urlPartsFilter)) {
            boolean bFoundURLParts = false;
            String[] urlSplits = req.getUrl().split("/");
            for (int i = 0; i < urlSplits.length; i++) {
                if (urlSplits[i].contains(urlPartsFilter)) {
                    bFoundURLParts = true;
                    break;
                }
            }

            if (!bFoundURLParts)
                return true;
            else
                return false;
        }

        return false;
    }

    /*
     * minIntreactions is the number of data server command required for a session to be replayed.
     */
    private boolean timeIntervalFilterCheckVizqlserver(BrowserSession req, ReplayRunValue replayRunValue)
            throws ParseException {
        // check if end time of the replay is specified.
        if (!StringUtils.isEmpty(getReplayRunValues().m_filterEndTime)) {
            // Reads the end time from getReplayRunValues, not from the replayRunValue parameter,
            // and changes the session: commands later than the end time are cut off.
            if (!getReplayRunValues().m_filterEndTime.isEmpty()) {
                Date filterEndTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(getReplayRunValues().m_filterEndTime));
                // Trimming only happens when the last command is after the end time, and a session
                // with no commands is left as it is.
                if (req.getCommands().size() > 0 && filterEndTime.before(new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils
                                .dateTimeFixMiliSecs(req.getCommands().get(req.getCommands().size() - 1).getTime())))) {
                    // If commands exists beyond the endtime we need to trim the commands till given end time
                    int i = 0;
                    // Stops at the first command strictly after the end and keeps the ones before
                    // it; with end 10:00 and commands at 09:58, 09:59, 10:01 and 10:02, i becomes
                    // 2 and two commands remain.
                    for (i = 0; i < req.getCommands().size(); i++) {
                        if (filterEndTime.before(
                                new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat).parse(ReplayUtils.dateTimeFixMiliSecs(
                                        req.getCommands().get(i).getTime())))) {

                            break;
                        }

                    }
                    // The kept list is a subList view of the old one; running this again gives the
                    // same result, which matters because replayWithHttp filters each session a
                    // second time.
                    req.setCommands(req.getCommands().subList(0, i));
                }
            }
        }

        // Counted after trimming and including skippable commands; with a minimum of 3 and two
        // commands left, the session is excluded.
        if (replayRunValue.m_minInteractions > 0) {
            if (replayRunValue.m_minInteractions > req.getCommands().size()) {
                return true;
            }
        }
        return false;
    }

    private boolean urlFilterCheck(BrowserSession req, boolean  isbSkipRedirectedRequests, boolean skipImgSession, 
            boolean skipVizAlerts) {

        // Redirects are recognized only by the exact status string "302"; a session with no status
        // is kept.
        if (isbSkipRedirectedRequests) {
            if (req.getHttpStatus() != null) {
                if (req.getHttpStatus().equals("302")) {
                    return true;
                }
            }
        }

        // Sessions whose URL parseURL cannot split, or that have no viz name, cannot be replayed
        // and are excluded.
        LinkedHashMap<String, String> urlMap = ReplayUtils.parseURL(req.getUrl());
        if (urlMap == null) {
            return true;
        }
        String vizName = urlMap.get("vizName");
        if (vizName == null) {
            return true;
        }
        if (skipImgSession) {
            if (vizName.contains(".png")) {
                return true;
            }
        }
        if (skipVizAlerts) {
            // The key "queryParamas" is read as parseURL produces it; when alerts are skipped,
            // sessions that request CSV output are excluded.
            String queryParams = urlMap.get("queryParamas");
            if (queryParams.contains("format=csv")) {
                return true;
            }
        }
        // Thumbnail requests are always excluded, whatever the flags.
        if (vizName.contains("thumbnail") || vizName.contains("thumb")) {
            return true;
        }
        return false;
    }

    /**
     * True means skip. For vizql sessions the checks stop at the first that excludes, so command
     * trimming only happens for sessions that pass the user and time checks; other session types
     * get only the common check.
     */
    public boolean filterReplay(ISession req) throws Exception {
        if (ReplayUtils.isVizqlSession(req)) {
            return userFilterCheckCommon(req, getReplayRunValues())
                    || timeIntervalFilterCheckVizqlserver((BrowserSession) req, getReplayRunValues())
                    || urlFilterCheck((BrowserSession)req, isbSkipRedirectedRequests(), m_skipImgSession, m_skipVizAlerts);

        } else {
            return userFilterCheckCommon(req, getReplayRunValues());
        }
    }

    List<ISession> getFilteredSessions(String jsonFile) throws Exception {
        s_logger.info("Return filtered sesssion from  " + jsonFile);
        List<ISession> reqs = loadFromJson(jsonFile);
        // Logs reqs.size(), so this line throws if loadFromJson returned null.
        s_logger.info("All browser sessions : " + reqs.size());

        printFilters();
        List<ISession> filteredSessions = filteredSessions(reqs);
        s_logger.info("Filtered browser sessions : " + filteredSessions.size());
        return filteredSessions;
    }

    /**
     * Keeps the input order, then removes repeated vizql sessions from what is left.
     */
    List<ISession> filteredSessions(List<ISession> sessions) throws Exception {
        List<ISession> filteredSessions = new ArrayList<>();
        for (ISession bSes : sessions) {
            if (! filterReplay(bSes)) {
                filteredSessions.add(bSes);
            } else {
                s_logger.debug("Filtered apache session : " + bSes.getAccessRequestID());
            }
        }

        filteredSessions = filterDuplicateSessions(filteredSessions);
        
        return filteredSessions;
    }

    /**
     * Only vizql sessions can be dropped, so input size minus output size is the number of
     * duplicates; five sessions, two of which share a vizql id, give four kept and one reported.
     */
    private List<ISession> filterDuplicateSessions(List<ISession> sessions) {
        List<ISession> filteredSessions = new ArrayList<>();
        
        List<String> vizqlSessions = new ArrayList<>();
        for (ISession bSes : sessions) {
            if (ReplayUtils.isVizqlSession(bSes)) {
                dedupeVizqlSession(filteredSessions, vizqlSessions, (BrowserSession) bSes);
            } else {
                filteredSessions.add(bSes);
            }

        }
        int duplicateVizqlSessionCount = sessions.size() - filteredSessions.size();
        if (duplicateVizqlSessionCount > 0)
        {
            s_logger.info(" - Filtered out " +duplicateVizqlSessionCount + " sessions as duplicate");
        }
        return filteredSessions;
    }

    /**
     * Keeps the first session seen for each vizql session id, so earlier sessions in sorted order
     * win; sessions with no vizql id are always kept.
     */
    private void dedupeVizqlSession(List<ISession> filteredSessions, List<String> vizqlSessions, BrowserSession session) {
        if (session.getVizqlSession() == null) {
            filteredSessions.add(session);
        } else {
            if (!vizqlSessions.contains(session.getVizqlSession())) {
                filteredSessions.add(session);
                vizqlSessions.add(session.getVizqlSession());
            } else {
                s_logger.debug("Duplicate session removed ApacheID=" + session.m_accessRequestID + " vizqlSessionID "
                        + session.m_vizqlSession + " status:" + session.getHttpStatus());
            }
        }
    }

    @Override
    public void replayFromJson(String jsonFile, String machineName) throws Exception {
        s_logger.info("Reading and replaying session from Json file " + jsonFile + " on machine " + machineName);

        Date currentTime = new Date();

        String resultFolderName = (new URI(machineName)).getHost() + getReplayUtils().m_commonDateFormat.format(currentTime);

        m_resultProcessor = new ReplayResultProcessor(null, resultFolderName);
        m_resultProcessor.setTestStartTime(ReplayUtils.m_dateFormat.format(currentTime));

        // Clears the cancel flag so an earlier cancellation does not stop this run at once.
        setbCancelReplay(false);

        // Filtering does not use the host, so it can run before the host URI is overridden below.
        List<ISession> filteredSessions = getFilteredSessions(jsonFile);

        if (machineName != null && !machineName.isEmpty())
            ServerTestConfig.getInstance().setHostUri(machineName);

        // The result label is the file name without ".json"; /data/run1.json gives run1.
        int lastFileSeparator = jsonFile.lastIndexOf(File.separator);
        String resultLabel = jsonFile.substring(lastFileSeparator + 1);

        if (resultLabel.endsWith(".json")) {
            resultLabel = resultLabel.substring(0, resultLabel.length() - 5);
        }

        // The HTTP flag selects headless replay at the configured load; otherwise sessions run one
        // by one in the browser.
        if (isbHttpRequests()) {
            replayHttpLoads(filteredSessions, machineName, getdLoad(), resultLabel);
        } else {
            replayWithBrowser(filteredSessions, machineName);
        }

        s_logger.info("\n\n -------------- Replay run completed --------------- \n\n");
        Date endTime = new Date();
        // Finalizes in a fixed order: end time, failed sessions, summary, and last the results
        // file, which is closed after every write.
        m_resultProcessor.setTestEndTime(ReplayUtils.m_dateFormat.format(endTime));
        m_resultProcessor.dumpFailedSessions();
        m_resultProcessor.saveSummaryResult(getReplayRunValues());
        m_resultProcessor.closeResultsFile();
    }

    /**
     * Sequential; every session is cast to BrowserSession, so the list must hold only vizql
     * sessions, and cancellation stops before the next session starts.
     */
    private void replayWithBrowser(List<ISession> sessions, String machineName) throws Exception {
        for (ISession req : sessions) {
            if (isbCancelReplay()) {
                s_logger.info("Session cancelled ...");
                return;

            }
            performActions(machineName, (BrowserSession) req);
        }
    }

    private void replayHttpLoads(List<ISession> sessions, final String machineName, double dLoads, String resultLabel)
            throws Exception {
        // The load is split into whole passes plus one remainder pass, each on its own worker. For
        // dLoads = 2.5, numberLoads is 3 and loads is [1.0, 1.0, 0.5]. Any load up to 1 takes the
        // single-pass branch with that load.
        int numberLoads = (int) Math.ceil(dLoads);
        if (numberLoads == 1) {
            replayWithHttp(sessions, machineName, dLoads, false, resultLabel);
        } else {
            // Sized at numberLoads + 1 so that every pass can run at the same time instead of
            // queueing.
            ExecutorService executorService = new ThreadPoolExecutor(numberLoads + 1, numberLoads + 1, 1,
                    TimeUnit.MINUTES,
                    new LinkedBlockingQueue<>(), new ThreadPoolExecutor.CallerRunsPolicy());

            List<Double> loads = new ArrayList<>();

            for (int i = 0; i < (numberLoads - 1); i++) {
                loads.add((double) 1);
            }

            loads.add(dLoads - (numberLoads - 1));

            // The single permit is never released, so only the first pass to reach tryAcquire
            // replays sessions in recorded order and every other pass picks sessions at random;
            // load 2.5 gives one ordered pass and two random ones.
            final Semaphore randomizeSemaphore = new Semaphore(1);
            for (final double load : loads) {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean bRandomize = false;
                        if (!randomizeSemaphore.tryAcquire())
                            bRandomize = true;

                        boolean bsuccess = true;
                        JmeterTimer jmeter = null;

                        try {
                            // Each pass is wrapped in its own timer, and the finally block stops
                            // it with the pass outcome even when the replay throws.
                            jmeter = jmeterStart(String.format("Start Replay with Load %s", load));
                            replayWithHttp(sessions, machineName, load, bRandomize, resultLabel);
                        } catch (Exception e) {
                            s_logger.warn(e.getMessage());
                            e.printStackTrace();
                            bsuccess = false;
                        } finally {
                            jmeterStop(String.format("Stop Replay with Load %s", load), bsuccess, jmeter);
                        }
                    }
                });
            }

            s_logger.info("..");
            executorService.shutdown();
            try {
                // Waits without a practical limit, so this returns only when every pass has ended.
                executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
                s_logger.info("Error waiting for executorService to complete tasks " + ex);
                s_logger.error(ex.getMessage());
            }
        }
    }

    private void replayWithHttp(List<ISession> sessions, final String machineName, final double dLoad,
            boolean bRandomize, String resultLabel)
            throws Exception {
        s_logger.info("Replay running with load : " + dLoad);
        // With one thread, sessions run one after another on a single worker while this loop keeps
        // submitting on the recorded schedule; multi-session mode allows up to getMaxSessionSize
        // at once.
        int maxThreadCount = 1;
        if (isMultiSession()) {
            maxThreadCount = getMaxSessionSize();
            s_logger.info("Executing multi session");
        }
        ExecutorService executorService = new ThreadPoolExecutor(maxThreadCount, maxThreadCount, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(), new ThreadPoolExecutor.CallerRunsPolicy());

        Date previousEventTime = null;
        Date previousPerformedTime = null;
        List<ISession> subsetSessions = null;

        // A fractional load replays only sessions starting within that fraction of the recorded
        // span; first 10:00, last 12:00 and load 0.5 give a cutoff of 11:00, and only sessions
        // starting before it are kept.
        if (dLoad < 1) {
            subsetSessions = new ArrayList<>();

            if (sessions.size() > 0) {
                Date firstEventTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse((sessions.get(0)).getSessionStartTime());

                int filteredSize = sessions.size();
                Date lastEventTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(sessions.get(filteredSize - 1).getSessionStartTime());

                Long duration = lastEventTime.getTime() - firstEventTime.getTime();
                Date loadEndDate = new Date(firstEventTime.getTime() + (long) (duration * dLoad));

                for (ISession req : sessions) {
                    if (new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                            .parse(ReplayUtils.dateTimeFixMiliSecs(req.getSessionStartTime())).before(loadEndDate)) {
                        subsetSessions.add(req);
                    }
                }
                s_logger.info("Loaded sessions : " + subsetSessions.size());
            }
        } else {
            subsetSessions = sessions;
        }

        // Even randomization gets the load truncated to a whole number, so 2.5 becomes "2" and 0.5
        // becomes "0". The result is re-sorted, and random picks per task are turned off because
        // the list is already shuffled.
        if (isbRandomlizeLoadEvenly()) {
            ReplayLogTransform logTransformer = new ReplayLogTransform();
            subsetSessions = logTransformer.randomizeSessions(subsetSessions, Integer.toString((int) dLoad), 0,
                    Optional.of(getRandnum().nextLong()));
            Collections.sort(subsetSessions);
            bRandomize = false;
        }

        final List<ISession> finalSessions = subsetSessions;
        // results are added from the executor's worker threads
        final List<SampleResult> sampleResultList = Collections.synchronizedList(new ArrayList<SampleResult>());
        for (final ISession req : finalSessions) {
            // Filters again; excluded sessions are skipped without waiting and without being
            // submitted.
            if (filterReplay(req)) {
                // this session would be filtered out.
                continue;
            }

            // Cancellation stops new submissions and returns at once; sessions already submitted
            // keep running.
            if (isbCancelReplay()) {
                s_logger.info("Session cancelled ...");
                return;
            }

            Date currentEventTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                    .parse(ReplayUtils.dateTimeFixMiliSecs(req.getSessionStartTime()));
            // Waits between submissions from the recorded gap to the previous session, with the
            // play speed multiplied by the load as the factor; for the first session both previous
            // times are null.
            ReplayUtils.waitTimeBetweenAction(currentEventTime, previousEventTime, previousPerformedTime,
                    getPlaySpeed() * dLoad);
            s_logger.info("\n\n Starting next session \n" + req.getUrl() + "\t" + req.getAccessRequestID());

            previousEventTime = currentEventTime;
            previousPerformedTime = new Date();

            final boolean bRandomizeSessions = bRandomize;
            final String resultLabel0 = resultLabel;

            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ISession session = req;
                        if (bRandomizeSessions)
                            session = finalSessions.get(new Random().nextInt(finalSessions.size()));

                        JmeterTimer replaySessionTimer = JmeterTimer.start(resultLabel0);

                        boolean bsuccess = true;
                        try {
                            performActionsHeadLessBrowser(machineName, session, dLoad);
                        } catch (Exception e) {
                            bsuccess = false;
                            s_logger.warn(e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // The finally block always adds a sample, so failed sessions are timed
                            // and counted too; the shared list is synchronized because several
                            // workers add to it.
                            SampleResult result = replaySessionTimer.stop(
                                    String.format("Stop browser session %s for view %s",
                                            session.getAccessRequestID(), session.getLabel()),
                                    bsuccess);
                            sampleResultList.add(result);
                        }
                    } catch (Exception e) {
                        s_logger.warn(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

        }

        s_logger.info("..");
        executorService.shutdown();

        try {
            // Waits 300000 ms, five minutes, after the last submission, then interrupts whatever
            // is still running.
            if (!executorService.awaitTermination(300000, TimeUnit.MILLISECONDS)) {
                s_logger.info("Forcing shutdown");
                executorService.shutdownNow();
            }
        } catch (Exception ex) {
            s_logger.info("Error waiting for executorService to complete tasks " + ex);
            s_logger.error(ex.getMessage());
            executorService.shutdownNow();
        }

        // Samples are attached only when a run timer exists; without one they are discarded.
        if (getJmeterTimer() != null)
            getJmeterTimer().addSubResults(sampleResultList);
    }

    public int saveFilteredSessions(String filteredFileName, String sourceFileName) throws Exception {

        // The output file is created before filtering, so it exists even if filtering throws; the
        // return value is the number of sessions written.
        FileWriter fw = new FileWriter(filteredFileName);
        List<ISession> filteredSessions = getFilteredSessions(sourceFileName);

        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

        String output = "";

        Gson gson = new Gson();
        output = gson.toJson(filteredSessions);

        fw.write(output);
        fw.close();

        return filteredSessions.size();
    }

    /**
     * Vizql sessions replay as viz loads plus commands; any other session type becomes one
     * Vizportal API call.
     */
    private Boolean performActionsHeadLessBrowser(String machineName, ISession session, double dLoad)
            throws Exception {
        if (ReplayUtils.isVizqlSession(session)) {
            return performVizqlActionsHeadLessBrowser(machineName, (BrowserSession) session, dLoad);
        } else {
            return performVizportalActionsHeadLessBrowser(machineName, session, dLoad);
        }
    }

    private Boolean performVizqlActionsHeadLessBrowser(String machineName, BrowserSession browserSession, double dLoad)
            throws Exception {
        SessionResult sessResult = new SessionResult();
        String pageSite = machineName + browserSession.m_url;
        List<TabCommand> commands = browserSession.getCommands();

        s_logger.info("WebLink: " + pageSite + " Access Request ID: " + browserSession.m_accessRequestID
                + " VizqlSession " + browserSession.m_vizqlSession + " Time:" + browserSession.getSessionStartTime());

        sessResult.setAccessRequestID(browserSession.m_accessRequestID);
        sessResult.setUrl(browserSession.getUrl());
        sessResult.setBrowser("http");
        s_logger.info("Open web page " + pageSite);
        Boolean bIsAuthoringPage = false;

        Date currentActionTime = null;
        Date previousActionTime = null;

        // parseURL splits the URL into site, workbook, viz name and query string; the viz name
        // decides whether anything is replayed.
        LinkedHashMap<String, String> urlMap = ReplayUtils.parseURL(browserSession.m_url);

        String vizName = urlMap.get("vizName");
        if (vizName != null) {
            if (!vizName.contains("thumbnail")) {
                String queryParamsString = urlMap.get("queryParamas");
                // Removes one leading colon from the query string, so ":embed=y&:tabs=n" becomes
                // "embed=y&:tabs=n".
                queryParamsString = queryParamsString.replaceAll("^:", "");
                HashMap<String, String> queryParams = ReplayUtils.parseQueryParams(queryParamsString);
                queryParams = ReplayUtils.removeUnnecessaryParam(queryParams);

                if (isbRefreshCache()) {
                    queryParams.put(":refresh", "y");
                }

                if (isDisableSharedSessions()) {
                    queryParams.put(":disable_shared_sessions", "true");
                }

                Viz viz = new Viz(urlMap.get("site"), urlMap.get("workbook"), urlMap.get("vizName"), machineName);
                Date previousActionPerformedTime = new Date();

                try {
                    viz.setVizParams(queryParams);

                    // Login happens for every session unless the run skips auth.
                    if (!getReplayRunValues().skipAuth()) {
                        loginToServer(urlMap.get("site"), machineName, true);
                    }
                    Boolean bvizPageFound = false;

                    // The first path segment that is "views" or "authoring" decides the page type;
                    // a URL with neither is logged and returns false, and the finally block still
                    // records its result.
                    if (pageSite.split("/").length > 2) {
                        String[] pageParts = pageSite.split("/");
                        for (int i = 0; i < pageParts.length; i++) {
                            if (pageParts[i].equals("views")) {
                                bvizPageFound = true;
                                break;

                            } else if (pageParts[i].equals("authoring")) {
                                 bIsAuthoringPage = true;
                                 bvizPageFound = true;
                                 break;
                            }
                        }
                    }

                    if (!bvizPageFound) {
                        s_logger.info("Unknown Page ***** " + pageSite);
                        return false;
                    }

                    // The recorded session start becomes the reference time for pacing the first
                    // command.
                    currentActionTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                            .parse(browserSession.getSessionStartTime());

                    s_logger.info("Load viz");
                    sessResult.setSessionReplayTime(ReplayUtils.m_dateFormat.format(new Date()));
                    viz.load(true, getReplayRunValues().skipAuth(), false, false, null, bIsAuthoringPage);
                    s_logger.info("\n Load done");
                    previousActionTime = currentActionTime;

                    Date pageLoadCompletionTime = new Date();
                    // Load time is measured from a point taken before login, so it includes login
                    // time as well as the viz load.
                    Long pageLoadTime = pageLoadCompletionTime.getTime() - previousActionPerformedTime.getTime();
                    sessResult.setLoadTime(pageLoadTime);
                    executeCommandHttp(viz, commands, sessResult, previousActionTime, previousActionPerformedTime,
                            dLoad);
                    s_logger.info("-- Command Execution complete --- Session - " + browserSession.m_accessRequestID);

                } catch (Exception ex) {
                    s_logger.error(
                            "Exception thrown " + ex.getMessage() + " for session " + browserSession.m_accessRequestID);
                    // Any failure in login, load or command execution marks the load failed,
                    // counts it, keeps at most 150 characters of the message (a 400-character
                    // message keeps its first 150), adds the session to the failed list and tries
                    // to clear the server session.
                    sessResult.vizLoadSucceeded(false);
                    Long pageLoadTime = new Date().getTime() - previousActionPerformedTime.getTime();
                    sessResult.setLoadTime(pageLoadTime);
                    setLoadFailCount(getLoadFailCount() + 1);
                    String loadFailReason = "Unknown";
                    if(ex.getMessage() != null)
                    {
                        loadFailReason = ex.getMessage().substring(0, Math.min(150, ex.getMessage().length()));
                    }                    
                    sessResult.setLoadFailureReason(loadFailReason);
                    m_resultProcessor.getFailedSessions().add(browserSession);
                    clearSessionBestEffort(viz);
                } finally {
                    // Recorded for success and failure alike; the method then returns true either
                    // way, and only an unknown page returns false.
                    m_resultProcessor.addSessionResult(sessResult);
                }

                return true;

            }
        }

        // Thumbnail viz names and URLs without a viz name end here and count as handled.
        s_logger.info("Not replaying as it is thumbnail or Vizpage was not found");

        return true;
    }

    /**
     * Counts every non-skippable command as an interaction and every exception as a failed one;
     * the reference times are reassigned locally, so the caller's values do not change.
     */
    private void executeCommandHttp(Viz viz, List<TabCommand> commands, SessionResult sessResult,
            Date previousActionTime,
            Date previousActionPerformedTime, double dLoad) {

        s_logger.info("Executing commands ...");
        int numberOfInteractions = 0;
        int numberOfFailedInteractions = 0;
        for (TabCommand tabCommand : commands) {
            // Rewrites each command's stored time in place, so the session's command objects keep
            // the fixed format.
            tabCommand.m_time = ReplayUtils.dateTimeFixMiliSecs(tabCommand.m_time);

            String commandName = tabCommand.getCommand().m_cmdName;

            if (this.m_skippableCmdList.contains(commandName)) {
                continue;
            }

            new JSONObject(tabCommand.m_command.getCommandJsonRepresentation());
            try {
                // Counted before parsing, so a command whose JSON lacks commandParams or
                // commandNamespace counts as both an interaction and a failure.
                numberOfInteractions++;
                JSONObject jsonObj = new JSONObject(tabCommand.m_command.getCommandJsonRepresentation());
                JSONObject cmdParams = jsonObj.getJSONObject("commandParams");
                String commandNameSpace = (String) jsonObj.get("commandNamespace");
                Map<String, Object> mapParam = new HashMap<>();
                Iterator<String> keysItr = cmdParams.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object value = cmdParams.get(key);

                    if (value instanceof JSONObject) {
                        // Nested objects are sent as JSON text and other values as they are;
                        // {"a":{"b":1},"c":2} becomes a = "{\"b\":1}" and c = 2.
                        value = value.toString();
                    }

                    mapParam.put(key, value);
                }

                Date currentEventTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(tabCommand.m_time));

                // Waits so that command gaps follow the recorded ones, scaled by play speed times
                // load, measured from the previous command or, for the first one, from the load.
                ReplayUtils.waitTimeBetweenAction(currentEventTime, previousActionTime, previousActionPerformedTime,
                        getPlaySpeed() * dLoad);

                previousActionTime = currentEventTime;
                previousActionPerformedTime = new Date();

                com.elverel.test.server.VizqlAPILib.commandAPI.Command vizqlCommand =
                        new com.elverel.test.server.VizqlAPILib.commandAPI.Command(commandNameSpace,
                                commandName, mapParam);
                s_logger.info("Executing command " + tabCommand.m_command.getCommandJsonRepresentation());
                TabHttpResponse tabResponse = viz.executeCommandAndGetResponse(vizqlCommand);

                // A non-200 response throws instead of returning false, and the catch below counts
                // it as failed.
                boolean commandSucceeded = verifyCommandResponseJson(tabResponse, vizqlCommand);
                if (!commandSucceeded) {
                    numberOfFailedInteractions++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                s_logger.error("command execution failed " + e.getMessage());
                numberOfFailedInteractions++;
            }
        }

        sessResult.setNumOfFailedInteractions(numberOfFailedInteractions);
        sessResult.setNumOfInteractions(numberOfInteractions);
    }

    /**
     * Errors are logged at debug level and never thrown, so cleanup cannot hide the original
     * failure; a null viz is ignored.
     */
    protected void clearSessionBestEffort(Viz viz) {
        try {
            if (viz != null)
                viz.clearSession();
        } catch (Exception ex) {
            s_logger.debug(ex.getMessage());
        }
    }

    private Boolean performActions(String machineName, BrowserSession browserSession) throws Exception {
        boolean vizLoadSucceeded = false;
        // The recorded load time is divided by 1,000,000 and 30 is added; 5,000,000 gives 35,
        // which is then multiplied by getTimeOutMultiplier for every page wait.
        long waitLoadTime = browserSession.m_loadTime / 1000000 + 30;

        VizportalPageBase page = null;
        Date currentActionTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                .parse(browserSession.getSessionStartTime());

        SessionResult sessResult = new SessionResult();
        sessResult.setSessionReplayTime(ReplayUtils.m_dateFormat.format(new Date()));
        sessResult.setUrl(browserSession.getUrl());
        sessResult.setAccessRequestID(browserSession.getAccessRequestID());

        if (isbHttpRequests()) {
            sessResult.setBrowser("http");
        } else {
            sessResult.setBrowser(VizportalUILibConfig.getInstance().getBrowser());
        }

        try {
            AtomicBoolean bAtomicIsJsDebug = new AtomicBoolean();

            // A null page means the viz could not be opened; its commands are not run and the load
            // is marked failed.
            if ((page = openVizPage(machineName, browserSession, waitLoadTime, bAtomicIsJsDebug)) == null) {
                sessResult.vizLoadSucceeded(false);
            } else {
                vizLoadSucceeded = true;

                Boolean bIsAuthoringPage = ReplayUtils.isAuthoring(browserSession.getUrl());

                executeSessionCommands(browserSession.getCommands(), bIsAuthoringPage, currentActionTime,
                        waitLoadTime, page, bAtomicIsJsDebug.get(), sessResult);

                s_logger.info("-- Replay Session - " + browserSession.m_accessRequestID + " completed");
            }
        } catch (Exception ex) {
            s_logger.error("Replay of session " + browserSession.getAccessRequestID() + " failed with exception "
                    + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // The result is recorded even when opening or a command throws; the return value only
            // tells whether the page opened.
            m_resultProcessor.addSessionResult(sessResult);
        }
        return vizLoadSucceeded;
    }

    public VizportalPageBase openVizPage(String machineName, BrowserSession browserSession,
            long waitLoadTime, AtomicBoolean bAtomicIsJsDebug)
            throws InterruptedException, ParseException, FileNotFoundException {
        VizportalPageBase page = null;
        String pageSite = machineName + browserSession.m_url;
        s_logger.info("WebLink: " + pageSite + " AccessSession: " + browserSession.m_accessRequestID + " VizqlSession "
                + browserSession.m_vizqlSession);
        s_logger.info("Open web page " + pageSite);
        // This fixed URL model only builds the authoring page object; navigation always uses the
        // session's own URL.
        UrlModel pageUrl = new UrlModel().setWorkbookName("Headers_feedback").setSheetName("VBar")
                .appendQueryParams(":log=MetricsLogger");

        Boolean bIsAuthoringPage = ReplayUtils.isAuthoring(pageSite);
        VizPage vizPage = null;
        WorkSheetAuthoringModePage authoringPage = null;
        ReplayLogConfig replayLogConfig = ReplayLogConfig.getInstance();
        IBrowser existingWebDriver = WebDriverInstance.getActiveBrowser();
        // Quits any running browser so that each session starts from a fresh driver session.
        if (existingWebDriver.getDriver() != null) {
            WebDriverInstance.getDriver().quit();
        }

        WebDriver webDriver = WebDriverInstance.getDriver();

        // login to server
        s_logger.info("Log in to machine");
        // If the first navigation throws, the driver is reset and the navigation is tried once
        // more; a second failure propagates.
        try {
            webDriver.get(machineName);
        } catch (Exception ex) {
            webDriver = WebDriverInstance.resetDriver();
            webDriver.get(machineName);
            s_logger.debug(ex.getMessage());
        }
        // A fixed one-second pause before waiting for the document to load, then login through
        // SAML or through the sign-in form with the replay config user.
        Thread.sleep(1000);
        ReplayUtils.waitForLoad(webDriver);

        if (isSamlLogging()) {
            samlSignIn(replayLogConfig.getUser(), replayLogConfig.getPass());
        } else {
            loginAttemptAndWaitForSigin(replayLogConfig.getUser(), replayLogConfig.getPass());
        }

        LinkedHashMap<String, String> urlMap = ReplayUtils.parseURL(browserSession.m_url);

        // When enabled, the original access request id is appended to the URL the browser opens.
        if (isbAppendOriginRequestID()) {
            pageSite = ReplayUtils.appendOriginalRequestID(pageSite, browserSession.m_accessRequestID);
        }

        ReplayUtils.parseQueryParams(urlMap.get("queryParamas"));

        if (!bIsAuthoringPage) {
            vizPage = new VizPage(machineName, urlMap.get("workbook"), urlMap.get("vizName"), Boolean.TRUE,
                    urlMap.get("queryParamas"));
            VizPage vizPageRef = vizPage;
            s_logger.info("Actual viz " + pageSite);
            pageSite = pageSite.trim();

            try {
                webDriver.get(pageSite);
                // The page is returned even when isPageLoaded is false, which is only logged; the
                // load is judged a failure only if the wait throws.
                vizPage.waitTillPageIsLoaded(waitLoadTime * getTimeOutMultiplier());
                if (vizPage.isPageLoaded())
                    s_logger.info("Page access is successful");
                else
                    s_logger.info("Current page is not the same as we tried to access");

                return (VizportalPageBase) (Object) vizPageRef;

            } catch (Exception e) {
                // After a failed load, open error dialogs are closed if allowed and the method
                // falls through to return null.
                e.printStackTrace();
                s_logger.error("Page access failed " + e.getMessage());
                ReplayUtils.findErrorDialogsWaitAndClose(webDriver, getErrorDialogClass(), isbCloseErrorDialogs());
            }
        }

        else if (bIsAuthoringPage) {
            // An authoring page is returned once its viz loads within the scaled timeout.
            authoringPage = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
            try {
                webDriver.get(pageSite);
                authoringPage.waitForVizToLoad(waitLoadTime * getTimeOutMultiplier());
                return (VizportalPageBase) (Object) authoringPage;
            } catch (Exception ex) {
                ex.printStackTrace();
                s_logger.info("Page access failed " + ex.getMessage());
                ReplayUtils.findErrorDialogsWaitAndClose(webDriver, getErrorDialogClass(), isbCloseErrorDialogs());

            }
        } else
            s_logger.warn("Unknown Page ***** " + pageSite);

        return null;

    }

    /**
     * The first command is paced from the session start with no previous real time; with play
     * speed 0, a fixed 500 ms pause replaces recorded pacing.
     */
    void executeSessionCommands(List<TabCommand> commands, boolean bIsAuthoringPage, Date previousActionTime,
            long waitLoadTime, VizportalPageBase page, boolean bIsJsDebug, SessionResult sessResult) throws Exception {
        Date previousPerformedTime = null;
        int numberOfInteractions = 0;
        int numberOfFailedInteractions = 0;

        s_logger.info("Executing commands");
        for (TabCommand command : commands) {
            // Cancellation returns at once, so the authoring revert and the interaction counts are
            // skipped for this session.
            if (isbCancelReplay()) {
                s_logger.info("Session cancelled ...");
                return;
            }

            command.m_time = ReplayUtils.dateTimeFixMiliSecs(command.m_time);

            // The JSON is parsed before the skip check, so a command that fails to parse throws
            // out of the method even if its name is skippable.
            JSONObject jsonCommand = new JSONObject(command.m_command.getCommandJsonRepresentation());
            String commandName = command.m_command.m_cmdName;

            if (this.m_skippableCmdList.contains(commandName)) {
                continue;
            }

            if (getPlaySpeed() != 0) {
                Date currentEventTime = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat)
                        .parse(ReplayUtils.dateTimeFixMiliSecs(command.m_time));
                ReplayUtils.waitTimeBetweenAction(currentEventTime, previousActionTime, previousPerformedTime,
                        getPlaySpeed());

                previousActionTime = currentEventTime;
                previousPerformedTime = new Date();
            } else
                Thread.sleep(500);

            numberOfInteractions++;
            s_logger.info("Executing command " + command.m_command.getCommandJsonRepresentation());
            // The page object must match the page type, because executeCommand casts it by
            // bIsAuthoringPage.
            if (!executeCommand(jsonCommand, bIsAuthoringPage, previousActionTime, waitLoadTime, page)) {
                numberOfFailedInteractions++;
            }

        }

        // Revert all command
        if (bIsAuthoringPage) {
            // Reverting after all commands undoes the session's edits to the workbook; its outcome
            // is not counted.
            s_logger.info("All commands executed- Reverting all changes ");
            TabCommand revertCommand = new TabCommand(null, "tabsrv", "revert-workbook", new HashMap<>());
            executeCommand(new JSONObject(revertCommand.m_command.getCommandJsonRepresentation()),
                    bIsAuthoringPage, previousActionTime, waitLoadTime, page);
        }

        sessResult.setNumOfFailedInteractions(numberOfFailedInteractions);
        sessResult.setNumOfInteractions(numberOfInteractions);
    }

    /**
     * Succeeds only when the script runs, the page wait finishes and no error dialog is reported;
     * an exception leads to a five-second pause and false.
     */
    boolean executeCommand(JSONObject jsonCommand, boolean bIsAuthoringPage, Date previousActionTime,
            long waitLoadTime, VizportalPageBase page) throws InterruptedException {
        boolean commandSucceeded = false;
        try {
            this.executeCommand(jsonCommand.toString());
            if (bIsAuthoringPage) {
                ((WorkSheetAuthoringModePage) (Object) page).waitForVizToLoad(waitLoadTime * getTimeOutMultiplier());
            } else {
                VizPage vPage = (VizPage) (Object) page;
                vPage.waitTillPageIsLoaded(waitLoadTime * getTimeOutMultiplier());
            }

            // Close error dialogs
            if (!ReplayUtils.findErrorDialogsWaitAndClose(WebDriverInstance.getDriver(), getErrorDialogClass(),
                    isbCloseErrorDialogs())) {
                commandSucceeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            s_logger.error("command failed " + e.getMessage());
            Thread.sleep(5000);
        }
        return commandSucceeded;
    }

    /**
     * The command is sent to run immediately with empty callbacks; only SecurityException is
     * caught, so other script errors reach the caller, which counts them as failures.
     */
    public boolean executeCommand(String command) throws NoSuchFieldException, UnsupportedEncodingException {
        boolean commandSucceeded = false;
        try {
            executeServerCommand(command, ServerCommandWrapper.CCUIBlocking.immediately, null, null);
            commandSucceeded = true;
        } catch (SecurityException e) {
            e.printStackTrace();
            s_logger.warn("command failed" + e.getMessage());
        }
        return commandSucceeded;
    }

    /**
     * Returns true or throws: null and any code other than "200", compared without case, raise
     * exceptions that callers count as failed commands.
     */
    private boolean verifyCommandResponseJson(TabHttpResponse response,
            com.elverel.test.server.VizqlAPILib.commandAPI.Command command) {
        if (response == null) {
            throw new NullPointerException(String.format("Cannot parse null response for command %s", command));
        }
        String responseCode = response.getResponseCodeString();

        if (!responseCode.equalsIgnoreCase("200")) {
            s_logger.info(String.format("Response content: %s", response.getContent()));
            throw new VizqlException(String
                    .format("Server returned unexpected response code %s druing %s", responseCode, command));
        }
        return true;
    }

    private Boolean performVizportalActionsHeadLessBrowser(String machineName, ISession session, double dLoad)
            throws Exception {

        String pageSite = machineName + "/" + session.getUrl();

        s_logger.info(String.format("WebLink: %s Access Request ID: %s User:%s Site:%s Time:%s", pageSite,
                session.getAccessRequestID(), session.getUser(), session.getSite(),
                session.getSessionStartTime()));

        ISessionResult sessResult = new VizportalSessionResult();

        sessResult.setAccessRequestID(session.getAccessRequestID());
        sessResult.setUrl(session.getUrl());
        sessResult.setBrowser("http");
        Date startTime = new Date();
        try {
            // Signs in to the session's site every time, so the measured load time includes login.
            loginToServer(session.getSite(), machineName);
            sessResult.setSessionReplayTime(ReplayUtils.m_dateFormat.format(new Date()));
            callVizportalApi(getWebClientApi(), session);
            sessResult.setLoadStatus(true);

            s_logger.info("\n Load done");

            Long pageLoadTime = new Date().getTime() - startTime.getTime();
            sessResult.setLoadTime(pageLoadTime);

            s_logger.info(String.format("-- Vizportal Api call completed --- Session - %s",
                    session.getAccessRequestID()));

        } catch (Exception ex) {
            s_logger.error(String.format("Exception thrown %s for session %s", ex.getMessage(),
                    session.getAccessRequestID()));
            sessResult.setLoadStatus(false);
            Long pageLoadTime = new Date().getTime() - startTime.getTime();
            sessResult.setLoadTime(pageLoadTime);
            setLoadFailCount(getLoadFailCount() + 1);
            String loadFailReason = "Unknown";
            if (ex.getMessage() != null) {
                loadFailReason = ex.getMessage().substring(0, Math.min(150, ex.getMessage().length()));
            }
            sessResult.setLoadFailureReason(loadFailReason);
            m_resultProcessor.getFailedSessions().add(session);
        } finally {
            m_resultProcessor.addSessionResult(sessResult);
        }

        // Always true; success or failure is carried only in the recorded result.
        return true;
    }

    protected void callVizportalApi(WebClientApi webClientApi, ISession session) {
        // Requests the first page of up to 1000 items, with no filter, a null list and 0 as the
        // last argument.
        Integer itemsPerPage = 1000;
        PagingParams pagingParams = new PagingParams(0, itemsPerPage);
        JmeterTimer timer = null;
        String msg = session.getUrl();
        try {
            timer = JmeterTimer.start("Start " + msg);
            s_logger.info("Start " + msg);
            // Calls the WebClientApi method named by the session URL, then hands its response and
            // the timer to the matching helper method on a new VizPortalPerfHelper.
            m_perfHelper.get(session.getUrl())
                    .invoke(new VizPortalPerfHelper(),
                            m_webClient.get(session.getUrl()).invoke(webClientApi, null, pagingParams, null, 0),
                            timer);
            s_logger.info("Successfully finished " + msg);
        } catch (Exception ex) {
            // On failure, the timer stops as failed and the error is rethrown unchecked, so
            // performVizportalActionsHeadLessBrowser records the session as failed.
            msg = String.format("Failed to finish %s. Exception: %s", msg, ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            throw new RuntimeException(msg, ex);
        }
    }

    public static void main(String[] args) {
        try {
            String replayJson = null;
            String machineName = null;
            PlayBack pb = new PlayBack();
            // Browser tools are looked up relative to the working directory.
            pb.setBrowserToolPath(".\\");

            Options options = new Options();

            // Start and stop times use the format shown in the help text and feed the user
            // filter's start/end window.
            Option startTimeOption = new Option("x", "startTime", true, "Filter- start time eg:2019-09-13T08:10:00.601");
            options.addOption(startTimeOption);

            Option stopTimeOption = new Option("y", "stopTime", true, "Filter- stop time eg:2019-09-13T08:10:00.601");
            options.addOption(stopTimeOption);

            Option machineNameOption = new Option("m", "machineName", true,
                    "Required :machine where traffic should be played back");
            // A missing required option prints the usage.
            machineNameOption.setRequired(true);
            options.addOption(machineNameOption);

            Option accessIDOption = new Option("a", "AccessID", true, "Access ID from the GET request");
            options.addOption(accessIDOption);

            Option multiUserOption = new Option(null, "multiuser", true,
                    "indicates that multiple sessions should be replayed as per the replay file");
            options.addOption(multiUserOption);

            Option skipAuthOption = new Option("s", "skipAuth", true,
                    "skip auth flag should be set to true when running replay on machine where signin is not needed");
            options.addOption(skipAuthOption);

            Option replayOutputPathOption = new Option("p", "replayFilePath", true, "Required :path of replay file");
            replayOutputPathOption.setRequired(true);
            options.addOption(replayOutputPathOption);
            options.addOption(null, "loginonce", true, "sign in once per thread and site instead of per session");

            CommandLineParser parser = new DefaultParser();

            CommandLine cmdLine = null;
            try {
                // A missing required option or a bad argument prints the message and usage, then
                // exits main without replaying.
                cmdLine = parser.parse(options, args);
            } catch (org.apache.commons.cli.ParseException e) {
                System.out.println(e.getMessage());
                new org.apache.commons.cli.HelpFormatter().printHelp("PlayBack", options);
                return;
            }

            // Absent options give null, which the filters treat as no filter.
            pb.getReplayRunValues().m_filterStartTime = cmdLine.getOptionValue("startTime");
            pb.getReplayRunValues().m_filterEndTime = cmdLine.getOptionValue("stopTime");
            pb.getReplayRunValues().m_filterAccessRequestID = cmdLine.getOptionValue("AccessID", null);
            replayJson = cmdLine.getOptionValue("replayFilePath", null);
            machineName = cmdLine.getOptionValue("machineName");
            // Boolean.parseBoolean accepts only "true", ignoring case; any other value gives
            // false.
            pb.getReplayRunValues().setSkipAuth(Boolean.parseBoolean(cmdLine.getOptionValue("skipAuth", "false")));
            pb.setLoginInOnce(Boolean.parseBoolean(cmdLine.getOptionValue("loginonce", "false")));
            // Multi-session replay is on unless --multiuser is given a value other than "true".
            pb.setMultiSession(Boolean.parseBoolean(cmdLine.getOptionValue("multiuser", "true")));

            s_logger.info("\nReplay on machine " + machineName + " with log from " + replayJson);
            // The host is set before setup and replay, so both see the command-line machine.
            ServerTestConfig.getInstance().setHostUri(machineName);

            s_logger.info("Replay start");
            // Order matters: setup registers the browser and fills the API tables that replay
            // uses, and browsers are closed only after replay returns.
            pb.setupBrowserConfig();
            pb.replayFromJson(replayJson, machineName);
            WebDriverInstance.closeAllBrowsers();
            s_logger.info("Replay Completed");

        } catch (Exception exception) {
            // Any failure is printed and logged, and main then returns normally.
            exception.printStackTrace();
            s_logger.info("Exception " + exception.getMessage());
        }
    }
}
