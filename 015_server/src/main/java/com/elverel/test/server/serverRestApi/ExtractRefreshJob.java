/*
 * Binds an extractRefreshJob element with optional view, workbook and datasource children, each
 * mapped through its own REST API class; unlike ExtractCreationJob, it carries no job id.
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
@XmlRootElement(name = "extractRefreshJob")
public class ExtractRefreshJob {

    /**
     * Null when the response has no view element, as with the other two fields; a caller reads
     * whichever one matches the refreshed item.
     */
    @XmlElement(name = "view")
    private ServerRestApiView m_view;

    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlElement(name = "datasource")
    private ServerRestApiDatasource m_datasource;

    public ServerRestApiView getView() {
        return m_view;
    }

    public void setView(ServerRestApiView value) {
        this.m_view = value;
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
