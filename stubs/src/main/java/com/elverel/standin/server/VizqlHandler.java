// Stand-in for the product's server: the view pages and the viz session service (vizql). The view
// pages, /views/<workbook>/<view> of the default site and /t/<site>/views/... of another, are the
// web client's viz pages (VizClientHandler), a site's for a signed-in user of the site; the embedded
// one (:embed=y) gets a viz session, named in the X-Session-Id header, and the session settings of
// the view in a script (sheetId, is_browser_rendering_requested ...). GET [/t/<site>]/authoring/...
// answers a page with such a script for a signed-in user of the site. Under
// /vizql/[t/<site>/]w/<workbook>/v/<view>/ the session is bootstrapped
// (bootstrapSession/sessions/<id>: the presentation model, in "<length>;<json>" sections), runs
// commands (sessions/<id>/commands/<ns>/<name>, a multipart form whose names come in camel case or
// with dashes; answered with {"vqlCmdResponse": ...}), lists customized views
// (get_customized_views/sessions/<id>) and is cleared (clear/sessions/<id>); an unknown session
// answers 410. GET /vizql/sheetimage/<view id>?h&w answers a PNG of the view, for a signed-in
// session. The presentation model is built from the workbook file the server holds
// (WorkbookSheets): a viz zone per worksheet of the sheet, with one mark per selected member of its
// first filter, and a filter zone per quick filter; categorical filter commands change the selected
// members, select commands the selection.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.USERS;
import static com.elverel.standin.server.ServerState.VIEWS;
import static com.elverel.standin.server.ServerState.WORKBOOKS;
import static com.elverel.standin.server.WebClientApiHandler.object;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Routes both the page paths and the /vizql/ paths to one handler, choosing by the context prefix
 * the request came in under, and keeps every opened viz session in an in-memory map keyed by its
 * random id. A page request first runs the viz client pages through a CapturedExchange. For an
 * embedded view that answered 200, it then opens a session and splices the session's settings
 * script in before </body>. The session id goes out in the X-Session-Id header, and each later
 * vizql call must name it until clear removes it. The presentation model is rebuilt from the
 * session on bootstrap and after every command. Building it is also what first records a filter
 * field's selected members (all true). So a categorical filter command on a field before any model
 * has been built for its sheet answers 400.
 */
public class VizqlHandler extends AreaHandler
{
    public static final String VIZQL_PATH = "/vizql/";
    /** The page paths: of the default site, of a site, of web authoring. */
    public static final List<String> PAGE_PATHS = Arrays.asList("/views/", "/t/", "/authoring/");

    /** The sheet of a workbook that one client has open, with the filters and selection it set. */
    static class VizSession
    {
        final String m_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        final JsonObject m_workbook;
        final WorkbookSheets m_sheets;
        final String m_shareLink;
        String m_sheet;
        /** field: selected members (all at first) */
        final Map<String, boolean[]> m_filters = new HashMap<String, boolean[]>();
        final List<Long> m_selection = new ArrayList<Long>();

        VizSession(JsonObject workbook, WorkbookSheets sheets, String sheet, String shareLink)
        {
            m_workbook = workbook;
            m_sheets = sheets;
            m_sheet = sheet;
            m_shareLink = shareLink;
        }
    }

    private final Map<String, VizSession> m_vizSessions = new HashMap<String, VizSession>();
    private final Gson m_gson = new GsonBuilder().disableHtmlEscaping().create();

    /** The web client's viz pages (VizClientHandler), which this handler completes. */
    private final HttpHandler m_vizClientPages;

    public VizqlHandler(ServerState state, HttpHandler vizClientPages)
    {
        super(state);
        m_vizClientPages = vizClientPages;
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        String prefix = exchange.getHttpContext().getPath();
        if (prefix.equals(VIZQL_PATH))
        {
            vizql(exchange, path.split("/"));
            return;
        }
        if (prefix.equals("/views/"))
        {
            String[] names = path.split("/");
            completeVizClientPage(exchange, "", names.length == 2 ? findView(m_state.getDefaultSiteId(), names[0], names[1]) : null);
            return;
        }
        // [t, site,] views|authoring, workbook, view
        String[] parts = (prefix + path).substring(1).split("/");
        int at = parts[0].equals("t") && parts.length > 2 ? 2 : 0;
        if (parts.length != at + 3 || !(parts[at].equals("views") || parts[at].equals("authoring")))
        {
            sendText(exchange, 404, "Not found: " + prefix + path);
            return;
        }
        page(exchange, at == 2 ? parts[1] : "", parts[at + 1], parts[at + 2], parts[at].equals("authoring"));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException
    {
        send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The view of this URL (workbook and sheet URL names) on the site, or null.
     */
    private JsonObject findView(int siteId, String workbookUrl, String viewUrl)
    {
        JsonObject workbook = m_state.find(WORKBOOKS, w -> w.get("siteId").getAsInt() == siteId
                && w.get("repositoryUrl").getAsString().equalsIgnoreCase(workbookUrl));
        return workbook == null ? null : m_state.find(VIEWS, v -> v.get("workbookId").getAsInt() == id(workbook)
                && v.get("sheetUrl").getAsString().equalsIgnoreCase(viewUrl));
    }

    /**
     * A view page (of the view, or null) as the web client's viz pages answer it; the embedded page
     * of a view gets a viz session and its session settings.
     */
    private void completeVizClientPage(HttpExchange exchange, String siteUrl, JsonObject view) throws IOException
    {
        CapturedExchange page = new CapturedExchange(exchange);
        m_vizClientPages.handle(page);
        byte[] body = page.m_body.toByteArray();
        if (page.m_status == 200 && view != null && VizClientHandler.isEmbedded(exchange))
        {
            String script = "<script>var tsConfig = " + openVizSession(exchange, siteUrl, view) + ";</script></body>";
            body = new String(body, StandardCharsets.UTF_8).replace("</body>", script).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().putAll(page.m_headers);
        exchange.sendResponseHeaders(page.m_status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            exchange.getResponseBody().write(body);
        }
    }

    private void page(HttpExchange exchange, String siteUrl, String workbookUrl, String viewUrl, boolean authoring)
            throws IOException
    {
        ServerState.Session session = session(exchange);
        JsonObject site = m_state.findSite(siteUrl);
        if (session == null)
        {
            sendText(exchange, 401, "Not signed in");
            return;
        }
        if (site == null || ServerState.siteRole(m_state.get(USERS, session.userId), id(site)) == null)
        {
            sendText(exchange, 403, String.format("Not on site '%s'", siteUrl));
            return;
        }
        JsonObject view = findView(id(site), workbookUrl, viewUrl);
        if (view == null)
        {
            sendText(exchange, 404, String.format("No view %s/%s", workbookUrl, viewUrl));
            return;
        }
        if (!authoring)
        {
            completeVizClientPage(exchange, siteUrl, view);
            return;
        }
        String config = openVizSession(exchange, siteUrl, view);
        String html = String.format("<!DOCTYPE html><html><head><title>%s</title></head><body>"
                + "<script>var tsConfig = %s;</script></body></html>", xmlEscape(view.get("name").getAsString()), config);
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens a viz session on the view, names it in the X-Session-Id header and answers the
     * session settings of the page.
     */
    private String openVizSession(HttpExchange exchange, String siteUrl, JsonObject view) throws IOException
    {
        JsonObject workbook = m_state.get(WORKBOOKS, view.get("workbookId").getAsInt());
        String sheet = view.get("name").getAsString();
        WorkbookSheets sheets = new WorkbookSheets(m_state.getFile(WORKBOOKS, id(workbook)),
                workbook.get("fileName").getAsString());
        String shareLink = String.format("%s%s/views/%s/%s", HostedSignInHandler.host(exchange),
                siteUrl.isEmpty() ? "" : "/t/" + siteUrl, workbook.get("repositoryUrl").getAsString(),
                view.get("sheetUrl").getAsString());
        VizSession vizSession = new VizSession(workbook, sheets, sheet, shareLink);
        m_vizSessions.put(vizSession.m_id, vizSession);
        exchange.getResponseHeaders().set("X-Session-Id", vizSession.m_id);
        int siteId = workbook.get("siteId").getAsInt();
        return m_gson.toJson(object("sheetId", sheet, "sheetName", sheet, "is_browser_rendering_requested", true,
                "browser_rendering_threshold", 100, "keychain_version", "1", "stickySessionKey", "sticky-" + siteId,
                "newerRevisionExists", false, "site_luid", luid(siteId), "current_workbook_luid", luid(id(workbook)),
                "workbookName", workbook.get("name").getAsString()));
    }

    private static String luid(int id)
    {
        return String.format("00000000-0000-0000-0000-%012x", id);
    }

    // ---- vizql -----------------------------------------------------------------------------------

    private void vizql(HttpExchange exchange, String[] parts) throws IOException
    {
        if (parts.length == 2 && parts[0].equals("sheetimage"))
        {
            sheetImage(exchange, parts[1]);
            return;
        }
        // [t, site,] w, workbook, v, view, then the call
        int at = parts.length > 2 && parts[0].equals("t") ? 2 : 0;
        List<String> call = parts.length > at + 4 && parts[at].equals("w") && parts[at + 2].equals("v")
            ? Arrays.asList(parts).subList(at + 4, parts.length) : new ArrayList<String>();
        String sessionId = null;
        String name = null;
        if (call.size() == 3 && call.get(1).equals("sessions"))
        {
            name = call.get(0);
            sessionId = call.get(2);
        }
        else if (call.size() == 5 && call.get(0).equals("sessions") && call.get(2).equals("commands"))
        {
            name = "commands";
            sessionId = call.get(1);
        }
        if (name == null)
        {
            sendText(exchange, 404, "Not found: " + String.join("/", parts));
            return;
        }
        VizSession vizSession = m_vizSessions.get(sessionId);
        if (vizSession == null)
        {
            sendText(exchange, 410, "No viz session " + sessionId);
            return;
        }
        switch (name)
        {
            case "bootstrapSession":
                exchange.getResponseHeaders().set("X-Session-Id", sessionId);
                JsonObject bootstrap = object("worldUpdate", object("applicationPresModel", applicationPresModel(vizSession)));
                String secondary = m_gson.toJson(object("layoutId", "1", "sheetId", vizSession.m_sheet));
                String primary = m_gson.toJson(bootstrap);
                sendText(exchange, 200, primary.length() + ";" + primary + secondary.length() + ";" + secondary);
                return;
            case "get_customized_views":
                send(exchange, 200, "application/json; charset=UTF-8", "[]".getBytes(StandardCharsets.UTF_8));
                return;
            case "clear":
                m_vizSessions.remove(sessionId);
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            case "commands":
                command(exchange, vizSession, call.get(3) + ":" + call.get(4));
                return;
            default:
                sendText(exchange, 404, "Not found: " + name);
        }
    }

    /**
     * Runs a command on the session and answers the presentation model after it.
     */
    private void command(HttpExchange exchange, VizSession vizSession, String command) throws IOException
    {
        Map<String, String> form = multipartForm(exchange);
        String field = form.get("globalFieldName");
        boolean[] members = field == null ? null : vizSession.m_filters.get(field);
        JsonObject answer = new JsonObject();
        switch (command)
        {
            case "tabdoc:categorical-filter-by-index":
                if (members == null)
                {
                    sendText(exchange, 400, "No quick filter " + field);
                    return;
                }
                if ("filter-replace".equals(form.get("filterUpdateType")))
                {
                    Arrays.fill(members, false);
                    setMembers(members, form.get("filterIndices"), true);
                }
                else
                {
                    setMembers(members, form.get("filterAddIndices"), true);
                    setMembers(members, form.get("filterRemoveIndices"), false);
                }
                break;
            case "tabdoc:select":
                vizSession.m_selection.clear();
                JsonObject selection = JsonParser.parseString(form.getOrDefault("selection", "{}")).getAsJsonObject();
                JsonElement ids = selection.has("objectIds") ? selection.get("objectIds") : selection.get("iDs");
                for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray())
                {
                    vizSession.m_selection.add(id.getAsLong());
                }
                break;
            case "tabsrv:select-none":
                vizSession.m_selection.clear();
                break;
            case "tabsrv:ensure-layout-for-sheet":
                String target = form.get("targetSheet");
                if (target == null || !vizSession.m_sheets.hasSheet(target))
                {
                    sendText(exchange, 400, "No sheet " + target);
                    return;
                }
                vizSession.m_sheet = target;
                answer.addProperty("layoutId", "1");
                break;
            default:
                // other commands leave the model as it is
        }
        JsonObject result = object("name", command, "result", new JsonObject());
        JsonArray results = new JsonArray();
        results.add(result);
        answer.add("vqlCmdResponse", object("commandResults", results, "layoutStatus",
                object("isWorldNew", false, "applicationPresModel", applicationPresModel(vizSession))));
        send(exchange, 200, "application/json; charset=UTF-8", m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets the members of a JSON list of indices ("[0, 2]"); indices out of range are left out.
     */
    private static void setMembers(boolean[] members, String indices, boolean selected)
    {
        if (indices == null || indices.isBlank())
        {
            return;
        }
        for (JsonElement index : JsonParser.parseString(indices).getAsJsonArray())
        {
            if (index.getAsInt() >= 0 && index.getAsInt() < members.length)
            {
                members[index.getAsInt()] = selected;
            }
        }
    }

    /**
     * The values of a multipart/form-data body, by name.
     */
    private static Map<String, String> multipartForm(HttpExchange exchange) throws IOException
    {
        Map<String, String> values = new HashMap<String, String>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        String body = new String(readBody(exchange), StandardCharsets.ISO_8859_1);
        if (at < 0)
        {
            return values;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary)))
        {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd)
            {
                continue;
            }
            // the command's parameter names come in both spellings, e.g. global-field-name and globalFieldName
            String name = camelCase(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)));
            String value = part.substring(headersEnd + 4).replaceAll("\r\n$", "");
            values.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String camelCase(String name)
    {
        StringBuilder camel = new StringBuilder();
        for (String word : name.split("-"))
        {
            camel.append(camel.length() == 0 || word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return camel.toString();
    }

    // ---- the presentation model ----------------------------------------------------------------

    private JsonObject applicationPresModel(VizSession vizSession)
    {
        JsonObject zones = new JsonObject();
        int zoneId = 0;
        for (String worksheet : vizSession.m_sheets.worksheetsOf(vizSession.m_sheet))
        {
            JsonArray filterModels = new JsonArray();
            JsonArray tupleIds = null;
            for (Map.Entry<String, List<String>> filter : vizSession.m_sheets.filtersOf(worksheet).entrySet())
            {
                List<String> members = filter.getValue();
                boolean[] selected = vizSession.m_filters.computeIfAbsent(filter.getKey(), f -> {
                    boolean[] all = new boolean[members.size()];
                    Arrays.fill(all, true);
                    return all;
                });
                JsonArray tuples = new JsonArray();
                JsonArray domain = new JsonArray();
                JsonArray marks = new JsonArray();
                for (int i = 0; i < members.size(); i++)
                {
                    JsonArray value = new JsonArray();
                    value.add(object("Value", members.get(i)));
                    tuples.add(object("selected", selected[i], "display", members.get(i), "dataValues", value));
                    domain.add(object("label", members.get(i), "isSelected", selected[i]));
                    if (selected[i])
                    {
                        marks.add(i + 1);
                    }
                }
                tupleIds = tupleIds == null ? marks : tupleIds;
                JsonArray name = new JsonArray();
                for (String part : filter.getKey().replaceAll("^\\[|\\]$", "").split("\\]\\.\\["))
                {
                    name.add(part);
                }
                filterModels.add(object("name", name, "mode", "checklist", "table", object("tuples", tuples)));
                zoneId++;
                zones.add(String.valueOf(zoneId), zone(zoneId, worksheet, "filter", object("quickFilterDisplay",
                        object("quickFilter", object("fn", filter.getKey(), "quickFilterType", "categorical",
                                "categoricalMode", "check-list", "categoricalFilter", object("fn", filter.getKey(),
                                        "domainTables", domain))))));
            }
            if (tupleIds == null)
            {
                tupleIds = new JsonArray();
                tupleIds.add(1);
            }
            JsonArray widths = new JsonArray();
            widths.add(800);
            JsonArray heights = new JsonArray();
            heights.add(600);
            JsonArray regions = new JsonArray();
            regions.add(object("r", "viz", "x", 0, "y", 0, "w", 800, "h", 600));
            JsonArray selections = new JsonArray();
            selections.add(object("type", "tuples", "iDs", m_gson.toJsonTree(vizSession.m_selection)));
            JsonObject visual = object("visualIdPresModel", object("worksheet", worksheet, "dashboard", vizSession.m_sheet),
                    "worksheet", worksheet,
                    "geometry", m_gson.toJson(object("pi", object("xWidths", widths, "yHeights", heights), "ri", regions)),
                    "filters", m_gson.toJson(filterModels),
                    "selections", selections,
                    "scene", object("pDMarks", object("0", object("encodings", object("tuple_id",
                            object("dataType", "integer", "dataValues", tupleIds))))));
            zoneId++;
            zones.add(String.valueOf(zoneId), zone(zoneId, worksheet, "viz", object("visual", visual)));
        }
        // the sheets of the workbook: those the sheet shows are included
        List<String> shown = vizSession.m_sheets.worksheetsOf(vizSession.m_sheet);
        JsonArray sheetsInfo = new JsonArray();
        JsonArray sheetList = new JsonArray();
        JsonArray visualIds = new JsonArray();
        for (String sheet : vizSession.m_sheets.sheets())
        {
            boolean isDashboard = vizSession.m_sheets.isDashboard(sheet);
            sheetsInfo.add(object("name", sheet, "isDashboard", isDashboard, "isVisible", sheet.equals(vizSession.m_sheet)));
            if (!isDashboard)
            {
                sheetList.add(object("name", sheet, "isIncluded", shown.contains(sheet)));
            }
        }
        for (String worksheet : shown)
        {
            visualIds.add(object("worksheet", worksheet, "dashboard", vizSession.m_sheet));
        }
        JsonObject dashboard = object("sheetPath", object("sheetName", vizSession.m_sheet, "isDashboard",
                vizSession.m_sheets.isDashboard(vizSession.m_sheet)), "sheetLayoutInfo", object("repositoryUrl",
                vizSession.m_workbook.get("repositoryUrl").getAsString() + "/" + vizSession.m_sheet, "shareLink",
                vizSession.m_shareLink), "sheetList", object("sheets", sheetList), "visualIds", visualIds, "zones", zones);
        return object("workbookPresModel", object("sheetsInfo", sheetsInfo, "dashboardPresModel", dashboard),
                "renderMode", "render-mode-client", "presentationLayerNotifications", new JsonArray());
    }

    private static JsonObject zone(int zoneId, String worksheet, String type, JsonObject holder)
    {
        return object("zoneID", zoneId, "worksheet", worksheet, "zoneCommon", object("zoneType", type, "zoneID", zoneId,
                "parentZoneID", 0), "presModelHolder", holder);
    }

    // ---- sheet image -----------------------------------------------------------------------------

    private void sheetImage(HttpExchange exchange, String viewId) throws IOException
    {
        ServerState.Session session = session(exchange);
        JsonObject view = m_state.get(VIEWS, viewId);
        if (session == null)
        {
            sendText(exchange, 401, "Not signed in");
            return;
        }
        if (view == null || view.get("siteId").getAsInt() != session.siteId)
        {
            sendText(exchange, 404, "No view " + viewId);
            return;
        }
        Map<String, String> query = query(exchange);
        int height = Math.max(1, Math.min(4096, Integer.parseInt(query.getOrDefault("h", "768"))));
        int width = Math.max(1, Math.min(4096, Integer.parseInt(query.getOrDefault("w", "1024"))));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(view.get("name").getAsString().hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject workbook = m_state.get(WORKBOOKS, view.get("workbookId").getAsInt());
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                .format(OffsetDateTime.parse(workbook.get("updatedAt").getAsString())));
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /**
     * An exchange whose answer is kept here instead of sent: the request is the real one's.
     */
    private static class CapturedExchange extends HttpExchange
    {
        private final HttpExchange m_exchange;
        final Headers m_headers = new Headers();
        final ByteArrayOutputStream m_body = new ByteArrayOutputStream();
        int m_status;

        CapturedExchange(HttpExchange exchange)
        {
            m_exchange = exchange;
        }

        @Override public Headers getRequestHeaders() { return m_exchange.getRequestHeaders(); }
        @Override public Headers getResponseHeaders() { return m_headers; }
        @Override public URI getRequestURI() { return m_exchange.getRequestURI(); }
        @Override public String getRequestMethod() { return m_exchange.getRequestMethod(); }
        @Override public HttpContext getHttpContext() { return m_exchange.getHttpContext(); }
        /**
         * Does nothing, unlike HttpExchange.close, which ends the exchange. The client's real
         * exchange stays open, so completeVizClientPage can still answer it afterwards.
         */
        @Override public void close() { }
        @Override public InputStream getRequestBody() { return m_exchange.getRequestBody(); }
        /**
         * The body goes to the in-memory buffer, not to the client as HttpExchange's response body
         * would. completeVizClientPage reads it from m_body and may rewrite it before sending.
         */
        @Override public OutputStream getResponseBody() { return m_body; }
        /**
         * Only records the status. The length is ignored and nothing is written, unlike
         * HttpExchange, which sends the status line and headers to the client here.
         * completeVizClientPage later sends the kept status with the length of the possibly
         * rewritten body.
         */
        @Override public void sendResponseHeaders(int status, long length) { m_status = status; }
        @Override public InetSocketAddress getRemoteAddress() { return m_exchange.getRemoteAddress(); }
        @Override public int getResponseCode() { return m_status; }
        @Override public InetSocketAddress getLocalAddress() { return m_exchange.getLocalAddress(); }
        @Override public String getProtocol() { return m_exchange.getProtocol(); }
        @Override public Object getAttribute(String name) { return m_exchange.getAttribute(name); }
        @Override public void setAttribute(String name, Object value) { m_exchange.setAttribute(name, value); }
        /**
         * Ignores both streams, unlike HttpExchange.setStreams, which puts them in place of the
         * exchange's own request and response streams.
         */
        @Override public void setStreams(InputStream in, OutputStream out) { }
        @Override public HttpPrincipal getPrincipal() { return m_exchange.getPrincipal(); }
    }
}
