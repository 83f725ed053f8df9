/*
 * Holds the data-source-level settings of one connector json file, filled either by Gson from a
 * "base" object or by hand through the nested Builder. Gson sets only the annotated fields, so
 * setActiveFromStatus must be called afterwards to derive the active flag, because no json key
 * feeds it. Boolean keys absent from the json stay false.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

import com.google.gson.annotations.SerializedName;

public class BaseConnectionInfo {

  @SerializedName("initial_sql_text")
  private String m_initialSqlText;

  @SerializedName("datasource_type")
  private String m_datasourceType;

  @SerializedName("cyberark_datasource")
  private String m_cyberArkDatasource;

  /**
   * Read back through getDatabaseType and written by the builder's setDatabaseType, so the json
   * key, the field and the accessor carry different names.
   */
  @SerializedName("database_format")
  private String m_databaseFormat;

  // the is_initial_sql_supported field is set from the json file
  @SerializedName("is_initial_sql_supported")
  private boolean m_isInitialSqlSupported;

  @SerializedName("is_mac_supported")
  private boolean m_isMacSupported;

  @SerializedName("is_server_on_linux_supported")
  private boolean m_isServerOnLinuxSupported;

  @SerializedName("is_kerberos_on_linux_supported")
  private boolean m_isKerberosOnLinuxSupported;

  @SerializedName("status")
  private String m_status;

  /**
   * Absent from the json this would be false, but the parser inserts true before deserializing, so
   * parsed data defaults to true; the same holds for the connection flag below.
   */
  @SerializedName("is_rename_datasource_supported")
  private boolean m_isRenameDataSourceSupported;

  @SerializedName("is_rename_connection_supported")
  private boolean m_isRenameConnectionSupported;

  // the is_active field is set from the status field
  private boolean m_isActive;

  /**
   * Mutates one instance created with the builder, so build returns that same object every time
   * and later setter calls still change it. There is no status setter, so calling
   * setActiveFromStatus on a built object always makes it active.
   */
  public static class Builder {

    BaseConnectionInfo m_baseConnectionInfo = new BaseConnectionInfo();

    public Builder setDatasourceType(String datasourceType) {
      m_baseConnectionInfo.m_datasourceType = datasourceType;
      return this;
    }

    public Builder setDatabaseType(String databaseType) {
      m_baseConnectionInfo.m_databaseFormat = databaseType;
      return this;
    }

    public Builder setInitialSqlText(String initialSqlText) {
      m_baseConnectionInfo.m_initialSqlText = initialSqlText;
      return this;
    }

    public Builder setIsInitialSqlSupported(boolean isInitialSqlSupported) {
      m_baseConnectionInfo.m_isInitialSqlSupported = isInitialSqlSupported;
      return this;
    }

    public Builder setIsMacSupported(boolean isMacSupported) {
      m_baseConnectionInfo.m_isMacSupported = isMacSupported;
      return this;
    }

    public Builder setIsServerOnLinuxSupported(boolean isServerOnLinuxSupported) {
      m_baseConnectionInfo.m_isServerOnLinuxSupported = isServerOnLinuxSupported;
      return this;
    }

    public Builder setIsKerberosOnLinuxSupported(boolean isKerberosOnLinuxSupported) {
      m_baseConnectionInfo.m_isKerberosOnLinuxSupported = isKerberosOnLinuxSupported;
      return this;
    }

    public Builder setIsRenameDataSourceSupported(boolean isRenameDataSourceSupported) {
      m_baseConnectionInfo.m_isRenameDataSourceSupported = isRenameDataSourceSupported;
      return this;
    }

    public Builder setIsRenameConnectionSupported(boolean isRenameConnectionSupported) {
      m_baseConnectionInfo.m_isRenameConnectionSupported = isRenameConnectionSupported;
      return this;
    }

    public Builder setIsActive(boolean isActive) {
      m_baseConnectionInfo.m_isActive = isActive;
      return this;
    }

    public Builder setCyberArkDatasource(String cyberArkDatasource) {
      m_baseConnectionInfo.m_cyberArkDatasource = cyberArkDatasource;
      return this;
    }

    public BaseConnectionInfo build() {
      return m_baseConnectionInfo;
    }

  }

  public String getDatasourceType() {
    return m_datasourceType;
  }

  public String getCyberArkDatasource() {
    return m_cyberArkDatasource;
  }

  public String getDatabaseType() {
    return m_databaseFormat;
  }

  public String getInitialSqlText() {
    return m_initialSqlText;
  }

  public boolean isInitialSqlSupported() {
    return m_isInitialSqlSupported;
  }

  public boolean isMacSupported() {
    return m_isMacSupported;
  }

  public boolean isServerOnLinuxSupported() {
    return m_isServerOnLinuxSupported;
  }

  public boolean isKerberosOnLinuxSupported() {
    return m_isKerberosOnLinuxSupported;
  }

  public boolean isRenameDataSourceSupported() {
    return m_isRenameDataSourceSupported;
  }

  public boolean isRenameConnectionSupported() {
    return m_isRenameConnectionSupported;
  }

  public boolean isActive() {
    return m_isActive;
  }

  public String getStatusText() {
    return m_status;
  }

  /**
   * A null status and exactly "Available" both give active; any other text, e.g. "Deprecated",
   * gives inactive. The comparison is case-sensitive, so "available" counts as inactive, and
   * calling this after setIsActive overwrites that value.
   */
  public void setActiveFromStatus() {
    String status = getStatusText();
    if(status != null && !status.equals("Available")) {
      m_isActive = false;
    } else {
      m_isActive = true;
    }
  }

  /**
   * Overwrites the initial SQL text; the parser uses it to fill a default when initial SQL is
   * supported but no text was given.
   */
  public void setInitialSqlTest(String text) {
    m_initialSqlText = text;
  }

}
