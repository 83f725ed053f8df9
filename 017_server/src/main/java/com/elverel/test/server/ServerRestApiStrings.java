/*
 * Resolves the forbidden-error summary from the rest_api_en bundle once, at class initialization,
 * in the configured test locale.
 */
package com.elverel.test.server;

public final class ServerRestApiStrings {
    private static ServerLocalizedStrings s_serverStrings =
        new ServerLocalizedStrings("localization/rest_api_en");

    public static final String FORBIDDEN_SUMMARY =
        s_serverStrings.getLocalizedMessageById("errors.forbidden.summary");
}
