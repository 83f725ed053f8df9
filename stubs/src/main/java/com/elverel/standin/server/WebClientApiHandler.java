// Stand-in for the product's server: the portal's web client API. A call is a JSON POST of
// {"method": name, "params": {...}} to /vizportal/api/web/v1/<name>; the answer is
// {"result": {...}}, or {"result": {"errors": [{"code", "message"}]}} with the HTTP status as code
// (401 no session or wrong password, 403 not allowed, 404 unknown item, 409 name taken, 400 bad
// call). List calls take "filter" ({operator, clauses: [{field, operator EQUALS|IN|MATCHES|HAS,
// value | values}]}), "order" ([{field, ascending}]) and "page" ({startIndex, maxItems}) and answer
// totalCount, moreItems and the page of items.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.DATASOURCES;
import static com.elverel.standin.server.ServerState.GROUPS;
import static com.elverel.standin.server.ServerState.PERMISSIONS;
import static com.elverel.standin.server.ServerState.PROJECTS;
import static com.elverel.standin.server.ServerState.SCHEDULES;
import static com.elverel.standin.server.ServerState.SITES;
import static com.elverel.standin.server.ServerState.SUBSCRIPTIONS;
import static com.elverel.standin.server.ServerState.TASKS;
import static com.elverel.standin.server.ServerState.USERS;
import static com.elverel.standin.server.ServerState.VERSIONS;
import static com.elverel.standin.server.ServerState.VIEWS;
import static com.elverel.standin.server.ServerState.WORKBOOKS;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;

public class WebClientApiHandler extends AreaHandler
{
    public static final String PATH = "/vizportal/api/web/v1/";
    public static final String VERSION_MAJOR = "1";
    public static final String VERSION_MINOR = "0";

    /** One method of the API. */
    public interface ApiMethod
    {
        JsonObject call(Call call);
    }

    /** One call: its parameters and the caller's session (null for the open methods). */
    public static class Call
    {
        public final JsonObject params;
        public final ServerState.Session session;
        public final JsonObject user;
        final HttpExchange m_exchange;

        Call(JsonObject params, ServerState.Session session, JsonObject user, HttpExchange exchange)
        {
            this.params = params;
            this.session = session;
            this.user = user;
            m_exchange = exchange;
        }

        public String string(String name)
        {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public String required(String name)
        {
            String value = string(name);
            if (value == null)
            {
                throw new Refused(400, "Missing parameter " + name);
            }
            return value;
        }

        public List<String> strings(String name)
        {
            List<String> values = new ArrayList<String>();
            JsonElement e = params.get(name);
            if (e != null && e.isJsonArray())
            {
                for (JsonElement v : e.getAsJsonArray())
                {
                    values.add(v.getAsString());
                }
            }
            else if (e != null && !e.isJsonNull())
            {
                // a list sent as its text, e.g. "[1, 2]"
                for (String v : e.getAsString().replaceAll("^\\[|\\]$", "").split(",\\s*"))
                {
                    if (!v.isEmpty())
                    {
                        values.add(v);
                    }
                }
            }
            return values;
        }

        public int siteId()
        {
            return session.siteId;
        }
    }

    private static final Set<String> OPEN_METHODS = new HashSet<String>(
            Arrays.asList("login", "getServerSettingsUnauthenticated", "getFeatureFlags"));

    private final Map<String, ApiMethod> m_methods = new HashMap<String, ApiMethod>();
    private final Gson m_gson = new Gson();

    public WebClientApiHandler(ServerState state)
    {
        super(state);
        // session and server
        addMethod("login", this::login);
        addMethod("logout", c -> { m_state.endSession(c.session); return new JsonObject(); });
        addMethod("switchSite", this::switchSite);
        addMethod("getSessionInfo", c -> sessionInfo(c.user, m_state.get(SITES, c.siteId())));
        // This stub always reports local authentication, unlike the real portal, whose server can
        // be set up to sign users in another way.
        addMethod("getServerSettingsUnauthenticated", c -> object("guestEnabled", m_state.isGuestEnabled(),
                "authenticationType", "LOCAL"));
        addMethod("getFeatureFlags", c -> object("isNamedSharingEnabled", false, "isRequestAccessEnabled", false,
                "salesforceBundlesUIImprovements", false, "isVizToolbarResignEnabled", false));
        addMethod("getServerSetting", this::getServerSetting);
        addMethod("getServerInfo", this::getServerInfo);
        addMethod("getFieldValues", this::getFieldValues);
        // content lists
        addMethod("getViews", this::getViews);
        addMethod("getWorkbooks", c -> list(c, m_state.listInSite(WORKBOOKS, c.siteId()), "workbooks", this::workbook));
        addMethod("getProjects", c -> list(c, m_state.listInSite(PROJECTS, c.siteId()), "projects", this::project));
        addMethod("getWritableProjects", this::getWritableProjects);
        addMethod("getDatasources", c -> list(c, m_state.listInSite(DATASOURCES, c.siteId()), "datasources",
                this::datasource));
        addMethod("getDatabases", c -> list(c, m_state.listInSite(DATASOURCES, c.siteId()), "databases",
                this::database));
        addMethod("getDataConnections", c -> list(c, m_state.listInSite(DATASOURCES, c.siteId()), "dataConnections",
                this::dataConnection));
        addMethod("getWorkbookVersions", c -> list(c, m_state.listInSite(VERSIONS, c.siteId()), "versions",
                JsonObject::deepCopy));
        addMethod("getTags", this::getTags);
        // This stub always answers an empty favorites list, and views and workbooks always show
        // isFavorite false, unlike the real portal, which keeps each user's favorites.
        addMethod("getFavorites", c -> list(c, new ArrayList<JsonObject>(), "favorites", JsonObject::deepCopy));
        // This stub keeps no alerts, so the alert list is always empty and the alert count is
        // always 0, whatever alerts the real portal would hold for the user.
        addMethod("getUserAlertList", c -> list(c, new ArrayList<JsonObject>(), "alerts", JsonObject::deepCopy));
        addMethod("getUserAlertCount", c -> object("totalCount", 0));
        addMethod("exploreContent", this::exploreContent);
        // single items
        addMethod("getView", c -> view(countHit(item(VIEWS, c, c.required("id")))));
        addMethod("getViewByPath", c -> view(countHit(viewByPath(c))));
        addMethod("getWorkbook", c -> workbook(item(WORKBOOKS, c, c.required("id"))));
        addMethod("getProject", c -> project(item(PROJECTS, c, c.required("id"))));
        addMethod("getDatasource", c -> datasource(item(DATASOURCES, c, c.required("id"))));
        addMethod("getViewActions", c -> empty(item(VIEWS, c, c.required("id"))));
        addMethod("getWorkbookActions", c -> empty(item(WORKBOOKS, c, c.required("id"))));
        addMethod("getProjectActions", c -> empty(item(PROJECTS, c, c.required("id"))));
        addMethod("getDatasourceActions", c -> empty(item(DATASOURCES, c, c.required("id"))));
        // content edits
        addMethod("createProject", this::createProject);
        addMethod("deleteProjects", c -> deleteAll(c, PROJECTS, id -> m_state.deleteProject(id)));
        addMethod("setProjectName", c -> rename(item(PROJECTS, c, c.required("id")), c.required("name")));
        addMethod("renameWorkbook", c -> rename(item(WORKBOOKS, c, c.required("id")), c.required("name")));
        addMethod("setDatabaseDescription", this::setDatabaseDescription);
        addMethod("refreshExtracts", this::refreshExtracts);
        // sites
        addMethod("getSites", c -> list(c, m_state.list(SITES, s -> serverAdmin(c)), "sites", this::site));
        addMethod("getSiteNames", c -> list(c, m_state.sitesOf(c.user), "siteNames", this::site));
        addMethod("getSiteSettingsForServerAdmin", c -> site(serverAdmin(c) ? siteItem(c.required("id")) : null));
        addMethod("createSite", this::createSite);
        addMethod("deleteSites", this::deleteSites);
        addMethod("updateSiteSetting", this::updateSiteSetting);
        // schedules and tasks
        addMethod("getSchedules", c -> list(c, m_state.list(SCHEDULES, s -> true), "schedules", JsonObject::deepCopy));
        addMethod("createSchedule", this::createSchedule);
        addMethod("deleteSchedules", c -> deleteAll(c, SCHEDULES, this::deleteSchedule));
        addMethod("runSchedules", this::runSchedules);
        addMethod("setEnabledStatusForSchedules", this::setEnabledStatusForSchedules);
        addMethod("createExtractTasks", this::createExtractTasks);
        addMethod("getExtractTasks", c -> list(c, m_state.listInSite(TASKS, c.siteId()), "tasks", JsonObject::deepCopy));
        addMethod("createSubscription", this::createSubscription);
        addMethod("getSubscriptions", c -> list(c, m_state.listInSite(SUBSCRIPTIONS, c.siteId()), "tasks",
                JsonObject::deepCopy));
        // permissions
        addMethod("getExplicitPermissions", this::getExplicitPermissions);
        addMethod("getEffectivePermissions", this::getEffectivePermissions);
        addMethod("setExplicitPermissions", this::setExplicitPermissions);
        // background actions: the stand-in's index is always current, so a rebuild is done at once
        addMethod("rebuildSearchIndex", c -> object("actionId", "rebuildSearchIndex-" + ServerState.now()));
        addMethod("getActionInfo", c -> object("actions", new JsonArray()));
        // users and groups
        addMethod("getUsers", c -> list(c, m_state.list(USERS, u -> ServerState.siteRole(u, c.siteId()) != null),
                "users", u -> user(u, c.siteId())));
        addMethod("getServerUsers", c -> list(c, m_state.list(USERS, u -> serverAdmin(c)), "users",
                u -> user(u, c.siteId())));
        addMethod("getUsersSiteRoles", this::getUsersSiteRoles);
        addMethod("createLocalServerUser", c -> createUsers(c, false));
        addMethod("createLocalUser", c -> createUsers(c, true));
        addMethod("deleteUsers", c -> eachUser(c, false, u -> u.getAsJsonObject("siteRoles")
                .remove(String.valueOf(c.siteId()))));
        addMethod("deleteServerUsers", c -> eachUser(c, true, u -> m_state.deleteUser(u.get("id").getAsInt())));
        addMethod("updateUsersSiteRole", c -> eachUser(c, false,
                u -> ServerState.setSiteRole(u, c.siteId(), c.required("siteRole"))));
        addMethod("updateUsersAdminStatus", c -> eachUser(c, false, u -> ServerState.setSiteRole(u, c.siteId(),
                Boolean.parseBoolean(c.required("isAdmin")) ? "SiteAdministratorCreator" : "Creator")));
        addMethod("updateServerUsersAdminStatus", c -> eachUser(c, true,
                u -> u.addProperty("serverAdmin", Boolean.parseBoolean(c.required("isAdmin")))));
        addMethod("updateUserSetting", this::updateUserSetting);
        addMethod("createGroup", this::createGroup);
        addMethod("getGroup", c -> group(item(GROUPS, c, c.required("id"))));
        addMethod("getGroups", c -> list(c, m_state.listInSite(GROUPS, c.siteId()), "groups", this::group));
        addMethod("deleteGroups", c -> deleteAll(c, GROUPS, id -> m_state.delete(GROUPS,
                g -> g.get("id").getAsInt() == id)));
        addMethod("updateUsersGroupMembership", this::updateUsersGroupMembership);
        // the signed-in user's saved credentials and lenses: the stand-in keeps none
        addMethod("getOAuthCredentials", c -> object("credentials", new JsonArray()));
        addMethod("deleteOAuthCredentials", c -> new JsonObject());
        addMethod("clearSavedPasswords", c -> new JsonObject());
        addMethod("getLenses", c -> object("lenses", new JsonArray()));
    }

    /**
     * Adds (or replaces) a method of the API.
     */
    public void addMethod(String name, ApiMethod method)
    {
        m_methods.put(name, method);
    }

    @Override
    protected void handle(HttpExchange exchange, String method) throws IOException
    {
        JsonObject answer = new JsonObject();
        int status = 200;
        try
        {
            ApiMethod apiMethod = m_methods.get(method);
            if (!exchange.getRequestMethod().equals("POST") || apiMethod == null)
            {
                throw new Refused(404, "No such method: " + method);
            }
            JsonObject params = new JsonObject();
            try
            {
                JsonElement body = JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8));
                if (body.isJsonObject() && body.getAsJsonObject().has("params"))
                {
                    params = body.getAsJsonObject().getAsJsonObject("params");
                }
            }
            catch (JsonSyntaxException | IllegalStateException e)
            {
                throw new Refused(400, "The body is no JSON call");
            }
            ServerState.Session session = null;
            JsonObject user = null;
            if (!OPEN_METHODS.contains(method))
            {
                session = session(exchange);
                user = session == null ? null : m_state.get(USERS, session.userId);
                if (user == null)
                {
                    throw new Refused(401, "Not signed in");
                }
            }
            answer.add("result", apiMethod.call(new Call(params, session, user, exchange)));
        }
        catch (Refused e)
        {
            status = e.m_status;
            answer.add("result", errors(e.m_status, e.getMessage()));
        }
        send(exchange, status, "application/json; charset=UTF-8", m_gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static JsonObject errors(int code, String message)
    {
        JsonObject error = object("code", String.valueOf(code), "message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject result = new JsonObject();
        result.add("errors", errors);
        return result;
    }

    static JsonObject object(Object... namesAndValues)
    {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
        {
            Object v = namesAndValues[i + 1];
            String name = (String) namesAndValues[i];
            if (v instanceof JsonElement)
            {
                o.add(name, (JsonElement) v);
            }
            else if (v instanceof Number)
            {
                o.addProperty(name, (Number) v);
            }
            else if (v instanceof Boolean)
            {
                o.addProperty(name, (Boolean) v);
            }
            else if (v != null)
            {
                o.addProperty(name, v.toString());
            }
        }
        return o;
    }

    private static JsonObject empty(JsonObject item)
    {
        return new JsonObject();
    }

    /**
     * The item of this kind and id on the caller's site (sites and schedules: on the server);
     * 404 when there is none.
     */
    private JsonObject item(String kind, Call c, String id)
    {
        JsonObject item = m_state.get(kind, id);
        if (item == null || (item.has("siteId") && item.get("siteId").getAsInt() != c.siteId()))
        {
            throw new Refused(404, String.format("No %s with id %s", kind, id));
        }
        return item;
    }

    private JsonObject siteItem(String id)
    {
        JsonObject site = m_state.get(SITES, id);
        if (site == null)
        {
            throw new Refused(404, "No site with id " + id);
        }
        return site;
    }

    private static boolean serverAdmin(Call c)
    {
        if (!ServerState.isServerAdmin(c.user))
        {
            throw new Refused(403, "Only a server administrator may do this");
        }
        return true;
    }

    private static void siteAdmin(Call c)
    {
        if (!ServerState.isSiteAdmin(c.user, c.siteId()))
        {
            throw new Refused(403, "Only a site administrator may do this");
        }
    }

    /**
     * Deletes each item of the "ids" parameter; 404 (and nothing deleted) when one is unknown.
     */
    private JsonObject deleteAll(Call c, String kind, IntConsumer delete)
    {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (String id : c.strings("ids"))
        {
            items.add(kind.equals(SCHEDULES) ? scheduleItem(id) : item(kind, c, id));
        }
        for (JsonObject item : items)
        {
            delete.accept(id(item));
        }
        return new JsonObject();
    }

    private JsonObject rename(JsonObject item, String name)
    {
        item.addProperty("name", name);
        ServerState.touch(item);
        return new JsonObject();
    }

    // ---- lists ------------------------------------------------------------------------------------

    /**
     * One page of the items (as shown by the view function) that pass the filter, in the order
     * asked for.
     */
    private JsonObject list(Call c, List<JsonObject> items, String listName, Function<JsonObject, JsonObject> view)
    {
        List<JsonObject> shown = new ArrayList<JsonObject>();
        JsonObject filter = c.params.has("filter") ? c.params.getAsJsonObject("filter") : null;
        for (JsonObject item : items)
        {
            JsonObject v = view.apply(item);
            if (filter == null || passes(v, filter))
            {
                shown.add(v);
            }
        }
        if (c.params.has("order"))
        {
            Comparator<JsonObject> order = null;
            for (JsonElement e : c.params.getAsJsonArray("order"))
            {
                String field = e.getAsJsonObject().get("field").getAsString();
                boolean ascending = e.getAsJsonObject().get("ascending").getAsBoolean();
                Comparator<JsonObject> byField = (a, b) -> compare(a.get(field), b.get(field), ascending);
                order = order == null ? byField : order.thenComparing(byField);
            }
            if (order != null)
            {
                shown.sort(order);
            }
        }
        int start = 0;
        int max = shown.size();
        if (c.params.has("page"))
        {
            JsonObject page = c.params.getAsJsonObject("page");
            start = Math.max(0, page.get("startIndex").getAsInt());
            max = Math.max(0, page.get("maxItems").getAsInt());
        }
        JsonArray pageItems = new JsonArray();
        for (int i = start; i < shown.size() && i < start + max; i++)
        {
            pageItems.add(shown.get(i));
        }
        return object("totalCount", shown.size(), "moreItems", start + pageItems.size() < shown.size(), listName,
                pageItems);
    }

    /**
     * Nulls last whatever the direction; numbers by value, the rest as text ignoring case.
     */
    private static int compare(JsonElement a, JsonElement b, boolean ascending)
    {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull)
        {
            return aNull == bNull ? 0 : aNull ? 1 : -1;
        }
        int result;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive()
                && b.getAsJsonPrimitive().isNumber())
        {
            result = Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        else
        {
            result = a.toString().compareToIgnoreCase(b.toString());
        }
        return ascending ? result : -result;
    }

    /**
     * All clauses must hold (the only operator callers send is AND).
     */
    private static boolean passes(JsonObject item, JsonObject filter)
    {
        if (!filter.has("clauses"))
        {
            return true;
        }
        for (JsonElement e : filter.getAsJsonArray("clauses"))
        {
            if (!passesClause(item, e.getAsJsonObject()))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean passesClause(JsonObject item, JsonObject clause)
    {
        String operator = clause.get("operator").getAsString();
        List<String> values = new ArrayList<String>();
        if (clause.has("values"))
        {
            for (JsonElement v : clause.getAsJsonArray("values"))
            {
                values.add(v.getAsString());
            }
        }
        if (clause.has("value"))
        {
            values.add(clause.get("value").getAsString());
        }
        List<String> fieldValues = new ArrayList<String>();
        if (!clause.has("field"))
        {
            // no field: search the item's text fields
            for (Map.Entry<String, JsonElement> entry : item.entrySet())
            {
                if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString())
                {
                    fieldValues.add(entry.getValue().getAsString());
                }
            }
            operator = "MATCHES";
        }
        else
        {
            JsonElement e = item.get(clause.get("field").getAsString());
            if (e == null || e.isJsonNull())
            {
                return false;
            }
            for (JsonElement v : e.isJsonArray() ? e.getAsJsonArray() : Arrays.asList(e))
            {
                fieldValues.add(v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        for (String fieldValue : fieldValues)
        {
            for (String value : values)
            {
                if (operator.equals("MATCHES") ? fieldValue.toLowerCase().contains(value.toLowerCase())
                        : fieldValue.equals(value))
                {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- how items are shown ----------------------------------------------------------------------

    private String projectName(JsonObject item)
    {
        JsonObject project = m_state.get(PROJECTS, item.get("projectId").getAsInt());
        return project == null ? null : str(project, "name");
    }

    private JsonObject view(JsonObject v)
    {
        JsonObject shown = v.deepCopy();
        JsonObject workbook = m_state.get(WORKBOOKS, v.get("workbookId").getAsInt());
        shown.addProperty("workbookName", str(workbook, "name"));
        shown.addProperty("projectId", workbook.get("projectId").getAsInt());
        shown.addProperty("ownerId", workbook.get("ownerId").getAsInt());
        shown.addProperty("path", str(workbook, "repositoryUrl") + "/" + str(v, "sheetUrl"));
        // isFavorite is always false in this stub, because it keeps no favorites.
        shown.addProperty("thumbnailUrl", ContentHandler.PATH.substring(1) + "views/" + id(v) + "/thumbnail");
        shown.addProperty("isFavorite", false);
        shown.add("tags", workbook.get("tags"));
        return shown;
    }

    private JsonObject workbook(JsonObject w)
    {
        JsonObject shown = w.deepCopy();
        shown.addProperty("projectName", projectName(w));
        shown.addProperty("downloadUrl", ContentHandler.PATH.substring(1) + "workbooks/" + id(w) + "/content");
        List<JsonObject> views = m_state.list(VIEWS, v -> v.get("workbookId").getAsInt() == id(w));
        if (!views.isEmpty())
        {
            shown.addProperty("thumbnailUrl", ContentHandler.PATH.substring(1) + "views/" + id(views.get(0))
                    + "/thumbnail");
        }
        shown.addProperty("viewCount", views.size());
        shown.addProperty("isFavorite", false);
        return shown;
    }

    private JsonObject project(JsonObject p)
    {
        return p.deepCopy();
    }

    private JsonObject datasource(JsonObject d)
    {
        JsonObject shown = d.deepCopy();
        shown.addProperty("projectName", projectName(d));
        return shown;
    }

    /**
     * A data source's database: the server or file its connection names.
     */
    private JsonObject database(JsonObject d)
    {
        JsonObject details = d.getAsJsonObject("connectionDetails");
        String name = str(details, "serverName") != null ? str(details, "serverName") : str(details, "fileName");
        return object("id", id(d), "name", name, "description", str(d, "databaseDescription"), "connectionType",
                str(d, "connectionType"), "siteId", d.get("siteId").getAsInt());
    }

    private JsonObject dataConnection(JsonObject d)
    {
        JsonObject details = d.getAsJsonObject("connectionDetails");
        return object("id", id(d), "parentId", d.has("workbookId") ? d.get("workbookId") : new JsonPrimitive(id(d)),
                "connectionType", str(d, "connectionType"), "serverName", str(details, "serverName"),
                "fileName", str(details, "fileName"));
    }

    private JsonObject site(JsonObject s)
    {
        if (s == null)
        {
            return null;
        }
        JsonObject shown = s.deepCopy();
        JsonObject settings = s.has("settings") ? s.getAsJsonObject("settings").deepCopy() : new JsonObject();
        settings.addProperty("name", str(s, "name"));
        settings.addProperty("urlName", str(s, "urlName"));
        shown.add("settings", settings);
        return shown;
    }

    private JsonObject user(JsonObject u, int siteId)
    {
        JsonArray groupIds = new JsonArray();
        for (JsonObject g : m_state.list(GROUPS, g -> ServerState.contains(g.getAsJsonArray("userIds"), id(u))))
        {
            groupIds.add(String.valueOf(id(g)));
        }
        return object("id", id(u), "username", str(u, "name"), "displayName", str(u, "displayName"), "email",
                str(u, "email"), "siteRole", ServerState.siteRole(u, siteId), "systemUser",
                object("id", id(u), "name", str(u, "name")), "groupIds", groupIds);
    }

    private JsonObject group(JsonObject g)
    {
        return object("id", id(g), "groupId", String.valueOf(id(g)), "groupName", str(g, "name"), "name",
                str(g, "name"), "isAllUsersGroup", false, "userCount", g.getAsJsonArray("userIds").size(),
                "minimumSiteRole", str(g, "minimumSiteRole"));
    }

    private JsonObject countHit(JsonObject view)
    {
        view.addProperty("hitsTotal", view.get("hitsTotal").getAsInt() + 1);
        return view;
    }

    // ---- session and server -----------------------------------------------------------------------

    private JsonObject sessionInfo(JsonObject user, JsonObject site)
    {
        // In this stub the platform comes from the JVM's os.name, where anything that is not Linux
        // counts as windows, and the version is always VERSION_MAJOR.VERSION_MINOR, unlike the
        // real portal, which reports its own platform and release.
        String platform = System.getProperty("os.name").toLowerCase().contains("linux") ? "linux" : "windows";
        return object("user", object("id", id(user), "name", str(user, "name"), "numberOfSites",
                m_state.sitesOf(user).size(), "siteRole", ServerState.siteRole(user, id(site))),
                "site", object("id", id(site), "name", str(site, "name"), "urlName", str(site, "urlName"),
                        "catalogingOnSiteEnabled", false),
                "server", object("version", object("platform", platform, "externalVersion",
                        object("major", VERSION_MAJOR, "minor", VERSION_MINOR))));
    }

    /**
     * Signs a user in to a site (siteUrlName "" is the default site): 401 for an unknown user or
     * a wrong password, 403 when the user is not on the site.
     */
    private JsonObject login(Call c)
    {
        JsonObject user = m_state.findUser(c.required("username"));
        if (user == null || !m_state.checkPassword(user, c.required("password")))
        {
            throw new Refused(401, "Wrong user name or password");
        }
        JsonObject site = siteForUser(user, c.string("siteUrlName"));
        ServerState.Session session = m_state.createSession(user, id(site));
        setSessionCookies(c.m_exchange, session);
        return sessionInfo(user, site);
    }

    private JsonObject siteForUser(JsonObject user, String siteUrlName)
    {
        JsonObject site = m_state.findSite(siteUrlName);
        if (site == null)
        {
            throw new Refused(404, "No site " + siteUrlName);
        }
        if (ServerState.siteRole(user, id(site)) == null)
        {
            throw new Refused(403, String.format("%s is not on site '%s'", str(user, "name"), siteUrlName));
        }
        return site;
    }

    private JsonObject switchSite(Call c)
    {
        JsonObject site = siteForUser(c.user, c.string("urlName"));
        c.session.siteId = id(site);
        return sessionInfo(c.user, site);
    }

    private JsonObject getServerSetting(Call c)
    {
        serverAdmin(c);
        String name = c.required("name");
        Map<String, String> settings = new HashMap<String, String>();
        // This stub knows only these two server settings, with fixed values, and answers 404 for
        // any other name, unlike the real portal, which has many more server settings.
        settings.put("defaultLanguage", "en");
        settings.put("defaultLocale", "en_US");
        if (!settings.containsKey(name))
        {
            throw new Refused(404, "No server setting " + name);
        }
        return object("name", name, "value", settings.get(name));
    }

    private JsonObject getServerInfo(Call c)
    {
        serverAdmin(c);
        String host;
        try
        {
            // This stub lists only the machine it runs on as the single worker host, unlike the
            // real portal, where a server of several nodes lists each of its workers.
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            host = "localhost";
        }
        JsonArray hosts = new JsonArray();
        hosts.add(host);
        return object("workerHosts", hosts);
    }

    /**
     * The distinct values of a field over the site's workbooks, views or data sources that start
     * with the prefix, sorted.
     */
    private JsonObject getFieldValues(Call c)
    {
        String type = c.required("resourceType");
        List<JsonObject> items = type.equals("VIEW") ? mapAll(m_state.listInSite(VIEWS, c.siteId()), this::view)
                : type.equals("DATASOURCE") ? mapAll(m_state.listInSite(DATASOURCES, c.siteId()), this::datasource)
                : mapAll(m_state.listInSite(WORKBOOKS, c.siteId()), this::workbook);
        String field = c.required("field");
        String prefix = c.string("prefix") == null ? "" : c.string("prefix").toLowerCase();
        Set<String> values = new TreeSet<String>();
        for (JsonObject item : items)
        {
            String value = str(item, field);
            if (value != null && value.toLowerCase().startsWith(prefix))
            {
                values.add(value);
            }
        }
        List<JsonObject> valueItems = new ArrayList<JsonObject>();
        for (String value : values)
        {
            valueItems.add(object("value", value));
        }
        JsonObject noFilter = c.params.deepCopy();
        noFilter.remove("filter");
        return list(new Call(noFilter, c.session, c.user, c.m_exchange), valueItems, "values", JsonObject::deepCopy);
    }

    private static List<JsonObject> mapAll(List<JsonObject> items, Function<JsonObject, JsonObject> view)
    {
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject item : items)
        {
            shown.add(view.apply(item));
        }
        return shown;
    }

    // ---- content ------------------------------------------------------------------------------

    /**
     * A page of views, with the workbooks they belong to.
     */
    private JsonObject getViews(Call c)
    {
        JsonObject page = list(c, m_state.listInSite(VIEWS, c.siteId()), "views", this::view);
        JsonArray workbooks = new JsonArray();
        Set<Integer> seen = new HashSet<Integer>();
        for (JsonElement v : page.getAsJsonArray("views"))
        {
            int workbookId = v.getAsJsonObject().get("workbookId").getAsInt();
            if (seen.add(workbookId))
            {
                workbooks.add(workbook(m_state.get(WORKBOOKS, workbookId)));
            }
        }
        page.add("workbooks", workbooks);
        return page;
    }

    private JsonObject getWritableProjects(Call c)
    {
        String role = ServerState.siteRole(c.user, c.siteId());
        boolean writes = !role.equals("Viewer") && !role.equals("Explorer") && !role.equals("Guest");
        return list(c, writes ? m_state.listInSite(PROJECTS, c.siteId()) : new ArrayList<JsonObject>(), "projects",
                this::project);
    }

    private JsonObject getTags(Call c)
    {
        Set<String> tags = new LinkedHashSet<String>();
        for (String kind : new String[] { WORKBOOKS, DATASOURCES })
        {
            for (JsonObject item : m_state.listInSite(kind, c.siteId()))
            {
                for (JsonElement tag : item.getAsJsonArray("tags"))
                {
                    tags.add(tag.getAsString());
                }
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (String tag : tags)
        {
            items.add(object("name", tag));
        }
        return list(c, items, "tags", JsonObject::deepCopy);
    }

    /**
     * The projects, workbooks, views and data sources of one project (or of the site), as one
     * list of {type, id, name, ...}.
     */
    private JsonObject exploreContent(Call c)
    {
        String projectId = c.string("projectId");
        if (projectId != null)
        {
            item(PROJECTS, c, projectId);
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        addContent(items, "project", mapAll(m_state.listInSite(PROJECTS, c.siteId()), this::project), null);
        addContent(items, "workbook", mapAll(m_state.listInSite(WORKBOOKS, c.siteId()), this::workbook), projectId);
        addContent(items, "view", mapAll(m_state.listInSite(VIEWS, c.siteId()), this::view), projectId);
        addContent(items, "datasource", mapAll(m_state.listInSite(DATASOURCES, c.siteId()), this::datasource),
                projectId);
        return list(c, items, "items", JsonObject::deepCopy);
    }

    private static void addContent(List<JsonObject> items, String type, List<JsonObject> content, String projectId)
    {
        for (JsonObject item : content)
        {
            if (projectId == null || (item.has("projectId") && item.get("projectId").getAsString().equals(projectId)))
            {
                item.addProperty("type", type);
                items.add(item);
            }
        }
    }

    private JsonObject viewByPath(Call c)
    {
        String path = c.required("path");
        for (JsonObject v : m_state.listInSite(VIEWS, c.siteId()))
        {
            if (str(view(v), "path").equalsIgnoreCase(path))
            {
                return v;
            }
        }
        throw new Refused(404, "No view at " + path);
    }

    private JsonObject createProject(Call c)
    {
        String name = c.required("name");
        if (m_state.findProject(c.siteId(), name) != null)
        {
            throw new Refused(409, "A project named " + name + " exists");
        }
        JsonObject project = object("name", name, "description", c.string("description"), "siteId", c.siteId(),
                "ownerId", c.session.userId);
        return object("id", id(m_state.insert(PROJECTS, project)));
    }

    private JsonObject setDatabaseDescription(Call c)
    {
        JsonObject datasource = item(DATASOURCES, c, c.required("id"));
        datasource.addProperty("databaseDescription", c.string("description"));
        return new JsonObject();
    }

    private JsonObject refreshExtracts(Call c)
    {
        JsonObject workbook = item(WORKBOOKS, c, c.required("workbookId"));
        for (JsonObject datasource : m_state.list(DATASOURCES, d -> d.has("workbookId")
                && d.get("workbookId").getAsInt() == id(workbook)))
        {
            datasource.addProperty("lastRefreshAt", ServerState.now());
        }
        workbook.addProperty("lastRefreshAt", ServerState.now());
        return new JsonObject();
    }

    // ---- sites --------------------------------------------------------------------------------

    private JsonObject createSite(Call c)
    {
        serverAdmin(c);
        JsonObject settings = c.params.getAsJsonObject("siteSettings");
        if (settings == null || !settings.has("name") || !settings.has("urlName"))
        {
            throw new Refused(400, "A site needs a name and a URL name");
        }
        String urlName = settings.get("urlName").getAsString();
        if (m_state.findSite(urlName) != null)
        {
            throw new Refused(409, "A site with URL name " + urlName + " exists");
        }
        JsonObject site = object("name", settings.get("name").getAsString(), "urlName", urlName, "settings",
                settings.deepCopy());
        for (String part : new String[] { "adminSettings", "subscriptionSettings" })
        {
            if (c.params.has(part))
            {
                site.getAsJsonObject("settings").add(part, c.params.get(part).deepCopy());
            }
        }
        return site(m_state.createSite(site, id(c.user)));
    }

    private JsonObject deleteSites(Call c)
    {
        serverAdmin(c);
        List<JsonObject> sites = new ArrayList<JsonObject>();
        for (String id : c.strings("ids"))
        {
            JsonObject site = siteItem(id);
            if (id(site) == m_state.getDefaultSiteId())
            {
                throw new Refused(400, "The default site can't be deleted");
            }
            sites.add(site);
        }
        for (JsonObject site : sites)
        {
            m_state.deleteSite(id(site));
        }
        return object("actionId", "deleteSites-" + ServerState.now());
    }

    private JsonObject updateSiteSetting(Call c)
    {
        JsonObject site = siteItem(c.required("id"));
        if (!ServerState.isSiteAdmin(c.user, id(site)))
        {
            throw new Refused(403, "Only a site administrator may do this");
        }
        if (!site.has("settings"))
        {
            site.add("settings", new JsonObject());
        }
        site.getAsJsonObject("settings").add(c.required("name"), c.params.get("value"));
        return new JsonObject();
    }

    // ---- schedules and tasks ---------------------------------------------------------------------

    private JsonObject scheduleItem(String id)
    {
        JsonObject schedule = m_state.get(SCHEDULES, id);
        if (schedule == null)
        {
            throw new Refused(404, "No schedule with id " + id);
        }
        return schedule;
    }

    private JsonObject createSchedule(Call c)
    {
        serverAdmin(c);
        String name = c.required("name");
        if (m_state.find(SCHEDULES, s -> ServerState.named(s, "name", name)) != null)
        {
            throw new Refused(409, "A schedule named " + name + " exists");
        }
        JsonObject schedule = object("name", name, "scheduledAction", c.string("scheduledAction"), "priority",
                c.params.get("priority"), "parallel", c.params.get("parallel"), "scheduleType", c.string("scheduleType"),
                "details", c.params.get("details"), "enabled", true);
        return m_state.insert(SCHEDULES, schedule).deepCopy();
    }

    private void deleteSchedule(int id)
    {
        m_state.delete(TASKS, t -> t.get("scheduleId").getAsInt() == id);
        m_state.delete(SUBSCRIPTIONS, s -> s.get("scheduleId").getAsInt() == id);
        m_state.delete(SCHEDULES, s -> s.get("id").getAsInt() == id);
    }

    /**
     * Runs the schedules now: their tasks (on every site) run at once, e.g. an extract refresh.
     */
    private JsonObject runSchedules(Call c)
    {
        serverAdmin(c);
        for (String id : c.strings("ids"))
        {
            int scheduleId = id(scheduleItem(id));
            for (JsonObject task : m_state.list(TASKS, t -> t.get("scheduleId").getAsInt() == scheduleId))
            {
                task.addProperty("lastRunAt", ServerState.now());
                int targetId = task.get("targetId").getAsInt();
                boolean ofWorkbook = task.get("targetType").getAsString().equalsIgnoreCase("Workbook");
                for (JsonObject datasource : m_state.list(DATASOURCES, d -> ofWorkbook
                        ? d.has("workbookId") && d.get("workbookId").getAsInt() == targetId : id(d) == targetId))
                {
                    datasource.addProperty("lastRefreshAt", ServerState.now());
                }
            }
        }
        return new JsonObject();
    }

    private JsonObject setEnabledStatusForSchedules(Call c)
    {
        serverAdmin(c);
        boolean enabled = Boolean.parseBoolean(c.required("enabled"));
        for (String id : c.strings("ids"))
        {
            scheduleItem(id).addProperty("enabled", enabled);
        }
        return new JsonObject();
    }

    /**
     * One task per workbook or data source ("Workbook" / "Datasource") on the schedule.
     */
    private JsonObject createExtractTasks(Call c)
    {
        int scheduleId = id(scheduleItem(c.required("scheduleId")));
        String kind = c.required("contentType").equalsIgnoreCase("Workbook") ? WORKBOOKS : DATASOURCES;
        for (String id : c.strings("ids"))
        {
            item(kind, c, id);
        }
        for (String id : c.strings("ids"))
        {
            m_state.insert(TASKS, object("scheduleId", scheduleId, "siteId", c.siteId(), "type", c.string("type"),
                    "targetType", c.string("contentType"), "targetId", Integer.parseInt(id)));
        }
        return new JsonObject();
    }

    private JsonObject createSubscription(Call c)
    {
        int scheduleId = id(scheduleItem(c.required("scheduleId")));
        String kind = c.required("contentType").equalsIgnoreCase("View") ? VIEWS : WORKBOOKS;
        item(kind, c, c.required("contentId"));
        JsonObject subscriber = m_state.findUser(c.required("userName"));
        if (subscriber == null || ServerState.siteRole(subscriber, c.siteId()) == null)
        {
            throw new Refused(404, "No user on the site named " + c.string("userName"));
        }
        JsonObject subscription = object("scheduleId", scheduleId, "siteId", c.siteId(), "userId", id(subscriber),
                "contentType", c.string("contentType"), "contentId", Integer.parseInt(c.string("contentId")),
                "subject", c.string("subject"), "dataConditionType", c.string("dataConditionType"), "message",
                c.string("message"));
        return object("id", String.valueOf(id(m_state.insert(SUBSCRIPTIONS, subscription))));
    }

    // ---- permissions --------------------------------------------------------------------------

    private static String kindOf(String typedIdType)
    {
        return typedIdType + "s";
    }

    private JsonObject getExplicitPermissions(Call c)
    {
        JsonObject items = c.params.getAsJsonObject("items");
        String type = items.get("type").getAsString();
        JsonArray permissions = new JsonArray();
        for (JsonElement id : items.getAsJsonArray("ids"))
        {
            item(kindOf(type), c, id.getAsString());
            for (JsonObject p : m_state.list(PERMISSIONS, p -> ServerState.named(p, "authorizableType", type)
                    && p.get("authorizableId").getAsInt() == id.getAsInt()))
            {
                permissions.add(p.get("permission").deepCopy());
            }
        }
        return object("permissions", permissions);
    }

    /**
     * Per user and item: every capability allowed for administrators, else the explicit ones
     * granted to the user.
     */
    private JsonObject getEffectivePermissions(Call c)
    {
        JsonObject items = c.params.getAsJsonObject("items");
        String type = items.get("type").getAsString();
        JsonArray permissions = new JsonArray();
        for (String userId : c.strings("userIds"))
        {
            JsonObject user = item(USERS, c, userId);
            for (JsonElement id : items.getAsJsonArray("ids"))
            {
                item(kindOf(type), c, id.getAsString());
                JsonArray capabilities = new JsonArray();
                if (ServerState.isSiteAdmin(user, c.siteId()))
                {
                    capabilities.add(object("capability", "*", "value", "allowed"));
                }
                for (JsonObject p : m_state.list(PERMISSIONS, p -> ServerState.named(p, "authorizableType", type)
                        && p.get("authorizableId").getAsInt() == id.getAsInt()
                        && ServerState.named(p, "granteeType", "user") && p.get("granteeId").getAsInt() == id(user)))
                {
                    capabilities.addAll(p.getAsJsonObject("permission").getAsJsonArray("permissions"));
                }
                permissions.add(object("userId", id(user), "authorizable", object("type", type, "id", id),
                        "permissions", capabilities));
            }
        }
        return object("permissions", permissions);
    }

    /**
     * Replaces each grantee's capabilities on each item with the ones given.
     */
    private JsonObject setExplicitPermissions(Call c)
    {
        for (JsonElement e : c.params.getAsJsonArray("permissions"))
        {
            JsonObject permission = e.getAsJsonObject();
            JsonObject authorizable = permission.getAsJsonObject("authorizable");
            JsonObject grantee = permission.getAsJsonObject("grantee");
            String type = authorizable.get("type").getAsString();
            int itemId = id(item(kindOf(type), c, authorizable.get("id").getAsString()));
            String granteeType = grantee.get("type").getAsString();
            int granteeId = id(item(kindOf(granteeType), c, grantee.get("id").getAsString()));
            m_state.delete(PERMISSIONS, p -> ServerState.named(p, "authorizableType", type)
                    && p.get("authorizableId").getAsInt() == itemId && ServerState.named(p, "granteeType", granteeType)
                    && p.get("granteeId").getAsInt() == granteeId);
            m_state.insert(PERMISSIONS, object("siteId", c.siteId(), "authorizableType", type, "authorizableId",
                    itemId, "granteeType", granteeType, "granteeId", granteeId, "permission", permission.deepCopy()));
        }
        return new JsonObject();
    }

    // ---- users and groups -------------------------------------------------------------------------

    /**
     * Creates a local user (with a password) from "name". On a site (onSite) the user is added
     * with "siteRole"; a name already on the server is then only added to the site. Answers the
     * user in a list of users.
     */
    private JsonObject createUsers(Call c, boolean onSite)
    {
        if (onSite)
        {
            siteAdmin(c);
        }
        else
        {
            serverAdmin(c);
        }
        String name = c.required("name");
        JsonObject user = m_state.findUser(name);
        if (user != null && (!onSite || ServerState.siteRole(user, c.siteId()) != null))
        {
            throw new Refused(409, "A user named " + name + " exists");
        }
        if (user == null)
        {
            user = m_state.createUser(name, c.string("displayName"), c.required("password"), c.string("email"));
        }
        if (onSite)
        {
            ServerState.setSiteRole(user, c.siteId(), c.string("siteRole") == null ? "Viewer" : c.string("siteRole"));
        }
        JsonArray shown = new JsonArray();
        shown.add(user(user, c.siteId()));
        return object("totalCount", 1, "users", shown);
    }

    /**
     * Applies a change to each user of "ids" (server users, or users of the site), after checking
     * them all; the answer lists a result per user.
     */
    private JsonObject eachUser(Call c, boolean server, Consumer<JsonObject> change)
    {
        if (server)
        {
            serverAdmin(c);
        }
        else
        {
            siteAdmin(c);
        }
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (String id : c.strings("ids"))
        {
            JsonObject user = m_state.get(USERS, id);
            if (user == null || (!server && ServerState.siteRole(user, c.siteId()) == null))
            {
                throw new Refused(404, "No user with id " + id);
            }
            users.add(user);
        }
        JsonArray results = new JsonArray();
        for (JsonObject user : users)
        {
            change.accept(user);
            results.add(object("id", id(user), "success", true));
        }
        return object("results", results);
    }

    private JsonObject getUsersSiteRoles(Call c)
    {
        JsonArray roles = new JsonArray();
        for (String id : c.strings("userIds"))
        {
            JsonObject user = m_state.get(USERS, id);
            if (user == null || ServerState.siteRole(user, c.siteId()) == null)
            {
                throw new Refused(404, "No user with id " + id);
            }
            roles.add(object("userId", id(user), "siteRole", ServerState.siteRole(user, c.siteId())));
        }
        return object("totalCount", roles.size(), "siteRoles", roles);
    }

    /**
     * Sets the language or locale of a user: one's own, or anyone's for an administrator.
     */
    private JsonObject updateUserSetting(Call c)
    {
        JsonObject user = m_state.findUser(c.required("username"));
        if (user == null)
        {
            throw new Refused(404, "No user named " + c.string("username"));
        }
        if (id(user) != id(c.user))
        {
            siteAdmin(c);
        }
        String name = c.required("name");
        if (!name.equals("language") && !name.equals("locale"))
        {
            throw new Refused(400, "No user setting " + name);
        }
        user.addProperty(name, c.required("value"));
        return new JsonObject();
    }

    private JsonObject createGroup(Call c)
    {
        siteAdmin(c);
        String name = c.required("name");
        if (m_state.find(GROUPS, g -> g.get("siteId").getAsInt() == c.siteId() && ServerState.named(g, "name", name))
                != null)
        {
            throw new Refused(409, "A group named " + name + " exists");
        }
        JsonObject group = object("name", name, "siteId", c.siteId(), "minimumSiteRole", c.string("minimumSiteRole"),
                "domainName", c.string("domainName"), "userIds", new JsonArray());
        return object("id", id(m_state.insert(GROUPS, group)));
    }

    private JsonObject updateUsersGroupMembership(Call c)
    {
        siteAdmin(c);
        List<Integer> userIds = new ArrayList<Integer>();
        for (String id : c.strings("userIds"))
        {
            userIds.add(id(item(USERS, c, id)));
        }
        for (String id : c.strings("addGroupIds"))
        {
            JsonArray members = item(GROUPS, c, id).getAsJsonArray("userIds");
            for (int userId : userIds)
            {
                if (!ServerState.contains(members, userId))
                {
                    members.add(userId);
                }
            }
        }
        for (String id : c.strings("removeGroupIds"))
        {
            JsonArray members = item(GROUPS, c, id).getAsJsonArray("userIds");
            for (int userId : userIds)
            {
                ServerState.removeFrom(members, userId);
            }
        }
        return new JsonObject();
    }
}
