// Stand-in for the product's server: the portal's XML download API. POST /xmlapi/v1/signin (a
// form: username, password, site) signs in like the other APIs; GET /xmlapi/v1/<kind>.xml (users,
// groups, projects, workbooks, views, datasources, schedules, tasks) answers that list of the
// signed-in site (or of the site named by the "site" query parameter) as XML:
// <kind><item id=".." name=".." .../></kind>.
package com.elverel.standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class XmlApiHandler extends AreaHandler
{
    public static final String PATH = "/xmlapi/v1/";

    public XmlApiHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String call) throws IOException
    {
        if (call.equals("signin") && exchange.getRequestMethod().equals("POST"))
        {
            signIn(exchange, form(exchange));
            return;
        }
        ServerState.Session session = session(exchange);
        if (session == null)
        {
            sendXml(exchange, 401, "<error code=\"401\">Not signed in</error>");
            return;
        }
        String kind = call.endsWith(".xml") ? call.substring(0, call.length() - ".xml".length()) : call;
        JsonObject user = m_state.get(ServerState.USERS, session.userId);
        JsonObject site = m_state.get(ServerState.SITES, session.siteId);
        String siteName = query(exchange).get("site");
        if (siteName != null)
        {
            site = m_state.findSite(siteName);
        }
        if (site == null || ServerState.siteRole(user, site.get("id").getAsInt()) == null)
        {
            sendXml(exchange, 403, "<error code=\"403\">Not on site " + xmlEscape(siteName) + "</error>");
            return;
        }
        int siteId = site.get("id").getAsInt();
        List<JsonObject> items;
        switch (kind)
        {
            case "users":
                items = m_state.list(ServerState.USERS, u -> ServerState.siteRole(u, siteId) != null);
                break;
            case "schedules":
                items = m_state.list(ServerState.SCHEDULES, s -> true);
                break;
            case "groups":
            case "projects":
            case "workbooks":
            case "views":
            case "datasources":
            case "tasks":
                items = m_state.listInSite(kind, siteId);
                break;
            default:
                sendXml(exchange, 404, "<error code=\"404\">No list " + xmlEscape(kind) + "</error>");
                return;
        }
        StringBuilder xml = new StringBuilder("<").append(kind).append(">");
        for (JsonObject item : items)
        {
            xml.append("<item");
            for (Map.Entry<String, JsonElement> field : item.entrySet())
            {
                if (field.getValue().isJsonPrimitive())
                {
                    xml.append(' ').append(field.getKey()).append("=\"")
                            .append(xmlEscape(field.getValue().getAsString())).append('"');
                }
            }
            if (kind.equals("users"))
            {
                xml.append(" siteRole=\"").append(ServerState.siteRole(item, siteId)).append('"');
            }
            xml.append("/>");
        }
        sendXml(exchange, 200, xml.append("</").append(kind).append(">").toString());
    }

    private void signIn(HttpExchange exchange, Map<String, String> form) throws IOException
    {
        JsonObject user = form.get("username") == null ? null : m_state.findUser(form.get("username"));
        JsonObject site = m_state.findSite(form.get("site"));
        if (user == null || !m_state.checkPassword(user, form.get("password")))
        {
            sendXml(exchange, 401, "<error code=\"401\">Wrong user name or password</error>");
            return;
        }
        if (site == null || ServerState.siteRole(user, site.get("id").getAsInt()) == null)
        {
            sendXml(exchange, 403, "<error code=\"403\">Not on site " + xmlEscape(form.get("site")) + "</error>");
            return;
        }
        ServerState.Session session = m_state.createSession(user, site.get("id").getAsInt());
        setSessionCookies(exchange, session);
        sendXml(exchange, 200, String.format("<session user=\"%s\" site=\"%s\"/>", xmlEscape(form.get("username")),
                xmlEscape(site.get("urlName").getAsString())));
    }
}
