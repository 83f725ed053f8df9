/*
 * Turns the cached json roots of the connector files into ConnectionInformation pairs, one for
 * each entry in a root's "connections" array, each paired with that root's parsed "base". The root
 * list is read once through ConnectionInfoReader and kept in a static field, but every call
 * rebuilds fresh objects from it. For each root the base is parsed first, because its active state
 * caps every connector's. Each connector then has its server type, display auth mode and edition
 * rewritten in place, and getConnectionInfo filters the full list by data source type.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ConnectionInfoParser {

  private static Logger s_logger = Logger.getLogger(ConnectionInfoParser.class);
  private static String s_baseRoot = "base";
  private static String s_connectionsRoot = "connections";

  /**
   * Used as the initial SQL when a base marks initial SQL as supported but gives no text.
   */
  private static String s_defaultInitialSql = "select [WorkbookName] as init_sql_test;";
  private static final String WINDOWS_AUTH = "windows-preferred";
  private static final String IS_RENAME_CONNECTION_SUPPORTED = "is_rename_connection_supported";
  private static final String IS_RENAME_DATASOURCE_SUPPORTED = "is_rename_datasource_supported";
  private static List<JSONObject> s_rootObjects;

  // This names of the enums must be the same as the json values!
  private enum AuthModes {

    /**
     * Constant names are the keys that the json's authentication_mode must match exactly, case
     * included, since valueOf resolves them; each carries the display text that replaces the key.
     */
    username("Username"),
    explicit("Username and Password"),
    azuresqldb("Username And Password"),
    ssl("Username and Password (SSL)"),
    teradata("Teradata Database"),
    none("No Authentication"),
    windows("Use Windows Authentication (preferred)");

    private String m_authMode;

    AuthModes(String authMode) {
      m_authMode = authMode;
    }

    public String getAuthMode() {
      return m_authMode;
    }

  }

  private static List<JSONObject> getRootObjects() {
    ConnectionInfoReader reader = new ConnectionInfoReader();
    return reader.getObjectsFromFiles();
  }

  private static BaseConnectionInfo parseBaseInfo(JSONObject base) {
    // Add defaults into the base so that two required val will not be null if they are not in the
    // json
    if(base.get(IS_RENAME_CONNECTION_SUPPORTED) == null) {
      // The default is put into the cached root object itself, so later calls find the key already
      // present.
      base.put(IS_RENAME_CONNECTION_SUPPORTED, Boolean.TRUE);
    }

    if(base.get(IS_RENAME_DATASOURCE_SUPPORTED) == null) {
      base.put(IS_RENAME_DATASOURCE_SUPPORTED, Boolean.TRUE);
    }

    // Gson reads the base's json text, so its keys must match the @SerializedName values; the
    // default SQL is applied only after deserializing, once the supported flag is known.
    BaseConnectionInfo baseConnectionInfo = new Gson().fromJson(base.toString(), BaseConnectionInfo.class);
    baseConnectionInfo.setActiveFromStatus();
    if(baseConnectionInfo.isInitialSqlSupported() && baseConnectionInfo.getInitialSqlText() == null) {
      baseConnectionInfo.setInitialSqlTest(s_defaultInitialSql);
    }
    return baseConnectionInfo;
  }

  private static List<ConnectorConnectionInfo> parseConnectorInfo(JSONArray connectors, BaseConnectionInfo base) {
    List<ConnectorConnectionInfo> connectorConnectionInfos = new ArrayList<ConnectorConnectionInfo>();
    ConnectorConnectionInfo connectorConnectionInfo;

    Iterator<JSONObject> iterator = connectors.iterator();
    while(iterator.hasNext()) {
      JSONObject currConnector = iterator.next();
      connectorConnectionInfo =
          new Gson().fromJson(currConnector.toString(), ConnectorConnectionInfo.class);
      connectorConnectionInfo.setActiveFromStatus();
      // if the base connector is not active, then neither should the derived
      if(!base.isActive()) {
        connectorConnectionInfo.setIsActive(false);
      }
      ConnectorConnectionInfo translatedConnectionInfo = translateConnectionInfo(connectorConnectionInfo);
      connectorConnectionInfos.add(translatedConnectionInfo);
    }
    return connectorConnectionInfos;
  }

  private static List<ConnectionInformation> parseConnectionInformation(JSONObject connection) {
    List<ConnectionInformation> connectionInformationList = new ArrayList<ConnectionInformation>();

    JSONObject base = (JSONObject) connection.get(s_baseRoot);
    JSONArray connectors = (JSONArray) connection.get(s_connectionsRoot);

    BaseConnectionInfo baseInfo = parseBaseInfo(base);
    List<ConnectorConnectionInfo> connectionList = parseConnectorInfo(connectors, baseInfo);

    Iterator<ConnectorConnectionInfo> connections = connectionList.iterator();
    while(connections.hasNext()) {
      ConnectionInformation.Builder currConnInfo = new ConnectionInformation.Builder();
      ConnectorConnectionInfo currConnector = connections.next();
      ConnectionInformation currInfo =
          currConnInfo.setBaseConnectionInfo(baseInfo).setConnectorConnectionInfo(currConnector).build();
      connectionInformationList.add(currInfo);
    }
    return connectionInformationList;
  }

  /**
   * Mutates and returns the same object it is given.
   */
  private static ConnectorConnectionInfo translateConnectionInfo(ConnectorConnectionInfo connectionInformation) {
    ConnectorConnectionInfo translatedConnectionInfo = connectionInformation;

    // set server type
    String identifier = connectionInformation.getIdentifier();
    if(identifier != null) {
      // Runs only when an identifier is present, and then replaces any connection_type read from
      // the json; an identifier matching neither prefix sets it to null.
      translatedConnectionInfo.setHiveConnectionType(getHadoopServerType(identifier));
    }

    // set the correct auth mode
    String authMode = connectionInformation.getAuthMode();

    // if the authmode isn't set, we know that it should be "Username and Password" if there is a
    // username or password
    if((connectionInformation.getUsername() != null || connectionInformation.getPassword() != null)
        && connectionInformation.getAuthMode() == null) {
      // Username or password without an authentication_mode falls back to explicit. With no
      // credentials and no mode, it falls back to none.
      authMode = "explicit";
    } else if(authMode == null) {
      authMode = "none";
    }
    // the authMode value of "windows-preferred" should now be "windows"
    if(authMode.equals(WINDOWS_AUTH)) {
      authMode = "windows";
    }

    // A mode that names no constant makes valueOf throw IllegalArgumentException, which is not
    // caught here and ends the whole parse.
    AuthModes enumAuthMode = AuthModes.valueOf(authMode);
    String translatedAuthMode = enumAuthMode.getAuthMode();
    if(translatedAuthMode == null) {
      translatedAuthMode = "";
    }

    translatedConnectionInfo.setAuthMode(translatedAuthMode);

    // get edition type
    translatedConnectionInfo.setEdition(getEditionType(connectionInformation.getEdition()));

    return translatedConnectionInfo;
  }

  private static String getEditionType(String editionType) {
    if(editionType != null) {
      if(editionType.equals("edition-onpremise")) {
        return "On Premise";
      } else if(editionType.equals("edition-online")) {
        return "SharePoint Online";
      }
    }
    return null;
  }

  private static String getHadoopServerType(String identifier) {
    String serverType;

    // Prefix match, so an identifier such as "impala_ssl" still maps to Impala; the hive prefix is
    // checked first.
    if(identifier.startsWith("hive_server2")) {
      serverType = "HiveServer2";
    } else if(identifier.startsWith("impala")) {
      serverType = "Impala";
    } else {
      serverType = null;
    }

    return serverType;
  }

  public static List<ConnectionInformation> getAllConnectionInfo() {
    // The roots are loaded on the first call only; json files added later are not read.
    if(s_rootObjects == null) {
      s_rootObjects = getRootObjects();
    }
    List<ConnectionInformation> connectionInfos = new ArrayList<ConnectionInformation>();

    Iterator<JSONObject> iterator = s_rootObjects.iterator();
    while(iterator.hasNext()) {
      JSONObject currRoot = iterator.next();
      connectionInfos.addAll(parseConnectionInformation(currRoot));
    }
    return connectionInfos;
  }

  public static List<ConnectionInformation> getConnectionInfo(ConnectorType connType) {
    List<ConnectionInformation> connectionInfos = new ArrayList<ConnectionInformation>();
    List<ConnectionInformation> allConnInfo = getAllConnectionInfo();

    for(ConnectionInformation currConnInfo : allConnInfo) {
      // Exact, case-sensitive match of the base's datasource_type against the enum value's
      // toString text.
      if(currConnInfo.getBaseConnectionInfo().getDatasourceType().equals(connType.toString())) {
        connectionInfos.add(currConnInfo);
      }
    }

    // An unknown type is only logged; callers get an empty list, not an exception.
    if(connectionInfos.size() == 0) {
      s_logger.error(String.format("The datasource type %s could not be found in the json files", connType.toString()));
    }
    return connectionInfos;
  }

}
