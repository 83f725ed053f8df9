/*
 * A JUnit resource that, for the life of a class rule, runs a small HTTP server on a free local
 * port and a registered Chrome browser. GET requests return class path resources by their path, or
 * a 404. POST bodies are queued for tests to take with nextPost and answered with a fixed page.
 * url builds addresses on the port the server actually got.
 */
package com.elverel.test.shared.webuilib.tests;

import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.IBrowser;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.config.BrowserConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * Serves the test pages of src/test/resources on 127.0.0.1 (a free port) and keeps the bodies of
 * the forms posted to it; meanwhile the browser of config/BrowserConfig.yaml is open.
 */
public class TestPages extends ExternalResource {
    /**
     * Filled by the server's handler thread and drained by the test thread, hence a thread-safe
     * blocking queue.
     */
    private final BlockingQueue<String> m_posts = new LinkedBlockingQueue<>();
    private HttpServer m_server;
    private IBrowser m_browser;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port; url reads the real one back from the server.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
        // The browser opens only once the server is up; after closes the browser first, then stops
        // the server.
        m_browser = WebDriverInstance.registerBrowser(BrowserType.Chrome, BrowserConfig.createInstance(Optional.empty()), null);
    }

    @Override
    protected void after() {
        m_browser.closeBrowser();
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        m_server.stop(0);
    }

    public String url(String resource) {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/" + resource;
    }

    /** The body of the next form posted, or null when none comes within the time. */
    public String nextPost(int seconds) throws InterruptedException {
        // Waits up to the given number of seconds; each posted body is handed out once, in arrival
        // order.
        return m_posts.poll(seconds, TimeUnit.SECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                m_posts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            body = "<html><head><title>Received</title></head><body>Received</body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            // The path without its leading slash is the resource name; for example,
            // /widgetkit/widgets.html becomes widgetkit/widgets.html.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
                if (in == null) {
                    status = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    body = in.readAllBytes();
                }
            }
        }
        // Every reply is labelled as UTF-8 HTML, including the 404 text.
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        // The length is sent up front from the byte count, so the body written below must match it
        // exactly.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
