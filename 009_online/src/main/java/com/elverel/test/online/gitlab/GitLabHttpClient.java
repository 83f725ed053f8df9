/*
 * Wraps GitLab's v4 REST API to create and update repository files and to look up a project's
 * numeric id. A Builder gathers an HttpClient, a host and an access token, and build() creates the
 * client and also stores it in a static field. Each request method formats a URL under m_host,
 * sends the token in the PRIVATE-TOKEN header, and executes through the supplied HttpClient or a
 * newly built default one. post and put send the same five form fields and differ only in HTTP
 * verb and accepted status, while getProjectId parses the JSON reply into Project and returns its
 * id.
 */
package com.elverel.test.online.gitlab;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Form;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitLabHttpClient {

    private static final Logger LOG = LoggerFactory.getLogger(GitLabHttpClient.class);

    private final HttpClient m_httpClient;
    /**
     * Base URL that every request path is appended to with no separator added, so a trailing slash
     * here would give a double slash before "api".
     */
    private final String m_host;
    /**
     * Sent unchanged as the PRIVATE-TOKEN header on every request.
     */
    private final String m_access_token;

    /**
     * Holds the instance made by the latest build() call; each build overwrites it.
     */
    private static GitLabHttpClient client;

    private static final String TOKEN_HEADER = "PRIVATE-TOKEN";

    /**
     * Builder for GitLabHttpClient
     */
    public static class Builder {

        /**
         * May stay null, in which case every request builds its own default client.
         */
        HttpClient m_wrapper;
        String m_host;
        String m_access_token;

        /**
         * Protected, so callers outside the package or subclasses get a Builder through
         * newBuilder().
         */
        protected Builder(){}

        public Builder withHttpClient(HttpClient wrapper) {
            m_wrapper = wrapper;
            return this;
        }

        public Builder withHost(String host) {
            m_host = host;
            return this;
        }

        public Builder withAccessToken(String token) {
            m_access_token = token;
            return this;
        }

        /**
         * Nothing is checked here, so an unset host or token reaches the client as null and shows
         * up as "null" in URLs or headers.
         */
        public GitLabHttpClient build() {
            client = new GitLabHttpClient(m_wrapper, m_host, m_access_token);
            return client;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    protected GitLabHttpClient(HttpClient httpClient, String host, String token) {
        m_httpClient = httpClient;
        m_host = host;
        m_access_token = token;
    }

    /**
     * Post a file to GitLab
     *
     * @param file being POST'd
     */
    public void post(GitLabFile file, Integer projectId, String branchName, String commitMessage) {
        String url = null;
        try {
            // The file path is encoded as a single path segment, so slashes become %2F and spaces
            // become '+', e.g. "docs/a b.json" gives "docs%2Fa+b.json"; a null projectId is
            // formatted as "null".
            url = String.format("%s/api/v4/projects/%s/repository/files/%s", m_host, projectId, URLEncoder.encode(file.getFilePath(), "UTF-8"));
            HttpPost postRequest = new HttpPost(url);

            postRequest.setHeader(TOKEN_HEADER, m_access_token);

            // These fields go into the request body as an application/x-www-form-urlencoded form,
            // not into the query string.
            List <NameValuePair> urlParameters = new ArrayList <NameValuePair>();
            urlParameters.add(new BasicNameValuePair("author_email", file.getAuthorEmail()));
            urlParameters.add(new BasicNameValuePair("author_name", file.getAuthorName()));
            urlParameters.add(new BasicNameValuePair("branch", branchName));
            urlParameters.add(new BasicNameValuePair("content", file.getContent()));
            urlParameters.add(new BasicNameValuePair("commit_message", commitMessage));
            postRequest.setEntity(new UrlEncodedFormEntity(urlParameters));

            // The HttpClient supplied through the builder is used; a default client is built only
            // when none was supplied.
            HttpClient client = m_httpClient != null ? m_httpClient : HttpClientBuilder.create().build();
            HttpResponse response = client.execute(postRequest);
            // Reading the body releases the connection to the supplied client's pool.
            EntityUtils.consume(response.getEntity());
            // Only 201 Created counts as success; any other status, including other 2xx codes,
            // throws with the status line.
            if(response.getStatusLine().getStatusCode() != 201) {
                throw new RuntimeException("Error posting to GitLab: " + response.getStatusLine());
            }
        } catch (Exception ex) {
            // Every failure, including the status exception above, is wrapped once more, so
            // callers get a RuntimeException whose cause holds the original.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Update an existing file in GitLab
     *
     * @param file being PUT
     */
    public void put(GitLabFile file, Integer projectId, String branchName, String commitMessage) throws IOException {
        // Builds exactly the same URL and form as post; only the verb and the expected status
        // differ.
        try {
            String url = String.format("%s/api/v4/projects/%s/repository/files/%s", m_host, projectId, URLEncoder.encode(file.getFilePath(), "UTF-8"));
            HttpPut putRequest = new HttpPut(url);

            putRequest.setHeader(TOKEN_HEADER, m_access_token);

            List <NameValuePair> urlParameters = new ArrayList <NameValuePair>();
            urlParameters.add(new BasicNameValuePair("author_email", file.getAuthorEmail()));
            urlParameters.add(new BasicNameValuePair("author_name", file.getAuthorName()));
            urlParameters.add(new BasicNameValuePair("branch", branchName));
            urlParameters.add(new BasicNameValuePair("content", file.getContent()));
            urlParameters.add(new BasicNameValuePair("commit_message", commitMessage));
            putRequest.setEntity(new UrlEncodedFormEntity(urlParameters));

            HttpClient client = m_httpClient != null ? m_httpClient : HttpClientBuilder.create().build();
            HttpResponse response = client.execute(putRequest);
            EntityUtils.consume(response.getEntity());
            // Only 200 is accepted for an update; any other status throws.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException("Error posting to GitLab: " + response.getStatusLine());
            }
        } catch (Exception ex) {
            // Any exception leaves the method as a RuntimeException wrapping it.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Get the project id
     *
     * @param branchname first part of the project path
     * @param project second part of the project path
     * @return the project id
     */
    public int getProjectId(String branchname, String project) throws IOException {

        // The two arguments are joined with "/" and encoded together, so "grp" and "cfg" become
        // the path id "grp%2Fcfg".
        String url = String.format("%s/api/v4/projects/%s", m_host, URLEncoder.encode(branchname + "/" + project, "UTF-8"));
        HttpGet getRequest = new HttpGet(url);

        getRequest.setHeader(TOKEN_HEADER, m_access_token);

        HttpClient client = m_httpClient != null ? m_httpClient : HttpClientBuilder.create().build();
        HttpResponse response = client.execute(getRequest);
        // A non-200 reply throws before the body is read.
        if(response.getStatusLine().getStatusCode() != 200) {
            throw new RuntimeException("Error posting to GitLab: " + response.getStatusLine());
        }


        // Lines are concatenated without their line breaks, which leaves the JSON valid because
        // JSON strings carry newlines only in escaped form.
        BufferedReader rd = new BufferedReader(
                new InputStreamReader(response.getEntity().getContent()));

        StringBuffer result = new StringBuffer();
        String line = "";
        while ((line = rd.readLine()) != null) {
            result.append(line);
        }

        // Unknown properties are ignored, so the reply only has to contain the fields Project
        // maps.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Project projectObject = mapper.readValue(result.toString(), Project.class);

        return projectObject.getId();
    }

    /**
     * Fill in the POST form.
     *
     * @param file to read content from
     * @return the filled in form object
     */
    private Form fillFormData(GitLabFile file, String branchName, String commitMessage) throws UnsupportedEncodingException {
        // Author email and name are URL-encoded here, while branch, content and commit message are
        // passed as they are.
        Form form = new Form();
        form.param("branch", branchName).
                param("content", file.getContent()).
                param("author_email", URLEncoder.encode(file.getAuthorEmail(), "UTF-8")).
                param("author_name", URLEncoder.encode(file.getAuthorName(), "UTF-8")).
                param("commit_message", commitMessage);

        return form;
    }
}
