package com.elverel.test.server.serverRestApi.vconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.serverRestApi.ServerRestApiHost;
import com.elverel.test.server.serverRestApi.ServerRestApiSite;
import com.elverel.test.server.serverRestApi.vconn.VirtualConnectionApi.VirtualConnectionApiException;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.google.gson.Gson;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1PublishedConnection;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1PublishedConnectionRevisableProperties;

import java.util.List;

import org.apache.http.entity.ContentType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The virtual connection job against the stand-in server, through VirtualConnectionApi and the
 * generated gateway client: create and activate a published connection, list it, create and
 * publish a query-policy collection. One server for the class, since the gateway client is built
 * once per JVM.
 */
public class VirtualConnectionApiTest
{
    /**
     * Revisable properties with two tables, "orders" then "returns"; the tests check the table
     * count of 2 and the luid of the table at index 1.
     */
    private static final String ADMIN = "admin";
    private static final String ADMIN_PASSWORD = "admin-pw";
    private static final String PROPERTIES = "{\"tables\":{\"tables\":[{\"name\":\"orders\"},{\"name\":\"returns\"}]}}";

    /**
     * Shared by every test; the two strings hold ServerTestConfig's values from before the class
     * ran, so stopServer can restore them.
     */
    private static StandInServer s_server;
    private static String s_configuredHost;
    private static String s_configuredVersion;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 is passed, and the real port and URL are read back from the started server with
        // getPort and getUrl.
        s_server = new StandInServer("127.0.0.1", 0, new ServerState(ADMIN, ADMIN_PASSWORD));
        s_server.start();
        s_configuredHost = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri(s_server.getUrl());
        s_configuredVersion = ServerTestConfig.getInstance().getRestApiVersion();
        ServerTestConfig.getInstance().setRestApiVersion("3.15");
        // createSite takes neither host nor token, so it runs after this sign-in against the same
        // server.
        new ServerRestApiHost("http", "127.0.0.1", s_server.getPort(), "api/3.15", ContentType.APPLICATION_XML)
                .signIn(ADMIN, ADMIN_PASSWORD, null, "");
        ServerRestApiSite.createSite("Sales", "sales", "ContentAndUsers", null, null, false);
    }

    @AfterClass
    public static void stopServer()
    {
        // Restores in reverse order of startServer, and only then stops the server.
        ServerTestConfig.getInstance().setRestApiVersion(s_configuredVersion);
        ServerTestConfig.getInstance().setHostUri(s_configuredHost);
        s_server.stop();
    }

    @Test
    public void createAndListAPublishedConnectionAndAQueryPolicy()
    {
        // Creates the "Orders" connection on the "sales" site with the two-table properties.
        ServerRestApiHelpers.createVConn("sales", "", "Orders", ADMIN, ADMIN_PASSWORD, PROPERTIES);

        ServerRestApiHost host = ServerRestApiHelpers.signIn(ADMIN, ADMIN_PASSWORD, "sales", "3.15");
        VirtualConnectionApi api = new VirtualConnectionApi(host.getSite().getId(), host.getToken());
        List<TableauPublishedconnectionV1PublishedConnection> connections = api.listPublishedConnections()
                .getPublishedConnections();
        // Only this test creates connections on "sales", so the list holds exactly that one.
        assertEquals(1, connections.size());
        TableauPublishedconnectionV1PublishedConnection orders = connections.get(0);
        // The two tables come from PROPERTIES.
        assertEquals(2, orders.getRevisableProperties().getTables().getTables().size());
        // the activated revision is the one the connection answers
        assertEquals(orders.getRevisionLuid(), api.getPublishedConnection(orders.getLuid()).getRevisionLuid());

        String luid = orders.getLuid();
        // The etag read after creation is the precondition for the publish that follows.
        api.createQueryPolicyCollection(luid);
        String etag = api.getQueryPolicyCollectionEtag(luid);
        api.publishQueryPolicyCollection(luid, etag);
        // A successful publish gives the collection a new etag.
        assertNotEquals(etag, api.getQueryPolicyCollectionEtag(luid));
        try
        {
            // Reuses the etag from before the first publish, which by now no longer matches.
            api.publishQueryPolicyCollection(luid, etag);
            fail("a publish with a stale etag went through");
        }
        catch (VirtualConnectionApiException e)
        {
            // A stale etag is refused with HTTP 409 Conflict.
            assertEquals(409, e.getCode());
        }
    }

    @Test
    public void aPublishedConnectionIsCreatedOnTheDefaultSite()
    {
        // An empty site name signs in to the default site.
        ServerRestApiHost host = ServerRestApiHelpers.signIn(ADMIN, ADMIN_PASSWORD, "", "3.15");
        VirtualConnectionApi api = new VirtualConnectionApi(host.getSite().getId(), host.getToken());
        // aClonedRevisionKeepsTheTablesAndIsDeleted also adds to the default site, and test order
        // is not fixed, so the check is relative: for example, 1 before gives 2 after.
        int before = api.listPublishedConnections().getPublishedConnections().size();

        ServerRestApiHelpers.createVConn("", "", "Returns", ADMIN, ADMIN_PASSWORD, PROPERTIES);
        assertEquals(before + 1, api.listPublishedConnections().getPublishedConnections().size());
    }

    @Test
    public void aClonedRevisionKeepsTheTablesAndIsDeleted()
    {
        ServerRestApiHost host = ServerRestApiHelpers.signIn(ADMIN, ADMIN_PASSWORD, "", "3.15");
        // The luid of the default site's "Default" project, where the new connection is placed.
        String projectLuid = ServerRestApiHelpers.getDefaultProjectId(host.getSite(), "Default");
        VirtualConnectionApi api = new VirtualConnectionApi(host.getSite().getId(), host.getToken());
        // A first revision built from the properties in the given project; the null third argument
        // means it is not cloned from an existing connection.
        TableauPublishedconnectionV1PublishedConnection first = api.createPublishedConnectionRevision(
                new Gson().fromJson(PROPERTIES, TableauPublishedconnectionV1PublishedConnectionRevisableProperties.class),
                projectLuid, null);
        // Activating makes this revision the one getPublishedConnection answers.
        api.activatePublishedConnectionRevision(first.getLuid(), first.getRevisionLuid());

        // With null properties and project and the first connection's luid, the new revision is a
        // clone of that connection: same connection luid, new revision luid.
        TableauPublishedconnectionV1PublishedConnection clone = api.createPublishedConnectionRevision(null, null,
                first.getLuid());
        assertEquals(first.getLuid(), clone.getLuid());
        assertNotEquals(first.getRevisionLuid(), clone.getRevisionLuid());
        // The "returns" table at index 1 keeps its luid in the clone.
        assertEquals(first.getRevisableProperties().getTables().getTables().get(1).getLuid(),
                clone.getRevisableProperties().getTables().getTables().get(1).getLuid());
        api.deletePublishedConnectionRevision(clone.getLuid(), clone.getRevisionLuid());
        // Deleting the unactivated clone leaves the activated first revision in place.
        assertEquals(first.getRevisionLuid(), api.getPublishedConnection(first.getLuid()).getRevisionLuid());
    }
}
