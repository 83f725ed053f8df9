/*
 * Maps a REST API connection element to fields for XML binding. The bound parts are the id, type,
 * server address and port, user name and password attributes, plus nested datasource and
 * credential elements. The site, workbook, datasource and connection ids are transient, so they
 * never reach the XML. They only steer getRelativePutUrl, which builds a relative resource path
 * from them.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an underlying public connection from the REST API.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "connection")
public class Connection extends TabRestEntity {

    /**
     * Binding is by field, so each name given here must match the XML attribute exactly.
     */
    @XmlAttribute(name = "id")
    private String m_id;
    @XmlAttribute(name = "type")
    private String m_type;
    @XmlAttribute(name = "serverAddress")
    private String m_serverAddress;
    @XmlAttribute(name = "serverPort")
    private String m_serverPort;
    @XmlAttribute(name = "userName")
    private String m_userName;
    @XmlAttribute(name = "password")
    private String m_password;

    @XmlElement(name = "datasource")
    private DataSource m_dataSource;
    @XmlAttribute(name = "dbClass")
    private String m_dbClass;
    @XmlAttribute(name = "googleSheetId")
    private String m_googleSheetId;

    //embed, oauth, name, password
    @XmlElement(name = "connectionCredentials")
    private ConnectionCredentials m_connectionCredentials;


    /**
     * Excluded from binding, so marshalling and unmarshalling leave it untouched;
     * getRelativePutUrl uses it as the site id in every path form.
     */
    @XmlTransient
    private String m_siteId;
    @XmlTransient
    private String m_workbookId;
    @XmlTransient
    private String m_datasourceId;
    @XmlTransient
    private String m_connectionId;
    
    public Connection() {
        setClassType(this.getClass());
    }

    /**
     * Lets a caller fix the site id up front, before setting the workbook or datasource ids that
     * getRelativePutUrl also needs.
     */
    public Connection(String siteId) {
        setSiteId(siteId);
        setClassType(this.getClass());
    }

    public DataSource getDataSource() {
        return m_dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.m_dataSource = dataSource;
    }

    public String getDbClass() {
        return m_dbClass;
    }

    public void setDbClass(String dbclass) {
        this.m_dbClass = dbclass;
    }

    public String getGoogleSheetId() {
        return m_googleSheetId;
    }

    public void setGoogleSheetId(String googleSheetId) {
        this.m_googleSheetId = googleSheetId;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }

    public String getServerAddress() {
        return m_serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.m_serverAddress = serverAddress;
    }

    public String getServerPort() {
        return m_serverPort;
    }

    public void setServerPort(String serverPort) {
        this.m_serverPort = serverPort;
    }

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        this.m_userName = userName;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        this.m_password = password;
    }
    
    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        this.m_siteId = siteId;
    }

    public String getWorkbookId() {
        return m_workbookId;
    }

    public void setWorkbookId(String workbookId) {
        this.m_workbookId = workbookId;
    }

    public String getDatasourceId() {
        return m_datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.m_datasourceId = datasourceId;
    }

    public String getConnectionId() {
        return m_connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.m_connectionId = connectionId;
    }

    public ConnectionCredentials getConnectionCredentials() {
        return m_connectionCredentials;
    }

    public void setConnectionCredentials(ConnectionCredentials connectionCredentials) {
        this.m_connectionCredentials = connectionCredentials;
    }

    /**
     * Picks one of three path forms from which ids are set. A workbook id wins and uses m_id as
     * the connection id, for example sites/s1/workbooks/w1/connections/c1. Otherwise a connection
     * id gives sites/s1/datasources/d1/connections/c2. With neither set, the result is
     * sites/s1/datasources/d1/connection.
     */
    public String getRelativePutUrl() {
        if (this.m_workbookId != null) {
            // m_connectionId is ignored on this branch, and any null id is formatted as the text
            // "null".
            return String.format("sites/%s/workbooks/%s/connections/%s", this.m_siteId, this.m_workbookId, this.m_id);
        }
        
        // Checked only when no workbook id is set; this form also needs m_datasourceId.
        if (this.m_connectionId != null) {
            return String.format("sites/%s/datasources/%s/connections/%s", this.m_siteId, this.m_datasourceId, this.m_connectionId);
        }
        
        // Singular "connection" segment with no connection id; m_datasourceId must be set, or the
        // path contains "null".
        return String.format("sites/%s/datasources/%s/connection", this.m_siteId, this.m_datasourceId);
    }
}
