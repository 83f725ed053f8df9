// Stand-in for the product's server: the view pages and the viz session service (vizql), for a
// signed-in session. GET [/t/<site>]/views|authoring/<workbook>/<view> answers the page, with the
// session settings of the view in a script (sheetId, is_browser_rendering_requested ...); with
// :embed=y (or authoring) it opens a viz session, named in the X-Session-Id header. Under
// /vizql/[t/<site>/]w/<workbook>/v/<view>/ the session is bootstrapped
// (bootstrapSession/sessions/<id>: the presentation model, in "<length>;<json>" sections), runs
// commands (sessions/<id>/commands/<ns>/<name>, a multipart form whose names come in camel case or
// with dashes; answered with {"vqlCmdResponse": ...}), lists customized views
// (get_customized_views/sessions/<id>) and is cleared (clear/sessions/<id>); an unknown session
// answers 410. GET /vizql/sheetimage/<view id>?h&w answers a PNG of the view. The presentation
// model is built from the workbook file the server holds (WorkbookSheets): a viz zone per worksheet
// of the sheet, with one mark per selected member of its first filter, and a filter zone per quick
// filter; categorical filter commands change the selected members, select commands the selection.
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
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

    public VizqlHandler(ServerState state)
    {
        super(state);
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

    private static int id(JsonObject item)
    {
        return item.get("id").getAsInt();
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
        JsonObject workbook = m_state.get(WORKBOOKS, view.get("workbookId").getAsInt());
        String sheet = view.get("name").getAsString();
        if ("y".equals(query(exchange).get(":embed")) || authoring)
        {
            WorkbookSheets sheets = new WorkbookSheets(m_state.getFile(WORKBOOKS, id(workbook)),
                    workbook.get("fileName").getAsString());
            String shareLink = String.format("http://%s%s/views/%s/%s", exchange.getRequestHeaders().getFirst("Host"),
                    siteUrl.isEmpty() ? "" : "/t/" + siteUrl, workbookUrl, viewUrl);
            VizSession vizSession = new VizSession(workbook, sheets, sheet, shareLink);
            m_vizSessions.put(vizSession.m_id, vizSession);
            exchange.getResponseHeaders().set("X-Session-Id", vizSession.m_id);
        }
        JsonObject config = object("sheetId", sheet, "sheetName", sheet, "is_browser_rendering_requested", true,
                "browser_rendering_threshold", 100, "keychain_version", "1", "stickySessionKey",
                "sticky-" + id(site), "newerRevisionExists", false, "site_luid", luid(id(site)),
                "current_workbook_luid", luid(id(workbook)), "workbookName", workbook.get("name").getAsString());
        String html = String.format("<!DOCTYPE html><html><head><title>%s</title></head><body>"
                + "<script>var tsConfig = %s;</script></body></html>", xmlEscape(sheet), m_gson.toJson(config));
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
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
                        object("quickFilter", object("fn", filter.getKey(), "categoricalFilter",
                                object("domainTables", domain))))));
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
            regions.add(object("r", "viz"));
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
        JsonObject dashboard = object("sheetLayoutInfo", object("repositoryUrl",
                vizSession.m_workbook.get("repositoryUrl").getAsString() + "/" + vizSession.m_sheet, "shareLink",
                vizSession.m_shareLink), "zones", zones);
        return object("workbookPresModel", object("dashboardPresModel", dashboard), "renderMode", "render-mode-client");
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
}
