// Stand-in for the product's server: the web client's viz pages. GET /views/<workbook>/<sheet> (the
// URL names of a workbook published on the default site and of one of its views), and
// /t/<site>/views/<workbook>/<sheet> for another site, answers, with ":embed=y", the viz
// page itself (vizclient.html beside this class): the workbook's sheet tabs when it was published
// with showTabs, and the categorical quick filters that the sheet's worksheets hold in the published
// file (worksheet/table/view/filter[@class='categorical'], its groupfilter members). Without
// ":embed" it answers the shell the portal shows a viz in: a page that adds ":iid" to its URL and
// holds the viz page in an iframe. The viz page's in-page API (tab.ServerCommands,
// tab.CommandController and its e2e automation hooks) is the plain script vizclient.js, served at
// /views/vizclient.js: it keeps the world (the application pres model) in the page and answers each
// command it is sent from that world.
package com.elverel.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VizClientHandler extends AreaHandler
{
    public static final String PATH = "/views/";
    public static final String SCRIPT = "vizclient.js";

    private static final String SHELL_PAGE = "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>%s</title></head>"
            + "<body style='margin:0'><div tb-test-id='viz'><iframe src='%s' style='width:100%%;height:95vh;border:0'>"
            + "</iframe></div><script>history.replaceState(null, '', location.pathname + location.search"
            + " + (location.search ? '&' : '?') + ':iid=%d');</script></body></html>";

    private final AtomicInteger m_iid = new AtomicInteger();
    private final byte[] m_script;
    private final String m_vizPage;

    public VizClientHandler(ServerState state) throws IOException
    {
        super(state);
        try (InputStream script = VizClientHandler.class.getResourceAsStream(SCRIPT);
                InputStream page = VizClientHandler.class.getResourceAsStream("vizclient.html"))
        {
            m_script = script.readAllBytes();
            m_vizPage = new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        // "", [t, site,] views, workbook, sheet
        String[] names = exchange.getRequestURI().getPath().split("/");
        int at = names.length == 6 && names[1].equals("t") ? 3 : 1;
        JsonObject site = m_state.findSite(at == 3 ? names[2] : "");
        JsonObject view = site != null && names.length == at + 3 && names[at].equals("views")
            ? findView(id(site), names[at + 1], names[at + 2]) : null;
        if (!exchange.getRequestMethod().equals("GET"))
        {
            send(exchange, 405, "text/plain", new byte[0]);
        }
        else if (path.equals(SCRIPT))
        {
            send(exchange, 200, "text/javascript; charset=UTF-8", m_script);
        }
        else if (view == null)
        {
            send(exchange, 404, "text/plain", ("No view " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
        }
        else if (isEmbedded(exchange))
        {
            String viz = m_vizPage.replace("/*BOOTSTRAP*/", bootstrap(view).toString()
                    .replace("</", "<\\/"));
            send(exchange, 200, "text/html; charset=UTF-8", viz.getBytes(StandardCharsets.UTF_8));
        }
        else
        {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String frame = exchange.getRequestURI().getRawPath() + "?:embed=y" + (rawQuery == null ? "" : "&" + rawQuery);
            String shell = String.format(SHELL_PAGE, xmlEscape(names[at + 2]), xmlEscape(frame), m_iid.incrementAndGet());
            send(exchange, 200, "text/html; charset=UTF-8", shell.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Whether the request asks for the embedded page (":embed" set).
     */
    static boolean isEmbedded(HttpExchange exchange)
    {
        String embed = query(exchange).get(":embed");
        return embed != null && embed.toLowerCase().matches("t|true|y|yes");
    }

    private JsonObject findView(int siteId, String workbookUrl, String sheetUrl)
    {
        JsonObject workbook = m_state.find(ServerState.WORKBOOKS, w -> w.get("siteId").getAsInt() == siteId
                && ServerState.named(w, "repositoryUrl", workbookUrl));
        return workbook == null ? null : m_state.find(ServerState.VIEWS, v -> v.get("workbookId").getAsInt()
                == workbook.get("id").getAsInt() && ServerState.named(v, "sheetUrl", sheetUrl));
    }

    /**
     * What the viz page starts from: the workbook, its sheets (a dashboard with the worksheets it
     * shows), the sheet to show and each worksheet's categorical filters.
     */
    private JsonObject bootstrap(JsonObject view) throws IOException
    {
        JsonObject workbook = m_state.get(ServerState.WORKBOOKS, view.get("workbookId").getAsInt());
        Document twb = parse(workbook);
        JsonArray sheets = new JsonArray();
        JsonObject filters = new JsonObject();
        for (JsonObject sheet : m_state.list(ServerState.VIEWS, v -> v.get("workbookId").getAsInt()
                == workbook.get("id").getAsInt()))
        {
            String name = sheet.get("name").getAsString();
            boolean isDashboard = sheet.get("sheetType").getAsString().equals("dashboard");
            JsonArray worksheets = new JsonArray();
            for (Element zone : select(twb, "/workbook/dashboards/dashboard[@name=$name]//zone[@name]", name))
            {
                worksheets.add(zone.getAttribute("name"));
            }
            sheets.add(WebClientApiHandler.object("name", name, "url", sheet.get("sheetUrl").getAsString(),
                    "isDashboard", isDashboard, "worksheets", isDashboard ? worksheets : null));
            JsonArray sheetFilters = new JsonArray();
            for (Element filter : select(twb, "/workbook/worksheets/worksheet[@name=$name]/table/view/filter[@class='categorical']", name))
            {
                JsonArray members = new JsonArray();
                for (Element member : select(filter, ".//groupfilter[@function='member']", null))
                {
                    members.add(member.getAttribute("member").replaceAll("^\"|\"$", ""));
                }
                sheetFilters.add(WebClientApiHandler.object("field", filter.getAttribute("column"), "members", members));
            }
            filters.add(name, sheetFilters);
        }
        return WebClientApiHandler.object("workbook", workbook.get("repositoryUrl").getAsString(),
                "showTabs", workbook.has("showTabs") && workbook.get("showTabs").getAsBoolean(), "sheets", sheets,
                "current", view.get("name").getAsString(), "filters", filters);
    }

    private Document parse(JsonObject workbook) throws IOException
    {
        byte[] file = m_state.getFile(ServerState.WORKBOOKS, workbook.get("id").getAsInt());
        if (workbook.get("fileName").getAsString().toLowerCase().endsWith(".twbx"))
        {
            file = WorkbookSheets.unzipTwb(file);
        }
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(file));
        }
        catch (Exception e)
        {
            throw new IOException("Workbook " + workbook.get("name").getAsString() + " can't be read", e);
        }
    }

    /**
     * The elements an XPath finds; $name in it stands for the given name.
     */
    private static List<Element> select(Object context, String expression, String name)
    {
        try
        {
            XPath xpath = XPathFactory.newInstance().newXPath();
            xpath.setXPathVariableResolver(variable -> name);
            NodeList nodes = (NodeList) xpath.evaluate(expression, context, XPathConstants.NODESET);
            List<Element> elements = new ArrayList<Element>();
            for (int i = 0; i < nodes.getLength(); i++)
            {
                elements.add((Element) nodes.item(i));
            }
            return elements;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
