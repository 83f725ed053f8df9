package com.elverel.test.server.vizportalUILib.perfUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Base of the recorders of the browser's network traffic, which pick out the web client
 * instrumentation (WCI) beacons.
 */
public abstract class PerfNetworkLogBase {
    /**
     * Stops at whitespace or a double quote, so a url inside a JSON log line ends before its
     * closing quote.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"]+");

    /**
     * Sets up the driver capabilities so that the traffic gets recorded.
     */
    public abstract void setDesiredCapabilities(DesiredCapabilities capabilities);

    /**
     * The recorded entries that are WCI beacons; each holds the beacon url.
     */
    public abstract List<String> getInstrumentationEntries();

    /**
     * One map per beacon, from each query parameter name of the beacon url to its values, sorted
     * by name; "https://h/inst?b=2&a=1&a=3" gives {a=[1, 3], b=[2]}.
     */
    public List<Map<String, List<String>>> getWebClientMetricsMap() {
        List<Map<String, List<String>>> metrics = new ArrayList<>();
        for (String entry : getInstrumentationEntries()) {
            Matcher url = URL_PATTERN.matcher(entry);
            // An entry with no url is skipped, so the list may hold fewer maps than there are
            // entries.
            if (!url.find()) {
                continue;
            }
            String beacon = url.group();
            int queryStart = beacon.indexOf('?');
            // TreeMap keeps the names sorted; a repeated name collects all its values in order.
            Map<String, List<String>> metric = new TreeMap<>();
            // A beacon without a query still adds an empty map, keeping one map per url found.
            if (queryStart >= 0) {
                for (NameValuePair pair : URLEncodedUtils.parse(beacon.substring(queryStart + 1), StandardCharsets.UTF_8)) {
                    metric.computeIfAbsent(pair.getName(), name -> new ArrayList<>()).add(pair.getValue());
                }
            }
            metrics.add(metric);
        }
        return metrics;
    }
}
