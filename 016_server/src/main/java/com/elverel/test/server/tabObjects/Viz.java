/*
 * Drives one view of a workbook on a vizql server as a load-test session. It requests the view
 * page, bootstraps a server session, and then sends interaction, tile, image, upload and publish
 * requests against that session. Every request reads the shared SessionInfo for headers and the
 * session id, and most are wrapped in a JMeter timer whose sample records a message, success,
 * content length and status code. A load must run before interactions, because initSession and
 * bootstrapSession fill in the session id, sheet id, layout id and pres model helper that later
 * calls read. Interactions come from the pres model helper, from YAML action lists or from Command
 * objects; Commands can also run on their own thread through a hand-built RunnableFuture.
 */
package com.elverel.test.server.tabObjects;

import com.elverel.test.server.VizqlAPILib.commandAPI.Command;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.presModel.utils.AbstractInteraction;
import com.elverel.test.server.presModel.utils.GenericInteraction;
import com.elverel.test.server.presModel.utils.InteractionPayload;
import com.elverel.test.server.utils.PostMultipartParams;
import com.elverel.test.server.utils.RandomNumberGenerator;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.HttpContext;
import org.apache.jorphan.util.Converter;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.w3c.dom.Document;
import org.yaml.snakeyaml.Yaml;

/**
 * One instance keeps the mutable state of one session, and fields such as m_isSuccess and m_mapKey
 * hold whatever the most recent request left there. Being AutoCloseable lets try-with-resources
 * drop the pres model map entry registered by the latest bootstrap or interaction.
 */
public class Viz extends BaseTabObject implements AutoCloseable {

    protected static Logger s_logger = Logger.getLogger(Viz.class);

    /**
     * These codes are kept as strings because the checks below compare them with String.valueOf of
     * the status code, including in switch statements.
     */
    private static final String SUCCESS_CODE_OK = "200";
    private static final String SUCCESS_CODE_NO_CONTENT = "204";
    /**
     * Every interaction sample shares this one timer label, so all interaction kinds are grouped
     * together; the specific command name goes into the sample message.
     */
    private static final String JMETER_LABEL_INTERACT = "Interaction with viz";

    /**
     * doInteract matches the same literal text rather than this constant, so the two must stay
     * identical.
     */
    public static final String LEADING_VIZQL_URL = "LEADING_VIZQL_URL";

    /**
     * Filled by initSession and bootstrapSession, then read by every later request for the session
     * id, sheet id, layout id, headers and pres model helper.
     */
    protected SessionInfo m_si;
    /**
     * Supplies the viewport sizes sent in the bootstrap body; client dimensions are set only by
     * the constructor that takes a client width and height.
     */
    private BootstrapSessionParams m_bootstrapParams;
    private String m_workbookName;
    private String m_vizName;
    private Integer m_viewId; //Id of the view, needed for sheet image requests.
    private String m_owner;
    private Integer m_viewCount;
    private String m_siteName;
    /**
     * Extra view parameters that are merged last into the initial view request, overriding
     * same-named keys, and folded into the bootstrap showParams field.
     */
    private Map<String, String> m_vizParams;
    /**
     * Milliseconds slept after each request made through getHttpResponse and after the bootstrap
     * post.
     */
    private int m_sleepBetweenHttpRequestsInSingleViewVizTest = 0;
    /**
     * Outcome flag shared by initSession, bootstrapSession and the other timed requests; each
     * resets it to false at its start and sets it true only after its own request succeeds.
     */
    private boolean m_isSuccess = false;
    /**
     * Used only to pick a uniform random interaction index when scout interactions are included.
     */
    private Random m_ran = new Random();
    /**
     * Key returned by the latest setPresModelHelper or updatePresModelHelper call; close passes it
     * on, so only the most recent entry is removed.
     */
    private String m_mapKey;
    /**
     * Cached product version from the auth endpoint; null until getServerBranch first completes.
     */
    private String m_serverBranch = null;
    /**
     * Tri-state cache: null means not yet computed; afterwards it holds callTilesSupported's
     * answer for the life of this object.
     */
    private Boolean m_expectCallTilesErrors = null;

    public Viz(String workbookName, String vizName, String hostUrl) {
        this(null, workbookName, vizName, hostUrl);
    }

    /**
     * A null or empty site name makes every URL builder below leave out the site segment. The
     * think-time value is copied from the PerfTestConfig singleton here, so later config changes
     * do not reach this instance.
     */
    public Viz(String siteName, String workbookName, String vizName, String hostUrl) {
        m_workbookName = workbookName;
        m_vizName = vizName;
        m_hostUrl = hostUrl;
        m_siteName = siteName;
        m_si = new SessionInfo(workbookName);
        m_bootstrapParams = new BootstrapSessionParams();
        m_sleepBetweenHttpRequestsInSingleViewVizTest =
            PerfTestConfig.getInstance().getSleepBetweenHttpRequestsInSingleViewVizTest();
    }

    // reusePresModels is ignored
    public Viz(String workbookName, String vizName, String hostUrl, boolean reusePresModels) {
        this(workbookName, vizName, hostUrl);
    }

    /**
     * The client dimensions reach only bootstrapSession, which sends a clientDimension field when
     * both values are non-null.
     */
    public Viz(String workbookName, String vizName, String hostUrl, boolean reusePresModels, Integer clientWidth,
            Integer clientHeight) {
        this(workbookName, vizName, hostUrl);
        m_bootstrapParams.setAvailableClientWidth(clientWidth);
        m_bootstrapParams.setAvailableClientHeight(clientHeight);
    }

    public Viz(String workbookName, String vizName, String hostUrl, Integer viewId) {
        this(null, workbookName, vizName, hostUrl, viewId);
    }

    /**
     * The view id is needed only by getSheetImage, which throws IllegalStateException without it.
     */
    public Viz(String siteName, String workbookName, String vizName, String hostUrl, Integer viewId) {
        this(siteName, workbookName, vizName, hostUrl);
        m_viewId = viewId;
    }

    /**
     * Owner and view count are only stored for getOwner and getViewCount; nothing else in this
     * class reads them.
     */
    public Viz(String workbookName, String vizName, String hostUrl, Integer viewId, String owner, Integer viewCount) {
        this(workbookName, vizName, hostUrl, viewId);
        m_owner = owner;
        m_viewCount = viewCount;
    }

    public String gethostUrl() {
        return m_hostUrl;
    }

    public String getWorkbookName() {
        return m_workbookName;
    }

    public Integer getViewId() {
        return m_viewId;
    }

    public String getSiteName() {
        return m_siteName;
    }

    public String getworkbookName() {
        return m_workbookName;
    }

    public String getvizName() {
        return m_vizName;
    }

    public String getOwner() {
        return m_owner;
    }

    public Integer getViewCount() {
        return m_viewCount;
    }

    public void setVizParams(Map<String, String> vizParams) {
        m_vizParams = vizParams;
    }

    public Map<String, String> getVizParams() {
        return m_vizParams;
    }

    public SessionInfo getSessionInfo() {
        return m_si;
    }

    /**
     * Merges into the same map that later requests send; initSession and bootstrapSession
     * overwrite Referer, Cache-Control and Origin afterwards, so values set here for those keys do
     * not survive a load.
     */
    public void addHeaders(Map<String, String> headers) {
        m_si.getHeader().putAll(headers);
    }

    /**
     * Loads the viz and bootstraps its session.
     * 
     * @param isPerf
     *            also makes the non-embedded view request, customized views and tile requests
     * @param isPublic
     *            adds :showVizHome=no and skips customized views
     * @param refreshCache
     *            switch between cached and refreshed viz
     * @param recordPerformance
     *            record performance
     * @param optionalRenderMode
     *            optionally we can switch between server, client and mixed rendering
     * @throws Exception Exception
     */
    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode) throws Exception {
        // Delegates with isAuthoring false, no client dimensions, switchView false and no
        // bootstrap writer.
        load(isPerf, isPublic, refreshCache, recordPerformance, optionalRenderMode, false, null, null, false);
    }

    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring) throws Exception {
        load(isPerf, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, null, null, false);
    }

    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring, boolean switchView) throws Exception {
        load(isPerf, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, null, null, switchView);
    }

    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring, Integer clientWidth, Integer clientHeight)
            throws Exception {
        load(isPerf, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, null, null, false);
    }

    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring, Integer clientWidth, Integer clientHeight,
            boolean switchView) throws Exception {
        // Passes an empty Optional, so the bootstrap response is not written anywhere.
        load(isPerf, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, clientWidth,
                clientHeight, switchView, Optional.<BufferedWriter> empty());
    }

    /**
     * Loads the viz and bootstraps its session.
     * 
     * @param isPerf
     *            also makes the non-embedded view request, customized views and tile requests
     * @param isPublic
     *            adds :showVizHome=no and skips customized views
     * @param refreshCache
     *            switch between cached and refreshed viz
     * @param recordPerformance
     *            record performance
     * @param optionalRenderMode
     *            optionally we can switch between server, client and mixed rendering
     * @param isAuthoring
     *            switch between the authoring url and the views url
     * @param clientWidth
     *            size of client view width
     * @param clientHeight
     *            size of client view height
     * @param switchView
     *            adds params to simulate switch_view
     * @param bootstrapResponse
     *            writer to write out the bootstrap response to
     * @throws Exception Exception
     */
    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring, Integer clientWidth, Integer clientHeight,
            boolean switchView, Optional<BufferedWriter> bootstrapResponse) throws Exception {
        // Perf runs also make the non-embedded view request first.
        if (isPerf) {
            initSession(false, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, false,
                    switchView);
        }

        // Always runs the embedded or authoring view request plus the bootstrap, and repeats both
        // once if the bootstrap reports status 410.
        initAndBootstrapWithRetry(isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring,
                switchView, bootstrapResponse);

        // Customized views and tiles both need the session id and sheet id that the bootstrap has
        // just stored.
        if (isPerf) {
            // Customized views only outside authoring and public views
            if (!isAuthoring && !isPublic) {
                getCustomizedViews();
            }

            //If applicable, do callTiles.
            if (!m_si.getActualRenderMode().equals("true")) {
                // Tiles are fetched only when the render mode read from the responses is not
                // "true"; if the pres model lists no tile URLs, nothing is requested, but a timer
                // sample is still recorded.
                this.callTiles();
            }
        }
        if (recordPerformance) {
            // Runs after the bootstrap so the save_metrics_view URL carries the session id;
            // recordPerformance is also the flag that added :record_performance to the view
            // request.
            saveMetricsView();
        }
    }

    /**
     * Order matters: initSession must run first, because the bootstrap URL and body use the
     * session id, sheet id, keychain version and sticky key it extracts.
     */
    private void initAndBootstrapWithRetry(boolean isPublic, boolean refreshCache, boolean recordPerformance,
            String optionalRenderMode, boolean isAuthoring, boolean switchView,
            Optional<BufferedWriter> bootstrapResponseStream) throws Exception {
        boolean isRetry = false;

        //Don't allow authoring and embedded at the same time
        boolean isEmbedded = !isAuthoring;

        initSession(isEmbedded, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring, isRetry,
                switchView);

        // Retry init and Bootstrap if session has expired
        int statusCode = bootstrapSession(optionalRenderMode, isRetry, bootstrapResponseStream);
        // Only a 410 triggers the retry, and only once; bootstrapSession throws on other failures,
        // and the status of the second attempt is not examined here.
        if (statusCode == 410) {
            isRetry = true;
            s_logger.info("Retrying init and bootstrap because session expired");
            initSession(isEmbedded, isPublic, refreshCache, recordPerformance, optionalRenderMode, isAuthoring,
                    isRetry, switchView);
            bootstrapSession(optionalRenderMode, isRetry, bootstrapResponseStream);
        }
    }

    /**
     * Sends clear-session to vizql for this viz's session.
     * @throws Exception
     */
    public void clearSession() throws Exception {
        // Uses this instance's stored session id, so it is only meaningful after a load has set
        // one.
        clearSessionAt(getVizqlUrl(), m_si.getXSessionid());
    }

    /**
     * Sends clear-session to vizql for the given session.
     * @throws Exception Exception
     */
    public static void clearSession(String hostUrl, String siteName, String workbookName, String vizName,
            String xSessionID) throws Exception {
        // Static form for callers that kept a session id but no Viz instance; it builds the same
        // vizql base URL as the instance form.
        clearSessionAt(getVizqlUrl(hostUrl, siteName, workbookName, vizName), xSessionID);
    }

    private static void clearSessionAt(String vizqlUrl, String xSessionID) throws Exception {
        JmeterTimer cTimer = JmeterTimer.start("ClearSession");
        String message = "";
        TabHttpResponse response = null;
        boolean isSuccess = false;
        try {
            String clUrl =
                    String.format("%s/clear/sessions/%s", vizqlUrl, xSessionID);
            response = TabHttpRequest.post(clUrl, null, (String) null);
            message = "clear session ok";
            isSuccess = true;
        } catch (Exception ex) {
            message = ex.getMessage();
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(cTimer, response, message, isSuccess);
        }
    }

    /**
     * Loads the viz with control over refreshing the workbook model, without performance recording.
     */
    public void load(boolean isPerf, boolean isPublic, boolean refreshCache, String optionalRenderMode)
            throws Exception {
        // The short overloads chain down to here, for example load() becomes load(false,false),
        // then load(false,false,false,null), then this method, which turns performance recording
        // off.
        load(isPerf, isPublic, refreshCache, false, optionalRenderMode);
    }

    /**
     * Loads the viz and bootstraps its session.
     */
    public void load() throws Exception {
        load(false, false);
    }

    /**
     * Loads the viz and bootstraps its session.
     */
    public void load(boolean isPerf) throws Exception {
        load(isPerf, false);
    }

    /**
     * Loads the viz and bootstraps its session.
     */
    public void load(boolean isPerf, boolean isPublic) throws Exception {
        load(isPerf, isPublic, false, null);
    }

    /**
     * Loads the viz and bootstraps its session.
     */
    public void load(boolean isPerf, boolean isPublic, String optionalRenderMode) throws Exception {
        load(isPerf, isPublic, false, optionalRenderMode);
    }

    @Override
    public void close() {
        // Removes only the entry named by the most recent key; if no bootstrap or interaction ever
        // ran, m_mapKey is still null at this point.
        m_si.removeFromPresModelMap(m_mapKey);
    }

    // ---------------------------------- Simulate interactions with viz by creating presentation models ----------------------- //
    void setActiveSheet(String activeSheet) throws Exception {
        // Replaces the sheet id that later customized-view, bootstrap and interaction requests
        // send.
        m_si.setSheetId(activeSheet);
    }

    /**
     * Picks a random valid interaction when scout interactions are included, otherwise the first one in sort order.
     */
    protected AbstractInteraction getNextInteractionByRandomChoice(boolean includeScout) {

        List<AbstractInteraction> interactions = m_si.getPresModelHelper().getValidInteractions(includeScout);

        // An empty list gives null, which callers treat as nothing to do.
        if (interactions.size() == 0) {
            s_logger.info("No interaction available for the viz");
            return null;
        }
        AbstractInteraction interaction;
        if (includeScout) {
            // Uniform choice over every valid interaction, scout ones included.
            int randomInteractionIndex = m_ran.nextInt(interactions.size());
            interaction = interactions.get(randomInteractionIndex);
        } else {
            // Without scout interactions the choice is deterministic: the list is sorted in place
            // by AbstractInteraction's natural ordering and its first element is taken, so the
            // same valid set always yields the same interaction.
            Collections.sort(interactions);
            interaction = interactions.get(0);
        }
        return interaction;
    }

    /**
     * Picks the next interaction, weighted by the configured interactions mix if there is one.
     */
    protected AbstractInteraction getNextInteraction(boolean includeScout) {
        AbstractInteraction interaction = null;

        /*
         * This will check if we have a interactionMix set up. If not, it will choose from the full list.
         */
        if (PerfTestConfig.getInstance().interactionsMix() == null) {
            interaction = getNextInteractionByRandomChoice(includeScout);
        } else {
            List<AbstractInteraction> interactions = m_si.getPresModelHelper().getValidInteractions(includeScout);
            // Same empty-list rule as the random path: no valid interaction gives null.
            if (interactions.size() == 0) {
                s_logger.info("No interaction available for the viz");
                return null;
            }
            interaction = m_si.getPresModelHelper().getNextWeightedInteraction(interactions);
        }
        return interaction;
    }

    /**
     * Executes interactions without scout interactions. Performs HTTP post to vizql and collects stats on response.
     */
    public void randomInteract() throws Exception {
        randomInteract(false);
    }

    /**
     * Executes an interaction with random pickers. Performs HTTP post to vizql and collects stats on response.
     */
    public void randomInteract(boolean includeScout) throws Exception {
        //If we have custom params, check whether we want to interact at all.
        //Defaults to 1, meaning we always interact.
        if (PerfTestConfig.getInstance().getCustomParams() != null) {
            // interactWeight is the chance of interacting at all, and a missing key defaults to
            // "1". Worked example: a weight of 0.3 gives a threshold of 30, so a draw of 45
            // exceeds it and the whole call returns, while a draw of 20 goes on to interact. A
            // weight of 1 gives a threshold of 100.
            double weight = Double.parseDouble(PerfTestConfig.getInstance().getCustomParams()
                    .getOrDefault("interactWeight", "1"));
            if (RandomNumberGenerator.getInstance().nextInt(100) > (weight * 100)) {
                s_logger.debug("Skipping random interact for session ID " + m_si.getXSessionid());
                return;
            }
            s_logger.debug("Doing random interact(s) for session ID " + m_si.getXSessionid());
        }

        // Each repeat picks afresh from the pres model as updated by the previous interaction; a
        // count of zero or less sends nothing.
        int repeatTimes = PerfTestConfig.getInstance().getInteractRepeats();
        for (int i = 0; i < repeatTimes; i++) {
            s_logger.info("randomInteraction: " + i);
            doInteract(includeScout);
        }
    }

    /**
     * Sends an interaction built by the pres model helper, using the payload URL and data exactly
     * as the interaction provides them, unlike callGenericInteractionCommand, which rebuilds the
     * data through VizHelper.
     */
    public void doInteract(boolean includeScout) throws Exception {
        AbstractInteraction interaction = getNextInteraction(includeScout);

        if (null == interaction) {
            String noInteractionsAvailable =
                String.format("No interaction available for %s/vizql/w/%s/v/%s", m_hostUrl, m_workbookName, m_vizName);
            s_logger.info(noInteractionsAvailable);
            return;
        }

        s_logger.info(String.format("Executing interaction %s", interaction.getInteractionName()));
        // The payload URL is a format string whose %s receives the session id.
        String url = String.format(interaction.getPayload().getUrl(), m_si.getXSessionid());

        // Expand the LEADING_VIZQL_URL placeholder to this session's vizql url
        if (url.contains("LEADING_VIZQL_URL")) {
            String replacer =
                String.format("%s/vizql/w/%s/v/%s/sessions/%s/", m_hostUrl, m_workbookName, m_vizName,
                        m_si.getXSessionid());
            url = url.replace("LEADING_VIZQL_URL", replacer);
        }

        JmeterTimer vTimer = JmeterTimer.start(JMETER_LABEL_INTERACT);
        TabHttpResponse response =
            TabHttpRequest.postMultipartObjects(url, m_si.getHeader(), interaction.getPayload().getData());
        // A non-200 status is only logged, along with the URL and each payload entry; execution
        // still continues to the pres model update.
        if (SUCCESS_CODE_OK.equals(response.getResponseCodeString())) {
            s_logger.info(String.format("%s succeeded", interaction.getInteractionName()));
        } else {
            s_logger.info(String.format("%s failed: %s", interaction.getInteractionName(),
                    response.getResponseCodeString()));
            s_logger.info(String.format("Interaction URL: %s", url));
            s_logger.info("Interaction payload:");
            for (String key : interaction.getPayload().getData().keySet()) {
                s_logger.info(String.format("[%s : %s]", key, interaction.getPayload().getData().get(key).toString()));
            }
        }

        // Update the pres model helper from the response
        try {
            // Any failure while reading the response into the helper becomes an exception carrying
            // the interaction name and the full response body, and the method leaves before the
            // timer below is stopped.
            m_mapKey = m_si.updatePresModelHelper(response);
        } catch (Exception ex) {
            throw new Exception(
                    String.format(
                            "Invalid VQL response from server after performing %s interaction. Response: %s",
                            interaction.getInteractionName(), response.getContent()));
        }

        // The sample records the response content length and the numeric status code taken from
        // the status line.
        vTimer.stop(String.format("Interact done. %s.", interaction.getInteractionName()), true, response.getContent()
                .length(), String.valueOf(response.getResponse().getStatusLine().getStatusCode()));

    }

    /**
     * Resolves a %var% placeholder. Only categorical-filter-by-index and set-parameter-value
     * commands are accepted, and the field name is taken from the action's globalFieldName
     * parameter; if there is none, the key passed to the helper stays null. Example: a helper
     * value of East is returned as "[East]".
     */
    private String getNextValue(String command, String parameterName, ArrayList<Object> allParams) throws Exception {
        String key = null;
        String retValue = null;
        if (!command.contains("categorical-filter-by-index") && !command.contains("set-parameter-value")) {
            throw new Exception(String.format("getNextValue is not supported for this command %s", command));
        }

        // Each parameter is a two-element list [name, value], and the scan stops at the first
        // globalFieldName entry.
        for (Object parameter : allParams) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> paramNameValuePair = (ArrayList<Object>) parameter;
            String pName = paramNameValuePair.get(0).toString();
            String pValue = paramNameValuePair.get(1).toString();
            if (pName.equals("globalFieldName")) {
                key = pValue;
                break;
            }
        }
        String value = m_si.getPresModelHelper().getNextInteractionValue(m_workbookName, m_vizName, key, command);
        retValue = "[" + value + "]";
        return retValue;
    }

    /**
     * Executes interactions passed in as a YAML string
     */
    public void nonRandomInteract(String actions, int actionSleep) throws Exception {
        // The YAML must parse to a list of actions, each shaped [command, [[name, value], ...]]
        // with an optional weight; any other shape fails with a ClassCastException here or in
        // parseInteractions.
        Yaml yaml = new Yaml();
        ArrayList<Object> ymlActions = (ArrayList<Object>) yaml.load(actions);
        nonRandomInteract(ymlActions, actionSleep);
    }

    /**
     * Executes a weighted random web authoring action.
     */
    public void invokeRandomWebEditAction() throws Exception {
        // Weights are relative to their total. Without parsed pills only show-me is listed, so it
        // always runs. With pills the weights are 0.5, 0.35 and 0.15: a draw of 0.7 passes
        // show-me's running sum of 0.5 and stops at 0.85, which chooses the drag action.
        List<Runnable> webEditActions = new ArrayList<>();
        List<Double> weights = new ArrayList<>();

        webEditActions.add(this::invokeRandomWebEditShowMeAction);
        weights.add(0.5);

        // The drag and number-format actions need pill data, so they join the choice only when the
        // helper parsed at least one data-source entry.
        HashMap<String, List<String>> parsedPills = m_si.getPresModelHelper().getParsedPillDataSource();
        if (parsedPills != null && parsedPills.size() > 0) {
            webEditActions.add(this::invokeWebEditDragAction);
            weights.add(0.35);
            webEditActions.add(this::invokeRandomWebEditNumberFormatAction);
            weights.add(0.15);
        }

        int index = getRandIndex(weights.toArray(new Double[0]));

        // Each action wraps checked exceptions in RuntimeException, because Runnable.run cannot
        // throw them.
        webEditActions.get(index).run();
    }

    /**
     * Picks one of nine chart types uniformly and sends a single tabdoc/show-me action built as
     * YAML text.
     */
    private void invokeRandomWebEditShowMeAction() {
        String[] showTypes =
                new String[] { "heat", "pies", "spot-table", "bar-horiz", "treemap", "box-plot", "bubble",
                        "bar-stack", "maps" };

        Random r = new Random();
        int random = r.nextInt(showTypes.length);

        // Example: choosing treemap yields [[tabdoc/show-me, [[showMeCommandType, treemap]]]], one
        // action with one parameter.
        String action =
                String.format("[[tabdoc/show-me, [[showMeCommandType, %s]]]]", showTypes[random]);

        Yaml yaml = new Yaml();
        Object step = yaml.load(action);
        ArrayList<Object> steps = (ArrayList<Object>) step;

        try {
            nonRandomInteract(steps, 0);
        } catch (Exception ex) {
            s_logger.error(ex);
            throw new RuntimeException(ex);
        }
    }

    private void invokeWebEditDragAction() {
        // Fixed five-step sequence: get-show-me, get-drag-pres-model, get-show-me again,
        // drop-prepare and drop-on-showme. The shelf positions are single-quoted YAML strings, so
        // their JSON arrives as plain string values.
        String action = "[   [tabdoc/get-show-me, []],  [tabdoc/get-drag-pres-model, [    [isRightDrag, false],    [paneSpec, 0]  ]],  [tabdoc/get-show-me, []],  [tabdoc/drop-prepare, [    [shelfDropContext, none],    [isCopy, false],    [isDeadDrop, false],    [dragSource, drag-drop-schema],    [dropTarget, drag-drop-viz],    [dragDescription, ''],    [shelfDragSourcePosition, '{      \"shelfPosIndex\":-1,      \"shelfDropAction\":\"insert\",      \"shelfType\":\"none-shelf\"    }'],    [shelfDropTargetPosition, '{      \"shelfType\":\"show-me-shelf\",      \"shelfPosIndex\":0,      \"shelfDropAction\":\"replace\",      \"isFolded\":false,      \"isOverlay\":true    }'],    [isShiftDrag, false],    [isRightDrag, false]  ]],  [tabdoc/drop-on-showme, [    [shelfDropContext, none],    [isCopy, false],    [isDeadDrop, false],    [dragSource, drag-drop-schema],    [dropTarget, drag-drop-viz],    [dragDescription, ''],    [shelfDragSourcePosition, '{      \"shelfPosIndex\":-1,      \"shelfDropAction\":\"insert\",      \"shelfType\":\"none-shelf\"    }'],    [shelfDropTargetPosition, '{      \"shelfType\":\"show-me-shelf\",      \"shelfPosIndex\":0,      \"shelfDropAction\":\"replace\",      \"isFolded\":false,      \"isOverlay\":true    }'],    [isShiftDrag, false],    [isRightDrag, false]  ]]]";

        Yaml yaml = new Yaml();
        Object step = yaml.load(action);
        ArrayList<Object> steps = (ArrayList<Object>) step;

        try {
            // Zero action sleep, so the steps run back to back.
            nonRandomInteract(steps, 0);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Chooses a format code uniformly and sends number-format-pill followed by
     * set-number-format-mode with that code.
     */
    private void invokeRandomWebEditNumberFormatAction() {
        String[] formatCodes =
                new String[] { "auto-format", "custom-number", "custom-currency", "custom-percentage",
                        "custom-scientific" };

        Random r = new Random();
        int random = r.nextInt(formatCodes.length);

        String action =
                String.format("[   [tabdoc/number-format-pill, []],  [tabdoc/set-number-format-mode, [    [styleAttribute, saTextFormat],    [formatCode, %s]  ]]]",
                        formatCodes[random]);

        Yaml yaml = new Yaml();
        Object step = yaml.load(action);
        ArrayList<Object> steps = (ArrayList<Object>) step;

        try {
            nonRandomInteract(steps, 0);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Executes interactions passed in using weights. Interactions and weights defined in test script
     */
    public void weightedRandomInteract(ArrayList<Object> ymlActions, int actionSleep, Integer interactionsPerSession)
            throws Exception {
        // parseInteractions fills the weights array in step with the interaction list, so index i
        // refers to the same action in both.
        Double[] interactionsWeights = new Double[ymlActions.size()];
        ArrayList<GenericInteraction> interactions = parseInteractions(ymlActions, interactionsWeights);
        int interactionsCount = ymlActions.size();

        // Without interactionsPerSession, each interaction in the yml runs once, in the same order
        if (interactionsPerSession != null) {
            // With interactionsPerSession set, that many picks are made by weight and repeats are
            // allowed; without it, each action runs once in list order.
            interactionsCount = interactionsPerSession;
        }
        for (int i = 0; i < interactionsCount; i++) {
            int randIndex = i;

            // With interactionsPerSession, pick a random weighted interaction
            if (interactionsPerSession != null) {
                randIndex = getRandIndex(interactionsWeights);

            }
            DateTime startTime = DateTime.now();
            callGenericInteractionCommand(interactions.get(randIndex));

            // Pads each interaction out to actionSleep milliseconds. Example: with an actionSleep
            // of 2000, an interaction taking 1500 ms is followed by a 500 ms sleep, and one taking
            // 2500 ms is followed by none.
            int sleepTime = actionSleep - (int) (DateTime.now().getMillis() - startTime.getMillis());
            if (sleepTime < 0) {
                sleepTime = 0;
            }
            // When configured, the think time becomes its own InteractThinkTime sample, so it is
            // reported apart from the interaction samples.
            if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample()) {
                JmeterTimer timer = JmeterTimer.start("InteractThinkTime");
                Thread.sleep(sleepTime);
                timer.stop("InteractThinkTime", true);
            } else {
                Thread.sleep(sleepTime);
            }
        }

    }

    /**
     * Executes all interactions passed in, in order. Interactions defined in test script.
     */
    public void nonRandomInteract(ArrayList<Object> ymlActions, int actionSleep) throws Exception {
        // Runs every parsed action once, in list order, with the same padding rule as the weighted
        // path.
        interact(ymlActions, actionSleep);
    }

    /**
     * Executes the interactions passed in, in order, sleeping so that each one takes at least actionSleep ms.
     */
    private void interact(ArrayList<Object> ymlActions, int actionSleep) throws Exception {
        // Any failure, including a parse error, is logged and rethrown, so later actions in the
        // list are not sent.
        try {

            Double[] interactionsWeights = new Double[ymlActions.size()];
            ArrayList<GenericInteraction> interactions = parseInteractions(ymlActions, interactionsWeights);
            for (int i = 0; i < interactions.size(); i++) {

                DateTime startTime = DateTime.now();
                callGenericInteractionCommand(interactions.get(i));

                // The sleep fills whatever remains of actionSleep after the request and is clamped
                // at zero.
                int sleepTime = actionSleep - (int) (DateTime.now().getMillis() - startTime.getMillis());
                if (sleepTime < 0) {
                    sleepTime = 0;
                }
                if (PerfTestConfig.getInstance().getLogThinkTimeAsJmeterSample()) {
                    JmeterTimer timer = JmeterTimer.start("InteractThinkTime");
                    Thread.sleep(sleepTime);
                    timer.stop("InteractThinkTime", true);
                } else {
                    Thread.sleep(sleepTime);
                }
            }
        } catch (Exception ex) {
            s_logger.error(ex);
            throw ex;
        }
    }

    /**
     * Gives random index based on interactionsWeights.
     */
    private int getRandIndex(Double[] interactionsWeights) {
        // Cumulative-weight pick. Example: weights [100, 100, 50] total 250; a nextDouble of 0.5
        // becomes 125, the running sums are 100 and then 200, so index 1 is returned. An empty
        // array returns -1.
        Random randomInteractWeighted = new Random();
        Double totalInteractionWeight = 0D;
        for (int i = 0; i < interactionsWeights.length; i++) {
            totalInteractionWeight = totalInteractionWeight + interactionsWeights[i];
        }
        // nextDouble is below 1, so with non-negative weights the draw never exceeds the total;
        // the final running sum, built by the same additions, equals the total and always stops
        // the loop.
        double randomWeight = randomInteractWeighted.nextDouble() * totalInteractionWeight;
        double runningWeight = 0;
        int randIndex = -1;
        for (int i = 0; i < interactionsWeights.length; i++) {
            runningWeight += interactionsWeights[i];
            if (runningWeight >= randomWeight) {
                randIndex = i;
                break;
            }
        }
        return randIndex;
    }

    /**
     * Creates genericInteractions based on what is listed in the test script. If a number is provided that is used as the weight, otherwise DefaultInteractionWeight
     * is used (100). First argument above is action name, second is map of data key/value pairs.
     */
    private ArrayList<GenericInteraction> parseInteractions(
        ArrayList<Object> ymlActions,
        Double[] interactionWeights) throws Exception {

        // The caller must size interactionWeights to ymlActions.size(), because each action writes
        // its weight at its own index; a missing third element gives a weight of 100.
        s_logger.debug(String.format("start parseInteractions with arraylist"));

        ArrayList<GenericInteraction> interactions = new ArrayList<GenericInteraction>();

        // The slot index advances before validation, so an action rejected below has already
        // written its weight.
        int i = 0;

        for (Object action : ymlActions) {
            @SuppressWarnings("unchecked")
            // Each action is another list, which has 2 or 3 elements
            ArrayList<Object> actionParams = (ArrayList<Object>) action;

            // 1.The first element is the command name
            String command = actionParams.get(0).toString();
            // 2.The seconds element is an arraylist of the command's parameters
            @SuppressWarnings("unchecked")
            ArrayList<Object> parameters = (ArrayList<Object>) actionParams.get(1);

            // 3. The third element is optional, and provides the weight for the command
            // If it is not given use the default weight
            if (actionParams.size() >= 3) {
                // JMeter's Converter.getDouble handles both numbers and numeric strings in the
                // third element.
                interactionWeights[i] = Converter.getDouble(actionParams.get(2));
            } else {
                interactionWeights[i] = 100d;
            }
            i++;

            // make sure we have command and parameters, if not throw exception
            if (command != null && parameters != null) {
                // Values are stored as strings, so YAML numbers or booleans are converted with
                // toString; a null command or parameter list instead ends parsing with
                // IllegalArgumentException, and the actions parsed so far are discarded.
                HashMap<String, Object> data = new HashMap<String, Object>();
                for (Object parameter : parameters) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Object> paramNameValuePair = (ArrayList<Object>) parameter;
                    String parameterName = paramNameValuePair.get(0).toString();
                    String parameterValue = paramNameValuePair.get(1).toString();

                    // %var% asks for the next value from the pres model; match it case-insensitively.
                    if (parameterValue.toLowerCase().equals("%var%")) {
                        // getNextValue rescans the whole parameter list, so globalFieldName may
                        // come before or after the %var% entry.
                        String tempVal = getNextValue(command, parameterName, parameters);
                        data.put(parameterName, tempVal);
                    } else {
                        data.put(parameterName, parameterValue);
                    }
                }

                // Each action gets its own GenericInteraction from the helper, carrying only the
                // action name and data.
                GenericInteraction genericInteraction = m_si.getPresModelHelper().getGenericInteraction();
                genericInteraction.setActionName(command);
                genericInteraction.setData(data);
                interactions.add(genericInteraction);

            } else {
                String err =
                        String.format("Invalid test case parameters found \"%s\" \"%s\"",
                                command != null ? " Action " + action + " contains an" : "",
                                parameters != null ? " Parameters " + parameters + " contains an" : "");
                throw new IllegalArgumentException(err);
            }
        }

        s_logger.debug(String.format("done parseInteractions with arraylist"));

        return interactions;
    }

    /**
     * Sends a genericInteractionCommand to the viz.
     */
    public TabHttpResponse callGenericInteractionCommand(GenericInteraction interaction) throws Exception,
            URISyntaxException {
        // Passes a null HttpContext to the full form.
        return callGenericInteractionCommand(interaction, null);
    }

    /**
     * Sends a genericInteractionCommand to the viz.
     * Extract the response content, then update the presentation model helper (metrics qualifiers, etc.)
     */
    public TabHttpResponse callGenericInteractionCommand(GenericInteraction interaction, HttpContext httpContext)
            throws Exception, URISyntaxException {
        // Note: interaction.getActionName() is namespace/command, e.g. "tabdoc/show-me"
        String message =
                String.format("SessionID: %s, Command: %s, Workbook: %s, View: %s", m_si.getXSessionid(),
                        interaction.getActionName(), m_workbookName, m_vizName);
        s_logger.debug(message);

        // One interaction sample covers the whole call, including the extra customized-views
        // request on the layout path; the finally block stops it whether the call succeeds or
        // throws.
        JmeterTimer vTimer = JmeterTimer.start(JMETER_LABEL_INTERACT);
        int responseLength = 0;
        String responseStatusCode = "";
        boolean isSuccess = true;
        // These two flags decide what happens after the request: the layout path does neither,
        // cancel only updates the helper, and every other command does both.
        boolean tryPresModelHelper = false;
        boolean checkResponseStatusCode = false;
        TabHttpResponse response = null;

        try {
            InteractionPayload payload = interaction.getPayload();
            // ensureLayoutForSheet has already set the sheet id and updated the pres model, and
            // getCustomizedViews then fetches views for the new sheet; both record their own timer
            // samples inside this interaction's sample.
            if (interaction.getActionName().equals("tabsrv/ensure-layout-for-sheet")) {
                response = ensureLayoutForSheet(payload.getData());
                getCustomizedViews();
                responseStatusCode = String.valueOf(response.getResponseCodeInt());
                message = String.format("%s, response code: %s", message, responseStatusCode);
                s_logger.debug(message);
                responseLength = String.valueOf(response.getContent()).length();
                message = String.format("%s, response length: %s", message, responseLength);
                s_logger.debug(message);
            } else if (interaction.getActionName().equals("tabsrv/cancel")) {
                //Cancel goes through the cancel endpoint; its response still updates the pres model helper.
                tryPresModelHelper = true;
                // getCancelCommands goes through getHttpResponse, which already rejects anything
                // other than 200 or 204.
                response = getCancelCommands();
                responseStatusCode = String.valueOf(response.getResponseCodeInt());
                message = String.format("%s, response code: %s", message, responseStatusCode);
                s_logger.debug(message);
                responseLength = String.valueOf(response.getContent()).length();
                message = String.format("%s, response length: %s", message, responseLength);
                s_logger.debug(message);

            } else {
                //Should be able to parse this response and extract data / ensure it is successful
                tryPresModelHelper = true;
                //Only valid to check for status code if it isn't the cancel command.
                checkResponseStatusCode = true;
                // The payload URL is filled with the session id, and VizHelper.processAction
                // builds the posted fields from the interaction, payload and session.
                String urlString = String.format(payload.getUrl(), m_si.getXSessionid());
                Map<String, String> headers = m_si.getHeader();
                Map<String, String> data = VizHelper.processAction(interaction, payload, m_si);
                PostMultipartParams params = PostMultipartParams.getFromData(urlString, headers, data);
                // The caller's HttpContext travels with the request; it is null when the call came
                // through the one-argument overload.
                params = params.setHttpContext(httpContext);
                response = TabHttpRequest.postMultipart(params);
            }
            responseStatusCode = String.valueOf(response.getResponseCodeInt());
            message = String.format("%s, response code: %s", message, responseStatusCode);
            s_logger.debug(message);
            responseLength = String.valueOf(response.getContent()).length();
            message = String.format("%s, response length: %s", message, responseLength);
            s_logger.debug(message);

            // Only generic commands are checked here: 200 and 204 pass, and any other code throws
            // VizqlException, which the catch block logs and rethrows.
            if (checkResponseStatusCode) {
                switch (responseStatusCode) {
                    case SUCCESS_CODE_NO_CONTENT:
                    case SUCCESS_CODE_OK:
                        break;
                    default:
                        throw new VizqlException(
                                String.format("Received http %s but expected 200 http response status code",
                                        responseStatusCode));
                }
            }

            //Only a 200 response updates the pres model helper.
            boolean updatePresModelHelper = tryPresModelHelper && responseStatusCode.equals(SUCCESS_CODE_OK);
            message = String.format("%s, Updating pres model helper: %s.", message, updatePresModelHelper);
            s_logger.debug(message);

            // A 204 passes the status check but has no body to parse, so it leaves the helper
            // unchanged.
            if (updatePresModelHelper) {
                // Passes false as the second argument, unlike the one-argument form used by
                // doInteract and bootstrapSession.
                m_mapKey = m_si.updatePresModelHelper(response, false);
            }
            message = String.format("%s Interact done. %s.", message, interaction.getClass());

        } catch (Exception ex) {
            // The failure message keeps the request details gathered so far, adds the exception
            // text, and becomes the failed sample's message.
            isSuccess = false;
            message =
                    String.format("Failed Interact action: %s session: %s exception: %s", message,
                            m_si.getXSessionid(), ex.getMessage());
            s_logger.error(String.format(
                    "Wb: %s Ws: %s Interaction %s failed. Stacktrace:\n%s",
                    m_workbookName,
                    m_vizName,
                    interaction.getActionName(),
                    ExceptionUtils.getStackTrace(ex)));
            if (response != null) {
                s_logger.error(String.format("%s response content: %s", message, response.getContent()));
            }
            throw ex;
        } finally {
            // The elapsed time comes from the stopped timer and appears in the final debug line
            // only when the call succeeded.
            long elapsedTime = vTimer.stop(message, isSuccess, responseLength, responseStatusCode).getTime();
            message = String.format("%s Elapsed time: %s.", message, elapsedTime);
        }

        s_logger.debug(message);
        return response;
    }

    /**
     * Builds a one-off interaction from a Command: the action name is namespace/name, for example
     * tabdoc/show-me, and the base URL points at either the authoring page or the views page.
     */
    private GenericInteraction getInteraction(Command command, Boolean isAuthoring) {
        GenericInteraction interaction = m_si.getPresModelHelper().getGenericInteraction();
        interaction.setActionName(String.format("%s/%s", command.getCommandNamespace(), command.getCommandName()));
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The command parameters are copied into a fresh map, so changes to the interaction's data
        // leave the command unchanged.
        data.putAll(command.getCommandParams());
        interaction.setData(data);
        String vizMode = isAuthoring ? "authoring" : "views";
        interaction.setBaseUrl(String.format("%s/%s/%s/%s", m_hostUrl, vizMode, m_workbookName, m_vizName));
        return interaction;
    }

    /**
     * Defaults to the views URL rather than authoring.
     */
    public TabHttpResponse executeCommandAndGetResponse(Command command) {
        return executeCommandAndGetResponse(command, false);
    }

    /**
     * Failures surface as VizqlException, which must be unchecked because this method declares no
     * exceptions.
     */
    public TabHttpResponse executeCommandAndGetResponse(Command command, Boolean isAuthoring, HttpContext httpContext) {
        GenericInteraction interaction = getInteraction(command, isAuthoring);
        s_logger.info(String.format("Running command %s", command));
        try {
            return callGenericInteractionCommand(interaction, httpContext);
        } catch (Exception e) {
            s_logger.error(String.format("Error running command %s", command));
            throw new VizqlException(e);
        }
    }

    /**
     * Same as the three-argument form, without an HttpContext.
     */
    public TabHttpResponse executeCommandAndGetResponse(Command command, Boolean isAuthoring) {
        GenericInteraction interaction = getInteraction(command, isAuthoring);
        s_logger.info(String.format("Running command %s", command));
        try {
            return callGenericInteractionCommand(interaction);
        } catch (Exception e) {
            s_logger.error(String.format("Error running command %s", command));
            throw new VizqlException(e);
        }
    }

    /**
     * Nothing is sent until run() is called on the returned future; calling get() before that
     * throws InterruptedException.
     */
    public RunnableFuture<TabHttpResponse> makeAsyncCommand(Command command, HttpContext httpContext) {
        return new RunnableFutureCommand(command, httpContext);
    }

    /**
     * Runs one Command on a worker thread. The host's cookie store is taken from TabHttpRequest's
     * cookie store map when the object is built, put back into that map on the worker thread
     * before the request, and copied out again afterwards, so the worker sends the constructing
     * thread's cookies and keeps any updated store.
     */
    private class RunnableCommand implements Runnable {
        private Command m_command = null;
        /**
         * Set last, in the finally block, after m_response or m_exception has been assigned.
         */
        private Boolean m_isDone = false;
        private String m_host;
        private BasicCookieStore m_cookieStore = null;
        private TabHttpResponse m_response = null;
        private HttpContext m_httpContext = null;
        private Exception m_exception = null;

        public boolean isDone() {
            return m_isDone;
        }

        public TabHttpResponse getResponse() {
            return m_response;
        }

        public Exception getException() {
            return m_exception;
        }

        public RunnableCommand(Command command) {
            this(command, null);
        }

        public RunnableCommand(Command command, HttpContext httpContext) {
            m_command = command;
            // Cookie stores are looked up by host name alone, parsed from m_hostUrl through
            // HttpPost's URI.
            m_host = new HttpPost(m_hostUrl).getURI().getHost();
            m_httpContext = httpContext;
            saveCookiesFromThreadToObject();
        }

        public void saveCookiesFromThreadToObject() {
            m_cookieStore = TabHttpRequest.getCookieStore().get(m_host);
        }

        public void saveCookiesFromObjectToThread() {
            TabHttpRequest.getCookieStore().put(m_host, m_cookieStore);
        }

        @Override
        public void run() {
            // Async commands always target the views URL, never authoring.
            GenericInteraction interaction = getInteraction(m_command, false);
            String message = String.format("Running command %s", m_command);
            s_logger.info(message);
            saveCookiesFromObjectToThread();
            JmeterTimer timer = JmeterTimer.start(message);
            try {
                m_response = callGenericInteractionCommand(interaction, m_httpContext);
                message = String.format("Command done %s. %s.", m_command, interaction.getClass());
                s_logger.info(message);
            } catch (Exception exception) {
                message = String.format("Error running command %s", m_command);
                s_logger.error(message);
                // The failure is stored rather than thrown, since run cannot throw checked
                // exceptions; the future reads it back later.
                m_exception = new VizqlException(exception);
            } finally {
                // The sample counts as a success only when no exception was stored.
                timer.stop(message, m_exception == null);
                m_isDone = true;
                saveCookiesFromThreadToObject();
            }
        }
    }

    /**
     * Future wrapper that starts a RunnableCommand on a new thread the first time run() is called.
     * cancel only sets a flag and never interrupts the thread, and get polls the runnable every 50
     * ms.
     */
    private class RunnableFutureCommand implements RunnableFuture<TabHttpResponse> {
        private Command m_command = null;
        private Boolean m_isCancelled = false;
        private Boolean m_isDone = false;
        private Boolean m_isStarted = false;
        private TabHttpResponse m_response = null;
        private HttpContext m_httpContext = null;
        private Exception m_exception = null;
        private Thread m_thread = null;
        private RunnableCommand m_runnableCommand = null;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // mayInterruptIfRunning is ignored and a request already in flight continues; only the
            // first call made before completion returns true.
            if (!(m_isDone || m_isCancelled)) {
                return m_isCancelled = true;
            }
            return false;
        }

        @Override
        public boolean isCancelled() {
            return m_isCancelled;
        }

        @Override
        public boolean isDone() {
            // Once the runnable reports done, its response and exception are copied here and the
            // result stays latched.
            if (m_isDone) {
                return m_isDone;
            }
            if (m_isStarted && m_runnableCommand.isDone()) {
                m_exception = m_runnableCommand.getException();
                m_response = m_runnableCommand.getResponse();
                return m_isDone = true;
            }
            return false;
        }

        @Override
        public TabHttpResponse get() throws InterruptedException, ExecutionException {
            // The loop ends as soon as the command has finished, was cancelled, failed or was
            // never started; before run() it ends at once, and the "Thread never started!"
            // exception follows.
            while (!(m_isDone || m_isCancelled || !m_isStarted || m_exception != null)) {
                Thread.sleep(50);
                m_isDone = m_runnableCommand.isDone();
                m_exception = m_runnableCommand.getException();
            }
            if (m_isCancelled) {
                throw new InterruptedException();
            }
            if (!m_isStarted) {
                throw new InterruptedException("Thread never started!");
            }
            if (m_exception == null) {
                m_exception = m_runnableCommand.getException();
            }
            m_response = m_runnableCommand.getResponse();

            // The stored failure, already a VizqlException from RunnableCommand, is wrapped once
            // more here.
            if (m_exception != null) {
                throw new VizqlException(m_exception);
            }

            return m_response;
        }

        @Override
        public TabHttpResponse get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
                TimeoutException {
            // Sleeps the whole timeout once and then checks, so get(2, SECONDS) waits 2000 ms even
            // if the command ends sooner, and throws TimeoutException if the command is still
            // running afterwards.
            if (!(m_isDone || m_isCancelled || !m_isStarted || m_exception != null)) {
                Thread.sleep(TimeUnit.MILLISECONDS.convert(timeout, unit));
                m_isDone = m_runnableCommand.isDone();
                m_exception = m_runnableCommand.getException();
            }
            if (m_isCancelled) {
                throw new InterruptedException();
            }
            if (!m_isStarted) {
                throw new InterruptedException("Thread never started!");
            }

            if (m_exception != null) {
                throw new VizqlException(m_exception);
            }

            if (!m_isDone) {
                throw new TimeoutException();
            }

            m_response = m_runnableCommand.getResponse();
            return m_response;
        }

        public RunnableFutureCommand(Command command, HttpContext httpContext) {
            m_command = command;
            m_httpContext = httpContext;
        }

        @Override
        public void run() {
            // Only the first run() on a future that has not been cancelled starts a thread; later
            // calls do nothing.
            if (!m_isStarted && !m_isCancelled) {
                m_runnableCommand = new RunnableCommand(m_command, m_httpContext);
                m_thread = new Thread(m_runnableCommand);
                m_thread.start();
                m_isStarted = true;
            }
        }
    }

    /**
     * The version is fetched once from <host>/auth?format=xml and read with the XPath
     * /authinfo/version/product_version; a missing node yields an empty string, which is cached
     * like any other value.
     */
    private String getServerBranch() throws Exception {
        if (m_serverBranch == null) {
            URL url = new URL(String.format("%s/%s", m_hostUrl, "auth?format=xml"));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // The server response is parsed without DOCTYPE declarations, so no external entities are resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            XPath xpath = XPathFactory.newInstance().newXPath();
            Document response = db.parse(url.openStream());
            m_serverBranch =
                    (String) xpath.evaluate("/authinfo/version/product_version", response, XPathConstants.STRING);
        }
        return m_serverBranch;
    }

    /**
     * Prefix match on the cached version. Example: 2020.4.1 and 2019.1 give true, 2021.2.0 gives
     * false, and 2021.10 also gives true because it starts with 2021.1. callTiles throws on a
     * failed tile only when this returns true.
     */
    private boolean callTilesSupported() throws Exception {
        if (m_expectCallTilesErrors == null) {
            boolean expectErrors = false;
            String branchVersion = getServerBranch();
            if (branchVersion.startsWith("201") || branchVersion.startsWith("2020") || branchVersion.startsWith("2021.1")) {
                expectErrors = true;
            }
            m_expectCallTilesErrors = new Boolean(expectErrors);
        }
        return m_expectCallTilesErrors;
    }

    /**
     * Makes a getRequest for any tiles included in the presModelHelper.
     */
    public void callTiles() throws Exception {
        // Each tile URL from the pres model helper has %SESSIONID% replaced and the host
        // prepended, and then gets the current time in milliseconds as an extra query part.
        // Example: /tile/a?x=1 becomes <host>/tile/a?x=1&<millis>, while /tile/b becomes
        // <host>/tile/b?<millis>.
        JmeterTimer vTimer = JmeterTimer.start("call tiles");
        List<String> tiles = null;
        int bytes = 0;
        String respCode = "200";
        String message = "";
        // With no tile URLs the loop never sets this flag, so the sample reads "0 tiles done" with
        // success false.
        boolean success = false;

        try {
            tiles = m_si.getPresModelHelper().getVisualTileUrls();
            for (String url : tiles) {

                url = url.replace("%SESSIONID%", m_si.getXSessionid());
                Calendar calendar = Calendar.getInstance();

                // append a timestamp to disable browser cache
                url = String.format("%s%s", m_hostUrl, url);
                if (url.contains("?")) {
                    url = String.format("%s&%s", url, calendar.getTimeInMillis());
                } else {
                    url = String.format("%s?%s", url, calendar.getTimeInMillis());
                }

                TabHttpResponse response = getHttpResponse(url);

                if (response.getContent() != null) {
                    // The byte count adds up the content lengths of every tile response.
                    bytes += response.getContent().length();
                }

                if (response != null && response.getResponse() != null
                        && response.getResponse().getStatusLine() != null) {
                    String childRespCode = String.valueOf(response.getResponseCodeInt());
                    if (!SUCCESS_CODE_OK.equals(childRespCode)) {
                        // The last failing status code is kept for the sample, but the loop sets
                        // success back to true after each tile, so a failure that is tolerated
                        // does not fail the sample.
                        respCode = childRespCode;
                        success = false;
                        message =
                                String.format("Call Tiles failed; wb: %s, view: %s, xsid: %s, url:%s", m_workbookName,
                                        m_vizName, m_si.getXSessionid(), url);
                        //If call tiles is supported and we get a failure, throw exception.
                        //Otherwise, ignore the error.
                        if (callTilesSupported()) {
                            s_logger.error(message + "\n" + response.getContent());
                            throw new VizqlException(message);
                        } else {
                            s_logger
                                    .info("Call Tiles failed: No exception thrown because call tiles is unsupported for this version of Tableau server");
                        }
                    }
                }
                success = true;
            }
            message = String.format("%s tiles done", tiles.size());
        } catch (Exception ex) {
            success = false;
            // Any exception, including the one thrown for a failed tile, records status -1 and is
            // rethrown.
            respCode = "-1";
            message = ex.getMessage();
            throw ex;
        } finally {
            vTimer.stop(message, success, bytes, respCode);
        }
    }

    /**
     * Requests the sheet image of this view with default dimensions and returns the last modified date from the header.
     */
    public Date getSheetImage() throws Exception {
        // Provide the default parameters
        return getSheetImage(768, 1024, 2.0f, 0);
    }

    /**
     * Requests the sheet image of this view and returns the last modified date from the header.
     * @param height image height
     * @param width image width
     * @param pixelRatio pixel ratio
     * @param maxAge maxAge parameter of the request
     */
    public Date getSheetImage(int height, int width, float pixelRatio, int maxAge) throws Exception {
        // Passes no file path, so the image bytes are not saved.
        return getSheetImage(height, width, pixelRatio, maxAge, null);
    }

    /**
     * Requests the sheet image of this view and returns the last modified date from the header.
     * @param height image height
     * @param width image width
     * @param pixelRatio pixel ratio
     * @param maxAge maxAge parameter of the request
     * @param imageFilePath
     *      If not null, the image is written to this file.
     */
    public Date getSheetImage(int height, int width, float pixelRatio, int maxAge, String imageFilePath)
            throws Exception {
        // The sheet image url needs the view id
        if (m_viewId == null) {
            // The sheet image endpoint addresses the view by its numeric id, so one of the view-id
            // constructors must have been used.
            throw new IllegalStateException(
                    "Cannot get sheet image of viz if view id is not set:" + m_vizName);
        }

        JmeterTimer testTimer = JmeterTimer.start("SheetImage request");
        // Build the sheet image url
        StringBuilder sheetImageUrl = new StringBuilder();
        // Example: view id 42 with the defaults gives
        // <host>/vizql/sheetimage/42?h=768&w=1024&:pixelratio=2.0&maxAge=0, with the float printed
        // by %s as 2.0.
        sheetImageUrl.append(String.format("%s/vizql/sheetimage/%d?", m_hostUrl, m_viewId));
        sheetImageUrl.append(String.format("h=%d&", height));
        sheetImageUrl.append(String.format("w=%d&", width));
        sheetImageUrl.append(String.format(":pixelratio=%s&", pixelRatio));
        sheetImageUrl.append(String.format("maxAge=%d", maxAge));

        TabHttpResponse response = getHttpResponse(sheetImageUrl.toString());

        int responseCode = response.getResponse().getStatusLine().getStatusCode();
        // A non-200 status fails the sample and throws before any file is written.
        if (responseCode != 200) {
            String msg = String.format("Server returns unexpected response code %s during SheetImage request", responseCode);
            testTimer.stop(msg, false);
            throw new Exception(String.format("Server returns unexpected response code %s during SheetImage request", responseCode));
        }

        testTimer.stop("SheetImage req ok", true, response.getContent().length(), String.valueOf(response.getResponse().getStatusLine().getStatusCode()));

        if (imageFilePath != null) {
            // The file receives the raw bytes from the response's byte buffer rather than the
            // decoded content string.
            OutputStream outputStream = new FileOutputStream(imageFilePath);
            response.getByteArrayOutputStream().writeTo(outputStream);
        }

        // Parse the last modified date from the returned header
        Header lastModified = response.getResponse().getLastHeader("Last-Modified");
        // Returns null when the Last-Modified header is absent or empty; otherwise the HTTP date
        // is parsed by HttpClient's DateUtils.
        if (lastModified != null && !StringUtils.isEmpty(lastModified.getValue())) {
            return DateUtils.parseDate(lastModified.getValue());
        }

        return null;
    }

    /**
     * If this test defines a skipCacheRatio (between 0 and 1, with 0 being no session will refresh and 1 being all sessions will refresh), this will determine
     * whether this session should refresh or not (if :refresh=true).
     */
    void doSkipCacheRatioParams(Map<String, String> params) {
        // Draws once per call from the shared RandomNumberGenerator and adds the three refresh
        // parameters when the draw is below the threshold. Example: a skipCacheRatio of 0.25 gives
        // a threshold of 25, so a draw of 10 refreshes and a draw of 60 does not; the default of
        // "0" adds them only for draws below zero. Without custom params nothing is added.
        if (PerfTestConfig.getInstance().getCustomParams() != null) {
            double skipCacheRatio =
                    Double.parseDouble(PerfTestConfig.getInstance().getCustomParams()
                            .getOrDefault("skipCacheRatio", "0"));
            if (RandomNumberGenerator.getInstance().nextInt(100) < (skipCacheRatio * 100)) {
                s_logger.debug("Adding refresh parameters for session ID " + m_si.getXSessionid());
                params.put(":refresh", "true");
                params.put(":disable_shared_sessions", "true");
                params.put(":refreshunmodified", "true");
            } else {
                s_logger.debug("Not adding refresh parameters for session ID " + m_si.getXSessionid());
            }
        }
    }

    /*
     * ---------------------------------- Getting initial session, customized view and boot strap responses ----------------------------------
     */
    protected void initSession(boolean isEmbedded, boolean noShowVizHome, boolean refreshCache,
            boolean recordPerformance, String optionalRenderMode, boolean isAuthoring, boolean isRetry,
            boolean switchView) throws Exception {
        // null or "default" should be the same thing : we will not add a render mode to the url
        boolean defaultRendering = false;
        // A blank mode and "default" are treated alike: the mode is reported as default in the
        // timer label and no :render parameter is sent.
        if (StringUtils.isBlank(optionalRenderMode) || optionalRenderMode.equals("default")) {
            optionalRenderMode = "default";
            defaultRendering = true;
        }
        JmeterTimer vTimer =
            JmeterTimer.start(String.format(
                    "init view session. optionalRenderMode: %s; isEmbedded: %s; noShowVizHome: %s; isRetry: %s",
                    optionalRenderMode, isEmbedded, noShowVizHome, isRetry));

        String message = "";
        TabHttpResponse response = null;
        // Reset first, so the finally block reports failure if anything below throws.
        m_isSuccess = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            String vizUrl = getShowViewRequestUrl(isAuthoring);

            if (switchView) {
                // switchView only adds :jsonOnly=true to the query.
                addParamsForSwitchView(params);
            }

            // leave out render mode if it's "default"
            if (!defaultRendering) {
                params.put(":render", optionalRenderMode);
            }
            if (noShowVizHome) {
                params.put(":showVizHome", "no");
            }
            if (isEmbedded) {
                params.put(":embed", "y");
            }
            if (refreshCache) {
                s_logger.debug("Adding refresh param for session ID " + m_si.getXSessionid());
                params.put(":refresh", "y");
            } else {
                s_logger.debug("Not adding refresh param for session ID " + m_si.getXSessionid());
            }
            if (recordPerformance) {
                params.put(":record_performance", "y");
            }
            // Runs after the refreshCache step, so a session selected here has :refresh set to
            // "true" in place of "y"; m_vizParams are applied after this and override any key set
            // above.
            doSkipCacheRatioParams(params);
            if (m_vizParams != null && m_vizParams.size() > 0) {
                for (Map.Entry<String, String> entry : m_vizParams.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            // Referer and Cache-Control stay in the shared header map and go out with later
            // requests as well.
            m_si.getHeader().put("Referer", vizUrl);
            m_si.getHeader().put("Cache-Control", "no-cache");
            // Goes through getHttpResponse, so any status other than 200 or 204 throws, and the
            // catch block logs it.
            response = getHttpResponse(vizUrl.toString(), params, m_si.getHeader(), "initSession");

            //Embedded and authoring responses carry the session details
            if (isEmbedded || isAuthoring) {
                // Session details are read only from embedded or authoring responses; the plain
                // view request made first in a perf load leaves SessionInfo unchanged.
                m_si.setSheetId(response);
                m_si.setXSessionid(response);
                m_si.setRenderMode(response);
                m_si.setKeyChainVersion(response);
                m_si.setStickySessionKey(response);
                m_si.setRevisionInfo(response);
                m_si.setSiteLuid(response);
                m_si.setCurrentWorkbookLuid(response);
            }

            message = String.format("SessionID %s.", m_si.getXSessionid());
            s_logger.debug(message);
            m_isSuccess = true;
        } catch (Exception ex) {
            message = String.format("Error initializing view session %s and exception %s", m_si.getXSessionid(), ex.getMessage());
            s_logger.error(ex);
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(vTimer, response, message, m_isSuccess);
        }
    }

    /**
     * HTTP postMultipartObjects the boot strap session request to service 'bootstrapSession'.
     *
     * @param expectedRenderMode rendering mode that we expect. The test will fail if the rendering mode do not match what was set in the <code>load</code> call
     * @throws Exception Exception
     */
    protected int bootstrapSession(String expectedRenderMode, boolean isRetry) throws Exception {
        // Delegates without an output writer.
        return bootstrapSession(expectedRenderMode, isRetry, Optional.empty());
    }

    /**
     * HTTP postMultipartObjects the boot strap session request to service 'bootstrapSession'.
     *
     * @param expectedRenderMode rendering mode that we expect. The test will fail if the rendering mode do not match what was set in the <code>load</code> call
     * @param bootstrapResponseStream optional BufferedWriter to directly output the bootstrap response to
     * @throws Exception Exception
     */
    private int bootstrapSession(
            String expectedRenderMode,
            boolean isRetry,
            Optional<BufferedWriter> bootstrapResponseStream)
            throws Exception {

        JmeterTimer bTimer = JmeterTimer.start("Bootstrap request");
        String message = null;
        TabHttpResponse response = null;
        // Reset so the finally block marks the sample failed unless every step, including the pres
        // model update, completes.
        m_isSuccess = false;
        int statusCode = 0;
        try {
            // Example: <vizqlUrl>/bootstrapSession/sessions/S, using the session id that
            // initSession extracted.
            String bootstrapUrl =
                String.format("%s/bootstrapSession/sessions/%s", getVizqlUrl(), m_si.getXSessionid());
            s_logger.debug("Starting Bootstrap session for " + bootstrapUrl);
            // Make BootStrap request
            Map<String, String> bootstrapData = new HashMap<String, String>();
            // Rendering fields, sheet id, keychain version and sticky key all come from what
            // initSession stored; both port sizes use the same width and height from
            // BootstrapSessionParams.
            bootstrapData.put("isBrowserRendering", m_si.getRenderMode());
            bootstrapData.put("browserRenderingThreshold", m_si.getRenderingThreshold());
            // Tell the server whether maps are rendered client side.
            bootstrapData.put("renderMapsClientSide",
                    Boolean.toString(PerfTestConfig.getInstance().renderMapsClientSide().booleanValue()));
            Calendar calendar = Calendar.getInstance();
            // Current time in milliseconds at the moment the body is built.
            bootstrapData.put("ts", Long.toString(calendar.getTimeInMillis()));
            bootstrapData.put("sheet_id", m_si.getSheetId());
            bootstrapData.put(
                "worksheetPortSize",
                String.format("{\"w\":%d,\"h\":%d}", m_bootstrapParams.getWidth(), m_bootstrapParams.getHeight()));
            bootstrapData.put(
                "dashboardPortSize",
                String.format("{\"w\":%d,\"h\":%d}", m_bootstrapParams.getWidth(), m_bootstrapParams.getHeight()));
            bootstrapData.put("keychain_version", m_si.getKeychainVersion());
            bootstrapData.put("stickySessionKey", m_si.getStickySessionKey());
            // showParams is a JSON object built by hand. Keys without ":" are joined with & into
            // one unknownParams string, and of the ":" keys only :refresh,
            // :disable_shared_sessions and :refreshunmodified are sent, with :refresh always
            // written as true. Example: {":refresh":"y", "Region":"East"} gives
            // {"unknownParams":"Region=East","refresh":true}; entry order follows the map's
            // iteration order.
            if (m_vizParams != null && m_vizParams.size() > 0) {
                StringBuilder knownParams = new StringBuilder();
                StringBuilder unknownParams = new StringBuilder();
                for (Map.Entry<String, String> entry : m_vizParams.entrySet()) {
                    if (entry.getKey().startsWith(":")) {
                        // ":" params are known params; only these are passed on to the bootstrap request
                        if (entry.getKey().equals(":refresh")) {
                            knownParams.append("\"refresh\":true");
                        } else if (entry.getKey().equals(":disable_shared_sessions")) {
                            knownParams.append("\"disable_shared_sessions\":" + entry.getValue());
                        } else if (entry.getKey().equals(":refreshunmodified")) {
                            knownParams.append("\"refreshunmodified\":" + entry.getValue());
                        }
                    } else {
                        if (unknownParams.length() == 0) {
                            unknownParams.append("\"unknownParams\":\"");
                        } else {
                            unknownParams.append("&");
                        }
                        unknownParams.append(entry.getKey()).append("=").append(entry.getValue());

                    }
                }
                StringBuilder value = new StringBuilder("{");
                if (unknownParams.length() > 0) {
                    unknownParams.append("\"");
                    value.append(unknownParams);
                }
                if (knownParams.length() > 0) {
                    if (unknownParams.length() > 0) {
                        value.append(",");
                    }
                    value.append(knownParams);
                }
                value.append("}");
                bootstrapData.put("showParams", value.toString());
            }
            // clientDimension is sent only when both client sizes were set.
            if (m_bootstrapParams.getAvailableClientWidth() != null
                    && m_bootstrapParams.getAvailableClientHeight() != null) {
                bootstrapData
                        .put(
                                "clientDimension",
                                String.format("{\"w\":%d,\"h\":%d}",
                                        m_bootstrapParams.getAvailableClientWidth(),
                                        m_bootstrapParams.getAvailableClientHeight()));
            }

            // Origin and Cache-Control are put into the shared header map and stay there for later
            // requests.
            m_si.getHeader().put("Origin", m_hostUrl);
            m_si.getHeader().put("Cache-Control", "no-cache");
            response = TabHttpRequest.postMultipartObjects(bootstrapUrl, m_si.getHeader(), bootstrapData);

            // The raw body is written only for a 200 response when a writer is present; an
            // IOException is logged and ignored, and the writer is neither flushed nor closed
            // here, since it belongs to the caller.
            if (bootstrapResponseStream.isPresent()
                    && String.valueOf(response.getResponse().getStatusLine().getStatusCode())
                            .equalsIgnoreCase(SUCCESS_CODE_OK)) {
                try {
                    bootstrapResponseStream.get().write(response.getContent());
                } catch (IOException ioe) {
                    s_logger.error(ioe.getMessage());
                }
            }

            // Sleeps the configured think time before the response is parsed, so the bootstrap
            // sample's duration includes it.
            addHttpThinkTime();

            // Order matters: the helper is built from this response first, the layout id and
            // session id are then read from it, the render mode is checked against the requested
            // one, and only then is the helper updated; if validateRenderMode throws, the update
            // is skipped.
            m_mapKey = m_si.setPresModelHelper(response);
            m_si.setLayoutId(response);
            m_si.setXSessionid(response);
            // Check the response to determine actual render mode
            m_si.validateRenderMode(expectedRenderMode);
            m_mapKey = m_si.updatePresModelHelper(response);

            message =
                    String.format("Bootstrap sessionID:%s, status:OK, isRetry:%s", m_si.getXSessionid(), isRetry);
            m_isSuccess = true;
        } catch (Exception ex) {
            message =
                    String.format(
                            "Bootstrap sessionID:%s, status:Error, isRetry:%s, bootstrap request exception %s",
                            m_si.getXSessionid(), isRetry, ex.getMessage());
            // http status 410, GONE, server session expired. will be retried in initAndBootstrapWithRetry
            if (response != null && response.getResponseCodeInt() == 410) {
                // A 410 is reported only when some step threw while the response code was 410; the
                // method then returns 410 for initAndBootstrapWithRetry to retry, and the finally
                // block still records a failed sample. Every other failure is rethrown.
                s_logger.warn(ex);
                statusCode = response.getResponseCodeInt();
                return statusCode;
            } else {
                s_logger.error(ex);
                throw ex;
            }
        } finally {
            extractHttpDataAndStopTimer(bTimer, response, message, m_isSuccess);
        }
        // Normal completion returns 0, not the HTTP status.
        return statusCode;
    }

    /**
     * HTTP get custom view for this viz
     */
    protected void getCustomizedViews() throws Exception {
        JmeterTimer cTimer = JmeterTimer.start("Get Customized View");
        String message = "";
        TabHttpResponse response = null;
        m_isSuccess = false;
        try {
            // The sheet id is URL-encoded as UTF-8, so any reserved characters in it stay inside
            // the sheet_id query value.
            String viewUrl =
                String.format("%s/get_customized_views/sessions/%s?sheet_id=%s", getVizqlUrl(),
                    m_si.getXSessionid(), URLEncoder.encode(m_si.getSheetId(), "UTF-8"));

            // No extra params and a null header map; the status must be 200 or 204.
            response = getHttpResponse(viewUrl, null, null, "getCustomizedViews");
            message = "Customized view OK";
            m_isSuccess = true;
        } catch (Exception ex) {
            message = ex.getMessage();
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(cTimer, response, message, m_isSuccess);
        }
    }

    /**
     * HTTP get to the cancel endpoint for the refresh-data-server command.
     */
    protected TabHttpResponse getCancelCommands() throws Exception {
        JmeterTimer cTimer = JmeterTimer.start("Get Cancel Commands");
        String message = "";
        TabHttpResponse response = null;
        m_isSuccess = false;
        try {
            // GET to <vizqlUrl>/cancel/sessions/<id>/commands/tabsrv/refresh-data-server; the
            // response is returned so callGenericInteractionCommand can update the pres model from
            // it.
            String commandUrl =
                String.format("%s/cancel/sessions/%s/commands/tabsrv/refresh-data-server", getVizqlUrl(),
                    m_si.getXSessionid(), "UTF-8");

            response = getHttpResponse(commandUrl, null, null, "getCancelCommands");
            message = "Cancel commands OK";
            m_isSuccess = true;
        } catch (Exception ex) {
            message = ex.getMessage();
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(cTimer, response, message, m_isSuccess);
        }
        return response;
    }

    /**
     * HTTP get performPostLoadOperations for the current layout and sheet.
     */
    private void performPostLoadOperations() throws Exception {
        JmeterTimer cTimer = JmeterTimer.start("Perform Post Load Operations");
        String message = "";
        TabHttpResponse response = null;
        m_isSuccess = false;

        try {
            // Only spaces in the sheet id are turned into + in the query; other characters are
            // sent unchanged, unlike the full encoding used for customized views.
            String viewUrl =
                String.format("%s/performPostLoadOperations/sessions/%s/layouts/%s?sheet_id=%s", getVizqlUrl(),
                    m_si.getXSessionid(), m_si.getLayoutId(), m_si.getSheetId().replace(" ", "+"));

            response = getHttpResponse(viewUrl, null, null, "performPostLoadOperations");
            message = "Post load OK";
            m_isSuccess = true;

        } catch (Exception ex) {
            message = ex.getMessage();
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(cTimer, response, message, m_isSuccess);
        }

    }

    /**
     * HTTP postMultipartObjects ensure-layout-for-sheet and switch to the target sheet.
     * Failures are recorded by the timer and rethrown.
     */
    TabHttpResponse ensureLayoutForSheet(Map<String, String> sheetData) throws Exception {
        JmeterTimer cTimer = JmeterTimer.start("Ensure Layout For Sheet");
        String message = "";
        TabHttpResponse response = null;
        m_isSuccess = false;
        try {
            String ensureLayoutUrl =
                String.format("%s/sessions/%s/commands/tabsrv/ensure-layout-for-sheet", getVizqlUrl(),
                    m_si.getXSessionid());
            // Posts the caller's sheet data as multipart fields; the response status is not
            // checked here.
            response = TabHttpRequest.postMultipartObjects(ensureLayoutUrl, m_si.getHeader(), sheetData);
            // The new sheet id is taken from the targetSheet entry only after the post returns,
            // and then the layout id and pres model are read from the response; if the post
            // throws, the previous sheet id stays.
            m_si.setSheetId(sheetData.get("targetSheet"));
            m_si.setLayoutId(response);
            m_mapKey = m_si.updatePresModelHelper(response);
            message = "Layout For Sheet OK";
            m_isSuccess = true;
        } catch (Exception ex) {
            message = ex.getMessage();
            throw ex;
        } finally {
            extractHttpDataAndStopTimer(cTimer, response, message, m_isSuccess);
        }
        return response;
    }

    /**
     * Pulls the status code and content length for the sample; both stay 0 when there is no
     * response or status line, for example when the request itself threw. Returns the status code.
     */
    private static int extractHttpDataAndStopTimer(JmeterTimer cTimer, TabHttpResponse response, String message,
            boolean success) {
        int contentLength = 0;
        int httpStatusCode = 0;

        if (response != null && response.getResponse() != null && response.getResponse().getStatusLine() != null) {
            httpStatusCode = response.getResponse().getStatusLine().getStatusCode();

            if (response.getContent() != null) {
                contentLength = response.getContent().length();
            }
        }
        cTimer.stop(message, success, contentLength, String.valueOf(httpStatusCode));
        return httpStatusCode;
    }

    /**
     * Untimed GET to <host>/vizql/w/<wb>/v/<view>/save_metrics_view/sessions/<id> with the session
     * headers; any status other than 200 or 204 throws.
     */
    private void saveMetricsView() throws Exception {
        s_logger.debug(String.format("Issuing save_metrics_view request for SessionID %s", m_si.getXSessionid()));
        String viewUrl =
            String.format("%s/vizql/w/%s/v/%s/save_metrics_view/sessions/%s", m_hostUrl, m_workbookName, m_vizName,
                m_si.getXSessionid());

        getHttpResponse(viewUrl, null, m_si.getHeader(), "save_metrics_view");
    }

    /**
     * Posts the file size as the body text and returns the raw response body; fileUploadAppend
     * then takes a file id in its URL path.
     */
    public String prepareFileUpload(long fileSize) throws Exception {
        String uploadFileUrl = getVizqlUrl() + "/fileUploadCreate/sessions/" + m_si.getXSessionid();
        s_logger.debug(String.format("Preparing for file upload operation, %s", uploadFileUrl));
        TabHttpResponse response = TabHttpRequest.post(uploadFileUrl, m_si.getHeader(), String.format("%s", fileSize));
        s_logger.debug(String.format("fileUploadCreate response: %s", response.getContent()));
        return response.getContent();
    }

    /**
     * Appends one chunk of contents to the upload named by fileId and returns the response body as
     * it is.
     */
    public String fileUploadAppend(String fileId, String fileContents) throws Exception {
        String uploadFileUrl =
            String.format("%s/fileUploadAppend/sessions/%s/%s", getVizqlUrl(), m_si.getXSessionid(), fileId);

        s_logger.debug(String.format("Uploading file to: %s", uploadFileUrl));
        TabHttpResponse response = TabHttpRequest.post(uploadFileUrl, m_si.getHeader(), fileContents);
        s_logger.debug(String.format("fileUploadAppend response: %s", response.getContent()));
        return response.getContent();
    }

    /**
     * Fields are sent as multipart, and overwrite=true becomes no_overwrite=false; the response is
     * not inspected.
     */
    public void publishAs(String projectId, String workbookName, boolean overwrite) throws Exception {
        String publishUrl = getVizqlUrl() + "/publish_as/sessions/" + m_si.getXSessionid();
        s_logger.debug("Start publishAs to url: " + publishUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("project", projectId);
        params.put("name", workbookName);
        params.put("display_tabs", "true");
        params.put("save_db_passwords", "true");
        // invert overwrite into no-overwrite
        params.put("no_overwrite", String.valueOf(!overwrite));

        TabHttpRequest.postMultipartObjects(publishUrl, m_si.getHeader(), params);
        s_logger.debug("Done publishing workbook: " + workbookName);

    }

    /**
     * Goes through getHttpResponse, so a status other than 200 or 204 throws; the label passed for
     * logging is "publish_as".
     */
    public void destroySession() throws Exception {
        // "http://localhost:80/vizql/w/[wb]/v/[vizname]/destroy/sessions/[s_id]"
        String publishUrl = getVizqlUrl() + "/destroy/sessions/" + m_si.getXSessionid();

        getHttpResponse(publishUrl, null, m_si.getHeader(), "publish_as");
    }

    /**
     * Common GET path: it sends the query params and headers, sleeps the configured think time,
     * then accepts only 200 or 204. Any other code logs the body and throws VizqlException, so the
     * think time is spent even on a failed request.
     */
    private TabHttpResponse getHttpResponse(
            String url,
            Map<String, String> params,
            Map<String, String> header,
            String description)
            throws Exception {

        String message = String.format("Request for %s, to URL: %s", description, url);
        s_logger.debug(message);
        TabHttpResponse response = TabHttpRequest.get(url, params, header);
        addHttpThinkTime();
        String responseStatusCode = String.valueOf(response.getResponseCodeInt());
        message = String.format("%s, response code %s", message, responseStatusCode);
        message = String.format("%s, response length %s", message, String.valueOf(response.getContent()).length());
        s_logger.debug(message);

        switch (responseStatusCode) {
            case SUCCESS_CODE_NO_CONTENT:
            case SUCCESS_CODE_OK:
                break;
            default:
                s_logger.error(String.format("%s, response content: %s", message, response.getContent()));
                throw new VizqlException(String.format(
                        "Received http %s but expected 200 http response status code",
                        responseStatusCode));
        }
        return response;
    }

    /**
     * Requests the views page, never authoring, and returns its body.
     */
    public String makeVizqlUrlRequest(Map<String, String> params, Map<String, String> header, String description)
            throws Exception {
        return getHttpResponse(getShowViewRequestUrl(false), params, header, description).getContent();
    }

    /**
     * The offline manager supplies the query parameters and later saves the content; a 204 means
     * no offline copy is available, and since getHttpResponse lets only 200 and 204 through, the
     * else branch handles a 200.
     */
    public String setupLocalOfflinePage(File offlineRootFolder, OfflineParameters parameters) throws Exception {
        OfflineVizManager offlineVizManager = new OfflineVizManager(offlineRootFolder, parameters);
        TabHttpResponse response =
            getHttpResponse(getOfflineShowViewRequestUrl(), offlineVizManager.getParams(), null,
                "getting offline content");

        if (response.getResponseCodeInt() == 204) {
            throw new OfflineVizUnavailableException();
        } else {
            return offlineVizManager.saveOfflineContent(response, getOfflineShowViewRequestUrl(), m_si.getHeader());
        }
    }

    public String makeSwitchViewsRequest(Map<String, String> params, Map<String, String> header, String description)
            throws Exception {
        // Mutates the caller's params map, adding :jsonOnly=true and :embed=y.
        addParamsForSwitchView(params);
        // switch-view requests are sent as embedded requests
        params.put(":embed", "y");
        return getHttpResponse(getShowViewRequestUrl(false), params, header, description).getContent();
    }

    private void addParamsForSwitchView(Map<String, String> params) {
        params.put(":jsonOnly", "true");
    }

    public String getShowViewRequestUrl(boolean isAuthoring) {
        String urlRoot = isAuthoring ? "authoring" : "views";
        return getViewRequest(urlRoot);
    }

    public String getOfflineShowViewRequestUrl() {
        return getViewRequest("offline_views");

    }

    private String getViewRequest(String urlRoot) {
        if (StringUtils.isEmpty(m_siteName)) {
            return String.format("%s/%s/%s/%s", m_hostUrl, urlRoot, m_workbookName, m_vizName);
        } else {
            return String.format("%s/t/%s/%s/%s/%s", m_hostUrl, m_siteName, urlRoot, m_workbookName, m_vizName);
        }
    }

    /**
     * Plain GET with no status check; callers inspect the response themselves.
     */
    private TabHttpResponse getHttpResponse(String url) throws Exception {
        s_logger.debug(String.format("Making request to URL: %s", url));
        TabHttpResponse response = TabHttpRequest.get(url);
        addHttpThinkTime();
        return response;
    }

    /**
     * A setting of zero makes the sleep return at once; an interrupt only ends the sleep early and
     * is otherwise ignored.
     */
    private void addHttpThinkTime() {
        try {
            // added http thinktime between viz service http request in a single view viz tests.
            Thread.sleep(m_sleepBetweenHttpRequestsInSingleViewVizTest);
        } catch (java.lang.InterruptedException e) {
            // do nothing
        }
    }

    private String getVizqlUrl() {
        return getVizqlUrl(m_hostUrl, m_siteName, m_workbookName, m_vizName);
    }

    private static String getVizqlUrl(String hostUrl, String siteName, String workbookName, String vizName) {
        if (StringUtils.isEmpty(siteName)) {
            return String.format("%s/vizql/w/%s/v/%s", hostUrl, workbookName, vizName);
        } else {
            return String.format("%s/vizql/t/%s/w/%s/v/%s", hostUrl, siteName, workbookName, vizName);
        }
    }
}
