package com.elverel.test.serveradministration.client;

import com.github.tomakehurst.wiremock.client.WireMock;
import com.github.tomakehurst.wiremock.common.FileSource;
import com.github.tomakehurst.wiremock.extension.Parameters;
import com.github.tomakehurst.wiremock.extension.ResponseDefinitionTransformer;
import com.github.tomakehurst.wiremock.http.HttpHeader;
import com.github.tomakehurst.wiremock.http.HttpHeaders;
import com.github.tomakehurst.wiremock.http.Request;
import com.github.tomakehurst.wiremock.http.ResponseDefinition;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.shared.commonutils.OSUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * A WireMock transformer that serves the admin UI's static files either from the enlistment or
 * from inside the controller jar. Responses are cached in a static map for the life of the JVM.
 */
public class StaticAssetServer extends ResponseDefinitionTransformer {

    /**
     * Matches URLs that end in one of these extensions, optionally followed by "#" and then "/".
     */
    public static final String STATIC_FILES_REGEX = ".*\\.(html|js|svg|woff|ico|png|gif)#?/?";
    public static final String NAME = StaticAssetServer.class.getCanonicalName();

    private static Logger s_logger = Logger.getLogger(StaticAssetServer.class);

    /**
     * This map is shared by all instances and is not synchronized.
     */
    private static Map<String, ResponseDefinition> s_responseCache = new HashMap<>();
    private static AssetLocator s_locator = new AssetLocator();

    @Override
    public ResponseDefinition transform(Request request, ResponseDefinition responseDefinition, FileSource files, Parameters parameters) {
        String path = request.getUrl();

        // if we requested the root, /, or the login page, /login, return the html page for the admin ui
        if (path.equals("/") || path.equals("/login")) {
            // Both are answered with the English admin HTML page, as MockTsmApi reroutes them here.
            path = "/html/server-manager-en_US.html";
        }

        s_logger.trace(path);

        // strip query params off js requests, and serve a blank file in place of the polyfill
        if (path.contains(".js?")) {
            // Only .js URLs lose their query string, so other asset types are cached and looked up
            // with the query string still attached.
            path = path.split("\\?")[0];
        }
        if (path.equals("/js/polyfill.js")) {
            path = "/js/polyfill-blank.js";
        }

        // check to see if we've seen this request before
        // cache is safe if we assume static asset files will never change in the lifetime of this object
        if (s_responseCache.containsKey(path)) {
            // A cache hit skips the file lookup altogether, so files that change on disk after the
            // first request keep being served from the cache.
            return s_responseCache.get(path);
        }

        File contentFile = null;
        try {
            contentFile = s_locator.getAsset(path);
        } catch (IOException e1) {
            s_logger.warn(String.format("IOException accessing file '%s'", path), e1);
            return WireMock.notFound().build();
        }

        // The last-modified time is taken from the resolved file; when serving from the jar, this
        // is the temp file created during extraction.
        Date lastModified = new Date(contentFile.lastModified());

        // read in the contents of the file
        byte[] contentBody;
        int contentLength;
        try {
            // Read as bytes, so images and fonts are served unchanged; the length is in bytes.
            contentBody = IOUtils.toByteArray(new FileInputStream(contentFile));
            contentLength = contentBody.length;
        } catch (FileNotFoundException e) {
            s_logger.warn(String.format("File not found '%s'", path));
            // got exception, so return a not found
            return WireMock.notFound().build();
        } catch (IOException e) {
            s_logger.error(String.format("Couldn't read file from '%s', got exception '%s'", contentFile.getAbsolutePath(), e));
            return WireMock.aResponse().withStatus(500).build();
        }

        // generate a wiremock ResponseDefinition to return back to the client
        ResponseDefinition response = WireMock.aResponse().withStatus(200).withHeaders(new HttpHeaders(new HttpHeader[]{new HttpHeader("Content-Type", new String[]{extToContentType(path)}), new HttpHeader("Content-Length", new String[]{"" + contentLength}), new HttpHeader("Last-Modified", new String[]{lastModified.toString()})})).withBody(contentBody).build();

        // add to cache so we don't handle this again
        s_responseCache.put(path, response);
        return response;
    }

    private String extToContentType(String path) {
        // Everything after the last dot is treated as the extension; with no dot the whole path is
        // used, which falls through to the default type.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        switch (extension) {
            case "html":
                return "text/html";
            case "js":
                return "application/x-javascript";
            case "svg":
                return "image/svg+xml";
            default:
                return "application/octet-stream";
        }
    }

    @Override
    public boolean applyGlobally() {
        // False means the transformer only applies to stubs that name it.
        return false;
    }

    @Override
    public String getName() {
        // wiremock uses this name internally, it needs to be unique within the extension (DefaultExtensions) map
        return NAME;
    }

    /**
     * Decided once, when the class is first loaded, since it is held in a static field.
     */
    private static class AssetLocator {

        /**
         * Whether the assets are to be loaded from a controller JAR or from the filesystem from an enlistment.
         */
        private boolean m_loadFromJar;

        /**
         * The path to the file on disk where the static assets reside. If running from an enlistment, this is a standard path
         * on the filesystem. If running from a controller jar, this is the path to the jar file on disk.
         */
        private String m_assetPath;

        private static Logger s_logger = Logger.getLogger(AssetLocator.class);

        /**
         * Constructor, determines whether the assets come from an enlistment or a controller jar, and sets the asset path
         * accordingly.
         */
        AssetLocator() {
            ServerAdministrationConfig config = ServerAdministrationConfig.getInstance();
            // Check if the tests are running in an enlistment, if not they are running on a controller.
            File enlistment = ServerAdministrationConfig.locateCurrentEnlistment();
            if (enlistment != null) {
                // Load from enlistment.
                m_loadFromJar = false;
                m_assetPath = config.getEnlistmentAssetPath();
            } else {
                // Load from controller jar on the host system.
                String hostnameOfController = ServerTestConfig.getInstance().getHost();
                OSUtils.OSType os = OSUtils.getHostOS(hostnameOfController);
                // A null OS means the host could not be reached.
                if (os == null) {
                    throw new RuntimeException("Cannot access host " + hostnameOfController + ". If you would like to serve assets from this host, please make sure it's running and accessible to this machine. If you would like to run against the assets in your development enlistment, make sure you are running in a shell or IDE that has the TAB_ROOT environment variable set (run wgenv).");
                } else if (OSUtils.OSType.LINUX == os) {
                    throw new RuntimeException("The Client Tests cannot run against a Linux Server, nor do they have to since the server's api calls are being mocked.");
                }
                m_loadFromJar = true;
                m_assetPath = retrievePotentiallyRemotePathToTabadmincontrollerJar(config.getInstallDir());
            }
            s_logger.info("Serving assets from " + m_assetPath);
        }

        /**
         * Gets the path to the tabadmincontroller jar in the most recent bin directory under the packages directory
         * of the install directory on the host machine.
         *
         * @param installDir the server install directory
         * @return the path to the tabadmincontoller jar
         * @throws RuntimeException if no bin directory is found
         */
        private String retrievePotentiallyRemotePathToTabadmincontrollerJar(String installDir) {
            File installationDir = ServerRemoteUtils.getPathOnHost(Paths.get(installDir, "packages").toString());
            s_logger.debug("Looking for tabadmincontroller.jar starting: " + installationDir.toString());
            // listFiles returns null when the path is not a readable directory, which leads to the
            // exception below.
            File[] binDirs = installationDir.listFiles((file) -> file.getName().startsWith("bin."));
            if (binDirs == null) {
                throw new RuntimeException("Failed to find a bin directory at: " + installationDir.toString());
            }
            // Picks the bin directory whose path sorts last; comparison is lexicographic, not by
            // version number or by date.
            File mostRecentBinDir = Arrays.stream(binDirs).max(Comparator.naturalOrder()).orElseThrow(() -> new RuntimeException("Failed to find bin directory: " + installationDir.toString()));

            s_logger.debug("Most recent bin directory: " + mostRecentBinDir.toString());
            return mostRecentBinDir.toPath().resolve("tabadmincontroller.jar").toFile().getAbsolutePath();
        }

        /**
         * Gets the specified file from management assets. Works for both enlistment and jar based assets.
         *
         * @param path must be root relative, i.e. '/html/server-manager-en_us.html'
         * @return the specified file
         */
        public File getAsset(String path) throws IOException {
            // Unify access to assets wether they come from the enlistment, or a package on the remote machine.
            File result;
            if (m_loadFromJar) {
                // The jar is reopened on every request; the cache above keeps this from repeating
                // for the same path.
                try (ZipFile zipFile = new ZipFile(m_assetPath, StandardCharsets.UTF_8)) {
                    // Inside the jar, assets live under "public", so "/js/a.js" becomes
                    // "public/js/a.js".
                    result = extractZip(zipFile, "public" + path);
                }
            } else {
                result = new File(m_assetPath, path);
                // Both paths are normalized so that ".." segments cannot resolve to a file outside
                // the asset directory.
                Path base = Paths.get(m_assetPath).toAbsolutePath().normalize();
                if (!result.toPath().toAbsolutePath().normalize().startsWith(base)) {
                    throw new IOException("Asset path is outside of the asset directory: " + path);
                }
            }
            return result;
        }

        private File extractZip(ZipFile zipFile, String path) throws IOException {
            s_logger.debug("Extracting path " + path + " from zipfile " + zipFile.getName());
            // getEntry returns null when the path is not in the jar, which makes the next line
            // throw a NullPointerException instead of an IOException.
            final ZipEntry entry = zipFile.getEntry(path);
            // copy the entry to a temp file named after the entry's file name
            String entryName = entry.getName();
            // This uses the first dot, so "a.min.js" gives name "a" and extension ".min.js". A
            // name without a dot makes substring throw.
            int dotIndex = entryName.indexOf('.');
            int lastSlashIndex = entryName.lastIndexOf('/');
            String name = entryName.substring(lastSlashIndex + 1, dotIndex);
            String ext = entryName.substring(dotIndex);
            // createTempFile needs a prefix of at least 3 characters and adds random characters to
            // the name. The file is not deleted here.
            File result = File.createTempFile(name, ext);
            try (BufferedInputStream zipStream = new BufferedInputStream(zipFile.getInputStream(entry))) {
                Files.copy(zipStream, result.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return result;
        }

    }
}
