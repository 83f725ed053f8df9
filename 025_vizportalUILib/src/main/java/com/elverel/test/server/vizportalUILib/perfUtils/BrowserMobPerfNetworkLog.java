package com.elverel.test.server.vizportalUILib.perfUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lightbody.bmp.BrowserMobProxyServer;
import net.lightbody.bmp.client.ClientUtil;
import net.lightbody.bmp.core.har.Har;
import net.lightbody.bmp.core.har.HarEntry;

import org.openqa.selenium.Proxy;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 *
 * Wrapper around the proxy server to record network traffic
 *
 */
public final class BrowserMobPerfNetworkLog extends PerfNetworkLogBase {
    /**
     * Lazily created singleton with no synchronization, so first use must come from one thread.
     */
    private static BrowserMobPerfNetworkLog s_theInstance;

    private BrowserMobProxyServer m_proxy;
    private boolean m_harCreated = false;
    private List<HarEntry> m_harEntries = null;

    /**
     * The proxy starts listening as soon as the instance is built and accepts any server
     * certificate, so HTTPS test hosts can be recorded.
     */
    private BrowserMobPerfNetworkLog() {
        m_proxy = new BrowserMobProxyServer();
        m_proxy.setTrustAllServers(true);
        m_proxy.start();
    }

    public static BrowserMobPerfNetworkLog getInstance() {
        if (null == s_theInstance) {
            s_theInstance = new BrowserMobPerfNetworkLog();
        }
        return s_theInstance;
    }

    /*
     * Setup the proxy for the driver
     */
    @Override
    public void setDesiredCapabilities(DesiredCapabilities capabilities) {
        // The browser must route through the proxy and accept its certificates, or HTTPS traffic
        // is neither recorded nor loaded.
        capabilities.setCapability(CapabilityType.PROXY, createSeleniumProxy());
        capabilities.setCapability(CapabilityType.ACCEPT_SSL_CERTS, true);
    }

    /*
     * Return a list of web client metrics stored in a TreeMap
     */
    @Override
    public List<Map<String, List<String>>> getWebClientMetricsMap() {
        return super.getWebClientMetricsMap();
    }

    /*
     * Returns a list of entries of the desired WCI beacon metric. Their path
     * ends with inst
     */
    @Override
    public List<String> getInstrumentationEntries() {
        // createHarFile must run first, or there is no recording to read.
        if (!m_harCreated) {
            throw new IllegalStateException("Har object hasn't been created");
        }
        List<String> wciEntries = new ArrayList<String>();
        // getHarObject waits for traffic to go quiet, so late beacons are included.
        m_harEntries = getHarObject().getLog().getEntries();

        if (m_harEntries != null) {
            for (HarEntry e : m_harEntries) {
                String instUrlString = e.getRequest().getUrl();
                try {
                    URL instUrl = new URL(instUrlString);

                    // Only URLs whose path ends in "inst" are taken as instrumentation beacons.
                    if (instUrl.getPath().endsWith("inst")) {
                        wciEntries.add(instUrlString);
                    }
                    /*
                     * Exception merely signifies that a particular entry is not a WCI
                     * beacon
                     */
                } catch (MalformedURLException e1) {
                }
            }
        }
        return wciEntries;
    }

    /*
     * Stop the proxy
     */
    public void stopProxy() {
        m_proxy.stop();
    }

    /*
     * Create a new HAR file that tracks all traffic
     */
    public void createHarFile() {
        // Starts a new recording; traffic from before this call is not in the HAR.
        m_proxy.newHar();
        m_harCreated = true;
    }

    /*
     * retrieve the har object for log retrieval if created
     */
    public Har getHarObject() {
        if (!m_harCreated) {
            throw new IllegalStateException("Har object hasn't been created");
        }
        // Waits for up to 500 ms of quiescence before reading; a zero quiet period means any
        // moment with no requests in flight counts.
        waitForTrafficToCease();
        return m_proxy.getHar();
    }

    /*
     * Create a Selenium Proxy object from the browsermob proxy server
     */
    private Proxy createSeleniumProxy() {
        return ClientUtil.createSeleniumProxy(m_proxy);
    }

    /*
     * Confirm that HAR file has finished recording AJAX requests
     */
    private void waitForTrafficToCease() {
        m_proxy.waitForQuiescence(/*
                                   * quietPeriodInMs
                                   */0, /*
                                        * timeoutInMs, wait until we reach quiescence
                                        * within 500 milliseconds
                                        */500, TimeUnit.MILLISECONDS);
    }

    public boolean isProxyStopped() {
        return m_proxy.isStopped();
    }

    /**
     * Drops the singleton without stopping the proxy, so call stopProxy first or the port stays in
     * use.
     */
    public void shutdown() {
        s_theInstance = null;
    }
}
