// Stand-in for the product's server: the portal's pages in the browser. GET / answers one plain
// page (portal.html beside this class) that shows, by the route after '#', the sign-in form
// (#/signin), the workbooks list (#/workbooks) or a view in its frame (#/[site/<site>/]views/<workbook>/
// <sheet>, the site's viz page of VizClientHandler) with the test ids the page objects look up. The
// page signs in and lists through this server's web client API, so it shows what the server holds.
package com.elverel.standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PortalPagesHandler extends AreaHandler
{
    public static final String PATH = "/";

    private final byte[] m_page;

    public PortalPagesHandler(ServerState state) throws IOException
    {
        super(state);
        try (InputStream in = PortalPagesHandler.class.getResourceAsStream("portal.html"))
        {
            m_page = in.readAllBytes();
        }
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        if (exchange.getRequestMethod().equals("GET") && path.isEmpty())
        {
            send(exchange, 200, "text/html; charset=UTF-8", m_page);
        }
        else
        {
            send(exchange, 404, "text/plain", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
        }
    }
}
