/*
 * Describes one data source used by tests: names, repository URL, credential flags, project,
 * source and connection file paths, live and extract flags, and an optional array of
 * DataConnection entries. Strings start as "" and flags as false, so a fresh instance reads as
 * empty rather than null, except for the connection array. Whether a source counts as federated is
 * derived from that array instead of being stored, and clone builds a new instance by copying each
 * field through the setters.
 */
package com.elverel.test.online.onlineLib.configuration;

public class DataSource {

    private String m_name = "";

    private String m_friendlyName = "";

    private String m_repositoryUrl = "";

    /**
     * Boolean wrapper: the default is false, but the setter accepts null, so the getter can return
     * null after an explicit null and unboxing that value would throw.
     */
    private Boolean m_requireCredential = false;

    private String m_username = "";

    private String m_password = "";

    private Boolean m_supportIncrementalRefresh = false;

    private String m_connectionCaption = "";

    private String m_project = "";

    private String m_sourceFilePath = "";

    private String m_connectionFilePath = "";

    private Boolean m_isAbsolutePath = false;
    
    private String m_expectedRow = "";

    /**
     * Null means no per-connection entries; getIsFederated reads this field, so setting any array,
     * even an empty one, makes the source federated.
     */
    private DataConnection[] m_connections = null;

    private Boolean m_isLive = false;

    private Boolean m_containsTdeExtract = false;

    public String getName() {
        return m_name;
    }
    public void setName(String name) {
        m_name = name;
    }
    public String getFriendlyName() {
        return m_friendlyName;
    }
    public void setFriendlyName(String friendlyName) {
        m_friendlyName = friendlyName;
    }
    public String getRepositoryUrl() {
        return m_repositoryUrl;
    }
    public void setRepositoryUrl(String repositoryUrl) {
        m_repositoryUrl = repositoryUrl;
    }
    public Boolean getRequireCredential() {
        return m_requireCredential;
    }
    public void setRequireCredential(Boolean requireCredential) {
        m_requireCredential = requireCredential;
    }
    public String getUsername() {
        return m_username;
    }
    public void setUsername(String username) {
        m_username = username;
    }
    public String getPassword() {
        return m_password;
    }
    public void setPassword(String password) {
        m_password = password;
    }
    public Boolean getSupportIncrementalRefresh() {
        return m_supportIncrementalRefresh;
    }
    public void setSupportIncrementalRefresh(Boolean supportIncrementalRefresh) {
        m_supportIncrementalRefresh = supportIncrementalRefresh;
    }
    /**
     * Derived rather than stored: true exactly when m_connections is non-null. For example, a
     * source given setConnections(new DataConnection[0]) reports true, while one never given
     * connections reports false.
     */
    public Boolean getIsFederated() {
        return m_connections != null;
    }
    public String getConnectionCaption() {
        return m_connectionCaption;
    }
    public void setConnectionCaption(String connectionCaption) {
        m_connectionCaption = connectionCaption;
    }
    public String getProject() {
        return m_project;
    }
    public void setProject(String project) {
        m_project = project;
    }
    public String getSourceFilePath() { return m_sourceFilePath; }
    public void setSourceFilePath(String sourceFilePath) {
        m_sourceFilePath = sourceFilePath;
    }
    public String getConnectionFilePath() { return m_connectionFilePath; }
    public void setConnectionFilePath(String connectionFilePath) {
        m_connectionFilePath = connectionFilePath;
    }
    public Boolean getIsAbsolutePath() { return m_isAbsolutePath; }
    public void setIsAbsolutePath(Boolean isAbsolutePath) {
        m_isAbsolutePath = isAbsolutePath;
    }
    public String getExpectedRow() {
        return m_expectedRow;
    }
    public void setExpectedRow(String expectedRow) {
        m_expectedRow = expectedRow;
    }
    public DataConnection[] getConnections() {
        return m_connections;
    }
    public void setConnections(DataConnection[] connections) {
        m_connections = connections;
    }
    public Boolean getIsLive() {
        return m_isLive;
    }
    public void setIsLive(Boolean isLive) { m_isLive = isLive; }
    public Boolean getContainsTdeExtract() {
        return m_containsTdeExtract;
    }
    public void setContainsTdeExtract(Boolean containsTdeExtract) { m_containsTdeExtract = containsTdeExtract; }

    /**
     * Builds the copy with the no-arg constructor and setters instead of Object.clone, so the
     * class needs no Cloneable. All sixteen fields are copied. Strings and Booleans cannot change,
     * so sharing them has no visible effect. The connections array, however, is assigned by
     * reference: the copy and the original share the same array and DataConnection objects, and
     * changing an element through one shows through the other.
     */
    @Override
    public DataSource clone() {
        DataSource newDataSource = new DataSource();
        newDataSource.setName(this.getName());
        newDataSource.setIsLive(this.getIsLive());
        newDataSource.setSourceFilePath(this.getSourceFilePath());
        newDataSource.setConnections(this.getConnections());
        newDataSource.setProject(this.getProject());
        newDataSource.setUsername(this.getUsername());
        newDataSource.setConnectionFilePath(this.getConnectionFilePath());
        newDataSource.setIsAbsolutePath(this.getIsAbsolutePath());
        newDataSource.setPassword(this.getPassword());
        newDataSource.setConnectionCaption(this.getConnectionCaption());
        newDataSource.setExpectedRow(this.getExpectedRow());
        newDataSource.setFriendlyName(this.getFriendlyName());
        newDataSource.setRepositoryUrl(this.getRepositoryUrl());
        newDataSource.setRequireCredential(this.getRequireCredential());
        newDataSource.setSupportIncrementalRefresh(this.getSupportIncrementalRefresh());
        newDataSource.setContainsTdeExtract(this.getContainsTdeExtract());
        return newDataSource;
    }
}
