/*
 * Stand-in for the three hosts that the hosted-site tools (009, 010, 011) reach: the secrets vault
 * (Conjur REST API, over TLS), the GitLab server holding the site and user templates (REST API v4)
 * and the hosted site-management service. The vault listens on its own TLS port; GitLab (under
 * /api/v4) and the site-management service (under /zeus) share one plain HTTP port. All listen on
 * 127.0.0.1 and keep what they are sent in memory.
 */
package com.elverel.standin.online;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Settings (a properties file, config/online-standin.properties by default):
 * vault.port, http.port (0 picks a free port), vault.keystorePassword (of the TLS key that the
 * certchain.pem of 009 trusts), vault.account, vault.apiKey.&lt;host login&gt;, vault.secret.&lt;variable
 * id&gt;, gitlab.token, gitlab.project (namespace/name), gitlab.branch, gitlab.projectDir (the folder
 * served as the repository), zeus.user, zeus.password, zeus.instances (comma-separated server
 * instance ids).
 */
public class OnlineStandIn {
    static final Gson GSON = new Gson();

    private static final String KEYSTORE_RESOURCE = "vault-standin.p12";

    private final HttpsServer m_vaultServer;
    private final HttpServer m_httpServer;

    public OnlineStandIn(Properties settings) throws IOException, GeneralSecurityException {
        m_vaultServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("vault.port", "0"))), 0);
        m_vaultServer.setHttpsConfigurator(new HttpsConfigurator(serverSslContext(settings.getProperty("vault.keystorePassword"))));
        m_vaultServer.createContext("/", new VaultStandIn(settings));

        m_httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("http.port", "0"))), 0);
        m_httpServer.createContext("/api/v4/", new GitLabStandIn(settings));
        m_httpServer.createContext("/zeus/", new SiteManagementStandIn(settings));
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "config/online-standin.properties")) {
            settings.load(in);
        }
        OnlineStandIn standIn = new OnlineStandIn(settings);
        standIn.start();
        System.out.printf("vault on https://127.0.0.1:%d, GitLab on http://127.0.0.1:%d/api/v4, site management on http://127.0.0.1:%d/zeus%n",
                standIn.getVaultPort(), standIn.getHttpPort(), standIn.getHttpPort());
    }

    public void start() {
        m_vaultServer.start();
        m_httpServer.start();
    }

    public void stop() {
        m_vaultServer.stop(0);
        m_httpServer.stop(0);
    }

    public int getVaultPort() {
        return m_vaultServer.getAddress().getPort();
    }

    public int getHttpPort() {
        return m_httpServer.getAddress().getPort();
    }

    private static SSLContext serverSslContext(String password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = OnlineStandIn.class.getResourceAsStream(KEYSTORE_RESOURCE)) {
            if (in == null) {
                throw new IOException("Missing resource " + KEYSTORE_RESOURCE + " next to " + OnlineStandIn.class.getName());
            }
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        return sslContext;
    }

    /**
     * The decoded segments of the request path after the given number of leading segments; empty
     * segments (from doubled slashes) are dropped.
     */
    static String[] pathSegments(HttpExchange exchange, int skip) {
        return Arrays.stream(exchange.getRequestURI().getRawPath().split("/"))
                .filter(s -> !s.isEmpty())
                .skip(skip)
                .map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8))
                .toArray(String[]::new);
    }

    static Map<String, String> queryParameters(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || query.isEmpty()) {
            return new HashMap<>();
        }
        return Arrays.stream(query.split("&"))
                .map(p -> p.split("=", 2))
                .collect(Collectors.toMap(p -> URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p -> p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "", (a, b) -> b));
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
