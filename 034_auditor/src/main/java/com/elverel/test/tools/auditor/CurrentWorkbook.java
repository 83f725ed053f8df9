/*
 * Holds the workbook under audit in static fields: its name, the active sheet name and its encoded
 * form, hash, file path, audited data, the server Workbook view model and optional server workbook
 * info. The three names start as "Not Applicable" and the rest start null or empty. Nothing in the
 * class resets them, so each value persists until its setter is called again.
 */
package com.elverel.test.tools.auditor;

import com.elverel.test.tools.auditor.discoverer.ServerWorkbookInfo;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

import java.util.Optional;

/**************************************************************************************************
 *
 * Provides static access to the loaded workbook.
 *
 **************************************************************************************************/
public final class CurrentWorkbook {

	private static final String NOT_APPLICABLE = "Not Applicable";

	static String s_workbookName = NOT_APPLICABLE;
	static String s_activeWorksheetName = NOT_APPLICABLE;
	static String s_activeWorksheetNameEncoded = NOT_APPLICABLE;
	static String s_hash;
	static String s_workbookPath;
	static AuditedWorkbookData s_auditedData;
	static Workbook s_workbook;
	/**
	 * Starts empty, and getProjectName falls back to "Not Applicable" while it stays so.
	 */
	private static Optional<ServerWorkbookInfo> s_serverWorkbookInfo = Optional.empty();

	public static String getWorkbookPath() {
		return s_workbookPath;
	}

	public static void setWorkbookPath(String workbookPath) {
		CurrentWorkbook.s_workbookPath = workbookPath;
	}

	public static String getHash() {
		return s_hash;
	}

	public static void setHash(String hash) {
		CurrentWorkbook.s_hash = hash;
	}

	// To prevent external instantiation by accident
	private CurrentWorkbook() {
	}

	public static String getWorkbookName() {
		return s_workbookName;
	}

	public static void setWorkbookName(String workbookName) {
		s_workbookName = workbookName;
	}

	public static String getProjectName(){
		return s_serverWorkbookInfo.isPresent() ? s_serverWorkbookInfo.get().m_projectName : NOT_APPLICABLE;
	}

	public static String getProjectAndWorkbookName(){
		// Joins the workbook and project names with a hyphen, e.g. "Sales" with no server info
		// gives "Sales-Not Applicable".
		String projectAndWorkbook = s_workbookName;
		projectAndWorkbook += "-" + getProjectName();
		return projectAndWorkbook;
	}

	public static String getActiveWorkSheetName() {
		return s_activeWorksheetName;
	}

	public static void setActiveWorkSheetName(
			String activeWorksheetName,
			Optional<String> activeWorksheetNameEncoded) {
		CurrentWorkbook.s_activeWorksheetName = activeWorksheetName;

		// An empty Optional leaves the previously stored encoded name unchanged.
		if (activeWorksheetNameEncoded.isPresent()) {
			CurrentWorkbook.s_activeWorksheetNameEncoded = activeWorksheetNameEncoded.get();
		}
	}

	/**
	 * gets the audited data for Current workbook statically
	 */
	public static AuditedWorkbookData getAuditedData() {
		return s_auditedData;
	}

	public static void setAuditedData(AuditedWorkbookData auditedData) {
		CurrentWorkbook.s_auditedData = auditedData;
	}

	/**
	 * function to set the static server workbook info available statically
	 * @param serverWorkbookInfo - {@link ServerWorkbookInfo}
	 */
	public static void setServerWorkbookInfo(ServerWorkbookInfo serverWorkbookInfo){
		// Optional.of throws NullPointerException on a null argument, so this cannot clear the
		// info.
		s_serverWorkbookInfo = Optional.of(serverWorkbookInfo);
	}

	/**
	 *
	 * @return an {@link Optional} of {@link ServerWorkbookInfo}
	 */
	public static Optional<ServerWorkbookInfo> getWorkBookInfo(){
		return s_serverWorkbookInfo;
	}

	public static Workbook getServerWorkbook() {
		return s_workbook;
	}

	public static void setServerWorkbook(Workbook workbook) {
		s_workbook = workbook;
	}

	public static String getActiveWorksheetNameEncoded() {
		return s_activeWorksheetNameEncoded;
	}
}
