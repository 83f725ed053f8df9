package com.elverel.test.alpo.logWatcher;

import com.elverel.test.alpo.logWatcher.SessionInfo.SessionRegistry;
import com.elverel.test.alpo.logWatcher.config.LogWatcherConfig;
import com.elverel.test.alpo.logWatcher.impl.DirectoryListenerImpl;
import com.elverel.test.alpo.logWatcher.impl.DirectoryMonitorImpl;
import com.elverel.test.alpo.logWatcher.impl.FilterNonErrors;
import com.elverel.test.alpo.logWatcher.processors.ErrorMessageProcessor;
import com.elverel.test.alpo.logWatcher.processors.FatalMessageProcessor;
import com.elverel.test.alpo.logWatcher.processors.SessionInsertProcessor;
import com.elverel.test.alpo.logWatcher.processors.SessionMetadataProcessor;
import com.elverel.test.alpo.logWatcher.processors.SessionProcessorChain;
import com.elverel.test.server.configuration.DatabaseConnection;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Catches events from VizQL process, parses the events into Session
 * entities and then places them in a database.
 */
public class LogWatcher {
    private final LogWatcherConfig m_config;

    private final IDirectoryMonitor m_directoryMonitor;
    private final ISessionProcessor m_sessionProcessor;

    private final AtomicBoolean m_started = new AtomicBoolean(false);

    /**
     * The Constructor
     * @param config
     * @throws SQLException
     */
    public LogWatcher(final LogWatcherConfig config) throws SQLException {
        // The default chain opens one database connection, shared by every processor that writes
        // to it.
        this(config, defaultSessionProcessor(config.getDatabaseConnection()));
    }

    /**
     * The Constructor
     * @param config
     * @param sessionProcessor
     * @throws java.sql.SQLException
     */
    public LogWatcher(final LogWatcherConfig config, final ISessionProcessor sessionProcessor) throws SQLException {
        m_config = config;
        m_sessionProcessor = sessionProcessor;
        
        // Create the Session Registry.  Contains all the info on active sessions
        // Will pass along completed sessions to the Session Processor class
        final SessionRegistry sessionRegistry = new SessionRegistry(sessionProcessor);

        // Create the Directory Monitor to parse the stdout from the VizQL process
        final Path directory = Paths.get(m_config.getLogDirectory());        
        // The monitor is built before any listener is added, so the listener is attached before
        // start() can deliver events.
        m_directoryMonitor = new DirectoryMonitorImpl(
                                            directory,
                                            m_config.isRecursiveMonitoring(),
                                            m_config.getLogMatches());
        
        // A Directory Listener that parses the stdout from VizQL watching for past and
        // present status messages related to Session events.
        final IDirectoryListener listener = new DirectoryListenerImpl(sessionRegistry, config.isTailFromEnd());
        m_directoryMonitor.addListener(listener);
    }

    /**
     * Start the LogWatcher
     */
    public void start() {
        // compareAndSet makes start idempotent and race-free: only the first caller starts the
        // monitor, later calls return at once.
        if (!m_started.compareAndSet(false, true)) {
            // this is already started
            return;
        }

        m_directoryMonitor.start();
    }

    /**
     * Shutdown the LogWatcher
     */
    public void shutdown() {
        // Shutdown is not guarded by m_started, so it reaches the monitor even if start was never
        // called.
        m_directoryMonitor.shutdown();
    }

    private static ISessionProcessor defaultSessionProcessor(final DatabaseConnection dbConfig)
            throws SQLException {
        final Connection dbConnection = createDatabaseConnection(dbConfig);
        // Processors run in this order; the filter comes first so the later steps see only what it
        // passes.
        return new SessionProcessorChain(
                new FilterNonErrors(),
                new SessionMetadataProcessor(),
                new SessionInsertProcessor(dbConnection),
                new ErrorMessageProcessor(dbConnection),
                new FatalMessageProcessor(dbConnection)
        );
    }

    /**
     * Create a Database Connection object
     *
     * @param dbConfig
     * @return Connection
     * @throws SQLException
     */
    private static Connection createDatabaseConnection(final DatabaseConnection dbConfig) throws SQLException {
        // The configured connection string is a format pattern taking server name then port, e.g.
        // a "%s:%s" pattern with "db" and 5432 gives "db:5432".
        final String connectionString = String.format(dbConfig.getConnectionString(),
                                                      dbConfig.getServerName(),
                                                      dbConfig.getPort());

        // The database name is appended as a path and the user as a query parameter; the user is
        // also passed below with the password.
        final String url = String.format("%s/%s?user=%s", connectionString, dbConfig.getDatabaseName(),
                                                                            dbConfig.getUserName());
        return DriverManager.getConnection(url, dbConfig.getUserName(), dbConfig.getPassword());
    }
}
