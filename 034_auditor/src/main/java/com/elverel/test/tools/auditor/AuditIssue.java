package com.elverel.test.tools.auditor;

import com.elverel.test.tools.auditor.features.Feature;

import java.util.Optional;

/**
 * this class is a means of storing info about issues that are highlighted
 * during Audit run.
 *
 * Instanciate it when there is a AuditIssue to to track.
 *
 */
public class AuditIssue {
	public String msg;
	public String workbookName;
	public String featureName;
	public Class<? extends Feature> feature;
	public Optional<Throwable> exception;
	public Enum<IssueType> type;

	public enum IssueType {
		SCHEMA, PAGELOAD, PRESMODEL, UPLOAD
	};

	public static final String SERVER_RENDERED_MARKS =

			" worksheet contains marks that are server rendered and cannot be recorded.";

	public static final String MARKS_NOT_LOADED =
			" worksheet was not loaded. "
					+ "Possible authentication issue; Authenticated datasources are not supported.";

	public static final String RECORDS_UNAVAILABLE =
			" datasource could not collect number of records "
					+ "as it is unsupported on server.";

	/**
	 * Only msg, workbookName, featureName and feature are set here; exception and type stay null
	 * until a caller assigns them.
	 */
	public AuditIssue(
			String msg,
			String workbookName,
			String featureName, Class<? extends Feature> feature
	) {
		// The feature name is prefixed, so the message constants start with a space and read as
		// "<feature> worksheet was not loaded...".
		this.msg = featureName + msg;
		this.workbookName = workbookName;
		this.featureName = featureName;
		this.feature = feature;
	}
}
