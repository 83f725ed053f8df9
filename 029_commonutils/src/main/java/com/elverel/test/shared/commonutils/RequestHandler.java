/*
 * Serves files from a base directory through the JDK HTTP server. Each request's URI path is
 * appended to the base directory. A request carrying the heartbeat header gets an empty 200.
 * Anything that resolves outside the base, is missing, or is a directory gets a 404 with a short
 * text body; any other file is read whole into memory and sent with its size as the length. A null
 * base directory turns off the containment check, and the URI path is then used as it stands.
 */
package com.elverel.test.shared.commonutils;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;

import org.apache.log4j.Logger;

class RequestHandler implements HttpHandler {
    public static final String PING_HEADER = "heartbeat-request";

    private final String m_baseDir;
    private Logger m_logger;

    public RequestHandler(String baseDir, Logger logger) {
        m_baseDir = baseDir;
        m_logger = logger;

        // With a null logger the class logger is used, so m_logger is never null after
        // construction.
        if (logger == null) {
            m_logger =  Logger.getLogger(RequestHandler.class);
        }
        m_logger.debug("initialized request handler for directory path " + baseDir);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        m_logger.debug("Simple Server handling request");
        // expect URIs to be in the form http://host:port/Module/Object.file
        URI uri = ex.getRequestURI();
        // File(parent, child) joins the URI path onto the base, e.g. base "/srv" and
        // "/Module/Object.file" give "/srv/Module/Object.file".
        File path = new File(m_baseDir, uri.getPath());
        m_logger.debug("uri `" + uri.toASCIIString() + "`, path `" + path.getPath() + "`");
        Headers requestHeaders = ex.getRequestHeaders();

        // A heartbeat request gets 200 with no body. The 0 length means chunked encoding, and the
        // exchange is closed straight away.
        if (requestHeaders.get(PING_HEADER) != null) {
            ex.sendResponseHeaders(200, 0);
            ex.close();
            return;
        }

        requestHeaders.keySet().forEach(key -> {
            m_logger.debug(key + " - " + requestHeaders.get(key));
        });

        Headers h = ex.getResponseHeaders();
        h.add("Content-Type", "text/html");

        // Each branch below assigns these three values exactly once, and the send at the end uses
        // them.
        final int responseStatus;
        final long responseLength;
        final byte[] responseBody;

        // do not serve files that resolve outside the base directory
        boolean insideBaseDir = m_baseDir == null
                || path.getCanonicalFile().toPath().startsWith(new File(m_baseDir).getCanonicalFile().toPath());

        // Canonical paths resolve ".." and links. For example, "/../secret" under base "/srv"
        // becomes "/secret", which does not start with "/srv" and so gets 404.
        if (!insideBaseDir || !path.exists() || path.isDirectory()) {
            m_logger.debug("File not found: " + path.getAbsolutePath());
            responseStatus = 404;
            responseLength = 0;
            responseBody = "404 File not found.".getBytes();
        } else {
            m_logger.debug("path found");
            responseStatus = 200;
            // The length header comes from the file size taken before the bytes are read.
            responseLength = path.length();
            // Directories get 404 above, since readAllBytes throws IOException on them.
            responseBody = Files.readAllBytes(path.toPath());
        }

        m_logger.debug("Saving request to history");
        m_logger.info(ex.getResponseCode() + " " + requestHeaders.get("User-agent") + " :" +
                ex.getRequestMethod() + " " +  requestHeaders.get("Host").get(0) + ex.getRequestURI());

        // Headers must be sent before the body stream is written; closing the stream completes the
        // exchange.
        ex.sendResponseHeaders(responseStatus, responseLength);
        OutputStream out = ex.getResponseBody();
        out.write(responseBody);
        out.close();
    }
}
