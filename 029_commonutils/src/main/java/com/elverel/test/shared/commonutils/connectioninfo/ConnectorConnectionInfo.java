/*
 * Holds one entry of a connector file's "connections" array as read by Gson, plus values the
 * parser rewrites afterwards. After parsing, setActiveFromStatus runs, the flag may be forced
 * false, the auth mode becomes display text, the edition becomes a display name and, when an
 * identifier exists, the connection type is derived from it. For those fields the getters return
 * translated values rather than the raw json.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

import com.google.gson.annotations.SerializedName;

public class ConnectorConnectionInfo {

  /**
   * No json key feeds this; it stays false until setActiveFromStatus or setIsActive runs.
   */
  private boolean m_isActive;
  @SerializedName("status")
  private String m_status;
  @SerializedName("name")
  private String m_connectionName;
  @SerializedName("release")
  private String m_releaseVersion;
  @SerializedName("server")
  private String m_serverName;
  @SerializedName("database")
  private String m_databaseName;
  @SerializedName("username")
  private String m_username;
  @SerializedName("password")
  private String m_password;
  @SerializedName("cyberark_name_prefix")
  private String m_cyberArkNamePrefix;
  /**
   * Kept as text; callers must convert it if they need a number.
   */
  @SerializedName("port")
  private String m_port;
  @SerializedName("table")
  private String m_tableName;
  /**
   * Holds a json key such as "explicit" until the parser replaces it with the matching AuthModes
   * display text, falling back to "explicit" or "none" when absent.
   */
  @SerializedName("authentication_mode")
  private String m_authMode;
  /**
   * Absent from the json means false, the default of an unset boolean.
   */
  @SerializedName("windows_auth_enabled")
  private boolean m_windowsAuthEnabled;
  @SerializedName("cube_name")
  private String m_cubeName;
  @SerializedName("schema")
  private String m_schemaName;
  @SerializedName("service")
  private String m_service;
  /**
   * Raw values "edition-onpremise" and "edition-online" become "On Premise" and "SharePoint
   * Online" after parsing; any other value becomes null.
   */
  @SerializedName("edition")
  private String m_edition;
  @SerializedName("virtual_node")
  private String m_virtualNode;
  @SerializedName("warehouse_name")
  private String m_warehouse;
  /**
   * Overwritten by the parser from the identifier's prefix whenever an identifier is set.
   */
  @SerializedName("connection_type")
  private String m_hiveConnectionType;
  @SerializedName("identifier")
  private String m_identifier;
  @SerializedName("authentication_type")
  private String m_hiveAuthType;
  @SerializedName("workspace")
  private String m_workspace;
  @SerializedName("model")
  private String m_model;
  @SerializedName("export")
  private String m_export;
  @SerializedName("company_name")
  private String m_companyName;
  private String m_produce;
  private String m_produceType;

  public String getConnectionName() {
    return m_connectionName;
  }

  public String getReleaseVersion() {
    return m_releaseVersion;
  }

  public boolean isActive() {
    return m_isActive;
  }

  public String getServerName() {
    return m_serverName;
  }

  public String getDatabaseName() {
    return m_databaseName;
  }

  public String getUsername() {
    return m_username;
  }

  public String getPassword() {
    return m_password;
  }

  public String getCyberArkNamePrefix() {
    return m_cyberArkNamePrefix;
  }

  public String getPort() {
    return m_port;
  }

  public String getAuthMode() {
    return m_authMode;
  }

  public boolean isWindowsAuthEnabled() {
    return m_windowsAuthEnabled;
  }

  public String getCubeName() {
    return m_cubeName;
  }

  public String getTableName() {
    return m_tableName;
  }

  public String getSchemaName() {
    return m_schemaName;
  }

  public String getServiceName() {
    return m_service;
  }

  public String getEdition() {
    return m_edition;
  }

  public String getVirtualNode() {
    return m_virtualNode;
  }

  public String getWarehouseName() {
    return m_warehouse;
  }

  public String getHiveConnectionType() {
    return m_hiveConnectionType;
  }

  public String getIdentifier() {
    return m_identifier;
  }

  public String getHiveAuthType() {
    return m_hiveAuthType;
  }

  public String getStatusText() {
    return m_status;
  }

  public String getWorkspace() {
    return m_workspace;
  }

  public String getModel() {
    return m_model;
  }

  public String getExport() {
    return m_export;
  }

  public String getCompanyName() {
    return m_companyName;
  }

  public String getProduceText() {
    return m_produce;
  }

  public String getProduceTypeText() {
    return m_produceType;
  }

  public void setConnectionName(String connectionName) {
    m_connectionName = connectionName;
  }

  public void setReleaseVersion(String releaseVersion) {
    m_releaseVersion = releaseVersion;
  }

  public void setServerName(String serverName) {
    m_serverName = serverName;
  }

  public void setDatabaseName(String databaseName) {
    m_databaseName = databaseName;
  }

  public void setUsername(String username) {
    m_username = username;
  }

  public void setPassword(String password) {
    m_password = password;
  }

  public void setCyberArkNamePrefix(String prefix) {
    m_cyberArkNamePrefix = prefix;
  }

  public void setPort(String port) {
    m_port = port;
  }

  public void setTableName(String tableName) {
    m_tableName = tableName;
  }

  /**
   * Stores whatever is given; the parser passes display text such as "Username and Password", not
   * the json key.
   */
  public void setAuthMode(String authMode) {
    m_authMode = authMode;
  }

  public void setWindowsAuthEnabled(boolean windowsAuthEnabled) {
    m_windowsAuthEnabled = windowsAuthEnabled;
  }

  public void setCubeName(String cubeName) {
    m_cubeName = cubeName;
  }

  public void setSchemaName(String schemaName) {
    m_schemaName = schemaName;
  }

  public void setService(String service) {
    m_service = service;
  }

  public void setEdition(String edition) {
    m_edition = edition;
  }

  public void setVirtualNode(String virtualNode) {
    m_virtualNode = virtualNode;
  }

  public void setWarehouse(String warehouse) {
    m_warehouse = warehouse;
  }

  public void setHiveConnectionType(String hiveConnectionType) {
    m_hiveConnectionType = hiveConnectionType;
  }

  public void setIdentifier(String identifier) {
    m_identifier = identifier;
  }

  public void setHiveAuthType(String hiveAuthType) {
    m_hiveAuthType = hiveAuthType;
  }

  /**
   * Same rule as the base: null or exactly "Available" means active, anything else inactive, e.g.
   * "Available " with a trailing space is inactive. The parser may then force the flag false
   * through setIsActive when the base is inactive, so the call order matters.
   */
  public void setActiveFromStatus() {
    String status = getStatusText();
    if(status != null && status.equals("Available")) {
      m_isActive = true;
    } else if(status == null) {
      // No status field, so the connection counts as active
      m_isActive = true;
    } else {
      m_isActive = false;
    }
  }

  /**
   * Used by the parser after setActiveFromStatus; calling setActiveFromStatus again afterwards
   * would undo a forced false.
   */
  public void setIsActive(boolean isActive) {
    m_isActive = isActive;
  }

  public void setWorkspace(String workspace) {
    m_workspace = workspace;
  }

  public void setModel(String model) {
    m_model = model;
  }

  public void setExport(String export) {
    m_export = export;
  }

  public void setCompanyName(String companyName) {
    m_companyName = companyName;
  }

  public void setProduce(String produce) {
    m_produce = produce;
  }

  public void setProduceType(String produceType) {
    m_produceType = produceType;
  }

}
