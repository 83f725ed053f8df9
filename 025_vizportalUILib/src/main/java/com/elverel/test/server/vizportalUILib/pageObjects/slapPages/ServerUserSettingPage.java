/*
 * Server-level user settings page on UserSettingPageBase; the no-argument constructor passes a
 * null domain and user name.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

public class ServerUserSettingPage extends UserSettingPageBase<ServerUserSettingPage> {

    public ServerUserSettingPage() {
        super(null, null);
    }

    public ServerUserSettingPage(String userDomain, String userName) {
        super(userDomain, userName);
    }
}
