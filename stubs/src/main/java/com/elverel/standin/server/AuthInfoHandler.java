// Stand-in for the product's server: GET /auth.xml, the server's auth info, answers
// <authinfo><version><build>...</build></version></authinfo> with the stand-in's version as build.
package com.elverel.standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class AuthInfoHandler extends AreaHandler
{
    public static final String PATH = "/auth.xml";

    public AuthInfoHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        if (!path.isEmpty() || !exchange.getRequestMethod().equals("GET"))
        {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendXml(exchange, 200, String.format("<authinfo><version><build>%s.%s</build></version></authinfo>",
                WebClientApiHandler.VERSION_MAJOR, WebClientApiHandler.VERSION_MINOR));
    }
}
