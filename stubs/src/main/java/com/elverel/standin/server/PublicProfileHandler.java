// Stand-in for the product's public site: the profile pages of its authors, open to anyone.
// GET /profile/<user name> answers the page of the user's views; the crawler's form of a viz home,
// ?_escaped_fragment_=/vizhome/<workbook>/<view>, the page of one of them (workbook and sheet URL
// names). An unknown author or view is answered 404.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.VIEWS;
import static com.elverel.standin.server.ServerState.WORKBOOKS;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PublicProfileHandler extends AreaHandler
{
    public static final String PATH = "/profile/";

    public PublicProfileHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        JsonObject user = path.contains("/") ? null : m_state.findUser(path);
        String fragment = query(exchange).getOrDefault("_escaped_fragment_", "/");
        String[] vizHome = fragment.split("/");
        StringBuilder page = new StringBuilder();
        if (user != null)
        {
            for (JsonObject workbook : m_state.list(WORKBOOKS, w -> w.get("ownerId").getAsInt() == user.get("id").getAsInt()))
            {
                for (JsonObject view : m_state.list(VIEWS, v -> v.get("workbookId").getAsInt() == workbook.get("id").getAsInt()))
                {
                    String viewPath = workbook.get("repositoryUrl").getAsString() + "/" + view.get("sheetUrl").getAsString();
                    if (fragment.equals("/") || fragment.equalsIgnoreCase("/vizhome/" + viewPath))
                    {
                        page.append(String.format("<li><a href=\"/profile/%s#!/vizhome/%s\">%s</a></li>\n",
                                xmlEscape(path), xmlEscape(viewPath), xmlEscape(view.get("name").getAsString())));
                    }
                }
            }
        }
        if (user == null || (vizHome.length > 1 && page.length() == 0))
        {
            send(exchange, 404, "text/plain", ("Not found: " + PATH + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = String.format("<!DOCTYPE html><html><head><title>%s</title></head><body><h1>%s</h1><ul>\n%s</ul></body></html>",
                xmlEscape(user.get("displayName").getAsString()), xmlEscape(user.get("displayName").getAsString()), page);
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
