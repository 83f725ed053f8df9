package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.util.SessionTableInsertBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Processes a session for insertion into a database table
 */
public class SessionInsertProcessor extends AbstractJDBCSessionProcessor {

	private final String m_hostname;

	/**
	 * Initialize a {@link SessionInsertProcessor} with the given database connection
	 */
	public SessionInsertProcessor(Connection databaseConnection) {
		super(databaseConnection);
		// Falls back to an empty hostname if the local host cannot be resolved.
		String hostname = "";
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ignored) {}
		m_hostname = hostname;
	}

	/**
	 * Build the insert statement
	 */
	@Override
	public InsertInfo getInsertStatement(SessionInfo sessionInfo) throws SQLException {
		PreparedStatement preparedStatement = SessionTableInsertBuilder.makeInsertStatement(m_databaseConnection);
		SessionTableInsertBuilder insertBuilder =
				new SessionTableInsertBuilder().withSessionInfo(sessionInfo).withHostname(m_hostname);
		return new InsertInfo(InsertInfo.Type.SINGLE, insertBuilder.build(preparedStatement));

	}
}
