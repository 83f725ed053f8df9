package com.elverel.test.server.configuration;

import com.elverel.test.server.utils.FilePathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * Base for test configuration classes. A subclass is loaded from a YAML file whose "default"
 * section is overlaid, in order, by the sections named in the test config override.
 */
public abstract class AbstractConfig {
    protected static Logger s_logger = Logger.getLogger(AbstractConfig.class);

    private  static final String CONFIG_FOLDER_NAME = "config";
    private static final String DEFAULT_SECTION_NAME = "default";
    //  holds the configuration value of the test config override
    protected static String s_testConfigOverride = null;

    /**
     * Helper function to parse a configuration file and load the associated classType object.
     *
     * Any default values found in the yaml file are overridden with the values found
     * in the sub-section(s) named by the test config override. If no sub-section is
     * specified, only default values will be used.
     *
     * @param configFile    location of the file containing the configuration properties
     * @param classType     class object the types and properties get deserialized to.
     * @return the loaded configuration object
     * @throws FileNotFoundException
     */
    @SuppressWarnings({ "unchecked", "boxing" })
    protected static <TConfig extends AbstractConfig> TConfig loadConfiguration(
            String configFile, Class<?> classType) throws FileNotFoundException {
        // A blank override is normalized to "", so only the "default" section is used.
        String testConfigOverride = getTestConfigOverride();
        if (StringUtils.isBlank(testConfigOverride)) {
            testConfigOverride = "";
            s_logger.debug("No override is set, using default");
        }

        return loadConfiguration(configFile, classType, testConfigOverride);
    }

    /**
     * Centralized location to store and retrieve the test config override. Will read
     * from the system property, then set a static parameter.
     *
     * If the value has already been set, will return the value, and not require the
     * system property to be set.
     *
     * @return string containing the config(s) to use, semicolon separated
     */
    @SuppressWarnings({ "unchecked", "boxing" })
    protected static String getTestConfigOverride() {
        // Only a non-null value is cached. When the system property is unset, it is read again on
        // every call.
        if (s_testConfigOverride == null) {
            final String javaTestConfigOverridePropertyName = "java.test.config.override";
            s_testConfigOverride = System.getProperty(javaTestConfigOverridePropertyName);

            s_logger.debug(String.format("Read system property %s=%s", javaTestConfigOverridePropertyName,
                           s_testConfigOverride));
        }
        s_logger.debug(String.format("Using test config '%s'", s_testConfigOverride));
        return s_testConfigOverride;
    }

    /**
     * Helper function to parse a configuration file and load the associated classType object.
     *
     * At execution time, this function will parse the yaml and override any default
     * settings with values from the specified test config sections.
     *
     * @param configFile        location of the file containing the configuration properties
     * @param classType         class object the types and properties get deserialized to.
     * @param testConfigOverride string containing the config section(s) that will be used
     * @return TConfig instance
     * @throws FileNotFoundException
     */
    @SuppressWarnings({ "unchecked", "boxing" })
    protected static <TConfig extends AbstractConfig> TConfig loadConfiguration(String configFile,
            Class<?> classType, String testConfigOverride) throws FileNotFoundException {

        // Try to load the configuration file from the current directory first.
        // If the config file is not found in the current directory, continue the search
        if (StringUtils.isBlank(configFile)) {
            // A blank file name falls back to the class's simple name, e.g. ServerTestConfig gives
            // "ServerTestConfig.yaml".
            configFile = classType.getSimpleName() + ".yaml";
        }
        URL configResource = null;
        File configFileLocal = new File(configFile);
        // A file at this path, relative to the working directory, takes precedence over any search
        // next to the class or on the class path.
        if (configFileLocal.exists()) {
            try {
                configResource = configFileLocal.toURI().toURL();
            } catch (MalformedURLException e) {
            }
        } else {
            configResource = getResource(configFile, classType);
        }

        s_logger.debug(String.format("Loaded config [%s] from [%s]", classType.toString(), configFile));

        // Split up the configuration resource into sections.
        //  This work is done by the ConfigurationFileParser.parseConfigResource method
        HashMap<String, String> configSections = ConfigurationFileParser.parseConfigResource(configResource);

        for (String thisKey : configSections.keySet()) {
            s_logger.debug(String.format("Found config [%s]", thisKey));
        }

        // Every section is parsed into an instance of classType, so each section must use that
        // class's property names.
        Yaml yaml = new Yaml(new Constructor(classType));

        String defaultConfigString = configSections.get(DEFAULT_SECTION_NAME);
        TConfig defaultConfig = null;

        // A missing or unparsable default section is only logged. Override sections can still
        // supply the whole configuration.
        if (StringUtils.isBlank(defaultConfigString)) {
            s_logger.warn("No default config found");
        } else {
            //convert the configuration to object
            try {
                // use generic object cast to allow generic and non-generic usage
                defaultConfig = (TConfig) yaml.load(defaultConfigString);

                s_logger.debug("Completed reading the [default] config");
            } catch (Exception e) {
                s_logger.error("Failed to load the [default] config from yaml file.", e);
            }
        }

        if (!StringUtils.isBlank(testConfigOverride)) {
            s_logger.debug(String.format("Using testConfigOverride: %s", testConfigOverride));
            // Sections are applied left to right, so with "a;b" any value set in both a and b ends
            // up as b's.
            String[] configs = testConfigOverride.split(";");
            for (String testConfig : configs) {
                // Look up the section for this test config
                String tabEnvSpecificString = "";
                if (configSections.containsKey(testConfig.toLowerCase())) {
                    tabEnvSpecificString = configSections.get(testConfig.toLowerCase());
                } else {
                    s_logger.warn(String.format("Specified config [%s] not found in config file [%s]", testConfig, configFile));
                }

                if (!StringUtils.isBlank(tabEnvSpecificString)) {
                    s_logger.debug(String.format("Overriding config with settings from [%s]", testConfig));
                    //convert the configuration to object
                    TConfig envSpecificConfig = (TConfig) yaml.load(tabEnvSpecificString);

                    // Without a default, the first non-blank override section becomes the base,
                    // and later sections are overlaid onto it.
                    if (defaultConfig == null) {
                        defaultConfig = envSpecificConfig;
                    } else {
                        //if we are here, there is a default config and a specific version
                        //      requested. the default settings are loaded, now overwrite
                        //      any changes from the specific config
                        s_logger.debug("Calling the override method");
                        internalOverrideConfig(defaultConfig, envSpecificConfig);
                    }
                }
            }
        }

        // Finding the file is not enough; at least one section must have produced an object.
        if (defaultConfig == null) {
            String noConfigError = "Could not load any configuration objects";
            s_logger.warn(noConfigError);
            throw new FileNotFoundException(noConfigError);
        }
        return defaultConfig;
    }


    /**
     * Helper function to assist in overriding properties of a class with those set in the
     * selected configuration section.
     *
     * Will use reflection to get and set the values of the specified section.
     *
     * @param defaultConfig     Instance of a class being populated with the "default"
     *                              yaml section settings.
     * @param envSpecificConfig Instance of a class being populated with a
     *                              specific sub-section's settings.
     */
    private static <TConfig extends AbstractConfig> void internalOverrideConfig(TConfig defaultConfig, TConfig envSpecificConfig) {
        // Copies each non-null getter value from the override onto the default. A section
        // therefore cannot reset a setting to null. Getters returning primitives are boxed and
        // never null, so a setting that is 0 or false in the override still overwrites the
        // default.
        Class<?> configClass = defaultConfig.getClass();
        // getMethods returns public methods only, including inherited ones. Non-public accessors
        // are never copied.
        Method[] methods = configClass.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            // Only setters with a matching "get" name are handled. A setter paired only with an
            // "is" getter is left untouched.
            if (methodName.startsWith("set")) {
                String getMethodName = methodName.replaceFirst("set", "get");
                Method setMethod = method;
                String settingName = setMethod.getName().replaceFirst("set", "");

                Method getMethod = findMethod(methods, getMethodName);
                if (getMethod != null) {
                    try {
                        Object value = getMethod.invoke(envSpecificConfig);
                        if (value != null) {
                            s_logger.debug(String.format("\tOverriding setting [%s]", settingName));
                            setMethod.invoke(defaultConfig, value);
                        }
                    } catch (Exception ex) {
                        s_logger.error(String.format("Failed to override setting [%s]", settingName), ex);
                    }
                }
            }
        }
    }

    /**
     * Finds a method by name.
     *
     * @param methods       collection of the defined methods
     * @param methodName    method name to search for
     *
     * @return method entry, or null if not found
     */
    private static Method findMethod(Method[] methods, String methodName) {
        // Matching is by name only, and the first overload found wins.
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Converts a relative path to an absolute path, using the storage location of
     * this class as the working dir.
     *
     * @param relPath   the relative path to convert to an absolute path
     * @return String   the absolute path to the resource
     */
    protected String getAbsPath(String relPath) {
        return FilePathHelper.getAbsPath(relPath, URLDecoder.decode(this.getClass()
            .getProtectionDomain().getCodeSource().getLocation().getPath().replace("+", "%2B"), StandardCharsets.UTF_8));
    }

    /**
     * This method finds the resource (config) file specified in
     * <code>configFile</code>, searching relative to the storage location of
     * the <code>classType</code> param.
     *
     * <p>
     * If the specified class is NOT stored in a <code>*.jar</code> file, the
     * {@link #CONFIG_FOLDER_NAME CONFIG_FOLDER_NAME} folder is searched for in the
     * storage location of the class and its parent directories, and the configFile
     * path is resolved relative to that folder. For example,
     *     <code>suites/foo.yaml</code>
     * is the same as
     *     <code>config/suites/foo.yaml</code>
     * </p><p>
     * If the file was not found that way, the class loader is used with the following
     * locations in order:
     *
     * <ol>
     *   <li>The root of the class path</li>
     *   <li>The <code>config/</code> subdirectory</li>
     *   <li>The <code>res/</code> subdirectory</li>
     * </ol>
     * </p>
     * @param configFile - relative path to the config file.
     * @param classType - the class associated with the <code>configFile</code>.
     *          This is used as the root location to search
     * @return URL to the config file.
     * @throws FileNotFoundException if the config file could not be found
     */
    protected static URL getResource(String configFile, Class<?> classType)
                throws FileNotFoundException {
        s_logger.debug(String.format("Looking for config file: %s", configFile));

        URL configResource = null;
        // Look in the File System (when not packaged in a jar)
        //  Search the directories for the config folder.
        String path = classType.getProtectionDomain().getCodeSource().getLocation().getPath();
        // The file-system search is skipped when the code-source path contains ".jar!". In that
        // case only the class loader is searched.
        if (!path.contains(".jar!")) {
            // Search up the path for the "config" folder.

            File sourceLocation = new File(path);
            // When the code source is a file, such as a jar, the search starts from its directory.
            if (sourceLocation.isFile()) {
                sourceLocation = sourceLocation.getParentFile();
            }

            s_logger.debug(String.format("Looking for specific folder named [%s] in tree of [%s]",
                                         CONFIG_FOLDER_NAME, sourceLocation));

            File configFileHandle = null;
            try {
                // Locate the config directory
                File configFolder = FilePathHelper.getConfigFolder(sourceLocation, CONFIG_FOLDER_NAME);

                // Find the file under the config directory
                configFileHandle = configFolder.toPath().resolve(configFile).toFile();
                if (configFileHandle.exists()) {
                    configResource = configFileHandle.toURI().toURL();
                }
            } catch (FileNotFoundException fnfex) {
                s_logger.debug("Couldn't find any folder named 'config' in any parent directory of '" + sourceLocation + "'");
            } catch (MalformedURLException e) {
                s_logger.warn(String.format("Caught MalformedURLException attempting to convert the configFile [%s] to a URL. Continuing with null resource.",
                                            configFileHandle));
            }
        }

        if (configResource == null) {
            // Let Java find the resource using embedded resources
            configResource = findResource(classType, configFile);
            // This method never returns null; a missing file is reported as FileNotFoundException.
            if (configResource == null) {
                throw new FileNotFoundException("Couldn't find resource '" + configFile + "' for class " + classType.toString());
            }
        }

        s_logger.debug("Found config file '" + configFile + "' for class " + classType.toString() + " at '" + configResource.getPath() + "'");
        return configResource;
    }

    /**
     * Attempts to find the specified resource using the class loader of <code>classType</code>.
     * This will search the following paths:
     * <ul>
     *      <li>The path as given</li>
     *      <li>The <code>config/</code> folder</li>
     *      <li>The <code>res/</code> folder</li>
     * </ul>
     * @param classType - class whose class loader is used to find the config file.
     * @param configFile - relative path to the config file.
     * @return URL of the config file, or null if not found
     */
    private static URL findResource(Class<?> classType, String configFile) {
        URL result = null;
        ClassLoader cl = classType.getClassLoader();
        // Class loader names are relative to the class-path root, so configFile should not start
        // with "/".
        result = cl.getResource(configFile);
        if (result != null) { return result; }
        result = cl.getResource("config/" + configFile);
        if (result != null) { return result; }
        result = cl.getResource("res/" + configFile);
        if (result != null) { return result; }

        return result;
    }
}
