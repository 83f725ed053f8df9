/*
 * Lists the connectors the editor tests handle, each with its full display name. It also picks the
 * test database host for a connector, depending on whether the platform setup is online.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.webclientUILib.common.PlatformSetupFactory;

import org.junit.Assert;

public enum SupportedConnectorType {
	MySQL("MySQL"),
	Postgres("PostgreSQL"),
	SQLServer("Microsoft SQL Server");

	public final String completeName;

	SupportedConnectorType(String str) {
		completeName = str;
	}

	public static String testV1Server(SupportedConnectorType dbType) {
		switch (dbType) {
			case MySQL:
				return PlatformSetupFactory.isOnline() ? "mysql80.online-db.example" :
						"mysql.test-db.example";
			case Postgres:
				return PlatformSetupFactory.isOnline() ? "pgsql968.online-db.example" :
						"postgres.test-db.example";
			case SQLServer:
				return PlatformSetupFactory.isOnline() ? "mssql2017.online-db.example" :
						"mssql.test-db.example";
			// Reached only by a constant that has no case above; the assertion then fails the test
			// before the string is returned.
			default:
				Assert.assertTrue(false);
				return "Not Supported Connector Type";
		}
	}
}
