/*
 * Loads the tabadmin REST API bundle once, when the class is first initialized, and copies one
 * message per key into public string constants. Every constant is resolved in the locale that the
 * shared test configuration reports at that moment, so changing that locale afterwards leaves
 * these values unchanged. Static fields are initialized in textual order, which is why the strings
 * holder is declared before any constant.
 */
package com.elverel.test.server;

/** The localized REST API result strings we may query for */
public final class TabAdminRestApiStrings {
    /**
     * Must stay above all the constants: static initializers run top to bottom, and a constant
     * placed before this field would call through a null reference and fail class initialization.
     * Unlike the other bundles, this basename carries no language suffix, so the file picked
     * depends on the configured locale.
     */
    private static ServerLocalizedStrings s_serverStrings =
        new ServerLocalizedStrings("localization/tabadmin_rest_api");

    /**
     * These fields are final but set by a method call, so they are not compile-time constants;
     * callers read them at run time, and reading any one of them first loads the whole bundle.
     */
    public static final String UNREADABLE_MSG =
        s_serverStrings.getLocalizedMessageById("errors.http.unreadable.summary");
    public static final String UNSUPPORTED_METHOD =
        s_serverStrings.getLocalizedMessageById("errors.http.methodnotsupported.summary");
    public static final String CONFLICT_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.resource_conflict.summary");
    public static final String VALIDATION_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.topology.validation.summary");
    /**
     * This key and licensing.error.registration share a prefix, but each is a separate bundle
     * entry, not a parent lookup.
     */
    public static final String LICENSING_ERROR =
        s_serverStrings.getLocalizedMessageById("licensing.error");
    public static final String REGISTRATION_REQUEST_ERROR =
        s_serverStrings.getLocalizedMessageById("licensing.error.registration_request.summary");
    public static final String INVALID_ARGUMENT =
        s_serverStrings.getLocalizedMessageById("errors.validation.summary");
    public static final String UNPROCESSED_REQUEST =
        s_serverStrings.getLocalizedMessageById("errors.not_processed.summary");
    /**
     * Summary and detail text for the same condition come from separate keys, paired by their
     * .summary and .detail suffixes.
     */
    public static final String ZOOKEEPER_SERVICE_DOWN_SUMMARY =
        s_serverStrings.getLocalizedMessageById("errors.zookeeper.unavailable.summary");
    public static final String ZOOKEEPER_SERVICE_DOWN_DETAIL =
        s_serverStrings.getLocalizedMessageById("errors.zookeeper.unavailable.detail");
    public static final String IDENTITY_STORE_INITIALIZED_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.resource_conflict.detail.identity_store_already_initialized");
    public static final String RESOURCE_NOTFOUND_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.resource_not_found.summary");
    public static final String INTERNAL_SERVER_ERROR_SUMMARY =
        s_serverStrings.getLocalizedMessageById("errors.internal_server_error.summary");
    public static final String INTERNAL_SERVER_ERROR_DETAIL =
        s_serverStrings.getLocalizedMessageById("errors.internal_server_error.detail");
    public static final String UNKNOWN_VERSION_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.resource_not_found.detail.version");
    public static final String USER_LOGON_ERROR =
        s_serverStrings.getLocalizedMessageById("errors.resource_conflict.detail.run_as_user_cannot_logon");
    public static final String MISSING_REGISTRATIONFIELDS_ERROR =
        s_serverStrings.getLocalizedMessageById("licensing.error.missing_field");
    public static final String REGISTRATION_ERROR =
        s_serverStrings.getLocalizedMessageById("licensing.error.registration");
    /**
     * The initialization-request messages are five keys under errors.initialization_request, each
     * ending in .detail.
     */
    public static final String INVALID_INTIALIZATION_REQUEST_LICENSING =
        s_serverStrings.getLocalizedMessageById("errors.initialization_request.not_activated.detail");
    public static final String INVALID_INITIALIZATION_REQUEST_REGISTRATION =
        s_serverStrings.getLocalizedMessageById("errors.initialization_request.not_registered.detail");
    public static final String INVALID_INITIALIZATION_REQUEST_FULL_CORE_LICENSE =
        s_serverStrings.getLocalizedMessageById("errors.initialization_request.insufficient_core_license.detail");
    public static final String INVALID_INITIALIZATION_REQUEST_FULL_ROLE_LICENSE =
        s_serverStrings.getLocalizedMessageById("errors.initialization_request.insufficient_role_license.detail");
    public static final String INVALID_INITIALIZATION_REQUEST_CONFIGURATION =
        s_serverStrings.getLocalizedMessageById("errors.initialization_request.not_configured.detail");
    public static final String LOGIN_FAILURE_MESSAGE =
        s_serverStrings.getLocalizedMessageById("errors.login.failure");
    public static final String AUTHORIZATION_FAILURE_MESSAGE =
        s_serverStrings.getLocalizedMessageById("errors.authorization.failure");
    public static final String REQUEST_CONTENT_NOT_ALLOWED_SUMMARY =
        s_serverStrings.getLocalizedMessageById("errors.request_content_not_allowed.summary");
    public static final String RESOURCE_CONFLICT_CANNOT_DELETE_VERSION_IN_USE =
        s_serverStrings.getLocalizedMessageById("errors.resource_conflict.detail.cannot_delete_version_in_use");
    public static final String METHOD_NOT_ALLOWED =
        s_serverStrings.getLocalizedMessageById("errors.method_not_allowed.summary");
    public static final String NODE_ERROR =
        s_serverStrings.getLocalizedMessageById("node.error");
    /**
     * Reads the same key as UNREADABLE_MSG, so the two fields always hold equal text.
     */
    public static final String UNREADABLE_MESSAGE =
        s_serverStrings.getLocalizedMessageById("errors.http.unreadable.summary");
    public static final String BAD_PARAMS_SUMMARY =
        s_serverStrings.getLocalizedMessageById("errors.bad_params.summary");

    // Job related strings.
    public static final String ASYNC_JOB_CREATED =
        s_serverStrings.getLocalizedMessageById("job.general_status.created");
    /**
     * Job status keys sit under job.general_status, apart from the per-step keys of the cleanup
     * job below.
     */
    public static final String ASYNC_JOB_CANCELLED =
        s_serverStrings.getLocalizedMessageById("job.general_status.cancelled");

    // Cleanup job strings.
    public static final String LOG_FILES_CLEANED_VERBOSE =
        s_serverStrings.getLocalizedMessageById("job.cleanup.step.cleanup_log_files.verbose");
    public static final String TEMP_FILES_CLEANED_VERBOSE =
        s_serverStrings.getLocalizedMessageById("job.cleanup.step.cleanup_temp_files.verbose");
    public static final String REDIS_CACHE_CLEANED_VERBOSE =
        s_serverStrings.getLocalizedMessageById("job.cleanup.step.cleanup_redis_cache.verbose");
    /**
     * If a key is missing from the bundle, the message source behind ServerLocalizedStrings is set
     * to return the key itself, so the field would hold the literal key text instead of failing.
     */
    public static final String HTTP_REQUESTS_TABLE_CLEANED_VERBOSE =
        s_serverStrings.getLocalizedMessageById("job.cleanup.step.cleanup_http_requests.verbose");
}
