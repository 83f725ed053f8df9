/*
 * Carries the settings for one UI test run: the user, the page to open, the page expected after
 * landing, the site, and flags for logout, target check, single-site membership, remember-me,
 * expected error, SAML on the site and waiting on HTTP requests. The three constructors chain into
 * the nine-argument one, which fills every base field through its setter, and the longer ones then
 * add the SAML and wait flags. Every field stays mutable through its setter and nothing is
 * validated, so null users, pages or sites pass through unchanged.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.server.configuration.Site;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;

/**
 * This class contains objects that are passed to the tests via DataProvider. These objects
 * contain data used by different tests, such as: the user running the test, target page, etc.
 *
 */
public class TestUiContext {

    /**
     * With this overload alone the SAML and wait-on-HTTP flags are never set, so they read false,
     * the Java default for boolean fields.
     */
    public TestUiContext(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage,
            boolean logoutCurrentUser, boolean verifyTarget, boolean singleSiteMember, boolean rememberMe,
            boolean expectError, Site site) {
        setUser(user);
        setTargetPage(targetPage);
        setExpectedLandingPage(expectedLandingPage);
        setLogoutCurrentUser(logoutCurrentUser);
        setVerifyTarget(verifyTarget);
        setSingleSiteMember(singleSiteMember);
        setRememberMe(rememberMe);
        setExpectError(expectError);
        setSite(site);
    }

    public TestUiContext(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage,
            boolean logoutCurrentUser, boolean verifyTarget, boolean singleSiteMember, boolean rememberMe,
           boolean expectError, boolean siteSAMLEnabled, Site site) {
        // The call to this must come first, so the base fields are set before the extra flags are
        // applied on top of them.
        this(user, targetPage, expectedLandingPage, logoutCurrentUser, verifyTarget, singleSiteMember,
                rememberMe, expectError, site);
        setSiteSAMLEnabled(siteSAMLEnabled);
        // This overload always turns waiting on HTTP requests on, with no way to opt out; the
        // eleven-argument one below lets the caller choose.
        setWaitOnHttpRequestsEnabled(true);
    }

    public TestUiContext(User user, final VizportalPageBase targetPage, VizportalPageBase expectedLandingPage,
            boolean logoutCurrentUser, boolean verifyTarget, boolean singleSiteMember, boolean rememberMe,
            boolean expectError, boolean siteSAMLEnabled, boolean isWaitOnHttpRequestsEnabled, Site site) {
        this(user, targetPage, expectedLandingPage, logoutCurrentUser, verifyTarget, singleSiteMember,
                rememberMe, expectError, site);
        setSiteSAMLEnabled(siteSAMLEnabled);
        // Unlike the ten-argument overload, the wait flag comes from the caller, so passing false
        // leaves waiting off.
        setWaitOnHttpRequestsEnabled(isWaitOnHttpRequestsEnabled);
    }

    /**
     * No field has an initializer, so declaring them after the constructors changes nothing;
     * references start null and booleans start false until a setter runs.
     */
    private User m_user;
    private VizportalPageBase m_expectedLandingPage;
    private VizportalPageBase m_targetPage;
    private boolean m_verifyTarget;
    private boolean m_singleSiteMember;
    private boolean m_rememberMe;
    private boolean m_expectError;
    private boolean m_logoutCurrentUser;
    private boolean m_siteSAMLenabled;
    private boolean m_waitOnHttpRequestsEnabled;

    // site indicates the site where this context user is located.
    private Site m_site;

    public VizportalPageBase getTargetPage() {
        return m_targetPage;
    }

    public void setTargetPage(VizportalPageBase targetPage) {
        m_targetPage = targetPage;
    }

    public boolean isVerifyTarget() {
        return m_verifyTarget;
    }

    public void setVerifyTarget(boolean verifyTarget) {
        m_verifyTarget = verifyTarget;
    }

    public boolean isSingleSiteMember() {
        return m_singleSiteMember;
    }

    public void setSingleSiteMember(boolean singleSiteMember) {
        m_singleSiteMember = singleSiteMember;
    }

    public boolean isRememberMe() {
        return m_rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        m_rememberMe = rememberMe;
    }


    public boolean isExpectError() { return m_expectError; }

    public void setExpectError(boolean expectError ) { m_expectError = expectError; }

    // Whether we want to logout the current user before starting a test.
    public boolean isLogoutCurrentUser() { return m_logoutCurrentUser; }

    public void setLogoutCurrentUser(boolean logoutCurrentUser) { m_logoutCurrentUser = logoutCurrentUser; }

    public VizportalPageBase getExpectedLandingPage() {
        return m_expectedLandingPage;
    }

    public void setExpectedLandingPage(VizportalPageBase expectedLandingPage) {
        m_expectedLandingPage = expectedLandingPage;
    }

    public User getUser() {
        return m_user;
    }

    public void setUser(User user) {
        this.m_user = user;
    }

    public boolean isSiteSAMLEnabled() {
        return m_siteSAMLenabled;
    }

    public void setSiteSAMLEnabled(boolean siteSAMLEnabled) {
        m_siteSAMLenabled = siteSAMLEnabled;
    }

    public boolean isWaitOnHttpRequestsEnabled() { return m_waitOnHttpRequestsEnabled; }

    /**
     * Both longer constructors go through this setter, and after construction it can still switch
     * waiting on or off for the same context.
     */
    public void setWaitOnHttpRequestsEnabled(boolean isWaitOnHttpRequestsEnabled) {
        m_waitOnHttpRequestsEnabled = isWaitOnHttpRequestsEnabled;
    }

    public Site getSite() {
        return m_site;
    }

    public void setSite(Site site) {
        this.m_site = site;
    }
}
