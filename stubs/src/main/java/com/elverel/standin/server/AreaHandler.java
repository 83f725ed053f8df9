// Stand-in for the product's server: the base of the handler of one area of paths. It reads the
// request (body, query, form, cookies), finds the session, and writes the answer; a handler
// answers one request at a time over the shared state.
package com.elverel.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AreaHandler implements HttpHandler
{
    public static final String SESSION_COOKIE = "workgroup_session_id";
    public static final String XSRF_COOKIE = "XSRF-TOKEN";
    public static final String XSRF_HEADER = "X-XSRF-TOKEN";

    protected static Logger s_logger = Logger.getLogger(AreaHandler.class);

    /** A refused call, answered with this status. */
    static class Refused extends RuntimeException
    {
        final int m_status;

        Refused(int status, String message)
        {
            super(message);
            m_status = status;
        }
    }

    protected final ServerState m_state;

    protected AreaHandler(ServerState state)
    {
        m_state = state;
    }

    /**
     * Answers one request; the path is the part after the area's prefix.
     */
    protected abstract void handle(HttpExchange exchange, String path) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        String prefix = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        try
        {
            synchronized (m_state)
            {
                handle(exchange, path);
            }
        }
        catch (RuntimeException e)
        {
            s_logger.error("Request failed: " + exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        finally
        {
            exchange.close();
        }
    }

    // ---- request -------------------------------------------------------------------------------

    protected static byte[] readBody(HttpExchange exchange) throws IOException
    {
        try (InputStream in = exchange.getRequestBody())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Decodes "a=1&b=2" (a query string or a form body).
     */
    protected static Map<String, String> decodeForm(String encoded)
    {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty())
        {
            return values;
        }
        for (String pair : encoded.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    protected static Map<String, String> query(HttpExchange exchange)
    {
        return decodeForm(exchange.getRequestURI().getRawQuery());
    }

    protected static Map<String, String> form(HttpExchange exchange) throws IOException
    {
        return decodeForm(new String(readBody(exchange), StandardCharsets.UTF_8));
    }

    protected static String cookie(HttpExchange exchange, String name)
    {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
        {
            for (String pair : header.split(";"))
            {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name))
                {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    /**
     * The session of the request's cookie, or null. A POST must also send the session's token in
     * the X-XSRF-TOKEN header.
     */
    protected ServerState.Session session(HttpExchange exchange)
    {
        ServerState.Session session = m_state.getSession(cookie(exchange, SESSION_COOKIE));
        if (session != null && exchange.getRequestMethod().equals("POST")
                && !session.token.equals(exchange.getRequestHeaders().getFirst(XSRF_HEADER)))
        {
            return null;
        }
        return session;
    }

    /**
     * Sets the cookies of a new session.
     */
    protected static void setSessionCookies(HttpExchange exchange, ServerState.Session session)
    {
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        exchange.getResponseHeaders().add("Set-Cookie", XSRF_COOKIE + "=" + session.token + "; Path=/");
    }

    // ---- items --------------------------------------------------------------------------------

    protected static int id(JsonObject item)
    {
        return item.get("id").getAsInt();
    }

    /**
     * The field of an item as text, or null when it is missing or null.
     */
    protected static String str(JsonObject item, String field)
    {
        JsonElement e = item.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- answer --------------------------------------------------------------------------------

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
    }

    protected static void sendXml(HttpExchange exchange, int status, String xml) throws IOException
    {
        send(exchange, status, "application/xml; charset=UTF-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Text with the five XML special characters escaped, for attributes and elements.
     */
    protected static String xmlEscape(String text)
    {
        if (text == null)
        {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
