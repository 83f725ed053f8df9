/*
 * Stand-in for the hosted site-management service: instances (from the settings), and the sites,
 * site users and invitations created through it, kept in memory. It answers the calls of the
 * site-management client in stubs/ (com.tableau.zeus.Zeus), under /zeus, for requests with the
 * service account's basic authentication. Every answer is {result, record, errors, pagination}.
 */
package com.elverel.standin.online;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

class SiteManagementStandIn implements HttpHandler {
    private static final int PAGE_SIZE = 100;
    private static final String ALREADY_ACTIVATED = "326";

    private final String m_authorization;
    private final Map<String, Object> m_instances = new LinkedHashMap<>();
    private final Map<UUID, StoredSite> m_sites = new LinkedHashMap<>();
    private final Map<UUID, StoredUser> m_users = new LinkedHashMap<>();
    private final Map<String, Invitation> m_invitations = new LinkedHashMap<>();

    private static class StoredSite {
        UUID uuid = UUID.randomUUID();
        Long serverSiteID;
        String serverSiteName;
        String serverSiteURL;
        boolean suspended;
        Date deletedDateTime;
        JsonObject userQuotas;
        Integer allowedStorageMB;
        boolean catalogingEnabled;
        boolean flowsEnabled;
        transient UUID instanceUUID;
    }

    private static class StoredUser {
        UUID uuid = UUID.randomUUID();
        String serverSiteUserName;
        String serverSiteUserRole;
        Date deletedDateTime;
        transient UUID siteUUID;
        transient boolean activated;
        transient String firstName;
        transient String lastName;
        transient String password;
    }

    private static class Invitation {
        String token = UUID.randomUUID().toString();
        String email;
        boolean activated;
        boolean cancelled;
        transient UUID siteUUID;
        transient boolean forSite;
    }

    SiteManagementStandIn(Properties settings) {
        m_authorization = "Basic " + Base64.getEncoder().encodeToString(
                (settings.getProperty("zeus.user") + ":" + settings.getProperty("zeus.password")).getBytes(StandardCharsets.UTF_8));
        for (String instanceId : settings.getProperty("zeus.instances", "").split(",")) {
            if (!instanceId.isBlank()) {
                m_instances.put(instanceId.trim(), Map.of("uuid", UUID.randomUUID().toString(), "serverInstanceID", instanceId.trim()));
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!m_authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                fail(exchange, 401, "401", "Unauthorized");
                return;
            }
            String route = exchange.getRequestMethod() + " " + String.join("/", OnlineStandIn.pathSegments(exchange, 1));
            Map<String, String> query = OnlineStandIn.queryParameters(exchange);
            JsonObject body = exchange.getRequestMethod().equals("GET") ? new JsonObject()
                    : OnlineStandIn.GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            switch (route) {
                case "GET instances":
                    answer(exchange, 200, m_instances.values().stream().map(i -> Map.of("result", true, "record", i)).collect(Collectors.toList()), null);
                    break;
                case "GET sites":
                    listSites(exchange, query);
                    break;
                case "POST sites":
                    createSite(exchange, body);
                    break;
                case "PUT sites":
                    updateSite(exchange, body);
                    break;
                case "POST sites/activation":
                    activateSite(exchange, body);
                    break;
                case "GET sites/invitations":
                    answer(exchange, 200, m_invitations.values().stream()
                            .filter(i -> i.forSite && i.siteUUID.toString().equals(query.get("siteUUID")))
                            .filter(i -> !query.containsKey("activated") || i.activated == Boolean.parseBoolean(query.get("activated")))
                            .filter(i -> !query.containsKey("cancelled") || i.cancelled == Boolean.parseBoolean(query.get("cancelled")))
                            .collect(Collectors.toList()), null);
                    break;
                case "GET users":
                    answer(exchange, 200, m_users.values().stream()
                            .filter(u -> u.siteUUID.toString().equals(query.get("siteUUID"))).collect(Collectors.toList()), null);
                    break;
                case "POST users":
                    createUser(exchange, body);
                    break;
                case "PUT users":
                    updateUser(exchange, body);
                    break;
                case "POST users/invitations":
                    createUserInvitation(exchange, body);
                    break;
                case "POST users/activation":
                    activateUser(exchange, body);
                    break;
                default:
                    fail(exchange, 404, "404", "No such call: " + route);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Sites filtered by instance, URL prefix and user email (each only when given), by name, one
     * page of PAGE_SIZE at a time.
     */
    private void listSites(HttpExchange exchange, Map<String, String> query) throws IOException {
        String instanceUUID = query.get("instanceUUID");
        String prefix = query.get("siteURLPrefix");
        String email = query.get("serverSiteUserEmail");
        List<StoredSite> sites = m_sites.values().stream()
                .filter(s -> instanceUUID == null || s.instanceUUID.toString().equals(instanceUUID))
                .filter(s -> prefix == null || s.serverSiteURL.toLowerCase().startsWith(prefix.toLowerCase()))
                .filter(s -> email == null || m_users.values().stream().anyMatch(u -> u.siteUUID.equals(s.uuid)
                        && u.deletedDateTime == null && u.serverSiteUserName.equalsIgnoreCase(email)))
                .sorted((a, b) -> a.serverSiteName.compareTo(b.serverSiteName))
                .collect(Collectors.toList());
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<StoredSite> pageOfSites = sites.subList(Math.min((page - 1) * PAGE_SIZE, sites.size()), Math.min(page * PAGE_SIZE, sites.size()));
        answer(exchange, 200, pageOfSites, page * PAGE_SIZE < sites.size() ? (long) page + 1 : null);
    }

    private void createSite(HttpExchange exchange, JsonObject request) throws IOException {
        String instanceUUID = string(request, "instanceUUID");
        String name = string(request, "siteName");
        if (m_instances.values().stream().noneMatch(i -> ((Map<?, ?>) i).get("uuid").equals(instanceUUID))) {
            fail(exchange, 400, "400", "Unknown instance: " + instanceUUID);
            return;
        }
        if (name == null || string(request, "serverSiteAdminEmail") == null) {
            fail(exchange, 400, "400", "A site name and a site administrator are required");
            return;
        }
        if (m_sites.values().stream().anyMatch(s -> s.deletedDateTime == null && s.serverSiteName.equalsIgnoreCase(name))) {
            fail(exchange, 409, "409", "A site named " + name + " already exists");
            return;
        }
        StoredSite site = new StoredSite();
        site.serverSiteID = (long) m_sites.size() + 1;
        site.serverSiteName = name;
        site.serverSiteURL = name.replace("-", "");
        site.instanceUUID = UUID.fromString(instanceUUID);
        site.userQuotas = request.getAsJsonObject("userQuotas");
        site.allowedStorageMB = request.has("storageMB") ? request.get("storageMB").getAsInt() : null;
        site.catalogingEnabled = request.has("catalogingEnabled") && request.get("catalogingEnabled").getAsBoolean();
        site.flowsEnabled = request.has("flowsEnabled") && request.get("flowsEnabled").getAsBoolean();
        m_sites.put(site.uuid, site);

        Invitation invitation = new Invitation();
        invitation.email = string(request, "serverSiteAdminEmail");
        invitation.siteUUID = site.uuid;
        invitation.forSite = true;
        m_invitations.put(invitation.token, invitation);

        Map<String, Object> record = new HashMap<>();
        record.put("inviteToken", invitation.token);
        record.put("site", site);
        answer(exchange, 201, record, null);
    }

    private void updateSite(HttpExchange exchange, JsonObject request) throws IOException {
        StoredSite site = m_sites.get(uuid(request, "siteUUID"));
        if (site == null) {
            fail(exchange, 404, "404", "Unknown site: " + string(request, "siteUUID"));
            return;
        }
        if (request.has("name")) {
            site.serverSiteName = string(request, "name");
        }
        if (request.has("userQuotas")) {
            site.userQuotas = request.getAsJsonObject("userQuotas");
        }
        if (request.has("storageMB")) {
            site.allowedStorageMB = request.get("storageMB").getAsInt();
        }
        if (request.has("catalogingEnabled")) {
            site.catalogingEnabled = request.get("catalogingEnabled").getAsBoolean();
        }
        if (request.has("flowsEnabled")) {
            site.flowsEnabled = request.get("flowsEnabled").getAsBoolean();
        }
        if (request.has("suspended")) {
            site.suspended = request.get("suspended").getAsBoolean();
        }
        answer(exchange, 200, site, null);
    }

    /**
     * Activates a site with its invitation: the invited administrator becomes its first user.
     */
    private void activateSite(HttpExchange exchange, JsonObject request) throws IOException {
        Invitation invitation = m_invitations.get(string(request, "token"));
        if (invitation == null || !invitation.forSite || invitation.activated || invitation.cancelled) {
            fail(exchange, 400, "400", "No pending site invitation with this token");
            return;
        }
        StoredSite site = m_sites.get(invitation.siteUUID);
        if (!site.serverSiteName.equalsIgnoreCase(string(request, "siteName"))) {
            fail(exchange, 400, "400", String.format("The invitation is for site %s UUID '%s'", site.serverSiteName, site.uuid));
            return;
        }
        invitation.activated = true;
        StoredUser admin = new StoredUser();
        admin.siteUUID = site.uuid;
        admin.serverSiteUserName = invitation.email;
        admin.serverSiteUserRole = "SiteAdministratorCreator";
        activate(admin, request);
        m_users.put(admin.uuid, admin);
        answer(exchange, 200, site, null);
    }

    private void createUser(HttpExchange exchange, JsonObject request) throws IOException {
        StoredSite site = m_sites.get(uuid(request, "siteUUID"));
        String email = string(request, "email");
        if (site == null || site.suspended) {
            fail(exchange, 400, "400", "No active site: " + string(request, "siteUUID"));
            return;
        }
        if (m_users.values().stream().anyMatch(u -> u.siteUUID.equals(site.uuid) && u.deletedDateTime == null
                && u.serverSiteUserName.equalsIgnoreCase(email))) {
            fail(exchange, 409, "409", "The site already has a user " + email);
            return;
        }
        StoredUser user = new StoredUser();
        user.siteUUID = site.uuid;
        user.serverSiteUserName = email;
        user.serverSiteUserRole = string(request, "role");
        m_users.put(user.uuid, user);
        answer(exchange, 201, user, null);
    }

    private void updateUser(HttpExchange exchange, JsonObject request) throws IOException {
        StoredUser user = m_users.get(uuid(request, "userUUID"));
        if (user == null || !user.siteUUID.equals(uuid(request, "siteUUID"))) {
            fail(exchange, 404, "404", "Unknown user of the site: " + string(request, "userUUID"));
            return;
        }
        user.serverSiteUserRole = string(request, "role");
        answer(exchange, 200, user, null);
    }

    private void createUserInvitation(HttpExchange exchange, JsonObject request) throws IOException {
        UUID siteUUID = uuid(request, "siteUUID");
        String invitee = string(request, "invitee");
        if (m_users.values().stream().noneMatch(u -> u.siteUUID.equals(siteUUID) && u.serverSiteUserName.equalsIgnoreCase(invitee))) {
            fail(exchange, 404, "404", String.format("%s is not a user of site %s", invitee, siteUUID));
            return;
        }
        Invitation invitation = new Invitation();
        invitation.email = invitee;
        invitation.siteUUID = siteUUID;
        m_invitations.put(invitation.token, invitation);
        answer(exchange, 201, invitation, null);
    }

    /**
     * Activates an invited user; a user who is already active gets error 326 with a 200 status.
     */
    private void activateUser(HttpExchange exchange, JsonObject request) throws IOException {
        Invitation invitation = m_invitations.get(string(request, "token"));
        if (invitation == null || invitation.forSite) {
            fail(exchange, 404, "404", "No user invitation with this token");
            return;
        }
        StoredUser user = m_users.values().stream()
                .filter(u -> u.siteUUID.equals(invitation.siteUUID) && u.serverSiteUserName.equalsIgnoreCase(invitation.email))
                .findFirst().get();
        if (user.activated) {
            fail(exchange, 200, ALREADY_ACTIVATED, "User " + user.serverSiteUserName + " is already activated");
            return;
        }
        invitation.activated = true;
        activate(user, request);
        answer(exchange, 200, Map.of("inviteeEmail", user.serverSiteUserName), null);
    }

    private static void activate(StoredUser user, JsonObject request) {
        user.activated = true;
        user.firstName = string(request, "firstName");
        user.lastName = string(request, "lastName");
        user.password = string(request, "password");
    }

    private static String string(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : null;
    }

    private static UUID uuid(JsonObject request, String name) {
        String value = string(request, name);
        return value == null ? null : UUID.fromString(value);
    }

    private static void answer(HttpExchange exchange, int status, Object record, Long nextPage) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        answer.put("result", true);
        answer.put("record", record);
        answer.put("errors", new ArrayList<>());
        Map<String, Object> pagination = new HashMap<>();
        pagination.put("nextPage", nextPage);
        answer.put("pagination", pagination);
        OnlineStandIn.sendJson(exchange, status, answer);
    }

    private static void fail(HttpExchange exchange, int status, String code, String message) throws IOException {
        OnlineStandIn.sendJson(exchange, status, Map.of("result", false, "errors", List.of(Map.of("code", code, "message", message))));
    }
}
