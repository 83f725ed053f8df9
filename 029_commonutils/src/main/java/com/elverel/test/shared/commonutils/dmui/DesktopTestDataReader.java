package com.elverel.test.shared.commonutils.dmui;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Use this class to obtain JSON data information in dmui.json for desktop Node.js tests.
 * Every key whose value is a JSON object, at the top level of the file or inside objects held in
 * JSON arrays, is stored with that object in s_dataInfoMap (see parseJson(JSONObject)).
 * For example, we have test data:
 * {"datasourceInfo_1": [{
 * "oracle": {
 * "connectionInfo": {
 * "server": ...,
 * "dbname": ...,
 * "username": ...,
 * "password": ...
 * }}
 * }]}
 * Then to access the oracle connection password:
 * In java, we first obtain JSONObject object = s_dataInfoMap.get("oracle")
 * then JSONObject object2 = object.get("connectionInfo")
 * then String password = object2.get("password")
 */
public class DesktopTestDataReader {
  private static Logger s_logger = Logger.getLogger(DesktopTestDataReader.class);

  /**
   * JSON objects read from the data file, keyed by their JSON key
   */
  protected static HashMap<String, JSONObject> s_dataInfoMap = new HashMap<>();

  /**
   * This method is to grab the object name of the left table for perf scenario
   *
   * @param dsName
   * @return the object name of the left table, or its table name if it has no object name
   */
  public static String getTableNameForDataSource(String dsName) {
    // A name not in the map gives null and the next line throws NullPointerException.
    JSONObject dsInfo = s_dataInfoMap.get(dsName);
    JSONObject lTable = (JSONObject) ((JSONObject) dsInfo.get("joins")).get("left");
    String objName = (String) lTable.get("object_name");
    // Falls back to "table" only when "object_name" is absent.
    if (objName == null) {
      objName = (String) lTable.get("table");
    }
    return objName;
  }

  /**
   * Obtain the name of the pill to add to the viz for a data source
   *
   * @return the "pill" value of the data source
   */
  public static String getPillNameToAddToViz(String dsName) {
    return (String) s_dataInfoMap.get(dsName).get("pill");
  }

  /**
   * Get expected column count in cross tab
   *
   * @param dsName
   * @return number of columns
   */
  public static long getDataGridExpectedColumnsCount(String dsName) {
    JSONObject dsInfo = s_dataInfoMap.get(dsName);
    JSONArray rowColExpected = (JSONArray) ((JSONObject) dsInfo.get("validate")).get("first");
    // JSON numbers are parsed as Long, so the cast holds for integers; index 0 is columns and
    // index 1 is rows.
    return (Long) rowColExpected.get(0);
  }

  /**
   * Get expected row count in cross tab
   *
   * @param dsName
   * @return number of rows
   */
  public static long getDataGridExpectedRowCount(String dsName) {
    JSONObject dsInfo = s_dataInfoMap.get(dsName);
    JSONArray rowColExpected = (JSONArray) ((JSONObject) dsInfo.get("validate")).get("first");
    return (Long) rowColExpected.get(1);
  }

  /**
   * Get the names of test scenarios of type scenarioType
   *
   * @param jsonFile     The path and name of JSON test scenario file
   * @param scenarioType The type of scenarios to grab data.
   * @return The names of test scenarios of type scenarioType
   */
  public static Set<String> getScenarios(Path jsonFile, String scenarioType) {
    // Reading adds to the static map without clearing it, so entries from earlier files stay
    // unless overwritten.
    getJSONObjectsFromFile(jsonFile);
    JSONObject scenarios = s_dataInfoMap.get(scenarioType);
    // Live key set of the stored object; changes to it change the cached data.
    return scenarios.keySet();
  }

  /**
   * Get the content of test scenarios of type scenarioType and specific scenarioName in format of JSON-style string
   *
   * @param scenarioType The type of scenarios to grab data
   * @param scenarioName The name of scenario in this scenario type to grab data
   * @return JSON-style string which is JSON parser to a null, boolean, number, or string value
   * (null, false, true, number, string), an array of values (e.g. value1,value2,value3), or a set of key-value pairs
   * Ex.
   * "{
   * \"host\":\"Hello\",
   * \"whack\":[3444],
   * \"dance\":{
   * \"myself\":\"whether\"
   * }
   * }"
   */
  public static String getScenarioDataAsJsonStr(String scenarioType, String scenarioName) {
    // s_dataInfoMap is created at class load and never set to null here, so an unknown type or
    // scenario fails below rather than returning null.
    if (s_dataInfoMap == null) {
      return null;
    } else {
      return s_dataInfoMap.get(scenarioType).get(scenarioName).toString();
    }
  }

  /**
   * Get connector type for a specific scenario in scenario type
   *
   * @param scenarioType
   * @param scenario
   * @return String connector type
   */
  public static String getScenarioConnectorType(String scenarioType, String scenario) {
    return (String) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario)))
        .get("connector_type");
  }

  /**
   * Get file name for a specific scenario in scenario type
   *
   * @param scenarioType
   * @param scenario
   * @return String filename
   */
  public static String getScenarioFileName(String scenarioType, String scenario) {
    return (String) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario)))
        .get("filename");
  }

  /**
   * Get table name list for a specific scenario in scenario type
   *
   * @param scenarioType
   * @param scenario
   * @return List<String> of table name
   */
  public static List<String> getScenarioTableNames(String scenarioType, String scenario) {
    JSONArray tableNames =
        (JSONArray) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario)))
            .get("tables");
    ArrayList<String> tableNameList = new ArrayList<>();
    for (int i = 0; i < tableNames.size(); i++) {
      tableNameList.add((String) tableNames.get(i));
    }

    return tableNameList;
  }

  /**
   * Get table properties for a specific scenario in scenario type
   *
   * @param scenarioType
   * @param scenario
   * @return HashMap of table property
   */
  public static HashMap<String, String> getScenarioTableProperty(String scenarioType, String scenario) {
    JSONArray tableProp =
        (JSONArray) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario)))
            .get("table_properties");
    HashMap<String, String> tablePropMap = new HashMap<>();
    for (int i = 0; i < tableProp.size(); i++) {
      // The same three keys are overwritten on every pass, so only the last entry of
      // "table_properties" survives; an empty array yields an empty map.
      tablePropMap.put("table", (String) (((JSONObject) tableProp.get(i)).get("table")));
      tablePropMap.put("name", (String) (((JSONObject) tableProp.get(i)).get("name")));
      tablePropMap.put("value", (String) (((JSONObject) tableProp.get(i)).get("value")));
    }
    return tablePropMap;
  }

    /**
     * Get Datasource name for a specific scenario in scenario type
     * @param scenarioType
     * @param scenario
     * @return String datasourceCaption
     */
    public static String getExpectedScenarioDsName(String scenarioType, String scenario) {
        JSONObject expected = (JSONObject) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario))).get("expected");
        return (String) expected.get("datasourceCaption");
    }

    /**
     * Get Connection name for a specific scenario in scenario type
     * @param scenarioType
     * @param scenario
     * @return String connectionName
     */
    public static String getExpectedScenarioConnName(String scenarioType, String scenario) {
        JSONObject expected = (JSONObject) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario))).get("expected");
        return (String) expected.get("connectionName");
    }

    /**
     * Get expected column list for a specific scenario in scenario type
     * @param scenarioType
     * @param scenario
     * @return List<String> of columns
     */
    public static List<String> getExpectedScenarioColumnList(String scenarioType, String scenario) {
        JSONObject expected = (JSONObject) ((JSONObject) (s_dataInfoMap.get(scenarioType).get(scenario))).get("expected");
        JSONArray colNames = (JSONArray) expected.get("columnList");
        ArrayList<String> colNameList = new ArrayList<>();
        for (int i = 0; i < colNames.size(); i++) {
            colNameList.add((String) colNames.get(i));
        }

        return colNameList ;
    }

  /**
   * Read data mode test scenario file in JSON and store its objects in s_dataInfoMap
   *
   * @param jsonData The path and name of JSON test scenario file
   * @return an empty list; the parsed content is stored in s_dataInfoMap
   */
  public static List<JSONObject> getJSONObjectsFromFile(Path jsonData) {
    File jsonFile = jsonData.toFile();
    List<JSONObject> jsonObjects = new ArrayList<>();
    JSONParser jsonParser = new JSONParser();
    JSONObject root = null;
    try (FileReader reader = new FileReader(jsonFile)) {
      // Read JSON file
      Object obj = jsonParser.parse(reader);
      // A file whose root is a JSON array, not an object, throws ClassCastException here, which
      // the catch below does not handle.
      root = (JSONObject) obj;
      parseJson(root);
    } catch (IOException | ParseException e) {
      // unreadable file: nothing is grabbed
    }
    // Always empty; the result lives only in s_dataInfoMap.
    return jsonObjects;
  }

  /**
   * Parsing all the key value pairs that is stored in s_dataInfoMap
   *
   * @param jsonObject
   * @throws ParseException
   */
  private static void parseJson(JSONObject jsonObject) throws ParseException {
    Set<Object> set = jsonObject.keySet();
    Iterator<Object> iterator = set.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();

      // Objects held directly inside another object are not walked, so only top-level keys and
      // keys of objects in arrays are stored.
      if (jsonObject.get(obj) instanceof JSONArray) {
        s_logger.info("*Found json Array\t" + jsonObject.get(obj));
        getArray(jsonObject.get(obj));
      } else if (jsonObject.get(obj) instanceof JSONObject) {
        // Keys are global across the whole file: a later object with the same key, at any nesting
        // level reached through arrays, replaces the earlier one.
        s_dataInfoMap.put((String) obj, (JSONObject) jsonObject.get(obj));
      } else {
        s_logger.error("*Found text node\t" + jsonObject.get(obj));
      }
    }


  }

  /**
   * Nested JSON file structure. processing arrays.
   *
   * @param object2
   * @throws ParseException
   */
  private static void getArray(Object object2) throws ParseException {
    JSONArray jsonArr = (JSONArray) object2;
    for (int k = 0; k < jsonArr.size(); k++) {
      if (jsonArr.get(k) instanceof JSONObject) {
        parseJson((JSONObject) jsonArr.get(k));
      } else {
        s_logger.error("*Found non jsonobj node" + jsonArr.get(k));
      }
    }
  }
}
