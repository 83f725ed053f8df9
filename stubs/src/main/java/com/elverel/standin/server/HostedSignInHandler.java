// Stand-in for the hosted product's SAML sign-in (the site's service provider and the public
// identity provider), on the stand-in's own address, as the browser replays it: the site page (GET /
// is the portal's page, to which this handler hands every path it doesn't know; POST / is the
// landing after the sign-in) and its static assets (.css .js .json .html), GET /vizportal/api/saml
// (a form posting a SAMLRequest to /public/idp/SSO), the identity provider's sign-in page (its style
// sheet, /public/prelogin/getSites and the password form), the password post (302 to the page that
// posts the SAMLResponse to /wg/saml/SSO/index.html, which signs the user in to their default site,
// or else their first, and redirects to /#/site?:isFromSaml=y). Once signed in at the identity
// provider, /public/idp/SSO answers the SAMLResponse form at once. Sign-out: the web client API's
// logout of such a session answers {"redirectUrl": "/wg/saml/SLO"}, a form posting a SAMLRequest to
// /public/idp/SLO, which ends the identity provider's session and answers a form posting the
// SAMLResponse to /wg/saml/SLO/response (302 to /wg/saml/SLO/done). A wrong password is answered 401,
// an unknown SAML request or response 400. The blobs are random ids the stand-in keeps in memory.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.SITES;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HostedSignInHandler extends AreaHandler
{
    public static final String PATH = "/";
    public static final String IDP_COOKIE = "idp_session";

    /** Pending SAML requests (sign-in and sign-out). */
    private final Set<String> m_samlRequests = new HashSet<String>();
    /** SAML responses not yet used: the user they sign in. */
    private final Map<String, Integer> m_samlResponses = new HashMap<String, Integer>();
    /** Sessions of the identity provider: the user signed in. */
    private final Map<String, Integer> m_idpSessions = new HashMap<String, Integer>();
    /** Portal sessions made by a SAML sign-in. */
    private final Set<String> m_samlSessions = new HashSet<String>();
    /** The handler of the site's other pages. */
    private final HttpHandler m_sitePages;

    /**
     * Also makes the web client API's logout answer the sign-out page for SAML sessions.
     */
    public HostedSignInHandler(ServerState state, WebClientApiHandler webClientApi, HttpHandler sitePages)
    {
        super(state);
        m_sitePages = sitePages;
        webClientApi.addMethod("logout", c -> {
            m_state.endSession(c.session);
            JsonObject result = new JsonObject();
            if (m_samlSessions.remove(c.session.id))
            {
                result.addProperty("redirectUrl", "/wg/saml/SLO");
            }
            return result;
        });
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = post ? form(exchange) : query(exchange);
        String host = host(exchange);
        switch (path)
        {
            case "":
                if (!post)
                {
                    m_sitePages.handle(exchange);
                    return;
                }
                sendHtml(exchange, 200, "<div>Signed in</div>");
                return;
            case "vizportal/api/saml":
                sendHtml(exchange, 200, samlForm(host + "/public/idp/SSO", "SAMLRequest", newRequest()));
                return;
            case "public/idp/SSO":
                if (!m_samlRequests.contains(decode(form.get("SAMLRequest"))))
                {
                    send(exchange, 400, "text/plain", "Unknown SAMLRequest".getBytes(StandardCharsets.UTF_8));
                }
                else if (m_idpSessions.containsKey(String.valueOf(cookie(exchange, IDP_COOKIE))))
                {
                    m_samlRequests.remove(decode(form.get("SAMLRequest")));
                    sendSamlResponse(exchange, host, m_idpSessions.get(cookie(exchange, IDP_COOKIE)));
                }
                else
                {
                    sendHtml(exchange, 200, String.format("<link type=\"text/css\" rel=\"stylesheet\" href=\"%s/public/css/style.css\" />\n"
                            + "<form id=\"prelogin-form\" action=\"%s/public/prelogin/sendPassword?request=%s\" method=\"post\" novalidate data-authentication-type=\"DEFAULT\">\n"
                            + "</form>\n<script>\n$.ajax({\n  url: '%s/public/prelogin/getSites',\n});\n</script>",
                            host, host, decode(form.get("SAMLRequest")), host));
                }
                return;
            case "public/prelogin/getSites":
                JsonObject user = m_state.findUser(String.valueOf(form.get("username")));
                StringBuilder sites = new StringBuilder();
                for (JsonObject site : user == null ? List.<JsonObject> of() : m_state.sitesOf(user))
                {
                    sites.append(sites.length() == 0 ? "" : ",").append('"').append(site.get("name").getAsString()).append('"');
                }
                send(exchange, 200, "application/json", ("{\"sites\":[" + sites + "]}").getBytes(StandardCharsets.UTF_8));
                return;
            case "public/prelogin/sendPassword":
                sendPassword(exchange, host, form);
                return;
            case "public/idp/SSO/continue":
                Integer userId = m_idpSessions.get(String.valueOf(cookie(exchange, IDP_COOKIE)));
                if (userId == null || !m_samlRequests.remove(query(exchange).get("request")))
                {
                    send(exchange, 400, "text/plain", "No sign-in in progress".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendSamlResponse(exchange, host, userId);
                return;
            case "wg/saml/SSO/index.html":
                signIn(exchange, host, decode(form.get("SAMLResponse")));
                return;
            case "wg/saml/SLO":
                sendHtml(exchange, 200, samlForm(host + "/public/idp/SLO", "SAMLRequest", newRequest()));
                return;
            case "public/idp/SLO":
                if (!m_samlRequests.remove(decode(form.get("SAMLRequest"))))
                {
                    send(exchange, 400, "text/plain", "Unknown SAMLRequest".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                m_idpSessions.remove(String.valueOf(cookie(exchange, IDP_COOKIE)));
                sendHtml(exchange, 200, samlForm(host + "/wg/saml/SLO/response", "SAMLResponse", newRequest()));
                return;
            case "wg/saml/SLO/response":
                m_samlRequests.remove(decode(form.get("SAMLResponse")));
                exchange.getResponseHeaders().set("Location", host + "/wg/saml/SLO/done");
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            case "wg/saml/SLO/done":
                sendHtml(exchange, 200, "<div>Signed out</div>");
                return;
            default:
                if (!post && path.matches(".+\\.(css|js|json|html)"))
                {
                    send(exchange, 200, "text/plain", ("/* " + path + " */").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                m_sitePages.handle(exchange);
        }
    }

    /**
     * The stand-in's own address (the Host header of a replayed sign-in may lack the port).
     */
    static String host(HttpExchange exchange)
    {
        InetSocketAddress address = exchange.getLocalAddress();
        return String.format("http://%s:%d", address.getHostString(), address.getPort());
    }

    private static void sendHtml(HttpExchange exchange, int status, String body) throws IOException
    {
        send(exchange, status, "text/html; charset=UTF-8",
                ("<html><body>\n" + body + "\n</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A page posting one SAML blob: the form and the hidden input each on a line of their own.
     */
    private static String samlForm(String action, String name, String blob)
    {
        // Under SAML the posted value is a base64-encoded XML message; here it is only base64 of a
        // bare random id, recorded by newRequest or sendSamlResponse, with no XML, signature or
        // assertion in it.
        return String.format("<form action=\"%s\" method=\"post\">\n<input type=\"hidden\" name=\"%s\" value=\"%s\"/>\n</form>",
                action, name, Base64.getEncoder().encodeToString(blob.getBytes(StandardCharsets.UTF_8)));
    }

    private String newRequest()
    {
        String id = UUID.randomUUID().toString();
        m_samlRequests.add(id);
        return id;
    }

    /**
     * The id in a blob of samlForm; "" for one that is no blob.
     */
    private static String decode(String blob)
    {
        try
        {
            return new String(Base64.getDecoder().decode(String.valueOf(blob).trim()), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    private void sendSamlResponse(HttpExchange exchange, String host, int userId) throws IOException
    {
        String id = UUID.randomUUID().toString();
        m_samlResponses.put(id, userId);
        sendHtml(exchange, 200, samlForm(host + "/wg/saml/SSO/index.html", "SAMLResponse", id));
    }

    /**
     * Checks the password of the prelogin form; signs the user in at the identity provider and
     * sends the browser on to post the SAML response.
     */
    private void sendPassword(HttpExchange exchange, String host, Map<String, String> form) throws IOException
    {
        String request = query(exchange).get("request");
        JsonObject user = m_state.findUser(String.valueOf(form.get("email")));
        if (!m_samlRequests.contains(request))
        {
            send(exchange, 400, "text/plain", "Unknown SAMLRequest".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (user == null || !m_state.checkPassword(user, form.get("password")))
        {
            send(exchange, 401, "text/plain", "Wrong email or password".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String idpSession = UUID.randomUUID().toString();
        m_idpSessions.put(idpSession, user.get("id").getAsInt());
        exchange.getResponseHeaders().add("Set-Cookie", IDP_COOKIE + "=" + idpSession + "; Path=/public/; HttpOnly");
        exchange.getResponseHeaders().set("Location", host + "/public/idp/SSO/continue?request=" + request);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /**
     * Uses a SAML response: a portal session on the user's default site (or first site), then on
     * to the site page.
     */
    private void signIn(HttpExchange exchange, String host, String samlResponse) throws IOException
    {
        Integer userId = m_samlResponses.remove(samlResponse);
        JsonObject user = userId == null ? null : m_state.get(ServerState.USERS, userId);
        List<JsonObject> sites = user == null ? List.<JsonObject> of() : m_state.sitesOf(user);
        if (sites.isEmpty())
        {
            send(exchange, 400, "text/plain", "Unknown SAMLResponse".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject site = m_state.get(SITES, m_state.getDefaultSiteId());
        if (ServerState.siteRole(user, m_state.getDefaultSiteId()) == null)
        {
            site = sites.get(0);
        }
        ServerState.Session session = m_state.createSession(user, site.get("id").getAsInt());
        m_samlSessions.add(session.id);
        setSessionCookies(exchange, session);
        exchange.getResponseHeaders().set("Location", host + "/#/site?:isFromSaml=y");
        send(exchange, 302, "text/plain", new byte[0]);
    }
}
