/*
 * Fetches resources with authenticated HTTP GET requests from a configured endpoint and returns
 * them as text, as parsed JSON, or as a file written to disk. All three public readers go through
 * getDataFromArtifactory, which appends the given path to the endpoint and sends the request
 * through the one HTTP client the instance creates in its constructor. The string and JSON readers
 * log any failure and return null. The file download turns a failure into a RuntimeException.
 */
package com.elverel.test.server.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ArtifactoryClient {
    private final String m_password;
    private final String m_username;
    private final String m_endpoint;
    private final CloseableHttpClient m_httpClient;

    protected static Logger s_logger = Logger.getLogger(ArtifactoryClient.class);

    public ArtifactoryClient() {
        // The endpoint, user name and password come from the shared ServerTestConfig instance.
        this(ServerTestConfig.getInstance().getArtifactoryUri(), ServerTestConfig.getInstance().getAdminUserName(),
             ServerTestConfig.getInstance().getRunAsPassword());
    }

    public ArtifactoryClient(String endpoint, String username, String password) {
        m_endpoint = endpoint;
        m_username = username;
        m_password = password;
        // This one client is reused by every request made through this instance.
        m_httpClient = HttpClientBuilder.create().build();
    }

    public JsonNode readAsJsonFromArtifactory(String path) {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = null;
        try {
            String content = readAsStringFromArtifactory(path);
            // A null string means the request failed, so the result stays null rather than an
            // empty string being parsed.
            if (content != null) {
                // Malformed JSON makes readTree throw an IOException, which is logged below, and
                // null is returned.
                root = mapper.readTree(content);
            }
        }
        catch (IOException e) {
            s_logger.info(e);
        }

        return root;
    }

    public String readAsStringFromArtifactory(String path) {
        String result = null;
        try {
            HttpEntity entity = getDataFromArtifactory(path);
            if (entity != null) {
                result = EntityUtils.toString(entity);
            }
        }
        catch (IOException e) {
            s_logger.info(e);
        }

        return result;
    }

    public void downloadUrlContentsToFile(String path, File destination) {
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpEntity entity = getDataFromArtifactory(path);
            // A null entity means the request failed or got an error status. Throwing here sends
            // that case through the same catch, so the caller gets a RuntimeException.
            if (entity == null) {
                throw new IOException("No content received for " + path);
            }
            in = entity.getContent();
            // The destination file is created, or overwritten if it already exists.
            out = new FileOutputStream(destination);
            org.apache.commons.compress.utils.IOUtils.copy(in, out);
        }
        catch (IOException e) {
            s_logger.error(e);
            // Only the log keeps the underlying IOException; the thrown exception carries a fixed
            // message.
            throw new RuntimeException("Error while downloading file from artifactory.");
        }
        finally {
            // closeQuietly skips null streams, so this also works when the failure came before
            // either stream was opened.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    private HttpEntity getDataFromArtifactory(String path) {
        String requestUrl = m_endpoint + path;
        s_logger.debug("Downloading artifact: " + requestUrl);

        HttpGet getRequest = new HttpGet(requestUrl);
        // Basic authentication sends Base64 of "username:password" built from the platform default
        // charset. For example, user u with password p gives "u:p", which encodes to dTpw.
        String encoding = Base64.getEncoder().encodeToString((m_username + ":" + m_password).getBytes());
        getRequest.addHeader("Authorization", "Basic " + encoding);

        HttpEntity entity = null;
        try {
            // A connection failure throws an IOException here, which is logged below, and null is
            // returned.
            CloseableHttpResponse response = m_httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            s_logger.debug(String.format("Status code %s, Url %s", statusCode, requestUrl));
            // The entity is returned only for a success status; an error page is discarded.
            if (statusCode < 200 || statusCode >= 300) {
                // Reading the error body to its end frees the connection so that later requests on
                // the shared client are not held up.
                EntityUtils.consume(response.getEntity());
                throw new IOException(String.format("Status code %s, Url %s", statusCode, requestUrl));
            }
            entity = response.getEntity();
        }
        catch (IOException e) {
            s_logger.info(e);
        }
        // Null when the request failed or the server answered with an error status.
        return entity;
    }
}
