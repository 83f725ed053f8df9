/*
 * Loads a YAML-backed configuration object by finding a file, splitting it into named sections and
 * layering sections on top of a base object. loadConfiguration looks for the file in the working
 * directory, then the config.dir folder, then a config folder above the code source, then the
 * class loader. ConfigurationFileParser turns the file into a map from section name to text. The
 * 'default' section is deserialized with SnakeYAML, and each section named in the
 * semicolon-separated override is applied on top, each after its own parentConfiguration chain.
 * Merging copies every non-null getter value from the override into the base through reflection.
 */
package com.elverel.test.server.configuration;

import com.elverel.test.server.utils.FilePathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.parser.ParserException;

public abstract class AbstractConfig
{
    protected static Logger s_logger = Logger.getLogger(AbstractConfig.class);
    private static final String CONFIG_FOLDER_NAME = "config";
    private static final String SYS_PROP_CONFIG_DIR = "config.dir";
    private static final String DEFAULT_SECTION_NAME = "default";

    /**
     * Cached value of the override system property; null means it has not been read yet or was not
     * set, in which case getTestConfigOverride reads the property again on the next call.
     */
    protected static String s_testConfigOverride = null;

    /**
     * System property to override product configuration settings
     * in the config files with the settings from the named config section.
     */
    public static final String JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME = "java.test.config.override";

    public static final String JAVA_TEST_CONFIG_TARGET_HOST_PROPERTY_NAME = "java.test.config.targetHost";

    /**
     * Name of another section in the same file that is applied before this one; SnakeYAML fills it
     * from the section's parentConfiguration key.
     */
    private String m_parentConfiguration;

    public String getParentConfiguration()
    {
        return m_parentConfiguration;
    }

    public void setParentConfiguration(String parentConfiguration)
    {
        m_parentConfiguration = parentConfiguration;
    }

    /**
     * Reads the override list from the system property and treats a missing or blank value as no
     * override, so only the default section is used.
     */
    protected static <TConfig extends AbstractConfig> TConfig loadConfiguration(String filePath, Class<?> classType) throws FileNotFoundException
    {
        String testConfigOverride = getTestConfigOverride();

        if(StringUtils.isBlank(testConfigOverride))
        {
            testConfigOverride = "";
            s_logger.debug("No override is set, using default");
        }

        return loadConfiguration(filePath, classType, testConfigOverride);
    }

    /**
     * Reads the system property once and caches it, so once a non-null value is cached, later
     * changes to the property have no effect; a null result means no override was set.
     */
    public static String getTestConfigOverride()
    {
        if(s_testConfigOverride == null)
        {
            s_testConfigOverride = System.getProperty(JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME);
            s_logger.debug(String.format("Read system property %s=%s", JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME, s_testConfigOverride));
        }

        s_logger.debug(String.format("Using test config Override '%s'", s_testConfigOverride));

        return s_testConfigOverride;
    }

    /**
     * Applies the section named envSpecificConfigName on top of defaultConfig and returns the
     * merged object. The name is matched in lower case, the same way the parser stores section
     * names. A declared parentConfiguration is applied first, recursively, so the child's values
     * win; for example, section 'qa' with parent 'base' over the default gives default, then base,
     * then qa. A missing section only logs a warning and returns the input unchanged.
     */
    private static <TConfig extends AbstractConfig> TConfig applyConfigOverrides(TConfig defaultConfig, String envSpecificConfigName, Yaml yaml, HashMap<String, String> configSections)
    {

        String tabEnvSpecificString = "";
        if(configSections.containsKey(envSpecificConfigName.toLowerCase()))
        {
            tabEnvSpecificString = configSections.get(envSpecificConfigName.toLowerCase());
        }
        else
        {
            s_logger.warn(String.format("Specified config [%s] not found in the config file[%s], this may be expected", envSpecificConfigName, defaultConfig != null ? " for " + defaultConfig.getClass().getSimpleName() : ""));
        }

        if(!StringUtils.isBlank(tabEnvSpecificString))
        {
            s_logger.debug(String.format("Overriding config with settings from [%s]", envSpecificConfigName));

            TConfig envSpecificConfig = null;

            try
            {
                // Parses only this section's text into a new object of the configured class, so
                // fields the section does not mention keep their Java defaults.
                envSpecificConfig = yaml.load(tabEnvSpecificString);
            }
            catch(org.yaml.snakeyaml.parser.ParserException e)
            {
                s_logger.error("Caught parser exception when loading a config section which starts with " + StringUtils.left(tabEnvSpecificString, 50), e);
                s_logger.error("Note, all line numbers reported by the parser exception are RELATIVE to the beginning of the config section");
                // Rethrown so that loading stops instead of continuing with a partially applied
                // override chain.
                throw e;
            }

            if(!StringUtils.isBlank(envSpecificConfig.getParentConfiguration()))
            {
                defaultConfig = applyConfigOverrides(defaultConfig, envSpecificConfig.getParentConfiguration(), yaml, configSections);
            }

            // When no default section loaded, the first applied section becomes the base object
            // instead of being merged.
            if(defaultConfig == null)
            {
                defaultConfig = envSpecificConfig;
            }
            else
            {
                s_logger.debug("Calling the override method");
                internalOverrideConfig(defaultConfig, envSpecificConfig);
            }
        }

        return defaultConfig;
    }

    /**
     * Locates the file, parses its sections and builds the result. A blank filePath falls back to
     * the class's simple name plus '.yaml', for example CommonTestConfig.yaml. Throws when neither
     * the default section nor any override section produced an object.
     */
    protected static <TConfig extends AbstractConfig> TConfig loadConfiguration(String filePath, Class<?> classType, String testConfigOverride) throws FileNotFoundException
    {
        URL configResource = null;

        if(StringUtils.isBlank(filePath))
        {
            filePath = classType.getSimpleName() + ".yaml";
        }

        // Search for the config in the current working directory first, before passing the full path
        // to the getResource method
        File configFile = new File(filePath);
        if(configFile.exists())
        {
            try
            {
                configResource = configFile.toURI().toURL();
            }
            catch(MalformedURLException e)
            {
                // do nothing
            }
        }
        else
        {
            configResource = getResource(filePath, classType);
        }

        s_logger.debug(String.format("Loading config [%s] from [%s]", classType.toString(), filePath));

        HashMap<String, String> configSections = ConfigurationFileParser.parseConfigResource(configResource);

        s_logger.debug(String.format("Found configs: %s", configSections.keySet()));

        // One Yaml instance bound to the concrete config class is reused for the default and for
        // every override section, so all of them deserialize to the same type that
        // internalOverrideConfig expects.
        Yaml yaml = new Yaml(new Constructor((Class) classType));
        String defaultConfigString = configSections.get(DEFAULT_SECTION_NAME);

        TConfig defaultConfig = null;
        Exception defaultConfigFailureException = null;

        if(!StringUtils.isBlank(defaultConfigString))
        {
            try
            {
                defaultConfig = yaml.load(defaultConfigString);
                s_logger.debug("Completed reading the [default] config");
            }
            catch(Exception e)
            {
                s_logger.error("Failed to load the [default] config from yaml file.");
                s_logger.error(e.getMessage(), e);
                // The failure is kept rather than thrown, so override sections can still produce a
                // config on their own; it is rethrown only when nothing else loaded.
                defaultConfigFailureException = e;
            }
        }
        else
        {
            s_logger.warn("No default config found");
        }

        if(!StringUtils.isBlank(testConfigOverride))
        {
            s_logger.debug(String.format("Using testConfigOverride: %s", testConfigOverride));
            // Sections apply left to right, so for 'qa;local' the values from local replace those
            // from qa.
            String[] configs = testConfigOverride.split(";");

            for(String testConfigName : configs)
            {
                defaultConfig = applyConfigOverrides(defaultConfig, testConfigName, yaml, configSections);
            }
        }

        if(defaultConfig == null)
        {
            String noConfigError = "Could not load any configuration objects";

            s_logger.warn(noConfigError);

            // The default section's parse error is reported in preference to the generic not-found
            // message.
            if(defaultConfigFailureException != null)
                throw new YAMLException(defaultConfigFailureException);

            throw new FileNotFoundException(noConfigError);
        }

        return defaultConfig;
    }

    /**
     * Copies settings from envSpecificConfig into defaultConfig in place. For each public method
     * whose name starts with 'set', the matching public no-argument 'get' method is called on the
     * override, and a non-null result is passed to the setter on the default. Methods come from
     * the default object's class and are called on both objects, which works because both were
     * built by the same Yaml constructor. Primitive getters return boxed values that are never
     * null, so the override's primitive value, even a default false or 0, always replaces the base
     * value. Read or write failures are logged and that setting is skipped.
     */
    private static <TConfig extends AbstractConfig> void internalOverrideConfig(TConfig defaultConfig, TConfig envSpecificConfig)
    {
        Class<?> configClass = defaultConfig.getClass();
        Method[] methods = configClass.getMethods();

        for(Method method : methods)
        {
            String methodName = method.getName();
            if(methodName.startsWith("set"))
            {
                // Only the "set" prefix is swapped for "get", so a name such as "setOffset"
                // becomes "getOffset".
                String getMethodName = "get" + methodName.substring(3);

                Method setMethod = method;
                String settingName = setMethod.getName().replace("set", "");

                Method getMethod = findMethod(methods, getMethodName);

                if(getMethod != null)
                {
                    try
                    {
                        Object value = getMethod.invoke(envSpecificConfig);

                        if(value != null)
                        {
                            s_logger.debug(String.format("\tOverriding setting [%s]", settingName));

                            try
                            {
                                setMethod.invoke(defaultConfig, value);
                            }
                            catch(Exception ex)
                            {
                                s_logger.error(String.format("Failed to override setting [%s]", settingName), ex);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        s_logger.warn(String.format("Failed to read property [%s] from override configuration", settingName));
                    }
                }
            }
        }
    }

    /**
     * Returns the first method with the given name that takes no arguments, or null; the arity
     * check skips overloads that take parameters.
     */
    private static Method findMethod(Method[] methods, String getMethodName)
    {
        for(Method method : methods)
        {
            if(method.getName().equals(getMethodName) && method.getParameterCount() == 0)
                return method;
        }

        return null;
    }


    /**
     * Set the value of key to value on an object which extends AbstractConfig.
     * The key is a colon ':' separated list of property names indicating
     * the "path" from this object to the value that is to be set.
     * The property names for all intermediate property names (i.e. not the
     * last property name in the key list) must resolve to non-primitive object
     * types which can also have their value set with this method.
     * E.g. consider the following Java classes: <code>
     * public class BaseConfig extends AbstractConfig {
     *     private ChildConfig childConfig;
     *     public int baseConfigSetting;
     *     public ChildConfig getChildConfig() { return childConfig; }
     *     public void setChildConfig(ChildConfig value) { childConfig = value; }
     *     public int getBaseConfigSetting() { return baseConfigSetting; }
     *     public void setBaseConfigSetting(int value) { baseConfigSetting = value; }
     * }
     * public class ChildConfig extends AbstractConfig {
     *     public String childConfigSetting;
     *     public String getChildConfigSetting() { return childConfigSetting; }
     *     public void setChildConfigSetting(String value) { childConfigSetting = value; }
     * }
     * </code> Using this setValue method on a BaseConfig object the
     * childConfigSetting property can be set to "whatever" by calling:
     * "setValue("childConfig:childConfigSetting", "whatever")".
     *
     * @param key   A colon ':' separated list of property names indicating
     *              the "path" to the property which is to be set.
     * @param value The value to set the property indicated by key to.
     */
    public void setValue(String key, String value)
    {
        // Walks every key segment except the last by calling its getter, and moves to the getter's
        // declared return type rather than the runtime class of the returned object.
        Class<?> thisClass = getClass();
        Object thisObject = this;

        List<String> keys = Arrays.asList(key.split(":"));

        for(int i = 0; i < keys.size() - 1; i++)
        {
            Method method = getMethod(thisClass, "get", keys.get(i));
            Class<?> nextClass = method.getReturnType();
            try
            {
                Object nextObject = method.invoke(thisObject);
                thisClass = nextClass;
                thisObject = nextObject;
            }
            catch(IllegalAccessException | InvocationTargetException e)
            {
                throw new IllegalArgumentException("Caught exception while trying to call '" + method.getName() + "' on class " + thisClass.getSimpleName(), e);
            }
        }

        // The last segment must name a setter that takes exactly one String parameter; a setter
        // for another type, such as int, is not found and leads to IllegalArgumentException.
        Method method = getMethod(thisClass, "set", keys.get(keys.size() - 1), String.class);
        try
        {
            method.invoke(thisObject, value);
            s_logger.debug("Set '" + key + "' to '" + value + "' on an instance of " + getClass().getSimpleName() + " by calling " + method.getName() + " on class " + thisClass.getSimpleName());
        }
        catch(IllegalAccessException | InvocationTargetException e)
        {
            throw new IllegalArgumentException("Caught exception while trying to call '" + method.getName() + "' on class " + thisClass.getSimpleName(), e);
        }
    }

    /**
     * Builds the accessor name by upper-casing the first letter of the segment; for example, 'get'
     * with 'childConfig' gives 'getChildConfig'. It then looks the name up among public methods,
     * inherited ones included. A missing method becomes IllegalArgumentException, and an empty
     * segment, as produced by 'a::b', makes charAt throw.
     */
    private Method getMethod(Class<?> clazz, String prefix, String keyName, Class<?>... parameterTypes)
    {
        String methodName = prefix + Character.toUpperCase(keyName.charAt(0)) + keyName.substring(1);
        try
        {
            return clazz.getMethod(methodName, parameterTypes);
        }
        catch(NoSuchMethodException e)
        {
            throw new IllegalArgumentException("Failed to get " + prefix + "-method '" + methodName + "' for class " + clazz.getSimpleName(), e);
        }
    }

    /**
     * Resolves relativePath against the code source location of the runtime subclass, not of
     * AbstractConfig, through FilePathHelper.
     */
    public String getAbsPath(String relativePath)
    {
        return FilePathHelper.getAbsPath(relativePath, FilePathHelper.getCodeSourcePath(getClass()));
    }

    /**
     * Search order is the config.dir folder, then, unless the code runs from inside a jar, a
     * folder named 'config' found above the code source location and after that the code source
     * folder itself, then the class loader. The first hit wins; if every lookup misses,
     * FileNotFoundException is thrown.
     */
    protected static URL getResource(String filePath, Class<?> classType) throws FileNotFoundException
    {
        s_logger.debug(String.format("Looking for config file: %s", filePath));
        URL configResource = null;

        // Look in the folder given by the config.dir system property first
        configResource = getResourceFromConfigFolder(filePath);

        if(configResource == null)
        {
            // Go up the folder tree from the code source location looking for the
            // config folder and get settings from that location.
            String path = classType.getProtectionDomain().getCodeSource().getLocation().getPath();

            try
            {
                // Code source locations are URL-encoded, so %20 must become a space before the
                // path is usable as a File.
                path = URLDecoder.decode(path, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                s_logger.error("Unable to decode path \"" + path + "\", continuing without decoding.", e);
            }

            // A path containing '.jar!' points inside an archive, so the file-system walk is
            // skipped and only the class loader lookup below remains.
            if(!path.contains(".jar!"))
            {
                File sourceLocation = new File(path);
                // When the code source is a file such as a jar, the upward search starts from the
                // directory that holds it.
                if(sourceLocation.isFile())
                {
                    sourceLocation = sourceLocation.getParentFile();
                }

                File configFile = null;

                s_logger.debug(String.format("Looking for specific folder named [%s] in tree of [%s]", CONFIG_FOLDER_NAME, sourceLocation));

                try
                {
                    configFile = FilePathHelper.getConfigFolder(sourceLocation, CONFIG_FOLDER_NAME).toPath().resolve(filePath).toFile();
                    if(configFile.exists())
                    {
                        configResource = configFile.toURI().toURL();
                    }
                    else
                    {
                        // Falls back to the file sitting directly in the code source directory.
                        configFile = java.nio.file.Paths.get(sourceLocation.toString(), filePath).toFile();
                        if(configFile.exists())
                        {
                            configResource = configFile.toURI().toURL();
                        }
                    }
                }
                catch(FileNotFoundException e)
                {
                    // Having no config folder is an expected case; the class loader lookup below
                    // still runs.
                    s_logger.debug("Couldn't find any folder named '" + CONFIG_FOLDER_NAME + "' in any parent directory of '" + sourceLocation + "'");
                }
                catch(MalformedURLException e)
                {
                    s_logger.warn(String.format("Caught MalformedURLException attempting to convert the configFile [%s] to a URL. Continuing with null resource.", configFile));
                }
            }
        }
        if(configResource == null)
        {
            configResource = findResource(classType, filePath);

            if(configResource == null)
            {
                throw new FileNotFoundException("Couldn't find resource '" + filePath + "' for class " + classType.toString());
            }
        }

        s_logger.debug("Found config file '" + filePath + "' for class " + classType.toString() + " at '" + configResource.getPath() + "'");

        return configResource;
    }

    /**
     * Returns the file under the folder named by the config.dir system property, but only if the
     * property is set and the file exists there; otherwise returns null so the caller keeps
     * searching.
     */
    private static URL getResourceFromConfigFolder(String fileName)
    {
        String configDir = System.getProperty(SYS_PROP_CONFIG_DIR);
        URL configResource = null;

        if(configDir != null)
        {
            s_logger.debug("Reading config file from the system property 'config.dir'...");
            File configFile = new File(configDir, fileName);
            if(configFile.exists())
            {
                try
                {
                    configResource = configFile.toURI().toURL();
                }
                catch(MalformedURLException e)
                {
                    s_logger.warn(String.format("Caught MalformedURLException attempting to convert the configFile [%s] to a URL. Continuing with null resource.", configFile));
                }
            }
        }
        return configResource;
    }

    /**
     * Resolution is relative to the class path root of the given class's loader, and the method
     * returns null when all three lookups miss.
     */
    private static URL findResource(Class<?> classType, String filePath)
    {
        URL result = null;
        ClassLoader cl = classType.getClassLoader();

        // try to get resource with filepath as is, e.g. config/FilePlatformConfig.yaml
        result = cl.getResource(filePath);

        if(result != null)
        {
            return result;
        }

        // see if it is prefixed with 'config' folder
        result = cl.getResource("config/" + filePath);

        if(result != null)
        {
            return result;
        }

        // see if it is prefixed with 'res'
        return cl.getResource("res/" + filePath);
    }
}
