package com.elverel.test.tools.Replay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;

import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Helpers of the session replay: recorded times, view URLs and their parameters, the server logs
 * the sessions are extracted from, and waits in the browser.
 */
public class ReplayUtils {

    private static Logger s_logger = Logger.getLogger(ReplayUtils.class);

    /** the form of every recorded time, e.g. 2019-09-13T08:10:00.601 */
    public static final String s_iso860124hFullFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final SimpleDateFormat m_dateFormat = new SimpleDateFormat(s_iso860124hFullFormat);
    /** the time part of a result folder name */
    public final SimpleDateFormat m_commonDateFormat = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss-SSS");

    /** query parameters of a recorded view URL that belong to the recorded client, not the view */
    private static final List<String> UNNECESSARY_PARAMS = Arrays.asList("embed", ":embed", ":iid", ":jsdebug");

    /**
     * Common log format with the request time in microseconds and the request ID at the end:
     * host ident user [time] "method url protocol" status bytes ["referer" "agent"] micros requestID
     */
    private static final Pattern ACCESS_LOG_LINE = Pattern.compile(
            "^\\S+ \\S+ (\\S+) \\[([^\\]]+)\\] \"(\\S+) (\\S+)[^\"]*\" (\\d{3}) \\S+(?: \"[^\"]*\" \"[^\"]*\")? (\\d+) (\\S+)");

    /** a recorded time, its milliseconds (any number of digits) in group 2 */
    private static final Pattern DATE_TIME = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:[.,](\\d+))?");

    /** a view URL, see parseURL */
    private static final Pattern VIEW_URL = Pattern.compile(
            "^(?:https?://[^/]+)?(?:/t/([^/?]+))?/(?:views|authoring)/([^/?]+)(?:/([^/?]+))?(?:\\?(.*))?$");

    /**
     * Brings a recorded time to exactly three digits of milliseconds: 2019-09-13T08:10:00 gets
     * .000, 2019-09-13T08:10:00.6012 is cut to .601; a zone or 'Z' after the time is dropped.
     */
    public static String dateTimeFixMiliSecs(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        // find with a start anchor only, so whatever follows the time is ignored.
        Matcher matcher = DATE_TIME.matcher(dateTime.trim());
        if (!matcher.find()) {
            // Unrecognized input comes back unchanged, so the error shows where it is later
            // parsed.
            return dateTime;
        }
        String millis = matcher.group(2) == null ? "" : matcher.group(2);
        // Pads, then cuts: "6" gives 600 and "60123" gives 601, with no rounding.
        millis = (millis + "000").substring(0, 3);
        return matcher.group(1) + "." + millis;
    }

    /**
     * Sleeps so that the time since the previous action was performed matches the recorded gap
     * between the two events divided by the play speed. Nothing to wait for on the first action
     * or with a play speed of 0 or less.
     */
    public static void waitTimeBetweenAction(Date currentEventTime, Date previousEventTime,
            Date previousPerformedTime, double playSpeed) throws InterruptedException {
        // currentEventTime is not checked; it must be set whenever the other two are.
        if (previousEventTime == null || previousPerformedTime == null || playSpeed <= 0) {
            return;
        }
        // For example, events 10 s apart at speed 2 give 5000 ms, less the time already passed
        // since the previous action.
        long recordedGap = (long) ((currentEventTime.getTime() - previousEventTime.getTime()) / playSpeed);
        long wait = recordedGap - (new Date().getTime() - previousPerformedTime.getTime());
        // When the replay is already behind, or the events are out of order, it goes on at once.
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /**
     * Splits a view URL, [/t/site]/views|authoring/workbook/view[?query], into "site" ("" for the
     * default site), "workbook", "vizName" and "queryParamas" (the query without '?', "" if none).
     * Null when it is no view URL.
     */
    public static LinkedHashMap<String, String> parseURL(String url) {
        if (url == null) {
            return null;
        }
        // For example, /t/sales/views/Superstore/Overview?:embed=y gives site sales, workbook
        // Superstore, vizName Overview and queryParamas :embed=y.
        Matcher matcher = VIEW_URL.matcher(url.trim());
        if (!matcher.matches()) {
            return null;
        }
        LinkedHashMap<String, String> urlMap = new LinkedHashMap<String, String>();
        urlMap.put("site", matcher.group(1) == null ? "" : matcher.group(1));
        urlMap.put("workbook", matcher.group(2));
        // Null when the URL ends at the workbook.
        urlMap.put("vizName", matcher.group(3));
        urlMap.put("queryParamas", matcher.group(4) == null ? "" : matcher.group(4));
        return urlMap;
    }

    /**
     * "a=1&:b=2&c" gives {a=1, :b=2, c=""}.
     */
    public static HashMap<String, String> parseQueryParams(String queryParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (queryParams == null || queryParams.isEmpty()) {
            return params;
        }
        // Only the first '=' splits, so "a=b=c" gives a="b=c". A repeated name keeps its last
        // value, and nothing is URL-decoded.
        for (String pair : queryParams.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            params.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
        }
        return params;
    }

    /**
     * Drops the parameters that the replaying client sets itself or that only the recorded client
     * had (embedding, its instance ID, JavaScript debugging).
     */
    public static HashMap<String, String> removeUnnecessaryParam(HashMap<String, String> queryParams) {
        // Changes the given map and returns that same map.
        for (String param : UNNECESSARY_PARAMS) {
            queryParams.remove(param);
        }
        return queryParams;
    }

    public static boolean isVizqlSession(ISession session) {
        return session.getSessionType() == ISession.SessionType.VIZQL;
    }

    public static boolean isAuthoring(String url) {
        // A whole path segment must be "authoring", so "/authoringx" does not count.
        return url != null && Arrays.asList(url.split("[/?]")).contains("authoring");
    }

    /**
     * Adds the recorded request ID as the query parameter :original_request_id, so the server logs
     * of the replay can be matched with the recorded ones.
     */
    public static String appendOriginalRequestID(String url, String accessRequestID) {
        // The ID is added as it is, without URL encoding. '&' is used when the URL already has a
        // query.
        return url + (url.contains("?") ? "&" : "?") + ":original_request_id=" + accessRequestID;
    }

    /**
     * Waits until the browser has loaded the document.
     */
    public static void waitForLoad(WebDriver driver) {
        // Waits up to 60 seconds; past that, WebDriverWait throws a TimeoutException.
        new WebDriverWait(driver, 60).until(
                d -> "complete".equals(((JavascriptExecutor) d).executeScript("return document.readyState")));
    }

    /**
     * Looks for shown error dialogs (elements of the class), logs their text and, with bClose,
     * closes them with Escape and waits until they are gone. True when a dialog was shown.
     */
    public static boolean findErrorDialogsWaitAndClose(WebDriver driver, String dialogClass, boolean bClose) {
        List<WebElement> dialogs = new ArrayList<WebElement>();
        // Only shown dialogs count; hidden elements of the class are ignored.
        for (WebElement dialog : driver.findElements(By.className(dialogClass))) {
            if (dialog.isDisplayed()) {
                dialogs.add(dialog);
            }
        }
        for (WebElement dialog : dialogs) {
            s_logger.warn("Error dialog: " + dialog.getText());
            if (bClose) {
                dialog.sendKeys(Keys.ESCAPE);
            }
        }
        if (bClose && !dialogs.isEmpty()) {
            // Waits up to 10 seconds for every element of the class to be hidden; one that stays
            // shown ends in a TimeoutException.
            new WebDriverWait(driver, 10).until(d -> d.findElements(By.className(dialogClass)).stream()
                    .noneMatch(WebElement::isDisplayed));
        }
        return !dialogs.isEmpty();
    }

    /**
     * The value of the key named last in the path ("$..req", "$...args": the key anywhere in the
     * JSON line) as a string; "" when the line has no such key.
     */
    public String getValFromJson(String json, String path) throws net.minidev.json.parser.ParseException {
        Object root = new JSONParser(JSONParser.MODE_PERMISSIVE).parse(json);
        // Only the name after the last '.' counts: "$..req" searches for req anywhere, and a path
        // without '.' is itself the key.
        Object value = findKey(root, path.substring(path.lastIndexOf('.') + 1));
        // A key whose value is JSON null also gives "".
        return value == null ? "" : value.toString();
    }

    private static Object findKey(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            // The object's own keys are checked before its values, so a match at this level wins.
            // A key holding null stops the search here.
            if (object.containsKey(key)) {
                return object.get(key);
            }
            // Then each value is searched in turn, depth first, in the map's iteration order.
            node = new ArrayList<Object>(object.values());
        }
        if (node instanceof List) {
            for (Object child : (List<?>) node) {
                Object value = findKey(child, key);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A command from its logged arguments, in the form the web client's command runner takes
     * ({"commandNamespace", "commandName", "commandParams"}); null when they are not that.
     */
    public Command buildCommand(String jsonCmd) {
        try {
            // Empty or non-object input ends in an IllegalStateException and gives null.
            JsonObject json = JsonParser.parseString(jsonCmd).getAsJsonObject();
            if (!json.has("commandNamespace") || !json.has("commandName")) {
                return null;
            }
            Command command = new Command(json.get("commandNamespace").getAsString(),
                    json.get("commandName").getAsString(), new HashMap<String, Object>());
            if (json.has("commandParams")) {
                // The parameters are taken over as parsed, not rebuilt from a map. Without
                // commandParams, the command keeps {}.
                command.m_cmdParams = json.getAsJsonObject("commandParams");
            }
            return command;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * The files of the folder whose names match the wildcard filter (e.g. "access*"), modified at or
     * after the time (every one when it is null).
     */
    public List<String> getFilesModifiedAfterTime(String folder, String wildcardFilter, Date modifiedAfter) {
        FileFilter filter = new WildcardFileFilter(wildcardFilter);
        if (modifiedAfter != null) {
            // With false, AgeFileFilter selects files newer than the time, not older ones.
            filter = new AndFileFilter(new WildcardFileFilter(wildcardFilter), new AgeFileFilter(modifiedAfter, false));
        }
        List<String> files = new ArrayList<String>();
        // listFiles gives null for a missing folder, a non-directory or an I/O error, which yields
        // an empty list. The order is whatever the file system returns.
        File[] found = new File(folder).listFiles(filter);
        if (found != null) {
            for (File file : found) {
                files.add(file.getPath());
            }
        }
        return files;
    }

    /**
     * A view session from a GET line of the access log (see ACCESS_LOG_LINE) at or after the time;
     * null for other lines.
     */
    public BrowserSession getAccessLogLine(String line, Date startTime) throws ParseException {
        Matcher matcher = ACCESS_LOG_LINE.matcher(line);
        // Groups: 1 user, 2 time, 3 method, 4 URL, 5 status, 6 microseconds, 7 request ID.
        if (!matcher.find() || !matcher.group(3).equals("GET")) {
            return null;
        }
        LinkedHashMap<String, String> urlParts = parseURL(matcher.group(4));
        if (urlParts == null) {
            return null;
        }
        // English locale for month names such as Sep. The line's zone is applied here, and the
        // time is written below in the local zone without one.
        Date time = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.ENGLISH).parse(matcher.group(2));
        // Lines at exactly startTime are kept.
        if (startTime != null && time.before(startTime)) {
            return null;
        }
        BrowserSession session = new BrowserSession();
        // '-' in the log means no user.
        session.m_user = matcher.group(1).equals("-") ? null : matcher.group(1);
        session.m_sessionStartTime = new SimpleDateFormat(s_iso860124hFullFormat).format(time);
        session.m_url = matcher.group(4);
        session.m_site = urlParts.get("site");
        session.m_httpStatus = matcher.group(5);
        session.m_loadTime = Long.parseLong(matcher.group(6));
        session.m_accessRequestID = matcher.group(7);
        return session;
    }
}
