/*
 * Maps an extract refresh task to and from XML as a single extractRefresh element under the root
 * task. updateTask PUTs this object through the current user's handler and supplies a new task to
 * hold the response. The PUT URL is built from the extract refresh's site and schedule, and falls
 * back to the inherited GET URL when no extract refresh is set.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Item representing an extract refresh task available on a server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "task")
public class ServerRestApiTask extends TabRestEntity {

    public ServerRestApiTask() {
        setClassType(this.getClass());
    }

    @XmlElement(name = "extractRefresh")
    private ServerRestApiExtractRefreshTask m_extractRefresh;

    public ServerRestApiExtractRefreshTask getExtractRefresh() {
        return m_extractRefresh;
    }

    public void setExtractRefresh(ServerRestApiExtractRefreshTask value) {
        m_extractRefresh = value;
    }

    public ServerRestApiTask updateTask() throws TabRestException {
        return ServerRestApiHost.getCurrentUserHandler().put(this, new ServerRestApiTask());
    }

    /**
     * Returns the relative URL for PUT requests.
     *
     * @return the relative URL.
     */
    public String getRelativePutUrl() {
        StringBuilder url = new StringBuilder();
        if (m_extractRefresh != null) {
            String siteId = m_extractRefresh.getSiteId();
            url.append(String.format("/sites/%s/", siteId));
            // The schedule must be non-null here. For site s1 and schedule k9 the URL is
            // /sites/s1/schedules/k9/workbooks, with a leading slash.
            String scheduleId = m_extractRefresh.getSchedule().getId();
            url.append(String.format("schedules/%s/workbooks", scheduleId));
        }
        else {
            url = new StringBuilder();
            // Without an extract refresh, the PUT goes to the inherited GET URL.
            url.append(getRelativeGetUrl());
        }

        return url.toString();
    }
}
