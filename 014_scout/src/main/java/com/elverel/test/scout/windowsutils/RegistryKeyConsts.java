package com.elverel.test.scout.windowsutils;

/**
 * Key and value names for RegistryEntry; combine them with a backslash for nested paths.
 */
public class RegistryKeyConsts {
  // reg keys
  public static final String SOFTWARE_REGKEY_NAME = "Software";
  public static final String TABLEAU_REGKEY_NAME = "Tableau";
  public static final String SCOUT_REGKEY_NAME = "Scout";

  // reg value keys under specific keys
  public static final String SCOUT_LOG_PATH_REGKEY_VALUE_NAME = "LogPath";
}
