/*
 * Static holder for the audited server: its URI, defaulting to "Not Applicable", and its
 * AuditedServerData. getServerHash hashes the URI string, and clearAuditedData sets both fields to
 * null rather than back to the default.
 */
package com.elverel.test.tools.auditor;

public final class CurrentServer {

	final static String NOT_APPLICABLE = "Not Applicable";

	static String s_serverUri = NOT_APPLICABLE;
	static AuditedServerData s_auditedData;

	public static void clearAuditedData() {
		s_serverUri = null;
		s_auditedData = null;
	}

	public static String getServerUri() {
		return s_serverUri;
	}

	public static void setServerUri(String serverUri) {
		CurrentServer.s_serverUri = serverUri;
	}

	public static int getServerHash() {
		return s_serverUri.hashCode();
	}

	public static AuditedServerData getAuditedData() {
		return s_auditedData;
	}

	public static void setAuditedData(AuditedServerData auditedData) {
		CurrentServer.s_auditedData = auditedData;
	}

}
