// Stand-in for the product's server: the web client API methods that import users from the
// directory (importUsersFromActiveDirectory to the caller's site with "siteRole", default Viewer;
// importServerUsersFromActiveDirectory to the server), added to the web client API. A user already
// there is imported again without change (the perf suites import their pool users on every run);
// a user new to the site gets the role. Answers the users.
package com.elverel.standin.server;

import static com.elverel.standin.server.WebClientApiHandler.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DirectoryImportMethods
{
    private DirectoryImportMethods()
    {
    }

    public static void addTo(WebClientApiHandler webClientApi, ServerState state)
    {
        webClientApi.addMethod("importUsersFromActiveDirectory", c -> importUsers(state, c, true));
        webClientApi.addMethod("importServerUsersFromActiveDirectory", c -> importUsers(state, c, false));
    }

    private static JsonObject importUsers(ServerState state, WebClientApiHandler.Call c, boolean onSite)
    {
        if (onSite ? !ServerState.isSiteAdmin(c.user, c.siteId()) : !ServerState.isServerAdmin(c.user))
        {
            throw new AreaHandler.Refused(403, "Only an administrator may import users");
        }
        JsonArray users = new JsonArray();
        for (String name : c.strings("names"))
        {
            JsonObject user = state.findUser(name);
            if (user == null)
            {
                user = state.createUser(name, name, null, null);
                user.addProperty("domain", "directory");
            }
            if (onSite && ServerState.siteRole(user, c.siteId()) == null)
            {
                ServerState.setSiteRole(user, c.siteId(), c.string("siteRole") == null ? "Viewer" : c.string("siteRole"));
            }
            int id = user.get("id").getAsInt();
            users.add(object("id", id, "username", name, "siteRole", ServerState.siteRole(user, c.siteId()),
                    "systemUser", object("id", id, "name", name)));
        }
        return object("totalCount", users.size(), "users", users);
    }
}
