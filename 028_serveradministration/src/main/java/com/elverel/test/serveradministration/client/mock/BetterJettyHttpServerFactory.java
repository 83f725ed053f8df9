/*
 * Plugs into WireMock so that buildHttpServer hands the options and both request handlers straight
 * to BetterJettyHttpServer, which then serves the mock.
 */
package com.elverel.test.serveradministration.client.mock;

import com.github.tomakehurst.wiremock.core.Options;
import com.github.tomakehurst.wiremock.http.AdminRequestHandler;
import com.github.tomakehurst.wiremock.http.HttpServer;
import com.github.tomakehurst.wiremock.http.HttpServerFactory;
import com.github.tomakehurst.wiremock.http.StubRequestHandler;

/**
 * A custom WireMock HttpServerFactory that builds BetterJettyHttpServer instances.
 */
public class BetterJettyHttpServerFactory implements HttpServerFactory {

    @Override
    public HttpServer buildHttpServer(Options options,
                                      AdminRequestHandler adminRequestHandler,
                                      StubRequestHandler stubRequestHandler) {
        // Each call builds a new server; nothing is cached or shared between calls.
        return new BetterJettyHttpServer(options, adminRequestHandler, stubRequestHandler);
    }
}
