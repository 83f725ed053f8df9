/*
 * Stand-in for the secrets vault (Conjur REST API): a host logs in with its API key and gets a
 * short-lived access token, with which it reads secrets by variable id. Hosts, API keys and secrets
 * come from the stand-in's settings; nothing is stored in code.
 */
package com.elverel.standin.online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class VaultStandIn implements HttpHandler {
    private final Properties m_settings;
    private final String m_account;
    private final Set<String> m_issuedTokens = ConcurrentHashMap.newKeySet();

    VaultStandIn(Properties settings) {
        m_settings = settings;
        m_account = settings.getProperty("vault.account");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = OnlineStandIn.pathSegments(exchange, 0);
            // GET /authn/{account}/login, with the host login and its API key (or password) as
            // basic authentication: answers the API key
            if (path.length == 3 && path[0].equals("authn") && path[1].equals(m_account) && path[2].equals("login")
                    && exchange.getRequestMethod().equals("GET")) {
                String[] credentials = basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
                String apiKey = m_settings.getProperty("vault.apiKey." + credentials[0]);
                if (apiKey == null || !apiKey.equals(credentials[1])) {
                    OnlineStandIn.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                } else {
                    OnlineStandIn.send(exchange, 200, "text/plain", apiKey.getBytes(StandardCharsets.UTF_8));
                }
            // POST /authn/{account}/{login}/authenticate, the API key as body
            } else if (path.length == 4 && path[0].equals("authn") && path[1].equals(m_account) && path[3].equals("authenticate")
                    && exchange.getRequestMethod().equals("POST")) {
                String apiKey = m_settings.getProperty("vault.apiKey." + path[2]);
                if (apiKey == null || !apiKey.equals(OnlineStandIn.body(exchange))) {
                    OnlineStandIn.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String token = newToken(path[2]);
                m_issuedTokens.add(token);
                OnlineStandIn.send(exchange, 200, "application/json", token.getBytes(StandardCharsets.UTF_8));
            // GET /secrets/{account}/variable/{variable id}, with the token in the Authorization header
            } else if (path.length == 4 && path[0].equals("secrets") && path[1].equals(m_account) && path[2].equals("variable")
                    && exchange.getRequestMethod().equals("GET")) {
                if (!m_issuedTokens.contains(tokenOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
                    OnlineStandIn.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String secret = m_settings.getProperty("vault.secret." + path[3]);
                if (secret == null) {
                    OnlineStandIn.send(exchange, 404, "text/plain", ("Variable not found: " + path[3]).getBytes(StandardCharsets.UTF_8));
                } else {
                    OnlineStandIn.send(exchange, 200, "text/plain", secret.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                OnlineStandIn.send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * A token in the vault's json form: base64 protected header, base64 payload naming the host and
     * the time it was issued, and a signature (random here: the stand-in only checks that it issued
     * the token).
     */
    private static String newToken(String login) {
        Base64.Encoder b64 = Base64.getEncoder();
        String header = b64.encodeToString("{\"alg\":\"none\",\"kid\":\"standin\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(OnlineStandIn.GSON.toJson(Map.of("sub", login, "iat", System.currentTimeMillis() / 1000))
                .getBytes(StandardCharsets.UTF_8));
        String signature = b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        return OnlineStandIn.GSON.toJson(Map.of("protected", header, "payload", payload, "signature", signature));
    }

    /**
     * Login and password of a basic Authorization header; two empty strings when there is none.
     */
    private static String[] basicCredentials(String authorization) {
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8);
            return decoded.contains(":") ? decoded.split(":", 2) : new String[] {"", ""};
        } catch (RuntimeException e) {
            return new String[] {"", ""};
        }
    }

    /**
     * The token json of an Authorization header of the form: Token token="base64 of the token".
     */
    private static String tokenOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Token token=\"") || !authorization.endsWith("\"")) {
            return "";
        }
        String encoded = authorization.substring("Token token=\"".length(), authorization.length() - 1);
        try {
            return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
