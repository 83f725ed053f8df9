// Stands in for the secrets vault server (the Conjur REST API that PasswordStore and 009's
// CyberArkHelper read): host logins authenticate with their API key, and the variables they read
// are kept in memory, loaded from a local properties file.
package com.elverel.standin.vault;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Answers GET /authn/ACCOUNT/login (HTTP basic auth with login and API key; returns the API key),
 * POST /authn/ACCOUNT/LOGIN/authenticate (body: the API key; returns an access token) and
 * GET /secrets/ACCOUNT/variable/ID (header Authorization: Token token="base64 token"). The settings
 * file holds "port", "account", "authn.LOGIN=API key" and "variable.ID=value" lines.
 * Run: VaultStandIn [settings file, default config/VaultStandIn.properties].
 */
public class VaultStandIn
{
    private static final Logger s_logger = Logger.getLogger(VaultStandIn.class);

    private final String m_account;
    private final Map<String, String> m_apiKeys = new ConcurrentHashMap<>();
    private final Map<String, String> m_variables = new ConcurrentHashMap<>();
    // Token signatures handed out, by the login they were issued to.
    private final Map<String, String> m_tokens = new ConcurrentHashMap<>();
    private final HttpServer m_server;

    public VaultStandIn(int port, String account) throws IOException
    {
        m_account = account;
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        m_server.createContext("/authn/", this::authenticate);
        m_server.createContext("/secrets/", this::readSecret);
    }

    public static void main(String[] args) throws IOException
    {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "config/VaultStandIn.properties"))
        {
            settings.load(in);
        }
        VaultStandIn vault = new VaultStandIn(Integer.parseInt(settings.getProperty("port")), settings.getProperty("account"));
        for (String name : settings.stringPropertyNames())
        {
            if (name.startsWith("authn."))
            {
                vault.addHost(name.substring("authn.".length()), settings.getProperty(name));
            }
            else if (name.startsWith("variable."))
            {
                vault.putVariable(name.substring("variable.".length()), settings.getProperty(name));
            }
        }
        vault.start();
        System.out.println("Vault stand-in listening on http://127.0.0.1:" + vault.getPort() + " for account " + vault.m_account);
    }

    public void addHost(String login, String apiKey)
    {
        m_apiKeys.put(login, apiKey);
    }

    public void putVariable(String id, String value)
    {
        m_variables.put(id, value);
    }

    public void start()
    {
        m_server.start();
    }

    public void stop()
    {
        m_server.stop(0);
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    private void authenticate(HttpExchange exchange) throws IOException
    {
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        if ("GET".equals(exchange.getRequestMethod()) && parts.length == 4 && "login".equals(parts[3]) && m_account.equals(parts[2]))
        {
            login(exchange);
            return;
        }
        // /authn/ACCOUNT/LOGIN/authenticate, the login URL-encoded ("host%2FSAFE_HOST").
        String apiKey = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8).trim();
        if (!"POST".equals(exchange.getRequestMethod()) || parts.length != 5 || !"authenticate".equals(parts[4]) || !m_account.equals(parts[2]))
        {
            respond(exchange, 404, "Not found");
            return;
        }
        String login = decode(parts[3]);
        if (!apiKey.equals(m_apiKeys.get(login)))
        {
            s_logger.info("Refused authentication of " + login);
            respond(exchange, 401, "Unauthorized");
            return;
        }
        // The signature is a random UUID that is only looked up in m_tokens, not a cryptographic
        // signature as the vault server issues, and entries are never removed, so tokens here
        // never expire, while the vault server's access tokens lapse after a few minutes.
        String signature = UUID.randomUUID().toString();
        m_tokens.put(signature, login);

        JsonObject payload = new JsonObject();
        payload.addProperty("sub", login);
        payload.addProperty("iat", Long.toString(System.currentTimeMillis() / 1000));
        JsonObject token = new JsonObject();
        token.addProperty("protected", base64("{\"alg\":\"none\",\"kid\":\"stand-in\"}"));
        token.addProperty("payload", base64(payload.toString()));
        token.addProperty("signature", signature);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        respond(exchange, 200, token.toString());
    }

    /**
     * Hands out the API key of a login that proves it with basic auth (login:API key).
     */
    private void login(HttpExchange exchange) throws IOException
    {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic "))
        {
            String[] loginAndKey = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8).split(":", 2);
            // Only the API key is accepted as the basic-auth secret here, unlike the vault server,
            // whose login also takes a user's password and answers with that user's API key.
            if (loginAndKey.length == 2 && loginAndKey[1].equals(m_apiKeys.get(loginAndKey[0])))
            {
                respond(exchange, 200, loginAndKey[1]);
                return;
            }
        }
        respond(exchange, 401, "Unauthorized");
    }

    private void readSecret(HttpExchange exchange) throws IOException
    {
        // /secrets/ACCOUNT/variable/ID, the id URL-encoded as one path segment.
        String prefix = "/secrets/" + m_account + "/variable/";
        String path = exchange.getRequestURI().getRawPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith(prefix))
        {
            respond(exchange, 404, "Not found");
            return;
        }
        String login = tokenLogin(exchange.getRequestHeaders().getFirst("Authorization"));
        if (login == null)
        {
            respond(exchange, 401, "Unauthorized");
            return;
        }
        String id = decode(path.substring(prefix.length()));
        // Any login with a known token may read any variable in this stub, whereas the vault
        // server also requires the login to hold a privilege on the variable and refuses the read
        // otherwise.
        String value = m_variables.get(id);
        if (value == null)
        {
            s_logger.info(login + " asked for unknown variable " + id);
            respond(exchange, 404, "Variable " + id + " not found");
            return;
        }
        respond(exchange, 200, value);
    }

    /**
     * The login a "Token token=..." header was issued to, or null.
     */
    private String tokenLogin(String authorization)
    {
        String marker = "Token token=\"";
        if (authorization == null || !authorization.startsWith(marker) || !authorization.endsWith("\""))
        {
            return null;
        }
        try
        {
            String json = new String(Base64.getDecoder().decode(authorization.substring(marker.length(), authorization.length() - 1)), StandardCharsets.UTF_8);
            JsonObject token = new Gson().fromJson(json, JsonObject.class);
            return m_tokens.get(token.get("signature").getAsString());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private static String decode(String text)
    {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String base64(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
