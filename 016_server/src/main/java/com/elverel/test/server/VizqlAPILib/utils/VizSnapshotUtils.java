/*
 * Creates a viz snapshot of one view and returns its id. It loads the view through a Viz built for
 * the configured host, then uses that Viz's session info and site name to build a VizSnapshot for
 * the same host, asserts a 200 response and parses the id from it. A deprecated helper folds a
 * cookie map into one Cookie header.
 */
package com.elverel.test.server.VizqlAPILib.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.tabObjects.Viz;
import com.elverel.test.server.tabObjects.VizSnapshot;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;

/**
 *  Utils class to create vizsnapshots using Viz.
 *
 */

public class VizSnapshotUtils {

  public static int createVizSnapshot(String siteName, String workbookName,
      String viewName, Map<String, String> cookieHeaderMap) throws Exception {
    // Whitespace anywhere in the configured host URI is stripped, so the same cleaned value is
    // passed to both Viz and VizSnapshot.
    String hostUrl = ServerTestConfig.getInstance().getHostUri().replaceAll("\\s", "");
    Viz viz = new Viz(siteName, workbookName, viewName, hostUrl);
    viz.load(false, false, false, false, null, false);

    VizSnapshot vizSnapshot = new VizSnapshot (viz.getSessionInfo(), viz.getSiteName(), hostUrl);
    TabHttpResponse tabHttpResponse = vizSnapshot.createVizSnapshot(viewName);
    // A non-200 status fails the test here, before any attempt to parse an id from the response.
    Assert.assertEquals(200L,
        tabHttpResponse.getResponseCodeInt().intValue());

    return VizSnapshot.getVizSnapshotIdFromResponse(tabHttpResponse);

  }

  @Deprecated
  private static Map<String, String> buildHeaders(Map<String, String> cookieHeaderMap) {
    StringBuilder cookieHeaderBuilder = new StringBuilder();
    String EQUALS = "=";
    String SEMI_COLON = ";";
    for (Map.Entry<String, String> entry : cookieHeaderMap.entrySet()) {
      // The authenticity token cookie is sent under the xsrf token name
      if (entry.getKey().equalsIgnoreCase(StringConstants.authenticity_token)) {
        cookieHeaderBuilder.append(StringConstants.xsrf_token);
      } else {
        cookieHeaderBuilder.append(entry.getKey());
      }
      // Each entry adds "name=value;", so entries a=1 and b=2 give "a=1;b=2;" with a trailing
      // semicolon, in map iteration order.
      cookieHeaderBuilder.append(EQUALS).append(entry.getValue()).append(SEMI_COLON);
    }
    String cookieHeader = cookieHeaderBuilder.toString();

    Map<String, String> headers = new HashMap<String, String>();
    headers.put(StringConstants.cookie, cookieHeader);
    return headers;
  }
}
