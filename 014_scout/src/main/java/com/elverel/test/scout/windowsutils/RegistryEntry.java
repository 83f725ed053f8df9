/*
 * Reads, writes and deletes one Windows registry value, or its key, through JNA's Advapi32Util.
 * Each instance fixes a root hive, a parent path, a key name and a value name. The key's full path
 * is the parent path and the key name joined by a backslash. The Type given at construction
 * chooses between the string and DWORD calls on every read and write.
 */
package com.elverel.test.scout.windowsutils;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.lang.reflect.Type;

import org.apache.log4j.Logger;

/**
 * T should agree with the constructor's Type: the casts to T are unchecked, so a mismatch shows up
 * only as a ClassCastException where the caller uses the value.
 */
public class RegistryEntry<T extends Object> { // Generic version currently supports String and Integer
  protected WinReg.HKEY m_regKeyRoot;
  /**
   * Parent path under the root; buildKeyPath appends the key name to it.
   */
  protected String m_regKeyPath;
  protected String m_regKeyName;
  protected String m_regKeyValueName;
  /**
   * Compared by identity with String.class and Integer.class; any other type makes getValue and
   * setValue throw IllegalStateException.
   */
  private Type m_regKeyValueType;
  private static Logger s_logger = Logger.getLogger(RegistryEntry.class);

  public RegistryEntry(WinReg.HKEY root, String path, String keyName,
    String valueName, Type keyValueType) {
    m_regKeyRoot = root;
    m_regKeyPath = path;
    m_regKeyName = keyName;
    m_regKeyValueName = valueName;
    m_regKeyValueType = keyValueType;
  }

  /**
   * Returns null both for a missing key and for a missing value, so only the log tells the two
   * apart.
   */
  public T getValue() {
    if (!keyExists()) {
      s_logger.info("Registry key doesn't exist: " + buildKeyPath());
      return null;
    } else if (!Advapi32Util.registryValueExists(m_regKeyRoot, buildKeyPath(), m_regKeyValueName)) {
      s_logger.info("Registry key value doesn't exist: " + buildKeyPathWithValue());
      return null;
    } else {
      if (m_regKeyValueType == String.class) {
        s_logger.info("Reading String reg key value: " + buildKeyPathWithValue());
        return (T) Advapi32Util.registryGetStringValue(m_regKeyRoot, buildKeyPath(), m_regKeyValueName);
      } else if (m_regKeyValueType == Integer.class) {
        s_logger.info("Reading DWORD reg key value: " + buildKeyPathWithValue());
        // The DWORD comes back as an int and is boxed into an Integer.
        return (T) Integer.valueOf(Advapi32Util.registryGetIntValue(m_regKeyRoot, buildKeyPath(), m_regKeyValueName));
      } else {
        String errorMessage = "Invalid inner value type for regKey: " + buildKeyPathWithValue()
          + ". Supported types are long and String, got " + m_regKeyValueType;
        s_logger.error(errorMessage);
        throw new IllegalStateException(errorMessage);
      }
    }
  }

  /**
   * Unlike getValue, no existence checks are made before writing.
   */
  public void setValue(T value) {
    if (m_regKeyValueType == String.class) {
      s_logger.info("Setting String reg key value: " + buildKeyPathWithValue());
      Advapi32Util.registrySetStringValue(m_regKeyRoot, buildKeyPath(), m_regKeyValueName, (String)value);
    } else if (m_regKeyValueType == Integer.class) {
      s_logger.info("Setting DWORD reg key value: " + buildKeyPathWithValue());
      Advapi32Util.registrySetIntValue(m_regKeyRoot, buildKeyPath(), m_regKeyValueName, (Integer)value);
    } else {
      String errorMessage = "Invalid inner value type for regKey: " + buildKeyPathWithValue()
        + ". Supported types are long and String, got " + m_regKeyValueType;
      s_logger.error(errorMessage);
      throw new IllegalStateException(errorMessage);
    }
  }

  public void deleteValue() {
    s_logger.info("Deleting reg key value: " + buildKeyPathWithValue());
    Advapi32Util.registryDeleteValue(m_regKeyRoot, buildKeyPath(), m_regKeyValueName);
  }

  /**
   * The parent path and key name are passed separately, so the call targets the key beneath its
   * parent.
   */
  public void deleteKey() {
    s_logger.info("Deleting reg key: " + buildKeyPath());
    Advapi32Util.registryDeleteKey(m_regKeyRoot, m_regKeyPath, m_regKeyName);
  }

  public boolean keyExists() {
    s_logger.info("Checking if reg key " + buildKeyPath() + " exists");
    return Advapi32Util.registryKeyExists(m_regKeyRoot, buildKeyPath());
  }

  public void createKey() {
    s_logger.info("Creating reg key: " + buildKeyPath());
    Advapi32Util.registryCreateKey(m_regKeyRoot, m_regKeyPath, m_regKeyName);
  }

  /**
   * For example, "Software\Tableau" with key "Scout" gives "Software\Tableau\Scout".
   */
  private String buildKeyPath() {
    return m_regKeyPath + "\\" + m_regKeyName;
  }

  /**
   * Used only in log and error text; the registry calls take the value name separately.
   */
  private String buildKeyPathWithValue() {
    return buildKeyPath() + "\\" + m_regKeyValueName;
  }
}
