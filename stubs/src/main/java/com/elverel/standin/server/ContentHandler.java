// Stand-in for the product's server: the content files of the portal, for a signed-in session.
// GET /vizportal/api/rest/v1/views/<id>/thumbnail answers a PNG image drawn for the view;
// GET /vizportal/api/rest/v1/workbooks/<id>/content answers the workbook file as published.
package com.elverel.standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class ContentHandler extends AreaHandler
{
    public static final String PATH = "/vizportal/api/rest/v1/";

    public ContentHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        ServerState.Session session = session(exchange);
        String[] parts = path.split("/");
        if (session == null)
        {
            send(exchange, 401, "text/plain", "Not signed in".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (parts.length == 3 && parts[0].equals("views") && parts[2].equals("thumbnail"))
        {
            JsonObject view = m_state.get(ServerState.VIEWS, parts[1]);
            if (view != null && view.get("siteId").getAsInt() == session.siteId)
            {
                send(exchange, 200, "image/png", thumbnail(view));
                return;
            }
        }
        else if (parts.length == 3 && parts[0].equals("workbooks") && parts[2].equals("content"))
        {
            JsonObject workbook = m_state.get(ServerState.WORKBOOKS, parts[1]);
            if (workbook != null && workbook.get("siteId").getAsInt() == session.siteId)
            {
                exchange.getResponseHeaders().set("Content-Disposition",
                        "attachment; filename=\"" + workbook.get("fileName").getAsString() + "\"");
                send(exchange, 200, "application/octet-stream", m_state.getFile(ServerState.WORKBOOKS, workbook.get("id").getAsInt()));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A small image in colors taken from the view's name, the same for the same view.
     */
    private static byte[] thumbnail(JsonObject view) throws IOException
    {
        // The product's server renders a picture of the view itself, but this stub draws only two
        // rectangles colored from the name's String.hashCode(), so the image ignores the view's
        // content and any two views with equal names look the same.
        int hash = view.get("name").getAsString().hashCode();
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(hash & 0xFFFFFF));
        g.fillRect(0, 0, 96, 64);
        g.setColor(new Color(~hash & 0xFFFFFF));
        g.fillRect(16, 16 + (hash >>> 28), 64, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
