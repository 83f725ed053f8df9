package com.elverel.test.shared.resourceextractor;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Map;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * Base for extractors that load one resource type into the shared translation cache; subclasses
 * supply parsing and cache building.
 */
abstract class ExtractorBase {
    private ResourceType m_resourceType;

    protected static TranslationCache s_translationCache;
    protected static ResourceExtractor s_resourceExtractor;
    private final Logger m_logger = Logger.getLogger(ExtractorBase.class);
    private static String s_productRoot;


    public ExtractorBase(ResourceType resourceType) {
        m_resourceType = resourceType;
        // Every construction overwrites the static extractor and cache references, so all
        // subclasses share the same cache.
        s_resourceExtractor = ResourceExtractor.getResourceExtractor();
        s_translationCache = s_resourceExtractor.getTranslationCache();
    }


    /**
     * Parses all the translated values in a resource file.
     *
     * @param resourceFile - The path to the resource file to be used.
     * @return a map of keys to translated values, or null if the file could not be read
     */
    public abstract Map<String, String> parse(Path resourceFile);

    public abstract void buildTranslationCache(Lang lang) throws Exception;

    public abstract ResourceType getResourceType();


    /**
     * Resolves the product root once and caches it statically; TAB_ROOT wins, otherwise the path
     * is derived from where this class was loaded.
     */
    protected String getProductTestRoot() {
        if (s_productRoot != null) {
            return s_productRoot;
        }

        // Try to get the tab root from the environment
        s_productRoot = System.getenv("TAB_ROOT");
        if (s_productRoot != null) {
            m_logger.info("RESEXT: using TAB_ROOT from System.getenv: " + s_productRoot);
            return s_productRoot;
        }

        // Try to get the tab root from the current code path
        String fileSeparator = "[\\/\\\\]";
        String path = getJarContainingFolder(this.getClass());
        if (path == null) {
            throw new MissingResourceException("TAB_ROOT is not defined", "ResourceExtractor", "TAB_ROOT");
        }
        m_logger.info("RESEXT: using TAB_ROOT from reflection: " + path);
        String[] paths = path.split(fileSeparator);
        Path basePath = null;

        // Keeps every segment up to, but not including, the first "product-tests" after the first;
        // for "/a/b/product-tests/x/y.jar" the result is "a/b" because the leading empty segment
        // is dropped.
        for(String p: paths) {
            if (basePath == null) {
                basePath = Paths.get(p);
            } else {
                if (p.equals("product-tests")) {
                    break;
                }
                basePath = Paths.get(basePath.toString(), p);
            }
        }
        s_productRoot = basePath.toString();
        // Splitting removed the leading separator, so when the code path had one it is put back
        // to keep the path absolute.
        if (path.startsWith("/")) {
            s_productRoot = "/" + s_productRoot;
        }
        m_logger.info("RESEXT: TAB_ROOT: " + s_productRoot);
        return s_productRoot;
    }

    /**
     * Returns the parent folder of the jar or class directory that holds the class.
     */
    private String getJarContainingFolder(Class clazz) {

        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();

        File jarFile = null;
        String jarPath = "";
        if (codeSource.getLocation() != null) {
            m_logger.info("RESEXT: using codeSource.getLocation(): " + codeSource.getLocation().getPath());
            try {
                // A jar URL carries "file:...!" inside its path, so the raw path is cleaned
                // instead of the URI path.
                if (codeSource.getLocation().toURI().getScheme().equals("jar")) {
                    jarPath = cleanJarPath(codeSource.getLocation().getPath());
                } else {
                    jarPath = cleanJarPath(codeSource.getLocation().toURI().getPath());
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // Without a code source the class file's own resource URL is used instead.
            jarPath = cleanJarPath(clazz.getResource(clazz.getSimpleName() + ".class").getPath());
            m_logger.info(String.format("RESEXT: using class name %s", clazz.getSimpleName()));
        }

        jarFile = new File(jarPath);
        return jarFile.getParentFile().getAbsolutePath();
    }

    /**
     * Keeps only the part between "file:" and "!"; for "file:/a/b.jar!/x" this gives "/a/b.jar".
     * Assumes a "!" is present whenever "file:" is.
     */
    private String cleanJarPath(String jarPath) {
        if (jarPath.indexOf("file:") != -1){
            jarPath = jarPath.substring(jarPath.indexOf("file:")+5, jarPath.indexOf("!"));
        }

        return jarPath;
    }
}
