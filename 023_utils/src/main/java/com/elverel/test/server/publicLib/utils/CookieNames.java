/*
 * Cookie names used by the server test utilities.
 */
package com.elverel.test.server.publicLib.utils;

public class CookieNames
{
    public static final String XSRF_TOKEN = "XSRF-TOKEN"; //$NON-NLS-1$

    public static final String SESSION_ID_COOKIE = "workgroup_session_id";

}
