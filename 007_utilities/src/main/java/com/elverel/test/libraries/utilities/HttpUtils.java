/*
 * Sends HTTP GET requests through Apache HttpClient and reads the results. Each httpGet call
 * builds a new DefaultHttpClient with 60-second connect and socket timeouts. When ssl is true, it
 * also registers an https scheme on port 443 backed by buildSSLSocketFactory. It then sets an
 * optional User-Agent and executes the request, turning any IOException into a RuntimeException.
 * Callers receive the raw HttpResponse and pass it to parseHttpResponseText or
 * parseHttpResponseCode. Both httpGet overloads are synchronized on the class, so concurrent calls
 * run one at a time.
 */
package com.elverel.test.libraries.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;

public class HttpUtils {

    protected static Logger s_logger = Logger.getLogger(HttpUtils.class);
    /**
     * Multiplied by 1000 below because HttpConnectionParams takes milliseconds.
     */
    private static final int HTTP_TIMEOUT_SECONDS = 60;

    /**
     * The response entity is not read here; parseHttpResponseText reads it from the returned
     * response.
     */
    public static synchronized HttpResponse httpGet(String url, boolean ssl, String userAgent) throws RuntimeException {

        HttpClient client = buildClient(ssl);

        HttpGet request = new HttpGet(url);

        // Add user agent header if provided
        if (null != userAgent) {
            request.setHeader("User-Agent", userAgent);
        }

        try {
            s_logger.debug(String.format("Attempting to get request from URL: %s", url));
            return client.execute(request);
        }
        catch (IOException e) {
            s_logger.error("Http GET exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Behaves like the three-argument form with no User-Agent header.
     */
    public static synchronized HttpResponse httpGet(String url, boolean ssl) throws RuntimeException {
        return httpGet(url, ssl, null);
    }

    private static HttpClient buildClient(boolean useSSL) {

        HttpParams httpParams = new BasicHttpParams();
        // The connection timeout limits how long connecting may take, and the SO timeout limits
        // the wait for data once connected; each is 60000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT_SECONDS * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT_SECONDS * 1000);
        HttpClient client = new DefaultHttpClient(httpParams);

        if (useSSL) {
            // Register an https scheme that accepts self-signed certificates
            SSLSocketFactory sf = buildSSLSocketFactory();
            Scheme https = new Scheme("https", 443, sf);
            // This registration replaces any https scheme in this client's registry. It affects
            // only this client, since each call builds its own.
            SchemeRegistry sr = client.getConnectionManager().getSchemeRegistry();
            sr.register(https);
        }
        return client;
    }

    /**
     * Pairs a TrustStrategy whose isTrusted returns true for any chain with
     * ALLOW_ALL_HOSTNAME_VERIFIER. Checked key-store and algorithm exceptions from the constructor
     * are logged and rethrown unchecked.
     */
    public static SSLSocketFactory buildSSLSocketFactory() throws RuntimeException {

        // Trusts all certificates and host names
        TrustStrategy ts = new TrustStrategy()
        {
            public boolean isTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                return true;
            }
        };
        try {
            return new SSLSocketFactory(ts, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        } catch (KeyManagementException | KeyStoreException | UnrecoverableKeyException
                | NoSuchAlgorithmException e) {
            s_logger.error("SSL Factory Exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the entity line by line and joins the lines with no separator, so a body of "a\nb"
     * comes back as "ab". The reader decodes with the platform default charset. A response without
     * an entity throws NullPointerException.
     */
    public static String parseHttpResponseText(HttpResponse response) throws RuntimeException {

        StringBuilder responseText = new StringBuilder();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            while ((line = rd.readLine()) != null) {
                responseText.append(line);
            }
        }
        catch (IOException e) {
            s_logger.error("HTTP Parse Exception", e);
            throw new RuntimeException(e);
        }
        return responseText.toString();
    }

    /**
     * Returns the numeric status from the status line, for example 200 or 404.
     */
    public static int parseHttpResponseCode(HttpResponse response) throws RuntimeException {
        return response.getStatusLine().getStatusCode();
    }
}
