/*
 * Exercises TabRestApiHandler's get, post and put against a WireMock server bound to the loopback
 * address on a dynamic port. The requests are built from a small Item entity whose relative URLs
 * come from its id. The handler is made with the host, the port and the base path "api", so an
 * Item with id 7 is read from /api/items/7. Each stub answers only when the expected header or
 * JSON body matches, so a passing call shows the handler sent them. The last test checks that a
 * 404 gives null and leaves the response on the handler.
 */
package com.elverel.test.restapi;

import com.github.tomakehurst.wiremock.junit.WireMockRule;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.matchingJsonPath;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.put;
import static com.github.tomakehurst.wiremock.client.WireMock.urlEqualTo;
import static com.github.tomakehurst.wiremock.core.WireMockConfiguration.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Reads, creates and updates a JSON entity through the REST handler against a local HTTP server.
 */
public class TabRestApiHandlerTest
{
    @Rule
    public WireMockRule m_server = new WireMockRule(options().bindAddress("127.0.0.1").dynamicPort());

    /**
     * A minimal entity whose JSON fields id and name fill m_id and m_name, as the "lamp" and id
     * "8" replies show, and whose three URL methods give paths under the handler's base.
     */
    public static class Item extends TabRestEntity
    {
        private String m_id;
        private String m_name;

        public Item()
        {
            setClassType(Item.class);
        }

        public String getId()
        {
            return m_id;
        }

        public void setId(String id)
        {
            m_id = id;
        }

        public String getName()
        {
            return m_name;
        }

        public void setName(String name)
        {
            m_name = name;
        }

        @Override
        public String getRelativeGetUrl()
        {
            // With id 7 this gives items/7, or /api/items/7 in full; GET and PUT use this path,
            // while POST goes to the collection.
            return "items/" + m_id;
        }

        @Override
        public String getRelativePostUrl()
        {
            return "items";
        }

        @Override
        public String getRelativePutUrl()
        {
            return "items/" + m_id;
        }
    }

    /**
     * The HTTP client reads its settings from config.dir, so the property is set before any test
     * runs and cleared after the class.
     */
    @BeforeClass
    public static void useTestConfig() throws Exception
    {
        // The HTTP client reads its settings from the server test config.
        System.setProperty("config.dir", Paths.get(TabRestApiHandlerTest.class.getResource("/core/config").toURI()).toString());
    }

    @AfterClass
    public static void clearTestConfig()
    {
        System.clearProperty("config.dir");
    }

    @Test
    public void getsAndPostsJsonEntities() throws Exception
    {
        // This GET stub matches only with the X-Test header, so the test passes only if the header
        // added to the handler below is sent.
        m_server.stubFor(get(urlEqualTo("/api/items/7")).withHeader("X-Test", equalTo("yes"))
                .willReturn(aResponse().withStatus(200).withHeader("Content-Type", "application/json").withBody("{\"id\":\"7\",\"name\":\"lamp\"}")));
        // This POST stub matches only a body whose $.name is "chair", and it answers 201 with id
        // 8.
        m_server.stubFor(post(urlEqualTo("/api/items")).withRequestBody(matchingJsonPath("$.name", equalTo("chair")))
                .willReturn(aResponse().withStatus(201).withHeader("Content-Type", "application/json").withBody("{\"id\":\"8\",\"name\":\"chair\"}")));
        TabRestApiHandler handler = new TabRestApiHandler("127.0.0.1", m_server.port(), "api");
        // The header is added to the map the handler returns, and the GET stub's match shows it is
        // sent with later requests.
        handler.getHeaders().put("X-Test", "yes");

        Item wanted = new Item();
        wanted.setId("7");
        Item got = handler.get(wanted);
        assertEquals("lamp", got.getName());

        Item chair = new Item();
        chair.setName("chair");
        // The returned entity is built from the reply: id 8 exists only in the server's body, not
        // in the posted one.
        Item created = handler.post(chair);
        assertEquals("8", created.getId());
        // The post must carry the JSON content type with a UTF-8 charset.
        m_server.verify(postRequestedFor(urlEqualTo("/api/items")).withHeader("Content-Type", equalTo("application/json; charset=UTF-8")));
    }

    @Test
    public void putReturnsTheServersReplyAsTheResponseEntity() throws Exception
    {
        m_server.stubFor(put(urlEqualTo("/api/items/7")).withRequestBody(matchingJsonPath("$.name", equalTo("desk")))
                .willReturn(aResponse().withStatus(200).withHeader("Content-Type", "application/json").withBody("{\"id\":\"7\",\"name\":\"desk, renamed\"}")));
        TabRestApiHandler handler = new TabRestApiHandler("127.0.0.1", m_server.port(), "api");

        Item desk = new Item();
        desk.setId("7");
        desk.setName("desk");
        // put takes the entity to send and an empty Item, and the result carries the server's
        // reply "desk, renamed" rather than the sent name.
        assertEquals("desk, renamed", handler.put(desk, new Item()).getName());
    }

    @Test
    public void failedGetReturnsNullAndKeepsTheResponse() throws Exception
    {
        m_server.stubFor(get(urlEqualTo("/api/items/9")).willReturn(aResponse().withStatus(404).withBody("no such item")));
        TabRestApiHandler handler = new TabRestApiHandler("127.0.0.1", m_server.port(), "api");

        Item missing = new Item();
        missing.setId("9");
        // A 404 gives null rather than an exception, and the raw response stays reachable through
        // getLastTabHttpResponse.
        assertNull(handler.get(missing));
        assertEquals(404, handler.getLastTabHttpResponse().getResponse().getStatusLine().getStatusCode());
    }
}
