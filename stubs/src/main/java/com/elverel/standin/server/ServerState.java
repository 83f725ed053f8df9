// Stand-in for the product's server: what the server holds, kept in memory. Items are JSON objects
// (as the APIs answer them) in tables by kind, each with an "id" counted per kind from 1 (so the
// default site is site 1); site-scoped items carry "siteId". Passwords, uploaded files and sessions are kept apart and never
// answered.
package com.elverel.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ServerState
{
    public static final String SITES = "sites";
    public static final String USERS = "users";
    public static final String GROUPS = "groups";
    public static final String PROJECTS = "projects";
    public static final String WORKBOOKS = "workbooks";
    public static final String VIEWS = "views";
    public static final String DATASOURCES = "datasources";
    public static final String SCHEDULES = "schedules";
    public static final String TASKS = "tasks";
    public static final String SUBSCRIPTIONS = "subscriptions";
    public static final String PERMISSIONS = "permissions";
    public static final String VERSIONS = "versions";

    public static final String DEFAULT_PROJECT = "Default";
    public static final String SERVER_ADMINISTRATOR = "ServerAdministrator";

    /** A signed-in user on a site. */
    public static class Session
    {
        public final String id;
        public final String token;
        public final int userId;
        public int siteId;

        Session(String id, String token, int userId, int siteId)
        {
            this.id = id;
            this.token = token;
            this.userId = userId;
            this.siteId = siteId;
        }
    }

    private final Map<String, Map<Integer, JsonObject>> m_tables = new HashMap<String, Map<Integer, JsonObject>>();
    private final Map<Integer, String> m_passwords = new HashMap<Integer, String>();
    private final Map<String, byte[]> m_files = new HashMap<String, byte[]>();
    private final Map<String, Session> m_sessions = new HashMap<String, Session>();
    private final SecureRandom m_random = new SecureRandom();
    private final Map<String, Integer> m_nextIds = new HashMap<String, Integer>();
    private final int m_defaultSiteId;
    private boolean m_guestEnabled;

    /**
     * A server with its default site (URL name "") and a server administrator.
     */
    public ServerState(String adminName, String adminPassword)
    {
        JsonObject admin = createUser(adminName, adminName, adminPassword, null);
        admin.addProperty("serverAdmin", true);
        JsonObject site = new JsonObject();
        site.addProperty("name", "Default");
        site.addProperty("urlName", "");
        m_defaultSiteId = createSite(site, admin.get("id").getAsInt()).get("id").getAsInt();
    }

    /**
     * Whether the server lets guests in (no sign-in), as the settings anyone may read say; off
     * unless set.
     */
    public boolean isGuestEnabled()
    {
        return m_guestEnabled;
    }

    public void setGuestEnabled(boolean guestEnabled)
    {
        m_guestEnabled = guestEnabled;
    }

    // ---- tables -------------------------------------------------------------------------------

    private Map<Integer, JsonObject> table(String kind)
    {
        Map<Integer, JsonObject> table = m_tables.get(kind);
        if (table == null)
        {
            table = new LinkedHashMap<Integer, JsonObject>();
            m_tables.put(kind, table);
        }
        return table;
    }

    /**
     * Adds an item, giving it a new id and a creation time.
     */
    public synchronized JsonObject insert(String kind, JsonObject item)
    {
        int id = m_nextIds.merge(kind, 1, Integer::sum);
        item.addProperty("id", id);
        item.addProperty("createdAt", now());
        item.addProperty("updatedAt", now());
        table(kind).put(id, item);
        return item;
    }

    public synchronized JsonObject get(String kind, int id)
    {
        return table(kind).get(id);
    }

    /**
     * The item of this kind whose id is the given text, or null (also for a text that is no id).
     */
    public synchronized JsonObject get(String kind, String id)
    {
        try
        {
            return id == null ? null : get(kind, Integer.parseInt(id.trim()));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public synchronized List<JsonObject> list(String kind, Predicate<JsonObject> filter)
    {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : table(kind).values())
        {
            if (filter.test(item))
            {
                items.add(item);
            }
        }
        return items;
    }

    public synchronized List<JsonObject> listInSite(String kind, int siteId)
    {
        return list(kind, i -> i.has("siteId") && i.get("siteId").getAsInt() == siteId);
    }

    public synchronized JsonObject find(String kind, Predicate<JsonObject> filter)
    {
        List<JsonObject> items = list(kind, filter);
        return items.isEmpty() ? null : items.get(0);
    }

    public synchronized void delete(String kind, Predicate<JsonObject> filter)
    {
        table(kind).values().removeIf(filter);
    }

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .withZone(ZoneOffset.UTC);

    /**
     * The time now, as the APIs answer times (e.g. 2024-05-01T10:00:00.000Z).
     */
    public static String now()
    {
        return TIME_FORMAT.format(Instant.now());
    }

    public static void touch(JsonObject item)
    {
        item.addProperty("updatedAt", now());
    }

    public static boolean named(JsonObject item, String field, String value)
    {
        return item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value);
    }

    /**
     * The name as a URL part: letters, digits, '-' and '_' only.
     */
    public static String urlPart(String name)
    {
        return name.replaceAll("[^A-Za-z0-9_-]", "");
    }

    // ---- sites ----------------------------------------------------------------------------------

    public int getDefaultSiteId()
    {
        return m_defaultSiteId;
    }

    /**
     * Adds a site (with its Default project, owned by the given user).
     */
    public synchronized JsonObject createSite(JsonObject site, int ownerId)
    {
        insert(SITES, site);
        JsonObject project = new JsonObject();
        project.addProperty("name", DEFAULT_PROJECT);
        project.addProperty("description", "The default project");
        project.addProperty("siteId", site.get("id").getAsInt());
        project.addProperty("ownerId", ownerId);
        insert(PROJECTS, project);
        return site;
    }

    /**
     * The site of this URL name ("" or null: the default site), or null.
     */
    public synchronized JsonObject findSite(String urlName)
    {
        String name = urlName == null ? "" : urlName;
        return find(SITES, s -> s.get("urlName").getAsString().equalsIgnoreCase(name));
    }

    /**
     * Removes a site and everything on it.
     */
    public synchronized void deleteSite(int siteId)
    {
        for (String kind : new String[] { PROJECTS, WORKBOOKS, VIEWS, DATASOURCES, GROUPS, TASKS, SUBSCRIPTIONS,
                PERMISSIONS, VERSIONS })
        {
            delete(kind, i -> i.has("siteId") && i.get("siteId").getAsInt() == siteId);
        }
        for (JsonObject user : list(USERS, u -> true))
        {
            user.getAsJsonObject("siteRoles").remove(String.valueOf(siteId));
        }
        m_sessions.values().removeIf(s -> s.siteId == siteId);
        delete(SITES, s -> s.get("id").getAsInt() == siteId);
    }

    // ---- users --------------------------------------------------------------------------------

    /**
     * A server user on no site yet; password null for one who can't sign in with a password.
     */
    public synchronized JsonObject createUser(String name, String displayName, String password, String email)
    {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("displayName", displayName == null ? name : displayName);
        user.addProperty("email", email);
        user.addProperty("serverAdmin", false);
        user.addProperty("language", "en");
        user.addProperty("locale", "en_US");
        user.add("siteRoles", new JsonObject());
        insert(USERS, user);
        if (password != null)
        {
            m_passwords.put(user.get("id").getAsInt(), password);
        }
        return user;
    }

    public synchronized JsonObject findUser(String name)
    {
        return find(USERS, u -> u.get("name").getAsString().equalsIgnoreCase(name));
    }

    public synchronized boolean checkPassword(JsonObject user, String password)
    {
        String stored = m_passwords.get(user.get("id").getAsInt());
        return stored != null && stored.equals(password);
    }

    /**
     * The user's role on the site, null when not on it (a server administrator is on every site).
     */
    public static String siteRole(JsonObject user, int siteId)
    {
        if (user.get("serverAdmin").getAsBoolean())
        {
            return SERVER_ADMINISTRATOR;
        }
        JsonElement role = user.getAsJsonObject("siteRoles").get(String.valueOf(siteId));
        return role == null ? null : role.getAsString();
    }

    public static void setSiteRole(JsonObject user, int siteId, String role)
    {
        user.getAsJsonObject("siteRoles").addProperty(String.valueOf(siteId), role);
        touch(user);
    }

    public static boolean isServerAdmin(JsonObject user)
    {
        return user.get("serverAdmin").getAsBoolean();
    }

    public static boolean isSiteAdmin(JsonObject user, int siteId)
    {
        String role = siteRole(user, siteId);
        return role != null && (role.equals(SERVER_ADMINISTRATOR) || role.startsWith("SiteAdministrator"));
    }

    /**
     * The sites the user is on (every site for a server administrator).
     */
    public synchronized List<JsonObject> sitesOf(JsonObject user)
    {
        return list(SITES, s -> siteRole(user, s.get("id").getAsInt()) != null);
    }

    /**
     * Deletes a user from the server, their sessions and group memberships with them.
     */
    public synchronized void deleteUser(int userId)
    {
        delete(USERS, u -> u.get("id").getAsInt() == userId);
        m_passwords.remove(userId);
        m_sessions.values().removeIf(s -> s.userId == userId);
        for (JsonObject group : list(GROUPS, g -> true))
        {
            removeFrom(group.getAsJsonArray("userIds"), userId);
        }
    }

    public static void removeFrom(JsonArray array, int value)
    {
        for (int i = array.size() - 1; i >= 0; i--)
        {
            if (array.get(i).getAsInt() == value)
            {
                array.remove(i);
            }
        }
    }

    public static boolean contains(JsonArray array, int value)
    {
        return array.contains(new JsonPrimitive(value));
    }

    // ---- sessions -------------------------------------------------------------------------------

    private String randomToken()
    {
        byte[] bytes = new byte[24];
        m_random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public synchronized Session createSession(JsonObject user, int siteId)
    {
        Session session = new Session(randomToken(), randomToken(), user.get("id").getAsInt(), siteId);
        m_sessions.put(session.id, session);
        return session;
    }

    public synchronized Session getSession(String id)
    {
        return id == null ? null : m_sessions.get(id);
    }

    public synchronized void endSession(Session session)
    {
        m_sessions.remove(session.id);
    }

    // ---- content ------------------------------------------------------------------------------

    /**
     * The project of this name on the site ("default" in any case: the Default project), or null.
     */
    public synchronized JsonObject findProject(int siteId, String name)
    {
        String projectName = name == null ? DEFAULT_PROJECT : name;
        return find(PROJECTS, p -> p.get("siteId").getAsInt() == siteId
                && p.get("name").getAsString().equalsIgnoreCase(projectName));
    }

    /**
     * Keeps the file published as this item (a workbook or data source).
     */
    public synchronized void putFile(String kind, int itemId, byte[] content)
    {
        m_files.put(kind + "/" + itemId, content);
    }

    public synchronized byte[] getFile(String kind, int itemId)
    {
        return m_files.get(kind + "/" + itemId);
    }

    private static boolean targets(JsonObject taskOrSubscription, String typeField, String type, String idField, int id)
    {
        return taskOrSubscription.get(typeField).getAsString().equalsIgnoreCase(type)
                && taskOrSubscription.get(idField).getAsInt() == id;
    }

    /**
     * Deletes a workbook with its views, versions, file and the tasks and subscriptions on it.
     */
    public synchronized void deleteWorkbook(int workbookId)
    {
        for (JsonObject view : list(VIEWS, v -> v.get("workbookId").getAsInt() == workbookId))
        {
            int viewId = view.get("id").getAsInt();
            delete(SUBSCRIPTIONS, s -> targets(s, "contentType", "View", "contentId", viewId));
        }
        delete(SUBSCRIPTIONS, s -> targets(s, "contentType", "Workbook", "contentId", workbookId));
        delete(TASKS, t -> targets(t, "targetType", "Workbook", "targetId", workbookId));
        delete(VIEWS, v -> v.get("workbookId").getAsInt() == workbookId);
        delete(VERSIONS, v -> v.get("workbookId").getAsInt() == workbookId);
        delete(WORKBOOKS, w -> w.get("id").getAsInt() == workbookId);
        m_files.remove(WORKBOOKS + "/" + workbookId);
    }

    public synchronized void deleteDatasource(int datasourceId)
    {
        delete(TASKS, t -> targets(t, "targetType", "Datasource", "targetId", datasourceId));
        delete(DATASOURCES, d -> d.get("id").getAsInt() == datasourceId);
        m_files.remove(DATASOURCES + "/" + datasourceId);
    }

    /**
     * Deletes a project with the workbooks and data sources in it.
     */
    public synchronized void deleteProject(int projectId)
    {
        for (JsonObject workbook : list(WORKBOOKS, w -> w.get("projectId").getAsInt() == projectId))
        {
            deleteWorkbook(workbook.get("id").getAsInt());
        }
        for (JsonObject datasource : list(DATASOURCES, d -> d.get("projectId").getAsInt() == projectId))
        {
            deleteDatasource(datasource.get("id").getAsInt());
        }
        delete(PROJECTS, p -> p.get("id").getAsInt() == projectId);
    }
}
