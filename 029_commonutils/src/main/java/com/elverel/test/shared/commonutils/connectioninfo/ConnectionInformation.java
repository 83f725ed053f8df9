/*
 * Pairs one data source's base settings with one of its connectors; every connector from the same
 * json file shares one BaseConnectionInfo instance, so a change through one pair shows in all of
 * them. The Builder fills and returns a single instance.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

public class ConnectionInformation {

  private BaseConnectionInfo m_baseConnectionInfo;
  private ConnectorConnectionInfo m_connectorConnectionInfo;

  public static class Builder {
    ConnectionInformation m_connectionInformation = new ConnectionInformation();

    public Builder setBaseConnectionInfo(BaseConnectionInfo baseConnectionInfo) {
      m_connectionInformation.m_baseConnectionInfo = baseConnectionInfo;
      return this;
    }

    public Builder setConnectorConnectionInfo(ConnectorConnectionInfo connectorConnectionInfo) {
      m_connectionInformation.m_connectorConnectionInfo = connectorConnectionInfo;
      return this;
    }

    public ConnectionInformation build() {
      return m_connectionInformation;
    }

  }

  public BaseConnectionInfo getBaseConnectionInfo() {
    return m_baseConnectionInfo;
  }

  public ConnectorConnectionInfo getConnectorConnectionInfo() {
    return m_connectorConnectionInfo;
  }

}
