// Stand-in for the product's server (the portal and its APIs), which can't be had here: a plain
// HTTP server on 127.0.0.1 that keeps sites, users, groups, projects, workbooks, views, data
// sources, schedules, tasks and subscriptions in memory and answers the calls of the portal client
// library (stubs/, com.elverel.vizportal.test) and of the project's own code.
// Each area of paths is one handler class, registered below with one line.
package com.elverel.standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class StandInServer
{
    public static final String DEFAULT_CONFIG = "config/StandInServer.properties";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 8180;

    protected static Logger s_logger = Logger.getLogger(StandInServer.class);

    private final HttpServer m_server;
    private final ServerState m_state;

    /**
     * A server on host:port (0: any free port) over the given state, with every area registered;
     * call start() to serve.
     */
    public StandInServer(String host, int port, ServerState state) throws IOException
    {
        m_state = state;
        m_server = HttpServer.create(new InetSocketAddress(host, port), 0);
        m_server.setExecutor(Executors.newFixedThreadPool(8));
        WebClientApiHandler webClientApi = new WebClientApiHandler(state);
        register(WebClientApiHandler.PATH, webClientApi);
        register(DesktopApiHandler.PATH, new DesktopApiHandler(state));
        register(XmlApiHandler.PATH, new XmlApiHandler(state));
        register(ContentHandler.PATH, new ContentHandler(state));
        register(RestApiHandler.PATH, new RestApiHandler(state));
        register(GatewayApiHandler.PATH, new GatewayApiHandler(state));
        MobileApiMethods.addTo(webClientApi, state);
        DirectoryImportMethods.addTo(webClientApi, state);
        VizqlHandler vizql = new VizqlHandler(state, new VizClientHandler(state));
        register(VizqlHandler.VIZQL_PATH, vizql);
        VizqlHandler.PAGE_PATHS.forEach(path -> register(path, vizql));
        register(HostedSignInHandler.PATH, new HostedSignInHandler(state, webClientApi, new PortalPagesHandler(state)));
        register(PublicProfileHandler.PATH, new PublicProfileHandler(state));
        register(AuthInfoHandler.PATH, new AuthInfoHandler(state));
    }

    /**
     * Serves the paths that start with pathPrefix with this handler.
     */
    public void register(String pathPrefix, HttpHandler handler)
    {
        m_server.createContext(pathPrefix, handler);
    }

    public void start()
    {
        m_server.start();
        s_logger.info(String.format("Stand-in server listening on %s", getUrl()));
    }

    public void stop()
    {
        m_server.stop(0);
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    public String getUrl()
    {
        return String.format("http://%s:%d", m_server.getAddress().getHostString(), getPort());
    }

    public ServerState getState()
    {
        return m_state;
    }

    /**
     * Starts the server from a properties file (default config/StandInServer.properties): host
     * (default 127.0.0.1), port (default 8180), the server administrator the state starts with
     * (adminName, adminPassword), and guestEnabled (default false: the settings anyone may read
     * say guests are not let in).
     */
    public static void main(String[] args) throws IOException
    {
        Properties config = new Properties();
        String configPath = args.length > 0 ? args[0] : DEFAULT_CONFIG;
        try (InputStream in = new FileInputStream(configPath))
        {
            config.load(in);
        }
        String adminName = config.getProperty("adminName");
        String adminPassword = config.getProperty("adminPassword");
        if (adminName == null || adminPassword == null)
        {
            throw new IllegalArgumentException(configPath + " must set adminName and adminPassword");
        }
        ServerState state = new ServerState(adminName, adminPassword);
        state.setGuestEnabled(Boolean.parseBoolean(config.getProperty("guestEnabled")));
        StandInServer server = new StandInServer(config.getProperty("host", DEFAULT_HOST),
                Integer.parseInt(config.getProperty("port", String.valueOf(DEFAULT_PORT))), state);
        server.start();
        System.out.println("Stand-in server listening on " + server.getUrl());
    }
}
