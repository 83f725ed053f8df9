/*
 * Starts a JDK HttpServer that passes every request under "/" to a RequestHandler built from the
 * given directory and logger. startServerSync then confirms the server is serving by sending it a
 * heartbeat GET. The server is held in one static field, so stopServer acts on the most recently
 * started server, and each new start replaces that reference.
 */
package com.elverel.test.shared.commonutils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Logger;

public class SimpleHttpServer {
    private static HttpServer s_server;

    private static HttpServer startServer(String dir, int port, Logger logger) throws Exception {
        // Backlog 0 lets the system choose its default queue length, and port 0 binds a free
        // ephemeral port.
        s_server = HttpServer.create(new InetSocketAddress(port), 0);
        s_server.createContext("/", new RequestHandler(dir, logger));
        s_server.start();
        if (logger != null) {
            logger.info(String.format("Started simple http server on localhost:%d", port));
        }
        return s_server;
    }

    public static HttpServer startServerSync(String dir, int port, Logger logger) throws Exception {
        startServer(dir, port, logger);

        int timeoutMs = 5000;
        RequestConfig requestConfig = RequestConfig.custom()
                // timeout to establish the connection
                .setConnectTimeout(timeoutMs)
                // timeout to be waiting for data (socket is open)
                .setSocketTimeout(timeoutMs)
                // timeout to getting connection from the pool.
                .setConnectionRequestTimeout(2000)
                .build();
        CloseableHttpClient heartbeatClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
        // The port is read back from the bound socket rather than taken from the argument, so a
        // port of 0 still yields the real port.
        InetSocketAddress addr = s_server.getAddress();
        HttpGet request = new HttpGet(new URL("http", "localhost", addr.getPort(), "").toURI());
        request.addHeader("heartbeat-request", "true");

        try (CloseableHttpResponse response = heartbeatClient.execute(request)) {
            if (logger != null) {
                logger.info(response.getStatusLine().toString());
            }
            // Any status other than 200 falls through, closes the response and reaches the throw
            // below.
            if (response.getStatusLine().getStatusCode() == 200) {
                return s_server;
            }
        }

        throw new IOException("Failed to verify local server was started correctly.");
    }

    public static void stopServer() {
        if (s_server != null) {
            // A delay of 0 stops at once without waiting for open exchanges; the field keeps its
            // reference.
            s_server.stop(0);
        }
    }
}
