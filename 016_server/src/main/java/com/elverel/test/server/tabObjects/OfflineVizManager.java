/*
 * Turns an offline-viz request into files under one document folder. The constructor copies size,
 * pixel ratio, render override and mode flags from an OfflineParameters. getParams turns those
 * values into query parameters for the request. saveOfflineContent writes the response HTML into
 * the folder, then fetches each static-asset zip named in the response headers and unpacks it
 * beside that asset's path.
 */
package com.elverel.test.server.tabObjects;

import com.google.common.collect.Maps;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineVizManager{
    private int m_width;
    private int m_height;
    private float m_pixelRatio;
    private String m_renderOverride;
    private File m_docFolder;
    private boolean m_isMobile = false;
    private boolean m_isDebugMode = false;
    private boolean m_isApp;
    protected static Logger s_logger = LoggerFactory.getLogger(OfflineVizManager.class);

    public OfflineVizManager(File docFolder, OfflineParameters parameters) {
        m_docFolder = docFolder;
        m_width = parameters.width;
        m_height = parameters.height;
        m_pixelRatio = parameters.pixelRatio;
        m_renderOverride = parameters.renderOverride;
        m_isMobile = parameters.isMobile;
        m_isDebugMode = parameters.debugMode;
        m_isApp = parameters.isApp;
    }

    /**
     * Get Url Parameters for requesting the offline viz.
     * @return map of URL parameter names to values
     */
    public Map<String, String> getParams(){
        // The fixed entries are always sent, and each optional flag is added only when it is
        // enabled, so a disabled flag is left out rather than sent as false. For example, the
        // default parameters give "w"="1000" and "devicePixelRatio"="2.0".
        Map<String, String> params = Maps.newHashMap();
        params.put(":offlinemode", "true");
        params.put(":localPaths", "true");
        params.put(":tabs", "no");
        params.put("w", String.valueOf(m_width));
        params.put("h", String.valueOf(m_height));
        params.put("devicePixelRatio", String.valueOf(m_pixelRatio));
        params.put("imageSizeLimit", "5242880");
        params.put(":embed", "yes");
        if (m_isApp)
            params.put(":app", "true");
        if (m_isDebugMode)
            params.put(":jsdebug", "true");
        if (m_renderOverride != null)
            params.put(":render", m_renderOverride);
        // The mobile flag adds both mobile entries together.
        if (m_isMobile) {
            params.put(":mobile", "true");
            params.put(":showAppBanner", "false");
        }
        return params;
    }

    /**
     * Save the content of the response, and download the static assets it refers to
     * @param response {TabHttpResponse}
     * @param url
     * @param header
     * @return path of the saved viz file
     */
    public String saveOfflineContent(TabHttpResponse response, String url, Map<String, String> header) throws Exception{
        OfflineViz viz = new OfflineViz();
        viz.version = response.getHeaderValue("Static-Assets-Version");
        // The two header URLs are queued in this order and downloaded one after the other once the
        // HTML has been written.
        viz.staticAssetUrls.add(response.getHeaderValue("Vizportal-Static-Assets-URL"));
        viz.staticAssetUrls.add(response.getHeaderValue("Vizql-Static-Assets-URL"));
        // The name comes from the current time in seconds, rounded to a whole number. For example,
        // 12345678 ms becomes 12345.678 and gives "viz_12346.html".
        String filename = String.format(Locale.US, "viz_%.0f.html", System.currentTimeMillis() / 1000.0);
        File outputFile = new File(m_docFolder, filename);
        viz.location = outputFile.toString();
        s_logger.info("viz location:" + viz.location);

        // The HTML is written first, so if an asset download throws, the file stays on disk, the
        // exception propagates and no location is returned.
        FileUtils.writeStringToFile(outputFile, response.getContent(), StandardCharsets.UTF_8);
        for (String staticAssetUrls : viz.staticAssetUrls) {
            downloadAndUnzipStaticAssets(staticAssetUrls, url, header);
        }
        return viz.location;
    }

    /**
     * Per-save record, of which only the location leaves saveOfflineContent.
     */
    class OfflineViz{
        public String location;
        public String version;
        public ArrayList<String> staticAssetUrls = new ArrayList<>();
    }

    protected void downloadAndUnzipStaticAssets(String assetPath, String uri, Map<String, String> header) throws Exception{
        // Keeps the scheme, host and port of the page URL and replaces its path with the asset
        // path, dropping the query.
        URIBuilder uriBuilder = new URIBuilder(uri);
        uriBuilder.removeQuery().setPath(assetPath).setFragment("");
        URL url = new URL(uriBuilder.build().toString());
        s_logger.info("url:" + url.toString());
        TabHttpResponse response = TabHttpRequest.get(uriBuilder.build().toString(), header);
        // The unpack root is the asset path's parent under the document folder, so
        // "/assets/v1.zip" unpacks into docFolder/assets.
        File rootFolder = new File(m_docFolder, assetPath).getParentFile();
        // The whole response body is buffered in memory before it is read as a zip.
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(response.getByteArrayOutputStream().toByteArray()));
        byte[] buffer = new byte[1024];
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String filename = ze.getName();
            File file = new File(rootFolder, filename);
            // reject entries that would be written outside the asset folder
            if (rootFolder != null) {
                String rootPath = rootFolder.getCanonicalPath();
                String entryPath = file.getCanonicalPath();
                // Appending the separator stops a sibling folder such as "assets2" from passing as
                // being inside "assets".
                if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
                    zis.close();
                    throw new IOException("Zip entry outside target folder: " + filename);
                }
            }
            // Parent folders are created here because a file entry may come without, or before,
            // its directory entry.
            if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
            if (ze.isDirectory()) {
                file.mkdirs();
                continue;
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            int count;
            // A read returns -1 at the end of the current entry, not the whole archive, and an
            // existing file is overwritten.
            while ((count = zis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
            zis.closeEntry();
        }
        zis.close();
    }

    /**
     * Reflects the debugMode value given at construction.
     */
    public boolean isDebugMode(){
        return m_isDebugMode;
    }
}
