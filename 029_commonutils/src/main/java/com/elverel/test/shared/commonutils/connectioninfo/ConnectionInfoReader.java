/*
 * Finds every .json file under a folder, subfolders included, and parses each into a json-simple
 * root object, keeping only roots that contain both a "base" and a "connections" key. The folder
 * defaults to the connectors data directory from ProductTestsHelper, resolved once when the class
 * loads.
 */
package com.elverel.test.shared.commonutils.connectioninfo;

import com.elverel.test.shared.commonutils.ProductTestsHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ConnectionInfoReader {

  private static Logger s_logger = Logger.getLogger(ConnectionInfoReader.class);
  private static Path s_defaultConnectionPath = ProductTestsHelper.getConnectorsDataDir();
  private final String m_baseRoot = "base";
  private final String m_connectionsRoot = "connections";
  private Path m_dataFolder;

  public ConnectionInfoReader() {
    this(s_defaultConnectionPath);
  }

  public ConnectionInfoReader(Path connectionDataFolder) {
    m_dataFolder = connectionDataFolder;
  }

  private List<File> getFilesFromFolder() {
    String[] extensions = {"json"};
    File dir = m_dataFolder.toFile();
    // The true flag makes the search recursive; the extension is matched without its dot.
    List<File> jsonFiles = (List<File>) FileUtils.listFiles(dir, extensions, true);
    return jsonFiles;
  }

  public JSONObject getObjectsFromFile(File jsonFile) {
    JSONParser jsonParser = new JSONParser();
    JSONObject root = null;
    try(FileReader reader = new FileReader(jsonFile);) {

      root = (JSONObject) jsonParser.parse(reader);

      // A parsed file lacking either key is logged at info level and reported as null, the same as
      // a failed parse.
      if(root.get(m_baseRoot) == null || root.get(m_connectionsRoot) == null) {
        s_logger.info("***The current file " + jsonFile + " is not in a valid format for a connector***");
        return null;
      }

    } catch(IOException | ParseException e) {
      // When opening or parsing fails, root is never assigned, so null is returned.
      s_logger.error("***The current file " + jsonFile + " is not valid json***");
    }

    return root;
  }

  public List<JSONObject> getObjectsFromFiles() {

    List<File> jsonFiles = getFilesFromFolder();
    List<JSONObject> jsonObjects = new ArrayList<JSONObject>();

    Iterator<File> iterator = jsonFiles.iterator();
    while(iterator.hasNext()) {
      File currFile = iterator.next();
      JSONObject jsonInfo = getObjectsFromFile(currFile);
      // Null marks a file that could not be read or lacks the required keys; such files are
      // skipped, so a folder with no connector files gives an empty list.
      if(jsonInfo != null) {
        jsonObjects.add(jsonInfo);
      }
    }

    return jsonObjects;
  }

}
