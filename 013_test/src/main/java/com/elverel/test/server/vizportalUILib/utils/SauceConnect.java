/*
 * Opens and closes a Sauce Connect tunnel through SauceConnectFourManager, tagged with a random
 * tunnel identifier that tests read through getLocalIdentifier. closeSauceConnect rebuilds the
 * "--tunnel-identifier" option from the identifier and user that startSauceConnect stored, so it
 * must run after startSauceConnect on the same instance.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.saucelabs.ci.sauceconnect.SauceConnectFourManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SauceConnect
{
    /**
     * Null until startSauceConnect runs; closeSauceConnect relies on that to skip closing.
     */
    protected SauceConnectFourManager m_sauceConnectManager;
    private String m_localIdentifier = null;
    private String m_user = null;
    private static Logger s_logger = Logger.getLogger(SauceConnect.class);

    public String getLocalIdentifier()
    {
        return m_localIdentifier;
    }

    public void startSauceConnect(final String user, final String apiKey)
    {

        // A failed cacerts copy is only printed, and the tunnel is still opened afterwards.
        try
        {
            copyFile();
        }
        catch (final Exception e)
        {
            System.out.println("Failed to update CERTS.");
        }
        // A new random UUID on every call, so each start gets a distinct tunnel identifier.
        m_localIdentifier = String.format(UUID.randomUUID().toString());
        m_user = user;
        int port = 443;
        String options = String.format("--tunnel-identifier %s", m_localIdentifier);
        Boolean verboseLogging = true;
        s_logger.info("Using m_user for SauceConnect " + m_user);
        s_logger.info("Using port for SauceConnect " + port);
        s_logger.info("Using options for SauceConnect " + options);
        s_logger.info("Using localIdentifier for SauceConnect " + m_localIdentifier);

        m_sauceConnectManager = new SauceConnectFourManager();
        // An IOException is only logged, so callers see no failure; m_sauceConnectManager stays
        // set, and a later close still tries to close.
        try
        {
            m_sauceConnectManager.openConnection(user, apiKey, port, (File) null,
                    options, (PrintStream) null, verboseLogging, (String) null);
        }
        catch (IOException e)
        {
            s_logger.warn("Unable to start SauceLabs Connect " + e);
            // TODO: if unable to start log this is a test failure cause
        }
    }

    public void closeSauceConnect()
    {
        if (m_sauceConnectManager != null)
        {
            try
            {
                // Matches the option built at start, so the tunnel being closed is the one that
                // was opened.
                String options = String.format("--tunnel-identifier %s", m_localIdentifier);
                m_sauceConnectManager.closeTunnelsForPlan(m_user, options, (PrintStream) null);
                s_logger.info("SauceConnect was stopped");
            }
            catch (Exception e)
            {
                s_logger.warn("Failed to stop SauceConnect" + e);
            }
        }
        else
        {
            s_logger.info("SauceConnect was not found running");
        }
    }

    /**
     * Overwrites the destination file if it already exists; throws IOException if the copy fails.
     */
    public static void copyFile() throws IOException
    {
        Path src = Paths.get("C:\\Program Files\\Java\\jdk1.8.0_111\\jre\\lib\\security\\cacerts");
        Path dest = Paths.get("C:\\school\\product-tests\\data\\server\\jdk\\lib\\security\\cacerts");
        Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
    }
}
