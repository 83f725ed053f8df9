/*
 * Builds the relative PATCH URL for updating a datasource's data, optionally through one
 * connection and one upload session; it is not a JAXB entity.
 */
package com.elverel.test.server.serverRestApi;

public class ServerRestApiDataUpdateJob {
    private String m_uploadSessionId;
    private String m_connectionId;
    private String m_datasourceId;
    private String m_siteId;

    public ServerRestApiDataUpdateJob(
            String siteId,
            String datasourceId,
            String connectionId,
            String uploadSessionId) {

        m_siteId = siteId;
        m_datasourceId = datasourceId;
        m_connectionId = connectionId;
        m_uploadSessionId = uploadSessionId;
    }

    public String getRelativePatchUrl() {
        String result;
        // A non-null connection id inserts a connections segment before the final data segment.
        if (m_connectionId != null) {
            result = String.format("sites/%s/datasources/%s/connections/%s/data", m_siteId, m_datasourceId,
                    m_connectionId);
        } else {
            result = String.format("sites/%s/datasources/%s/data", m_siteId, m_datasourceId);
        }
        if (m_uploadSessionId != null) {
            // Values are inserted without encoding; site s, datasource d, no connection and
            // session u give sites/s/datasources/d/data?uploadSessionId=u.
            result = String.format("%s?uploadSessionId=%s", result, m_uploadSessionId);
        }
        return result;
    }

}
