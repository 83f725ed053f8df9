/*
 * Base for processors that write a session to the database. A subclass builds a PreparedStatement
 * on the shared connection, tagged as batch or single, and processSession executes it once and
 * then closes it.
 */
package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.ISessionProcessor;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Abstract JDBC-based session processor
 */
public abstract class AbstractJDBCSessionProcessor implements ISessionProcessor {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractJDBCSessionProcessor.class);

	/**
	 * Pairs a statement with how to run it: BATCH uses executeBatch on rows added with addBatch,
	 * and SINGLE uses one executeUpdate.
	 */
	protected static class InsertInfo {

		enum Type {BATCH, SINGLE}

		final Type m_type;
		final PreparedStatement m_statement;

		protected InsertInfo(Type type, PreparedStatement statement) {
			m_type = type;
			m_statement = statement;
		}
	}

	protected final Connection m_databaseConnection;

	/**
	 * Build the insert statement
	 */
	public abstract InsertInfo getInsertStatement(SessionInfo sessionInfo) throws SQLException;

	/**
	 * Initialize with the given database connection
	 */
	public AbstractJDBCSessionProcessor(Connection databaseConnection) {
		m_databaseConnection = databaseConnection;
	}

	/**
	 * Generate a statement and write it to the database
	 * @param sessionInfo The session to process
	 * @return always true
	 */
	@Override
	public boolean processSession(SessionInfo sessionInfo) {
		try {
			InsertInfo insert = getInsertStatement(sessionInfo);
			// Null means there is nothing to write for this session.
			if (insert != null) {
				try {
					switch (insert.m_type) {
						case BATCH:
							insert.m_statement.executeBatch();
							break;
						case SINGLE:
							insert.m_statement.executeUpdate();
							break;
						default:
							break;
					}
				} finally {
					// The statement is closed even when execution fails; the failure then reaches
					// the outer catch.
					insert.m_statement.close();
				}
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
		// Errors are only logged and true is still returned, so a database failure never stops a
		// processor chain.
		return true;
	}
}
