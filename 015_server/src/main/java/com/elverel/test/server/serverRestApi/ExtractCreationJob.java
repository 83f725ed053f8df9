/*
 * Binds an extractCreationJob element holding a job LUID plus workbook and datasource children;
 * unlike most entities here, it does not extend TabRestEntity.
 */
package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A class that represents a background job result.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "extractCreationJob")
public class ExtractCreationJob {

    /**
     * Each field stays null when its element is missing, so callers must check whichever of
     * workbook or datasource they expect.
     */
    @XmlElement(name = "jobLuid")
    private String m_jobLuid;

    /**
     * Nested elements are bound through the mappings of ServerRestApiWorkbook and
     * ServerRestApiDatasource.
     */
    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlElement(name = "datasource")
    private ServerRestApiDatasource m_datasource;

    public String getJobLuid() {
        return m_jobLuid;
    }

    public void setJobLuid(String jobLuid) {
        m_jobLuid = jobLuid;
    }

    public ServerRestApiWorkbook getWorkbook() {
        return m_workbook;
    }

    public void setWorkbook(ServerRestApiWorkbook value) {
        this.m_workbook = value;
    }

    public ServerRestApiDatasource getDatasource() {
        return m_datasource;
    }

    public void setDatasource(ServerRestApiDatasource value) {
        this.m_datasource = value;
    }
}
