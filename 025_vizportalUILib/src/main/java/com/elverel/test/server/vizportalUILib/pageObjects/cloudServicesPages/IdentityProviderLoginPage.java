/*
 * Base for identity provider sign-in pages. It stores the site name and SAML type and passes a
 * site-relative path to the page base. It also offers a helper for going directly to a URL. login
 * always throws, so each subclass must override it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.ILoginPage;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

/**
 * Base class for all Identity Provider Login pages.
 */
public class IdentityProviderLoginPage extends VizportalPageBase<IdentityProviderLoginPage> implements ILoginPage
{
    private String m_siteName;
    private SamlType m_samlType = SamlType.TABLEAUID;

    public IdentityProviderLoginPage(String targetSiteUrl, String siteName, SamlType samlType)
    {
        super("#/site/" + targetSiteUrl, null);
        this.m_samlType = samlType;
        this.m_siteName = siteName;
    }

    /**
     * Leaves the site name null, so getSiteName returns null for pages built this way.
     */
    public IdentityProviderLoginPage(SamlType samlType)
    {
        super("site/", null);
        this.m_samlType = samlType;
    }

    public String getSiteName()
    {
        return m_siteName;
    }

    public SamlType getSamlType()
    {
        return m_samlType;
    }

    @Override
    public void login(final String userName, final String password)
    {
        throw new RuntimeException("Please implement this method in the subclass");
    }

    public void navigateToUrl(String hostUrl) {
        WebDriverInstance.getDriver().get(hostUrl);
    }
}
