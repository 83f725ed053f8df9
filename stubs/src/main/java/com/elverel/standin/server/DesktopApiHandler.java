// Stand-in for the product's server: the desktop publishing API. POST /desktopapi/v1/<call> with
// values as query parameters and a file as the raw body (login: a form); answers XML:
// <desktopapi><session authenticity_token workgroup_session_id/></desktopapi>, <project id name/>,
// <workbook id name/>, <datasource id name/>, or <desktopapi><error code>message</error></desktopapi>
// with the HTTP status as code. A published workbook gets one view per worksheet and dashboard of
// its .twb XML (also inside a .twbx); a data source takes its connection from its .tds XML.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.DATASOURCES;
import static com.elverel.standin.server.ServerState.USERS;
import static com.elverel.standin.server.ServerState.VERSIONS;
import static com.elverel.standin.server.ServerState.VIEWS;
import static com.elverel.standin.server.ServerState.WORKBOOKS;
import static com.elverel.standin.server.WebClientApiHandler.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesktopApiHandler extends AreaHandler
{
    public static final String PATH = "/desktopapi/v1/";

    public DesktopApiHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String call) throws IOException
    {
        int status = 200;
        String xml;
        try
        {
            if (!exchange.getRequestMethod().equals("POST"))
            {
                throw new Refused(404, "No such call: " + call);
            }
            if (call.equals("login"))
            {
                xml = login(exchange, form(exchange));
            }
            else
            {
                ServerState.Session session = session(exchange);
                if (session == null)
                {
                    throw new Refused(401, "Not signed in");
                }
                Map<String, String> query = query(exchange);
                switch (call)
                {
                    case "logout":
                        m_state.endSession(session);
                        xml = "";
                        break;
                    case "createProject":
                        xml = createProject(session, query);
                        break;
                    case "publishWorkbook":
                        status = 201;
                        xml = publishWorkbook(session, query, readBody(exchange));
                        break;
                    case "publishDatasource":
                        status = 201;
                        xml = publishDatasource(session, query, readBody(exchange));
                        break;
                    case "publishWorkbookCheck":
                        checkPublish(session, query, WORKBOOKS);
                        xml = "";
                        break;
                    case "publishDatasourceCheck":
                        checkPublish(session, query, DATASOURCES);
                        xml = "";
                        break;
                    case "deleteWorkbook":
                        m_state.deleteWorkbook(findContent(session, query, WORKBOOKS).get("id").getAsInt());
                        xml = "";
                        break;
                    case "deleteDatasource":
                        m_state.deleteDatasource(findContent(session, query, DATASOURCES).get("id").getAsInt());
                        xml = "";
                        break;
                    default:
                        throw new Refused(404, "No such call: " + call);
                }
            }
        }
        catch (Refused e)
        {
            status = e.m_status;
            xml = String.format("<error code=\"%d\">%s</error>", e.m_status, xmlEscape(e.getMessage()));
        }
        sendXml(exchange, status, "<desktopapi>" + xml + "</desktopapi>");
    }

    private String login(HttpExchange exchange, Map<String, String> form)
    {
        JsonObject user = m_state.findUser(String.valueOf(form.get("username")));
        if (user == null || !m_state.checkPassword(user, form.get("password")))
        {
            throw new Refused(401, "Wrong user name or password");
        }
        JsonObject site = m_state.findSite(form.get("site"));
        if (site == null || ServerState.siteRole(user, site.get("id").getAsInt()) == null)
        {
            throw new Refused(403, String.format("%s can't sign in to site '%s'", form.get("username"), form.get("site")));
        }
        ServerState.Session session = m_state.createSession(user, site.get("id").getAsInt());
        setSessionCookies(exchange, session);
        return String.format("<session authenticity_token=\"%s\" workgroup_session_id=\"%s\" user=\"%s\" site=\"%s\"/>",
                session.token, session.id, xmlEscape(user.get("name").getAsString()),
                xmlEscape(site.get("urlName").getAsString()));
    }

    private String createProject(ServerState.Session session, Map<String, String> query)
    {
        String name = required(query, "name");
        if (m_state.findProject(session.siteId, name) != null)
        {
            throw new Refused(409, "A project named " + name + " exists");
        }
        JsonObject project = m_state.insert(ServerState.PROJECTS, object("name", name, "description",
                query.get("description"), "siteId", session.siteId, "ownerId", session.userId));
        return String.format("<project id=\"%d\" name=\"%s\"/>", project.get("id").getAsInt(), xmlEscape(name));
    }

    private static String required(Map<String, String> query, String name)
    {
        String value = query.get(name);
        if (value == null || value.isEmpty())
        {
            throw new Refused(400, "Missing parameter " + name);
        }
        return value;
    }

    private JsonObject project(ServerState.Session session, Map<String, String> query)
    {
        JsonObject project = m_state.findProject(session.siteId, query.get("project"));
        if (project == null)
        {
            throw new Refused(404, "No project " + query.get("project"));
        }
        return project;
    }

    /**
     * The item of this name in the query's project, or null.
     */
    private JsonObject existing(ServerState.Session session, Map<String, String> query, String kind)
    {
        int projectId = project(session, query).get("id").getAsInt();
        String name = required(query, "name");
        return m_state.find(kind, i -> i.get("projectId").getAsInt() == projectId
                && i.get("name").getAsString().equalsIgnoreCase(name));
    }

    private JsonObject findContent(ServerState.Session session, Map<String, String> query, String kind)
    {
        JsonObject item = existing(session, query, kind);
        if (item == null)
        {
            throw new Refused(404, String.format("No %s named %s", kind, query.get("name")));
        }
        return item;
    }

    /**
     * Refuses a publish that can't be made: unknown project, or a name taken without overwrite.
     * Answers the item to replace, if any.
     */
    private JsonObject checkPublish(ServerState.Session session, Map<String, String> query, String kind)
    {
        JsonObject item = existing(session, query, kind);
        if (item != null && !Boolean.parseBoolean(query.get("overwrite")))
        {
            throw new Refused(409, String.format("A %s named %s exists", kind, query.get("name")));
        }
        String role = ServerState.siteRole(m_state.get(USERS, session.userId), session.siteId);
        if (role.equals("Viewer") || role.equals("Explorer") || role.equals("Guest"))
        {
            throw new Refused(403, "A " + role + " can't publish");
        }
        return item;
    }

    private static JsonArray tags(Map<String, String> query)
    {
        JsonArray tags = new JsonArray();
        String value = query.get("tags");
        if (value != null)
        {
            for (String tag : value.split(","))
            {
                if (!tag.trim().isEmpty())
                {
                    tags.add(tag.trim());
                }
            }
        }
        return tags;
    }

    /**
     * Publishes (or, with overwrite, replaces as a new version) a workbook and makes its views.
     */
    String publishWorkbook(ServerState.Session session, Map<String, String> query, byte[] file)
    {
        JsonObject old = checkPublish(session, query, WORKBOOKS);
        String fileName = query.getOrDefault("fileName", "");
        Document twb = parseXml(fileName.toLowerCase().endsWith(".twbx") ? unzip(file, ".twb") : file, fileName);
        List<String[]> sheets = sheets(twb);
        if (sheets.isEmpty())
        {
            throw new Refused(400, fileName + " has no worksheets or dashboards");
        }
        String name = required(query, "name");
        JsonObject workbook = old;
        if (workbook == null)
        {
            workbook = m_state.insert(WORKBOOKS, object("name", name, "repositoryUrl", repositoryUrl(session, name),
                    "projectId", project(session, query).get("id").getAsInt(), "siteId", session.siteId, "ownerId",
                    session.userId, "version", 0));
        }
        int workbookId = workbook.get("id").getAsInt();
        // a new version replaces the views of the old one
        m_state.delete(VIEWS, v -> v.get("workbookId").getAsInt() == workbookId);
        int version = workbook.get("version").getAsInt() + 1;
        workbook.add("tags", tags(query));
        workbook.addProperty("showTabs", Boolean.parseBoolean(query.get("showTabs")));
        workbook.addProperty("fileName", fileName);
        workbook.addProperty("size", file.length);
        workbook.addProperty("version", version);
        ServerState.touch(workbook);
        m_state.putFile(WORKBOOKS, workbookId, file);
        for (String[] sheet : sheets)
        {
            m_state.insert(VIEWS, object("name", sheet[0], "sheetType", sheet[1], "sheetUrl", ServerState.urlPart(sheet[0]),
                    "workbookId", workbookId, "siteId", session.siteId, "hitsTotal", 0));
        }
        m_state.insert(VERSIONS, object("workbookId", workbookId, "siteId", session.siteId, "version", version,
                "publisherId", session.userId, "size", file.length));
        return String.format("<workbook id=\"%d\" name=\"%s\" views=\"%d\"/>", workbookId, xmlEscape(name), sheets.size());
    }

    /**
     * The workbook's URL name: its name as a URL part, made unique on the site.
     */
    private String repositoryUrl(ServerState.Session session, String name)
    {
        String base = ServerState.urlPart(name);
        String url = base;
        for (int n = 1; urlTaken(session.siteId, url); n++)
        {
            url = base + "_" + n;
        }
        return url;
    }

    private boolean urlTaken(int siteId, String url)
    {
        return m_state.find(WORKBOOKS, w -> w.get("siteId").getAsInt() == siteId
                && w.get("repositoryUrl").getAsString().equalsIgnoreCase(url)) != null;
    }

    private String publishDatasource(ServerState.Session session, Map<String, String> query, byte[] file)
    {
        JsonObject old = checkPublish(session, query, DATASOURCES);
        String fileName = query.getOrDefault("fileName", "");
        String lower = fileName.toLowerCase();
        JsonObject details = new JsonObject();
        String connectionType = "hyper";
        boolean hasExtracts = lower.endsWith(".hyper");
        if (lower.endsWith(".tds") || lower.endsWith(".tdsx"))
        {
            Document tds = parseXml(lower.endsWith(".tdsx") ? unzip(file, ".tds") : file, fileName);
            Element connection = (Element) tds.getElementsByTagName("connection").item(0);
            if (connection == null)
            {
                throw new Refused(400, fileName + " has no connection");
            }
            connectionType = connection.getAttribute("class");
            details.addProperty("serverName", connection.hasAttribute("server") ? connection.getAttribute("server") : null);
            details.addProperty("fileName", connection.hasAttribute("filename") ? connection.getAttribute("filename") : null);
            details.addProperty("hasEmbeddedPassword", connection.hasAttribute("password"));
            hasExtracts = tds.getElementsByTagName("extract").getLength() > 0;
        }
        if (old != null)
        {
            m_state.deleteDatasource(old.get("id").getAsInt());
        }
        String name = required(query, "name");
        JsonObject datasource = m_state.insert(DATASOURCES, object("name", name, "description", query.get("description"),
                "repositoryUrl", ServerState.urlPart(name), "projectId", project(session, query).get("id").getAsInt(),
                "siteId", session.siteId, "ownerId", session.userId, "isPublished", true, "tags", tags(query),
                "connectionType", connectionType, "connectionDetails", details, "hasExtracts", hasExtracts,
                "connectionOAuth", false, "hitsTotal", 0, "hitsLastOneMonthTotal", 0, "modifiedAt", ServerState.now(),
                "fileName", fileName));
        m_state.putFile(DATASOURCES, datasource.get("id").getAsInt(), file);
        return String.format("<datasource id=\"%d\" name=\"%s\"/>", datasource.get("id").getAsInt(), xmlEscape(name));
    }

    // ---- files ----------------------------------------------------------------------------------

    /**
     * The first entry of the zip whose name ends with the extension (e.g. the .twb of a .twbx).
     */
    private static byte[] unzip(byte[] zip, String extension)
    {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)))
        {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
            {
                if (entry.getName().toLowerCase().endsWith(extension))
                {
                    return in.readAllBytes();
                }
            }
        }
        catch (IOException e)
        {
            throw new Refused(400, "The packaged file is no zip: " + e.getMessage());
        }
        throw new Refused(400, "The packaged file holds no " + extension);
    }

    private static Document parseXml(byte[] xml, String fileName)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // an uploaded file may name no DTD (nor entities) to load
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (Exception e)
        {
            throw new Refused(400, fileName + " is no readable XML: " + e.getMessage());
        }
    }

    /**
     * The worksheets and dashboards of a workbook, in document order: {name, "worksheet"|"dashboard"}.
     */
    private static List<String[]> sheets(Document twb)
    {
        List<String[]> sheets = new ArrayList<String[]>();
        try
        {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                    "/workbook/worksheets/worksheet[@name] | /workbook/dashboards/dashboard[@name]", twb,
                    XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element sheet = (Element) nodes.item(i);
                sheets.add(new String[] { sheet.getAttribute("name"), sheet.getTagName() });
            }
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalStateException(e);
        }
        return sheets;
    }
}
