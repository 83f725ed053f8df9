/*
 * Creates and applies viz snapshots for a session by posting multipart forms to the session's
 * vizql endpoints. createVizSnapshot posts a sheet id, getVizSnapshotIdFromResponse reads the
 * numeric snapshot id from the JSON reply, and applyVizSnapshot posts that id back. Each URL
 * carries the session id and, when a site name is set, a site segment.
 */
package com.elverel.test.server.tabObjects;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class VizSnapshot extends BaseTabObject {

    private static final String ID = "id";
    private static final String VIZ_SNAPSHOT = "vizSnapshot";

    /**
     * Static, but it is assigned only in the constructor, so the static
     * getVizSnapshotIdFromResponse needs at least one VizSnapshot to have been constructed first.
     * Each new instance replaces the parser.
     */
    private static JsonParser s_jsonParser;
    SessionInfo m_si;
    String m_siteName;

    public VizSnapshot(SessionInfo sessionInfo, String siteName, String hostUrl) {
        m_si = sessionInfo;
        m_siteName = siteName;
        m_hostUrl = hostUrl;
        s_jsonParser = new JsonParser();
    }

    public TabHttpResponse createVizSnapshot(String sheetId) throws Exception {
        String url = getVizqlUrl() + "/create_viz_snapshot/sessions/" + m_si.getXSessionid();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sheet_id", sheetId);

        return TabHttpRequest.postMultipartObjects(url, m_si.getHeader(), params);
    }

    /**
     * Expects a body such as {"vizSnapshot":{"id":42}}, for which it returns 42. A missing key
     * fails with an exception.
     */
    public static int getVizSnapshotIdFromResponse(TabHttpResponse response) throws Exception {

        JsonElement element = s_jsonParser.parse(response.getContent());
        JsonElement vizSnapshotElement = element.getAsJsonObject().get(VIZ_SNAPSHOT);
        return vizSnapshotElement.getAsJsonObject().get(ID).getAsInt();
    }

    public TabHttpResponse applyVizSnapshot(int vizSnapshotId) throws Exception {
        String url = getVizqlUrl() + "/apply_viz_snapshot/sessions/" + m_si.getXSessionid();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("viz_snapshot_id", String.valueOf(vizSnapshotId));

        return TabHttpRequest.postMultipartObjects(url, m_si.getHeader(), params);
    }

    /**
     * StringUtils.isEmpty treats both null and "" as empty. A host h with site s gives
     * h/vizql/t/s, and with no site the result is h/vizql.
     */
    private String getVizqlUrl() {
        if (StringUtils.isEmpty(m_siteName)) {
            return String.format("%s/vizql", m_hostUrl);
        } else {
            return String.format("%s/vizql/t/%s", m_hostUrl, m_siteName);
        }
    }
}
