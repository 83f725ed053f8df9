/*
 * Holds the test input for a virtual connection, which Gson fills from the JSON keys named in the
 * annotations: name, connector type, attributes, schema, tables and policies.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.google.gson.annotations.SerializedName;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.SupportedConnectorType;

import java.util.HashMap;
import java.util.Map;

public class VirtualConnectionData {
  @SerializedName("name")
  public String m_name;

  @SerializedName("dbclass")
  public SupportedConnectorType m_dbclass;

  @SerializedName("connection_attributes")
  public Map<String, String> m_connectionAttributes;

  @SerializedName("schema")
  public String m_schema;

  @SerializedName("table_names")
  public String[] m_tableNames;

  @SerializedName("policies")
  public VConnPolicyData[] m_policies;

  public VirtualConnectionData() {
    // Gson calls this no-argument constructor, so the map stays empty rather than null when the
    // JSON has no connection_attributes key.
    m_connectionAttributes = new HashMap<>();
  }
}
