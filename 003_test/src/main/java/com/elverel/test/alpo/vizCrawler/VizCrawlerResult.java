/*
 * Holds the outcome of loading one viz, in the form handed to a status writer, with every value
 * fixed at construction. The only processing applies to the error text. The constructor unescapes
 * HTML entities, extracts the readable part of one known bootstrap error format and turns tabs and
 * line breaks into spaces. If that parsing throws, an empty string is stored instead. toString
 * prints each field on its own line.
 */
package com.elverel.test.alpo.vizCrawler;

import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;

public class VizCrawlerResult
{
    protected static Logger s_logger = Logger.getLogger(VizCrawlerResult.class);

    protected final String m_version;
    protected final String m_view;
    protected final String m_owner;
    protected final Integer m_viewCount;
    protected final Boolean m_successful;
    protected final Date m_startTime;
    /**
     * Elapsed time of the final attempt as reported by the JMeter sample.
     */
    protected final long m_loadTime;
    /**
     * Number of tries made, counting from 1.
     */
    protected final int m_attempts;
    /**
     * Holds the cleaned-up error text, not the raw message; it is empty for successful loads.
     */
    protected final String m_exception;
    protected final String m_serverUrl;
    protected final String m_testRunName;



    public VizCrawlerResult(final String version,
                            final String view,
                            final String owner,
                            final String serverUrl,
                            final Integer viewCount,
                            final Boolean successful,
                            final Date startTime,
                            final long loadTime,
                            final int attempts,
                            final String exception,
                            final String testRunName)
    {
        m_version = version;
        m_view = view;
        m_owner = owner;
        m_viewCount = viewCount;
        m_successful = successful;
        m_startTime = startTime;
        m_loadTime = loadTime;
        m_attempts = attempts;
        m_exception = parseVizLoadExceptionMessage(exception);
        m_serverUrl = serverUrl;
        m_testRunName = testRunName;
    }

    public String getVersion()
    {
        return m_version;
    }

    public String getView()
    {
        return m_view;
    }

    public String getOwner()
    {
        return m_owner;
    }

    public Integer getViewCount()
    {
        return m_viewCount;
    }

    public Boolean isSuccessful()
    {
        return m_successful;
    }

    public Date getStartTime()
    {
        return m_startTime;
    }

    public long getLoadTime()
    {
        return m_loadTime;
    }

    public int getAttempts()
    {
        return m_attempts;
    }

    public String getException()
    {
        return m_exception;
    }

    public String getServerUrl()
    {
        return m_serverUrl;
    }

    public String getTestRunName()
    {
        return m_testRunName;
    }

    /**
     * For a bootstrap error carrying HTML response content, the message is unescaped and split on
     * the blank-line separator. The second piece is cut at its first <br> tag and flattened. For
     * example, a second piece of "Session expired<br>details" yields "Session expired". A missing
     * separator or a null message throws, and the catch turns that into an empty string.
     */
    private String parseVizLoadExceptionMessage(final String exceptionMessage)
    {
        try
        {
            if (exceptionMessage
                    .contains("Invalid resp body when calling bootstrap!Response Content"))
            {
                String exMessage = exceptionMessage;
                exMessage = StringEscapeUtils.unescapeHtml4(exMessage);
                exMessage = exMessage.split("\n\r\n\r\n\r\n")[1];
                exMessage = exMessage.split("<br>")[0];

                exMessage = stripTabsAndNewLines(exMessage);

                return exMessage;
            }

            String exMessage = exceptionMessage;
            exMessage = StringEscapeUtils.unescapeHtml4(exMessage);
            exMessage = stripTabsAndNewLines(exMessage);

            return exMessage;
        }
        catch (final Exception e)
        {
            s_logger.error("Error parsing Exception message", e);
        }

        return "";
    }

    /**
     * Replaces each CR, LF and tab with a space, then each run of exactly four spaces with one,
     * then trims. This is a single pass, so "a\tb\n    c" becomes "a b  c".
     */
    private String stripTabsAndNewLines(String s)
    {
        return s.replaceAll("\n", " ")
                .replaceAll("\r", " ")
                .replaceAll("\t", " ")
                .replaceAll("    " ," ")
                .trim();
    }

    /**
     * Multi-line dump of every field, with string values in single quotes.
     */
    @Override
    public String toString()
    {
        return "\n\nTabjoltResult{" +
                "\n\tversion='" + m_version + '\'' +
                "\n\tview='" + m_view + '\'' +
                "\n\towner='" + m_owner + '\'' +
                "\n\tviewCount=" + m_viewCount +
                "\n\tsuccessful=" + m_successful +
                "\n\tstartTime=" + m_startTime +
                "\n\tloadTime=" + m_loadTime +
                "\n\tattempts=" + m_attempts +
                "\n\texception='" + m_exception + '\'' +
                "\n\tserverUrl='" + m_serverUrl + '\'' +
                "\n\ttestRunName='" + m_testRunName + '\'' +
                "\n}";
    }
}
