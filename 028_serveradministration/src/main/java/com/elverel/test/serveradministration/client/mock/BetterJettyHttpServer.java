package com.elverel.test.serveradministration.client.mock;

import com.github.tomakehurst.wiremock.core.Options;
import com.github.tomakehurst.wiremock.http.AdminRequestHandler;
import com.github.tomakehurst.wiremock.http.StubRequestHandler;
import com.github.tomakehurst.wiremock.jetty9.JettyHttpServer;

/**
 * The Jetty server that WireMock runs the mocked TSM API and the admin UI's static files on, built
 * by BetterJettyHttpServerFactory.
 */
public class BetterJettyHttpServer extends JettyHttpServer {

    public BetterJettyHttpServer(Options options,
                                 AdminRequestHandler adminRequestHandler,
                                 StubRequestHandler stubRequestHandler) {
        // Adds nothing to construction: the options and both handlers go to JettyHttpServer as
        // given.
        super(options, adminRequestHandler, stubRequestHandler);
    }
}
