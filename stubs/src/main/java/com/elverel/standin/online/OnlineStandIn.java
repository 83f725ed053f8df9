/*
 * Stand-in for the three hosts that the hosted-site tools (009, 010, 011) reach: the secrets vault
 * (the vault stand-in of com.elverel.standin.vault, on its own port), the GitLab server holding the
 * site and user templates (REST API v4, under /api/v4) and the hosted site-management service
 * (under /zeus), these two on one HTTP port. All listen on 127.0.0.1 and keep what they are sent in
 * memory.
 */
package com.elverel.standin.online;

import com.elverel.standin.vault.VaultStandIn;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Settings (a properties file, config/online-standin.properties by default):
 * vault.port, http.port (0 picks a free port), vault.account, vault.authn.&lt;host login&gt;=API key,
 * vault.variable.&lt;variable id&gt;=secret, gitlab.token, gitlab.project (namespace/name),
 * gitlab.branch, gitlab.projectDir (the folder served as the repository), zeus.user, zeus.password,
 * zeus.instances (comma-separated server instance ids).
 */
public class OnlineStandIn {
    static final Gson GSON = new Gson();

    private final VaultStandIn m_vault;
    private final HttpServer m_httpServer;

    public OnlineStandIn(Properties settings) throws IOException {
        m_vault = new VaultStandIn(Integer.parseInt(settings.getProperty("vault.port", "0")), settings.getProperty("vault.account"));
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("vault.authn.")) {
                m_vault.addHost(name.substring("vault.authn.".length()), settings.getProperty(name));
            } else if (name.startsWith("vault.variable.")) {
                m_vault.putVariable(name.substring("vault.variable.".length()), settings.getProperty(name));
            }
        }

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
        System.out.printf("vault on http://127.0.0.1:%d, GitLab on http://127.0.0.1:%d/api/v4, site management on http://127.0.0.1:%d/zeus%n",
                standIn.getVaultPort(), standIn.getHttpPort(), standIn.getHttpPort());
    }

    public void start() {
        m_vault.start();
        m_httpServer.start();
    }

    public void stop() {
        m_vault.stop();
        m_httpServer.stop(0);
    }

    public int getVaultPort() {
        return m_vault.getPort();
    }

    public int getHttpPort() {
        return m_httpServer.getAddress().getPort();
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
