package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.online.onlineLib.configuration.OnlineSite;
import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.Site;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.IdentityProviderLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.OktaLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.OnlineSSOLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.SamlLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.SamlLogoutPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.ServerSiteSamlLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.components.UserMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.slapPages.LoginSitePickerPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ContentModePage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.WorkbooksPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.CustomTestRunner;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;
import com.elverel.test.server.vizportalUILib.utils.TestUiContext;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.vizportal.test.serverStateManager.AdminSettingEnum;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.LocaleEnum;
import com.elverel.vizportal.test.serverStateManager.ServerAuthMethod;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.UserManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.support.ui.WebDriverWait;

/********************************************************************************
 * The base class to be inherited by all test classes.
 ********************************************************************************/
@RunWith(CustomTestRunner.class)
public abstract class AppTestBase extends ServerRequiredTestBase {
    /*--------------------------------------------------------------------------
     *  Public Helper Functions
     *--------------------------------------------------------------------------
     */
    /**
     * Get language the page is in from js
     *
     * @return The language that the page is in
     */
    public static LanguageEnum getPageLanguage() {
        final JavascriptExecutor js = (JavascriptExecutor) WebDriverInstance.getDriver();
        final String pageLanguage = (String) js.executeScript("return VizPortal.L10n.language");
        return LanguageEnum.fromString(pageLanguage);
    }

    /**
     * Get locale the page is in from js
     *
     * @return The locale that the page is in
     */
    public static LocaleEnum getPageLocale() {
        final JavascriptExecutor js = (JavascriptExecutor) WebDriverInstance.getDriver();
        final String pageLocale = (String) js.executeScript("return VizPortal.L10n.locale");
        return LocaleEnum.fromString(pageLocale);
    }

    /**
     * Check if current test config sku type is server
     *
     * @return True if the sku type is server
     */
    public static boolean isCorpServerSkuType() {
        return SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.SERVER;
    }

    /**
     * Navigates to a page and authenticates the DEFAULT user (if not already authenticated) for the
     * environment in which the test is executing. Use this function when you don't care which
     * server-level user is being used.
     */
    public static void navigateToPage(VizportalPageBase page) {
        // A named constant for readability. By default the current user is kept and only
        // re-authenticated if needed.
        final boolean doNotLogoutCurrentUser = false;
        navigateToPage(UserPool.DEFAULT,
                page,
                doNotLogoutCurrentUser);
    }

    /**
     * Navigates to a page and authenticates the DEFAULT user (if not already authenticated) for the
     * environment in which the test is executing. Use this function when you don't care which
     * server-level user is being used.
     *
     * @param page              The page to be navigated to
     * @param logoutCurrentUser Specify whether to logout current signed in user
     */
    public static void navigateToPage(VizportalPageBase page, boolean logoutCurrentUser) {
        navigateToPage(UserPool.DEFAULT, page, logoutCurrentUser);
    }

    /**
     * Navigates to a page and authenticates the DEFAULT user (if not already authenticated) for the
     * environment in which the test is executing. Use this function when you don't care which server-level
     * user is being used.
     *
     * @param page                 The page to be navigated to
     * @param logoutCurrentUser    Specify whether to logout current signed in user
     * @param waitForHttpRequests  Specify whether we want to block navigation until we know our target page is done reloading after sign in
     */
    public static void navigateToPage(VizportalPageBase page, boolean logoutCurrentUser, boolean waitForHttpRequests) {
        // The target page doubles as the expected landing page, with verification on and
        // single-site and site-SAML off. The site is null, so the site picker on the retry path
        // cannot select a site.
        navigateToPage(
                UserPool.DEFAULT.getUserConfig(),
                page,
                page,
                logoutCurrentUser,
                true,
                false,
                false,
                waitForHttpRequests,
                null
        );
    }

    /**
     * Navigates to a target page from the specified source page and authenticates using the
     * specified default server user (if not already authenticated) for the
     * environment in which the test is executing. Use this function when the page the user is navigating to
     * is also the page the user will be at after logging in.
     *
     * @param user              The specific DEFAULT user that you want to authenticate with
     * @param targetPage        The page you want to navigate to
     * @param logoutCurrentUser Specify whether to logout current signed in user
     */
    public static void navigateToPage(UserPool user, final VizportalPageBase targetPage, boolean logoutCurrentUser) {
        navigateToPage(user, targetPage, targetPage, logoutCurrentUser);
    }

    /**
     * Navigates to a target page from the specified source page and authenticates using the
     * specified default server user (if not already authenticated) for the
     * environment in which the test is executing. Use this function when the page the user will be at
     * after logging in is different from the page that the user is intended to go to. For example
     * if a page cannot be navigated to (ex. Teamstats) without authenticating with a non-default
     * landing page (ex. Welcome)
     *
     * @param user                The specific DEFAULT user that you want to authenticate with
     * @param targetPage          The page you want to navigate to
     * @param expectedLandingPage The page you expect to land on after authenticating with the given user
     * @param logoutCurrentUser   Specify whether to logout current signed in user
     */
    public static void navigateToPage(UserPool user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser) {
        navigateToPage(user.getUserConfig(), targetPage, expectedLandingPage, logoutCurrentUser);
    }

    /**
     * Navigates to the specified page. If the page to navigate to requires the current user to be
     * logged out and/or a different user to be logged in, this will do the necessary logout and login steps
     * to get the user as the appropriate user on the appropriate page.
     *
     * @param user              The DEFAULT user you want to navigate as
     * @param targetPage        The page you want to navigate to
     * @param logoutCurrentUser Specifies whether or not the current user needs to be logged out
     * @param verifyTarget      check whether signed in user land on target page
     */
    public static void navigateToPage(UserPool user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser, boolean verifyTarget) {
        navigateToPage(user.getUserConfig(), targetPage, expectedLandingPage, logoutCurrentUser, verifyTarget);
    }

    /**
     * Navigates to the specified page. If the page to navigate to requires the current user to be
     * logged out and/or a different user to be logged in, this will do the necessary logout and login steps
     * to get the user as the appropriate user on the appropriate page.
     *
     * @param user              The user you want to navigate as
     * @param targetPage        The page you want to navigate to
     * @param logoutCurrentUser Specifies whether or not the current user needs to be logged out
     */
    public static void navigateToPage(User user, final VizportalPageBase targetPage, boolean logoutCurrentUser) {
        navigateToPage(user, targetPage, targetPage, logoutCurrentUser);
    }

    /**
     * Navigates to the specified page. If the page to navigate to requires the current user to be
     * logged out and/or a different user to be logged in, this will do the necessary logout and login steps
     * to get the user as the appropriate user on the appropriate page.
     *
     * @param user              The user you want to navigate as
     * @param targetPage        The page you want to navigate to
     * @param logoutCurrentUser Specifies whether or not the current user needs to be logged out
     * @param verifyTarget      check whether signed in user land on target page
     */
    public static void navigateToPage(User user, final VizportalPageBase targetPage, boolean logoutCurrentUser, boolean verifyTarget) {
        navigateToPage(user, targetPage, targetPage, logoutCurrentUser, verifyTarget);
    }

    /**
     * Navigates to the specified page as the provided user. The user is always navigated
     * as though it were a previously authenticated user for the given test class. If the user needs to
     * be authenticated, please use on of the available methods for adding users as part of the user set up.
     * Use this function when the page the user will be at after logging in is different from the
     * page that the user is intended to go to. For example if a page cannot be navigated to
     * (ex. Teamstats) without authenticating with a non-default landing page (ex. Welcome)
     *
     * @param user                The user you want to navigate as
     * @param targetPage          The page you want to navigate to
     * @param expectedLandingPage The page you expect to go to after signing in
     * @param logoutCurrentUser   Specifies whether or not the current user needs to be logged out
     */
    public static void navigateToPage(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser) {
        navigateToPage(user, targetPage, expectedLandingPage, logoutCurrentUser, true);
    }

    /**
     * Single-site membership defaults to false and the site to null. Callers needing site-specific
     * login must use the overload that takes a Site.
     */
    public static void navigateToPage(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser, boolean verifyTarget) {
        final boolean isNotSingleSiteMember = false;
        final Site site = null;

        navigateToPage(
                user,
                targetPage,
                expectedLandingPage,
                logoutCurrentUser,
                verifyTarget,
                isNotSingleSiteMember,
                site
        );
    }

    /**
     * Site SAML is off here, and waiting on HTTP requests is on by default.
     */
    public static void navigateToPage(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser, boolean verifyTarget, boolean singleSiteMember, Site site) {
        navigateToPage(
                user,
                targetPage,
                expectedLandingPage,
                logoutCurrentUser,
                verifyTarget,
                singleSiteMember,
                false,
                true,
                site
        );
    }

    /**
     * Navigates to the specified page as the provided user. The user is always navigated
     * as though it were a previously authenticated user for the given test class. If the user needs to
     * be authenticated, please use on of the available methods for adding users as part of the user set up.
     * Use this function when the page the user will be at after logging in is different from the
     * page that the user is intended to go to. For example if a page cannot be navigated to
     * (ex. Teamstats) without authenticating with a non-default landing page (ex. Welcome)
     *
     * @param user                    The user you want to navigate as
     * @param targetPage              The page you want to navigate to
     * @param expectedLandingPage     The page you expect to go to after signing in
     * @param logoutCurrentUser       Specifies whether or not the current user needs to be logged out
     * @param verifyTarget            Specifies whether or not to wait until the resulting page is expected landing page
     * @param singleSiteMember        Specifies whether or not the user is a member of a single site
     * @param siteSAMLEnabled         Specifies whether or not the site is configured for single-site SAML authentication
     * @param isWaitOnHttpRequestsEnabled Specifies whether we want to block navigation until we know our target page is done reloading after sign in
     */
    protected static void navigateToPage(User user, final VizportalPageBase targetPage, final VizportalPageBase expectedLandingPage, boolean logoutCurrentUser, boolean verifyTarget, boolean singleSiteMember, boolean siteSAMLEnabled,
                                         boolean isWaitOnHttpRequestsEnabled, Site site) {
        // The two literal false values fill the rememberMe and expectError slots of the context.
        // Navigation never asks to remember the login and never expects it to fail.
        TestUiContext context = new TestUiContext(
                user,
                targetPage,
                expectedLandingPage,
                logoutCurrentUser,
                verifyTarget,
                singleSiteMember,
                false,
                false,
                siteSAMLEnabled,
                isWaitOnHttpRequestsEnabled,
                site
        );
        navigateToPage(context);
    }

    /**
     * Core navigation sequence. It runs in this order: optional logout, then open the target, then
     * log in only if needed, then retry once on failure. Every public overload funnels into this
     * method.
     */
    private static void navigateToPage(TestUiContext context) {
        final boolean isLogoutCurrentUser = context.isLogoutCurrentUser();
        if (isLogoutCurrentUser) {
            logoutCurrentUser();
            try {
                // A short fixed pause after logout before opening the target page. An interrupted
                // sleep is only logged, and the test continues.
                Thread.sleep(200L);
            } catch (Exception e) {
                s_logger.debug("Error sleeping. Attempting to continue test");
            }
        }

        //open target page if it is not an IdentityProviderLoginPage
        if (!(context.getTargetPage() instanceof IdentityProviderLoginPage)) {
            s_logger.debug("attempting to open page at url: " + context.getTargetPage().getTargetUrl() +
                    " current page: " + WebDriverInstance.getDriver().getCurrentUrl());
            try {
                context.getTargetPage().get();
            } catch (Exception e) {
                //allow login logic to handle by passing through here
            }
        }

        // Guest is never signed in here. Login runs only when a logout was requested, or when
        // target verification is on and the expected landing page is not showing after the open
        // attempt above.
        if (!context.getUser().getName().equals("guest") && (isLogoutCurrentUser || (context.isVerifyTarget() && !context.getExpectedLandingPage().isAt()))) {
            // The API sign-in is skipped when the shared HTTP cookie store already holds an
            // XSRF-TOKEN for the configured host. That way an existing API session is reused
            // rather than replaced.
            if (!isXSRFTokenSet()) {
                WebClientApi.getSingletonInstance().signIn(context.getUser().getName(), context.getUser().getPassword(), context.getTargetPage().extractTargetSiteUrlFromTargetUrl());
            }

            // If the first UI login throws, it is retried once from the environment's start page.
            // An exception from the retry is not caught, so a second failure fails the test.
            try {
                loginThroughUI(context);
            } catch (Exception ex) {
                s_logger.debug("Initial login through UI failed", ex);

                //Signing in failed: navigate back to the start page and retry sign-in
                if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.SERVER) {
                    navigateToUrl(OnlineTestConfig.getInstance().getFrontEndUri());
                } else {
                    navigateToUrl(ServerTestConfig.getInstance().getHostUri());
                }

                loginThroughUI(context);

                // The site picker step is best effort. It throws when no picker is shown, as for
                // Server or single-site users, and that exception is ignored. Note that getSite()
                // may be null here, because several overloads pass a null Site. The resulting
                // NullPointerException is swallowed by the same catch.
                try {
                    LoginSitePickerPage loginSitePickerPage = new LoginSitePickerPage();
                    loginSitePickerPage.inputTextLoginSitePicker(context.getSite().getName());
                    loginSitePickerPage.selectSite(context.getSite().getName());
                } catch (Exception eSitePicker) {
                    //The site picker only needs to happen for Online; for Server or Online single site user
                }

                // This runs only on the retry path. After a successful retry the target page is
                // opened again and optionally verified, because the retry began from the start
                // page rather than the target.
                navigateToPageNoLogin(context);
            }
        }
    }


    /**
     * Navigates to the specified page without logging user in.
     */
    public static void navigateToPageNoLogin(TestUiContext context) {
        s_logger.debug("attempting to open page at url: " + context.getTargetPage().getTargetUrl() +
                " current page: " + WebDriverInstance.getDriver().getCurrentUrl());

        VizportalPageBase<?> targetPage = context.getTargetPage();
        VizportalPageBase<?> expectedLandingPage = context.getExpectedLandingPage();

        targetPage.get();

        if (context.isVerifyTarget()) {
            waitForTargetPageUrl(expectedLandingPage);
        }
    }

    /**
     * Log in and navigate to the specified page. Only Online is supported at this time.
     */
    public static void loginAndNavigateToPage(TestUiContext context) {
        //in: context.site.SiteType - IdP type (multi-IdP)
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE) {
            throw new NotImplementedException("loginAndNavigateToPage has only been tested against online so blocking other SKUs");
        }

        navigateToUrl(OnlineTestConfig.getInstance().getFrontEndUri());

        //At this point, we should be at the IdP Site picker page. Lets see if our user only has one site to be a member of.
        OnlineSSOLoginPage onlineSsoLoginPage = new OnlineSSOLoginPage();
        // Every failure in the IdP site picker flow is swallowed. The method still opens the
        // target page below, so a failed login shows up later as a wrong page rather than as an
        // exception here.
        try {
            waitForTargetPageUrl(onlineSsoLoginPage);
            boolean singleSiteUser = false;
            if (isUserSingleSiteMember(context.getUser())) {
                singleSiteUser = true;
            }

            // The site is cast to OnlineSite, so a context whose Site is not an OnlineSite throws
            // ClassCastException. That exception is swallowed by the catch below.
            WorkbooksPage wbPage = new WorkbooksPage(((OnlineSite) context.getSite()).getUrlName(), ContentModePage.ViewMode.LIST);
            IdentityProviderLoginPage idpLoginPage = new IdentityProviderLoginPage(((OnlineSite) context.getSite()).getUrlName(), context.getSite().getName(), context.getSite().getSiteType());

            // A user on exactly one site goes straight through the IdP login page and lands on the
            // workbooks list.
            if (singleSiteUser) {
                loginThroughUI(new TestUiContext(context.getUser(), idpLoginPage, wbPage, false, false, singleSiteUser, false, false, context.getSite()));
                wbPage.waitForSearchBoxToLoad();
            } else {
                LoginSitePickerPage loginSitePickerPage = new LoginSitePickerPage();
                // Multi-site users whose target site is not TableauID also log in through that
                // site's IdP page.
                if (context.getSite().getSiteType() != SamlType.TABLEAUID) {
                    //Non-TableauID sites log in through the IdP login page
                    loginThroughUI(new TestUiContext(context.getUser(), idpLoginPage, wbPage, false, false, false, false, false, false, context.getSite()));
                } else {
                    // For a TableauID target site, users who also belong to a non-TableauID site
                    // still go through the IdP page. Only users on TableauID sites alone go
                    // through the site picker.
                    if (isMixedSiteUser(context.getUser())) {
                        loginThroughUI(new TestUiContext(context.getUser(), idpLoginPage, wbPage, false, false, false, false, false, false, context.getSite()));
                    } else {
                        //The user is on multiple sites, but belong to just the TableauID type site(s)
                        loginThroughUI(new TestUiContext(context.getUser(), loginSitePickerPage, loginSitePickerPage, false, false, false, false, false, false, context.getSite()));
                        //Select the target site in the site picker
                        loginSitePickerPage.inputTextLoginSitePicker(context.getSite().getName());
                        loginSitePickerPage.selectSite(context.getSite().getName());
                        s_logger.info(String.format("clicking on site %s", ((OnlineSite) context.getSite()).getUrlName()));
                    }
                }
                // An empty-state workbooks page has no search box, so waiting for one would time
                // out.
                if (wbPage.isEmptyStateUIAvailable()) {
                    //user is a member of zero sites; no-op
                } else {
                    wbPage.waitForSearchBoxToLoad();
                }
            }
        } catch (Exception ex) {
            //failure signing in thru IdP Site Picker; continue to the target page
        }
        //Navigate to the target page
        navigateToPageNoLogin(context);
    }

    /**
     * Traverse through cookies store and check whether the there is an XSRF-TOKEN
     * Use this function when we determine the user is already logged in as
     * expected with multi-IdP
     */
    private static boolean isXSRFTokenSet() {
        // Cookies are looked up by the bare host name from the config. A store kept under any
        // other key is not seen, and the method then returns false.
        Map<String,BasicCookieStore> map = TabHttpRequest.getCookieStore();

        BasicCookieStore store = map.get(ServerTestConfig.getInstance().getHost());
        if (null != store) {
            List<Cookie> cookies = store.getCookies();

            for (Cookie cookie : cookies) {
                if (cookie.getName().equals("XSRF-TOKEN")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if a user is a member of a single site only
     */
    private static boolean isUserSingleSiteMember(User user) {
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE) {
            throw new NotImplementedException("isUserSingleSiteMember has only been tested against online so blocking other SKUs");
        }

        for (MultiInstanceUser multiInstanceUser : OnlineTestConfig.getInstance().getUsers()) {
            if (multiInstanceUser.getName().equalsIgnoreCase(user.getName())) {
                return (multiInstanceUser.getOnlineSites().size() == 1) ? true : false;
            }
        }

        return false;
    }

    /**
     * Check if a user is a member of sites with at least 1 non-TableauID type site
     */
    private static boolean isMixedSiteUser(User user) {
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.ONLINE) {
            throw new NotImplementedException("isMixedSiteUser has only been tested against online so blocking other SKUs");
        }

        for (MultiInstanceUser multiInstanceUser : OnlineTestConfig.getInstance().getUsers()) {
            if (multiInstanceUser.getName().equalsIgnoreCase(user.getName())) {
                for (OnlineSite site : multiInstanceUser.getOnlineSites()) {
                    if (site.getSiteType() != SamlType.TABLEAUID) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void loginThroughUI(User user, final VizportalPageBase<?> targetPage) {
        loginThroughUI(user, null, targetPage, true);
    }

    private static void loginThroughUI(User user, final VizportalPageBase sourcePage, final VizportalPageBase targetPage, boolean verifyTarget) {
        loginThroughUI(user.getName(), user.getPassword(), sourcePage, targetPage, verifyTarget, false);
    }

    private static void loginThroughUI(User user, final VizportalPageBase sourcePage, final VizportalPageBase targetPage, boolean verifyTarget, boolean singleSiteMember) {
        loginThroughUI(user.getName(), user.getPassword(), sourcePage, targetPage, verifyTarget, singleSiteMember);
    }

    private static void loginThroughUI(String userName, String password, final VizportalPageBase<?> targetPage) {
        loginThroughUI(userName, password, null, targetPage, true, false);
    }

    private static void loginThroughUI(String userName, String password, final VizportalPageBase sourcePage, final VizportalPageBase targetPage, boolean verifyTarget) {
        loginThroughUI(userName, password, sourcePage, targetPage, verifyTarget, false);
    }

    private static void loginThroughUI(
            String userName,
            String password,
            final VizportalPageBase sourcePage,
            final VizportalPageBase targetPage,
            boolean verifyTarget,
            boolean singleSiteMember) {

        // A throwaway User carries only the name and password. The email is not set, so on Online,
        // where the email is used as the login name, these overloads pass a null user name.
        final User u = new User();
        u.setName(userName);
        u.setPassword(password);
        final Site site = null;

        final TestUiContext context = new TestUiContext(
                u,
                sourcePage,
                targetPage,
                false,
                verifyTarget,
                singleSiteMember,
                false,
                false,
                site
        );

        loginThroughUI(context);
    }


    /**
     * Login through the UI with the given user
     *
     * @param context The context for test ui
     */
    protected static final void loginThroughUI(TestUiContext context) {
        s_logger.info("Current Page before loginThroughUI: " + WebDriverInstance.getDriver().getCurrentUrl());

        String userName = context.getUser().getName();
        String password = context.getUser().getPassword();
        VizportalPageBase sourcePage = context.getTargetPage();
        VizportalPageBase targetPage = context.getExpectedLandingPage();
        boolean verifyTarget = context.isVerifyTarget();
        boolean singleSiteMember = context.isSingleSiteMember();
        boolean rememberMe = context.isRememberMe();
        boolean isExpectError = context.isExpectError();

        // The login page is chosen by SKU: Online uses SAML with the user's email, Server with
        // site SAML uses the site SAML page, and anything else uses the plain login form.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
            userName = context.getUser().getEmail();
            new SamlLoginPage().login(userName, password, sourcePage, singleSiteMember, rememberMe, isExpectError);
        } else if (context.isSiteSAMLEnabled()) {
            new ServerSiteSamlLoginPage().login(userName, password, sourcePage, singleSiteMember, isExpectError);
        } else {
            new LoginPage().login(userName, password);
        }
        //Verification is skipped when the login is expected to fail
        if (verifyTarget) {
            waitForTargetPageUrl(targetPage);
        }

        // Only targets that implement PageRequestWrapper wait for pending requests. This check
        // assumes targetPage is not null.
        if(context.isWaitOnHttpRequestsEnabled() && PageRequestWrapper.class.isAssignableFrom(targetPage.getClass())) {
            // Before the target page has been initialized, we should make sure the request to load its data
            // has finished.
            VizportalPageObjectBase.waitForAxiosRequestToFinish();
        }
    }

    /*--------------------------------------------------------------------------
     *  Helper Functions
     *--------------------------------------------------------------------------
     */
    /**
     * Checks if any user is currently logged in. If a user is logged in, this function
     * will log them out. Global logout from all sites is attempted when we have a cloud sku.
     */
    public static void logoutCurrentUser() {
        // Any SKU other than SERVER logs out through SAML. Already being on the IdP site picker
        // counts as logged out, so nothing is done there.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) != SkuType.SERVER) {
            //For Online, if we're currently at IdP Site Picker, we
            //do nothing
            final OnlineSSOLoginPage onlineSSOLoginpage = new OnlineSSOLoginPage();
            if (onlineSSOLoginpage.isAt()) {
                s_logger.info("logout current user while at sso login page, no-op");
                return;
            }
            logoutFromSAML();
        } else {
            //API call for signing out
            WebClientApi.getSingletonInstance().logout();

            //Ensure we don't still have any cookies
            clearCookiesOnHost(); //Server API explicitly clear cookies
        }
    }

    /**
     * Ensures all the cookies at the given host are cleared
     */
    protected static void clearCookiesOnHost() {
        // Browser cookies can only be cleared for the domain currently loaded. Loading a harmless
        // page on the host first makes sure the right domain is cleared without triggering real
        // Vizportal requests.
        navigateToDummyPage();
        BrowserUtils.clearBrowserCookies();
    }

    /**
     * Navigates to a dummy vizportal page that does nothing and is safe to navigate to at any time.
     * This allows us a window of time to clear cookies without causing extra navigation actions against
     * vizportal (cookies at this point are not capable of making requests)
     */
    protected static void navigateToDummyPage() {
        WebDriverInstance.getDriver().get(formatDummyUrl());
        waitForDomainToMatchConfig();
    }

    private static String formatDummyUrl() {
        String dummyUrl = ServerTestConfig.getInstance().getHostUri();
        if (!dummyUrl.endsWith("/")) {
            dummyUrl += "/";
        }

        dummyUrl += "404error";

        //UUID is used to help identify the logs for a particular Online run
        if (PlatformSetupFactory.isOnline()) {
            String uuid = UUID.randomUUID().toString();
            dummyUrl += String.format("?uuid=%s", uuid);
            s_logger.info(String.format("UUID to help identify the location of the logs for Online run: %s", uuid));
        }

        return dummyUrl;
    }

    /**
     * Waits up to 10 seconds until document.domain equals the configured host, so cookie clearing
     * targets that domain.
     */
    private static void waitForDomainToMatchConfig() {
        final String expectedDomain = ServerTestConfig.getInstance().getHost();
        new WebDriverWait(WebDriverInstance.getDriver(), 10)
                .withMessage(String.format("Expected domain to be %s, but was not.", expectedDomain))
                .until(d -> expectedDomain.equals((
                        (JavascriptExecutor) d).executeScript("return document.domain")));
    }

    /**
     * Navigates to the specified URL using WebDriver.get
     *
     * @param hostUrl The url to navigate to
     */
    public static void navigateToUrl(String hostUrl) {
        WebDriverInstance.getDriver().get(hostUrl);
    }

    /**
     * This method will set the language for a given user
     *
     * @param user
     */
    public static void setLanguageForUser(UserPool user) {
        final UserManager userManager = new UserManager(user);
        userManager.updateUserLanguage(userManager.getLanguageFromString(VizportalUILibConfig.getInstance().getLanguage()));
        userManager.updateUserLocale(LocaleEnum.fromString(VizportalUILibConfig.getInstance().getLocale()));
    }

    /**
     * Restore user language and locale back to default
     *
     * @param user
     */
    public static void restoreLanguageAndLocaleForUser(UserPool user) {
        final ServerStateManager stateMgr = new ServerStateManager();
        final UserManager userMgr = new UserManager(user);
        ServerStateManager.loginViaApi();
        String defaultLanguage = stateMgr.getdefaultLangLocaleSettingAPI(AdminSettingEnum.DEFAULT_LANGUAGE);
        String defaultLocale = stateMgr.getdefaultLangLocaleSettingAPI(AdminSettingEnum.DEFAULT_LOCALE);
        userMgr.updateUserLanguage(defaultLanguage);
        userMgr.updateUserLocale(defaultLocale);
    }

    /**
     * After class method to restore language and locale for current user
     */
    @AfterClass
    public static void restoreLanguageForCurrentUser() {
        // If the class was skipped, the language restore is skipped too, since setup may never
        // have changed it.
        if (s_testsSkipped) {
            return; // Don't perform any work in @AfterClass if the tests were supposed to be skipped
        }
        // The flag is compared as the text "true", ignoring case. This must stay in step with the
        // check in setLanguageForCurrentUser, so every language change is restored.
        if (VizportalUILibConfig.getInstance().getIsLocalizationScreenshotEnabled().equalsIgnoreCase("true")) {
            restoreLanguageAndLocaleForUser(UserPool.DEFAULT);
        }
    }

    /**
     * Before class method to change language and locale for current user
     */
    @BeforeClass
    public static void setLanguageForCurrentUser() {

        if (VizportalUILibConfig.getInstance().getIsLocalizationScreenshotEnabled().equalsIgnoreCase("true")) {
            setLanguageForUser(UserPool.DEFAULT);
        }

        StringConstants.setLocaleFromConfig();
    }

    /**
     * Before test method to set up class name and test name
     */
    @Before
    public void testSetUp() {
        String className = testClass.getClassName();
        if (!StringUtils.isEmpty(className)) {
            // This keeps the last two dot-separated parts, so "a.b.C" becomes "b.C". A class name
            // with no dot throws ArrayIndexOutOfBoundsException.
            final String[] classNameComponents = className.split(Pattern.quote("."));
            className = String.format("%s.%s", classNameComponents[classNameComponents.length - 2], classNameComponents[classNameComponents.length - 1]);
        }

        //Keep track of the class and test name so localization screenshots can be laid out
        VizportalUILibConfig.getInstance().setCurrentClassName(className);

        if (VizportalUILibConfig.getInstance().getIsLocalizationScreenshotEnabled().equalsIgnoreCase("true") || VizportalUILibConfig.getInstance().getIsLocalizationScreenshotEnabledForUserTriggered().equalsIgnoreCase("true")) {
            VizportalUILibConfig.getInstance().setCurrentTestName(testName.getMethodName());
            // The screenshot counter restarts at zero for each test when either localization
            // screenshot flag is "true".
            VizportalUILibConfig.getInstance().setLocalizationScreenshotCount(0);
        }
    }

    /**
     * Class tear down to close current browser
     */
    @AfterClass
    public static void classTearDown() {
        BrowserUtils.closeBrowser();
    }


    /**
     * Test tear down helper function which will log the current user out
     */
    @After
    public void testCleanUp() {
        // Only SAML-configured servers log out after each test. Other auth methods keep the
        // session between tests.
        if (ServerStateManager.getServerConfigurationType() == ServerAuthMethod.SAML) {
            logoutFromSAML();
        }
    }

    /**
     * Logout from SAML service provider (Shibboleth/RP Service), and ADFS service(IdP).
     */
    public static void logoutFromSAML() {
        // Any failure during SAML logout is only logged as a warning, so cleanup never fails the
        // test.
        try {
            SamlLogoutPage samlLogoutPage = new SamlLogoutPage();
            OnlineSSOLoginPage ssoLoginPage = new OnlineSSOLoginPage();

            //Check we are not already on this page. This will fail if the user has not logged in
            if (ssoLoginPage.isAt() || "data:".equals(WebDriverInstance.getDriver().getCurrentUrl())) {
                return;
            }
            if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
                final UserMenu userMenu = new UserMenu();
                if (userMenu.isUserMenuEnabled()) {
                    userMenu.signOut();
                    // An Okta session is ended too, so the next login is not signed in again
                    // automatically.
                    if (WebDriverInstance.getDriver().getCurrentUrl().contains("okta")) {
                        final OktaLoginPage loginPage = new OktaLoginPage("", "");
                        loginPage.logout();
                    }
                } else if (!ssoLoginPage.isAt()) {
                    navigateToUrl(samlLogoutPage.getTargetUrl());
                    // The return value is ignored. The wait below does the real check for this
                    // page.
                    ssoLoginPage.isAt();
                }
            } else {
                if (!WebDriverInstance.getDriver().getCurrentUrl().contains(ssoLoginPage.getTargetUrl())) {

                    // On Server, the logout page is opened as DEFAULT without logging out first
                    // and with verification off. This call re-enters navigateToPage.
                    AppTestBase.navigateToPage(UserPool.DEFAULT, samlLogoutPage, ssoLoginPage, false, false);
                } else {
                    ServerSiteSamlLoginPage siteSAMLLoginPage = new ServerSiteSamlLoginPage();

                    AppTestBase.navigateToPage(siteSAMLLoginPage);
                }
            }

            s_logger.info("1 validating that  we have logged out from saml. current page " + WebDriverInstance.getDriver().getCurrentUrl());

            waitForTargetPageUrl(ssoLoginPage);

            s_logger.info("2 validating that  we have logged out from saml. current page " + WebDriverInstance.getDriver().getCurrentUrl());
        } catch (Exception e) {
            s_logger.warn("logoutFromSAML failed due to: " + e);
        }
    }

    /**
     * At some point it is necessary to validate that the page we are on is the expected one.
     * This method will perform a check against the current url and the expected target url of
     * the passed in page. This method will only be valid for pages which do not accept parameters
     * in the url, or are explicitly defined regex readable targets.
     *
     * @param page the target page that is expected to be loaded
     */
    protected static void waitForTargetPageUrl(VizportalPageBase page) {
        // Waits up to 10 seconds. The current URL in the timeout message is captured before the
        // wait starts, not when it times out.
        final WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        final String timeoutMessage = String.format(
                "Landing page never loaded after %ss of retries. Actual Page: %s; Expected Page %s.",
                10, page.getCurrentUrl(), page.getTargetUrl()
        );
        wait.withMessage(timeoutMessage).until(d -> page.isAt());
    }

    /**
     * Sends the keys to the element that currently has focus
     */
    protected static void sendKeyEventToCurrentElement(Keys... keys) {
        // On cloud Safari, a lone TAB key is sent as ALT+TAB instead. Any other key combination is
        // sent unchanged.
        if (BrowserUtils.isCloudSafari() && keys.length == 1 && keys[0] == Keys.TAB) {
            keys = new Keys[]{Keys.ALT, Keys.TAB,};
        }
        WebDriverInstance.getDriver().switchTo().activeElement().sendKeys(keys);
    }

    /**
     * Logs the given user in to Vizportal through OnPremPlatformSetup
     */
    protected static void loginToVizportal(UserPool user) {
        OnPremPlatformSetup.loginToVizportal(user);
    }

}
