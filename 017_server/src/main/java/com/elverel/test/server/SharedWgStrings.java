/*
 * Resolves the storage-quota-exceeded publishing message from the shared_wg_en bundle once, when
 * the class is first initialized, in the configured test locale.
 */
package com.elverel.test.server;

public final class SharedWgStrings {
    private static ServerLocalizedStrings s_serverStrings =
        new ServerLocalizedStrings("localization/shared_wg_en");

    public static final String SITE_STORAGE_EXCEEDED =
        s_serverStrings.getLocalizedMessageById("errors.publishing.storage_quota_exceeded.message");

}
