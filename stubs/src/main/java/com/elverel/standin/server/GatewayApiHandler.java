// Stand-in for the product's server: the JSON gateway API that the generated gateway client
// (stubs/, the ...tag.swagger package) calls, /v1/<path>, for published (virtual) connections and
// query-policy collections, over the same state and sessions as the REST API (the token in the
// header whose name ends in "-Auth"). A published connection keeps its revisions; a new revision
// (fresh, or cloned from the connection's current one) gives each of its tables an id; a revision
// can be read, replaced, activated (then the connection answers it) and deleted unless active; a
// table's metadata can be synced and its columns set; a revision's extract creation can be started
// and cancelled, and its status read. A query-policy collection has an etag that a publish must name
// and that changes with it. Refusals answer {"code", "message"} with the HTTP status.
package com.elverel.standin.server;

import static com.elverel.standin.server.ServerState.PROJECTS;
import static com.elverel.standin.server.WebClientApiHandler.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GatewayApiHandler extends AreaHandler
{
    public static final String PATH = "/v1/";
    public static final String PUBLISHED_CONNECTIONS = "publishedConnections";
    public static final String QUERY_POLICY_COLLECTIONS = "queryPolicyCollections";

    public GatewayApiHandler(ServerState state)
    {
        super(state);
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException
    {
        int status = 200;
        JsonObject answer;
        try
        {
            ServerState.Session session = m_state.getSession(RestApiHandler.authToken(exchange));
            if (session == null)
            {
                throw new Refused(401, "Not signed in, or the session has ended");
            }
            byte[] body = readBody(exchange);
            JsonObject request = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            answer = answer(session, exchange.getRequestMethod(), path.split("/"), request);
        }
        catch (Refused e)
        {
            status = e.m_status;
            answer = object("code", status, "message", e.getMessage());
        }
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(ServerState.Session session, String method, String[] parts, JsonObject request)
    {
        String call = method + " " + String.join("/", parts);
        if (parts[0].equals("query-policy-collections"))
        {
            return queryPolicies(session, method, parts, request);
        }
        if (parts.length >= 5 && parts[0].equals("published-connections") && parts[2].equals("revisions"))
        {
            return extract(session, method, parts, call);
        }
        if (parts.length < 3 || !parts[0].equals("sites") || !parts[2].equals("published-connections"))
        {
            throw new Refused(404, "No such call: " + call);
        }
        if (!parts[1].equals(String.valueOf(session.siteId)))
        {
            throw new Refused(403, "The session is signed in to another site");
        }
        if (parts.length == 3 && method.equals("POST"))
        {
            return createRevision(session, request);
        }
        if (parts.length == 3 && method.equals("GET"))
        {
            JsonArray connections = new JsonArray();
            for (JsonObject connection : m_state.listInSite(PUBLISHED_CONNECTIONS, session.siteId))
            {
                connections.add(shown(connection, current(connection)));
            }
            return object("publishedConnections", connections);
        }
        JsonObject connection = connection(session, parts[3]);
        if (parts.length == 4 && method.equals("GET"))
        {
            return shown(connection, current(connection));
        }
        if (parts.length == 4 && method.equals("DELETE"))
        {
            m_state.delete(PUBLISHED_CONNECTIONS, c -> c.get("id").getAsInt() == connection.get("id").getAsInt());
            return new JsonObject();
        }
        String[] revisionAction = parts.length > 5 ? parts[5].split(":", 2) : new String[] { "" };
        JsonObject revision = parts.length > 4 && parts[4].equals("revisions") ? revision(connection, revisionAction[0])
                : null;
        if (parts.length == 6 && method.equals("GET") && revision != null && revisionAction.length == 1)
        {
            return shown(connection, revision);
        }
        if (parts.length == 6 && method.equals("PUT") && revision != null && revisionAction.length == 1)
        {
            JsonObject properties = request.has("revisableProperties") ? request.getAsJsonObject("revisableProperties")
                    .deepCopy() : new JsonObject();
            revision.add("revisableProperties", withTableIds(properties));
            ServerState.touch(connection);
            return shown(connection, revision);
        }
        if (parts.length == 6 && method.equals("DELETE") && revision != null && revisionAction.length == 1)
        {
            if (revision.get("revisionLuid").getAsString().equals(str(connection, "activeRevisionLuid")))
            {
                throw new Refused(409, "The active revision can't be deleted");
            }
            connection.getAsJsonArray("revisions").remove(revision);
            return new JsonObject();
        }
        if (parts.length == 6 && method.equals("POST") && revision != null && revisionAction.length == 2
                && revisionAction[1].equals("activate"))
        {
            connection.addProperty("activeRevisionLuid", revision.get("revisionLuid").getAsString());
            ServerState.touch(connection);
            return shown(connection, revision);
        }
        String[] tableAction = parts.length == 8 ? parts[7].split(":", 2) : new String[0];
        if (method.equals("POST") && revision != null && tableAction.length == 2 && parts[6].equals("tables")
                && tableAction[1].equals("syncMetadata"))
        {
            JsonObject table = table(revision, tableAction[0]);
            table.addProperty("metadataSyncedAt", ServerState.now());
            return new JsonObject();
        }
        if (parts.length == 9 && revision != null && parts[6].equals("tables"))
        {
            JsonObject table = table(revision, parts[7]);
            if (method.equals("GET") && parts[8].equals("column-sync-details"))
            {
                return object("columnSyncDetails", table.has("columns") ? table.get("columns").deepCopy()
                        : new JsonArray(), "metadataSyncedAt", table.get("metadataSyncedAt"));
            }
            if (method.equals("PUT") && parts[8].equals("columns"))
            {
                table.add("columns", request.has("columns") ? request.get("columns").deepCopy() : new JsonArray());
                return new JsonObject();
            }
        }
        throw new Refused(404, "No such call: " + call);
    }

    /**
     * A new connection (no pconnLuid) or a new revision of one (cloned from it), holding the
     * revisable properties given, each table with an id.
     */
    private JsonObject createRevision(ServerState.Session session, JsonObject request)
    {
        String projectId = str(request, "parentProjectLuid");
        JsonObject project = m_state.get(PROJECTS, projectId);
        JsonObject connection;
        if (str(request, "pconnLuid") != null)
        {
            connection = connection(session, str(request, "pconnLuid"));
        }
        else if (project == null || project.get("siteId").getAsInt() != session.siteId)
        {
            throw new Refused(400, "No project " + projectId + " on the site");
        }
        else
        {
            connection = m_state.insert(PUBLISHED_CONNECTIONS, object("siteId", session.siteId, "projectId",
                    project.get("id").getAsInt(), "ownerId", session.userId, "revisions", new JsonArray()));
        }
        JsonArray revisions = connection.getAsJsonArray("revisions");
        JsonObject properties = request.has("publishedConnectionProperties")
                ? request.getAsJsonObject("publishedConnectionProperties").deepCopy()
                : revisions.size() == 0 ? new JsonObject()
                        : current(connection).getAsJsonObject("revisableProperties").deepCopy();
        JsonObject revision = object("revisionLuid", UUID.randomUUID().toString(), "revisableProperties",
                withTableIds(properties));
        connection.getAsJsonArray("revisions").add(revision);
        ServerState.touch(connection);
        return shown(connection, revision);
    }

    /** The properties with an id given to each table that has none. */
    private static JsonObject withTableIds(JsonObject properties)
    {
        if (properties.has("tables") && properties.getAsJsonObject("tables").has("tables"))
        {
            for (JsonElement table : properties.getAsJsonObject("tables").getAsJsonArray("tables"))
            {
                if (!table.getAsJsonObject().has("luid"))
                {
                    table.getAsJsonObject().addProperty("luid", UUID.randomUUID().toString());
                }
            }
        }
        return properties;
    }

    /**
     * published-connections/{p}/revisions/{r}/extract:start, extract:cancel and extract/status (no
     * site in the path: the connection must be on the session's site): the revision's extract
     * creation is started (InProgress), cancelled (Cancelled) or its status answered.
     */
    private JsonObject extract(ServerState.Session session, String method, String[] parts, String call)
    {
        JsonObject revision = revision(connection(session, parts[1]), parts[3]);
        if (parts.length == 5 && method.equals("POST")
                && (parts[4].equals("extract:start") || parts[4].equals("extract:cancel")))
        {
            revision.addProperty("extractStatus", parts[4].endsWith("start") ? "InProgress" : "Cancelled");
            return new JsonObject();
        }
        if (parts.length == 6 && method.equals("GET") && parts[4].equals("extract") && parts[5].equals("status"))
        {
            return object("extractStatus", revision.get("extractStatus"));
        }
        throw new Refused(404, "No such call: " + call);
    }

    private JsonObject connection(ServerState.Session session, String luid)
    {
        JsonObject connection = m_state.get(PUBLISHED_CONNECTIONS, luid);
        if (connection == null || connection.get("siteId").getAsInt() != session.siteId)
        {
            throw new Refused(404, "No published connection " + luid);
        }
        return connection;
    }

    private static JsonObject revision(JsonObject connection, String revisionLuid)
    {
        for (JsonElement revision : connection.getAsJsonArray("revisions"))
        {
            if (revision.getAsJsonObject().get("revisionLuid").getAsString().equals(revisionLuid))
            {
                return revision.getAsJsonObject();
            }
        }
        throw new Refused(404, "No revision " + revisionLuid);
    }

    private static JsonObject table(JsonObject revision, String tableLuid)
    {
        JsonObject properties = revision.getAsJsonObject("revisableProperties");
        if (properties.has("tables") && properties.getAsJsonObject("tables").has("tables"))
        {
            for (JsonElement table : properties.getAsJsonObject("tables").getAsJsonArray("tables"))
            {
                if (tableLuid.equals(str(table.getAsJsonObject(), "luid")))
                {
                    return table.getAsJsonObject();
                }
            }
        }
        throw new Refused(404, "No table " + tableLuid);
    }

    /** The active revision, or the latest when none is active yet. */
    private static JsonObject current(JsonObject connection)
    {
        String active = str(connection, "activeRevisionLuid");
        JsonArray revisions = connection.getAsJsonArray("revisions");
        return active != null ? revision(connection, active) : revisions.get(revisions.size() - 1).getAsJsonObject();
    }

    private static JsonObject shown(JsonObject connection, JsonObject revision)
    {
        return object("luid", connection.get("id").getAsString(), "revisionLuid", revision.get("revisionLuid"),
                "parentSiteLuid", connection.get("siteId").getAsString(), "parentProjectLuid",
                connection.get("projectId").getAsString(), "revisableProperties",
                revision.get("revisableProperties").deepCopy());
    }

    // ---- query-policy collections ---------------------------------------------------------------

    private JsonObject queryPolicies(ServerState.Session session, String method, String[] parts, JsonObject request)
    {
        if (parts.length == 1 && method.equals("POST"))
        {
            JsonObject given = request.has("queryPolicyCollection") ? request.getAsJsonObject("queryPolicyCollection")
                    : new JsonObject();
            String luid = given.has("luid") ? given.get("luid").getAsString() : UUID.randomUUID().toString();
            if (policies(session, luid) != null)
            {
                throw new Refused(409, "A query-policy collection " + luid + " exists");
            }
            return result(m_state.insert(QUERY_POLICY_COLLECTIONS, object("siteId", session.siteId, "luid", luid, "etag",
                    UUID.randomUUID().toString(), "published", false)));
        }
        String[] luidAction = parts.length == 2 ? parts[1].split(":", 2) : new String[0];
        JsonObject policies = luidAction.length == 0 ? null : policies(session, luidAction[0]);
        if (policies == null)
        {
            throw new Refused(404, "No such query-policy collection: " + String.join("/", parts));
        }
        if (method.equals("GET") && luidAction.length == 1)
        {
            return result(policies);
        }
        if (method.equals("POST") && luidAction.length == 2 && luidAction[1].equals("publish"))
        {
            if (!policies.get("etag").getAsString().equals(str(request, "etag")))
            {
                throw new Refused(409, "The etag is not the collection's current one");
            }
            policies.addProperty("published", true);
            policies.addProperty("etag", UUID.randomUUID().toString());
            ServerState.touch(policies);
            return new JsonObject();
        }
        throw new Refused(404, "No such call: " + method + " " + String.join("/", parts));
    }

    private JsonObject policies(ServerState.Session session, String luid)
    {
        return m_state.find(QUERY_POLICY_COLLECTIONS, p -> p.get("siteId").getAsInt() == session.siteId
                && p.get("luid").getAsString().equals(luid));
    }

    private static JsonObject result(JsonObject policies)
    {
        return object("queryPolicyCollectionResult", object("queryPolicyCollection", object("luid", policies.get("luid")),
                "etag", policies.get("etag"), "published", policies.get("published")));
    }
}
