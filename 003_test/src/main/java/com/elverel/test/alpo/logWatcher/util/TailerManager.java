/*
 * Keeps at most one running Tailer per file path and lets callers start and stop them by path.
 * Starting a path that is already tailed does nothing, and stopping an unknown path does nothing.
 * Both methods are synchronized, so the map stays consistent when several threads call them.
 */
package com.elverel.test.alpo.logWatcher.util;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.input.Tailer;
import org.apache.commons.io.input.TailerListenerAdapter;
import org.apache.log4j.Logger;

public class TailerManager
{
    private static final Logger LOGGER = Logger.getLogger(TailerManager.class);

    private static final int DEFAULT_CHECK_INTERVAL_MILLIS = 1000;

    private final Map<Path, Tailer> m_watchedFiles = new HashMap<Path, Tailer>();

    private final boolean m_tailFromEnd;

    public TailerManager()
    {
        this(true);
    }

    public TailerManager(final boolean tailFromEnd)
    {
        m_tailFromEnd = tailFromEnd;
    }

    public synchronized void startTailing(final Path path,
            final TailerListenerAdapter tailerListenerAdapter)
    {
        if (!m_watchedFiles.containsKey(path))
        {
            LOGGER.info("Starting to tail file " + path.toString());

            // Tailer.create starts a background thread that polls the file every second. The last
            // argument reopens the file between reads, and m_tailFromEnd decides whether content
            // already in the file is skipped.
            final Tailer tailer = Tailer.create(path.toFile(),
                                   tailerListenerAdapter,
                                   DEFAULT_CHECK_INTERVAL_MILLIS,
                                   m_tailFromEnd,
                                   true);

            m_watchedFiles.put(path, tailer);
        }
    }

    public synchronized void stopTailing(final Path path)
    {
        // Removing first means a later startTailing for the same path creates a fresh Tailer.
        final Tailer tailer = m_watchedFiles.remove(path);
        if (tailer != null)
        {
            LOGGER.info("Stopping tailing of file " + path.toString());

            tailer.stop();
        }
    }
}
