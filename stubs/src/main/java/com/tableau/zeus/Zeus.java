/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * calls the site management client of 009 makes. Each call is real HTTP to the service URL the
 * client was built with, with basic authentication: a GET sends the request's fields as query
 * parameters, a POST or PUT sends the request as a JSON body. The service answers with a JSON
 * object {result, record, errors: [{code, message}], pagination: {nextPage}} and an HTTP status.
 */
package com.tableau.zeus;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tableau.zeus.message.ZeusResponse;
import com.tableau.zeus.message.instance.ListInstancesRequest;
import com.tableau.zeus.message.instance.ListInstancesResponse;
import com.tableau.zeus.message.site.CreateSiteRequest;
import com.tableau.zeus.message.site.CreateSiteResponse;
import com.tableau.zeus.message.site.ListSitesRequest;
import com.tableau.zeus.message.site.ListSitesResponse;
import com.tableau.zeus.message.site.UpdateSiteRequest;
import com.tableau.zeus.message.site.UpdateSiteResponse;
import com.tableau.zeus.message.site.invitation.ActivateSiteRequest;
import com.tableau.zeus.message.site.invitation.ActivateSiteResponse;
import com.tableau.zeus.message.site.invitation.ListSiteInvitationsRequest;
import com.tableau.zeus.message.site.invitation.ListSiteInvitationsResponse;
import com.tableau.zeus.message.user.CreateUserRequest;
import com.tableau.zeus.message.user.CreateUserResponse;
import com.tableau.zeus.message.user.ListUsersRequest;
import com.tableau.zeus.message.user.ListUsersResponse;
import com.tableau.zeus.message.user.UpdateUserRequest;
import com.tableau.zeus.message.user.UpdateUserResponse;
import com.tableau.zeus.message.user.invitation.ActivateUserRequest;
import com.tableau.zeus.message.user.invitation.ActivateUserResponse;
import com.tableau.zeus.message.user.invitation.CreateUserInvitationRequest;
import com.tableau.zeus.message.user.invitation.CreateUserInvitationResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;

import org.springframework.http.HttpStatus;

public class Zeus {
    private static final Gson GSON = new Gson();

    private final String m_baseUri;
    private final String m_authorization;
    private final HttpClient m_httpClient = HttpClient.newHttpClient();

    public Zeus(String baseUri, String user, String password) {
        m_baseUri = baseUri.endsWith("/") ? baseUri.substring(0, baseUri.length() - 1) : baseUri;
        m_authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public ListInstancesResponse listInstances(ListInstancesRequest request) {
        return send("GET", "/instances", request, ListInstancesResponse.class);
    }

    public ListSitesResponse listSites(ListSitesRequest request) {
        return send("GET", "/sites", request, ListSitesResponse.class);
    }

    public CreateSiteResponse createSite(CreateSiteRequest request) {
        return send("POST", "/sites", request, CreateSiteResponse.class);
    }

    public UpdateSiteResponse updateSite(UpdateSiteRequest request) {
        return send("PUT", "/sites", request, UpdateSiteResponse.class);
    }

    public ActivateSiteResponse activateSite(ActivateSiteRequest request) {
        return send("POST", "/sites/activation", request, ActivateSiteResponse.class);
    }

    public ListSiteInvitationsResponse listSiteInvitations(ListSiteInvitationsRequest request) {
        return send("GET", "/sites/invitations", request, ListSiteInvitationsResponse.class);
    }

    public ListUsersResponse listUsers(ListUsersRequest request) {
        return send("GET", "/users", request, ListUsersResponse.class);
    }

    public CreateUserResponse createUser(CreateUserRequest request) {
        return send("POST", "/users", request, CreateUserResponse.class);
    }

    public UpdateUserResponse updateUser(UpdateUserRequest request) {
        return send("PUT", "/users", request, UpdateUserResponse.class);
    }

    public CreateUserInvitationResponse createUserInvitation(CreateUserInvitationRequest request) {
        return send("POST", "/users/invitations", request, CreateUserInvitationResponse.class);
    }

    public ActivateUserResponse activateUser(ActivateUserRequest request) {
        return send("POST", "/users/activation", request, ActivateUserResponse.class);
    }

    private <R extends ZeusResponse<?>> R send(String method, String path, Object request, Class<R> responseType) {
        JsonObject fields = GSON.toJsonTree(request).getAsJsonObject();
        HttpRequest.Builder builder = HttpRequest.newBuilder().header("Authorization", m_authorization);
        if ("GET".equals(method)) {
            StringJoiner query = new StringJoiner("&", "?", "").setEmptyValue("");
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                query.add(field.getKey() + "=" + URLEncoder.encode(field.getValue().getAsString(), StandardCharsets.UTF_8));
            }
            builder.uri(URI.create(m_baseUri + path + query)).GET();
        } else {
            builder.uri(URI.create(m_baseUri + path))
                    .header("Content-Type", "application/json")
                    .method(method, HttpRequest.BodyPublishers.ofString(GSON.toJson(fields)));
        }
        try {
            HttpResponse<String> response = m_httpClient.send(builder.build(), HttpResponse.BodyHandlers.ofString());
            String body = response.body();
            R result = GSON.fromJson(body == null || body.isBlank() ? "{}" : body, responseType);
            result.setHttpStatus(HttpStatus.valueOf(response.statusCode()));
            return result;
        } catch (IOException e) {
            throw new RuntimeException(String.format("%s %s%s failed: %s", method, m_baseUri, path, e.getMessage()), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
