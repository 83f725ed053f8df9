/*
 * Wraps an OpenID provider login page chosen by SamlType and hands login and isAt to it. Each
 * constructor first sets up the base IdentityProviderLoginPage, then picks the concrete page
 * through getPage. The Google page gets the permission flag and the success condition, the Node
 * provider page gets neither, and any other type leaves the delegate null.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;

import java.util.Optional;

import org.openqa.selenium.support.ui.ExpectedCondition;

/**
 * A page to control different OpenID login pages, e.g. Google or the Node provider.
 */
public class OpenIdLoginPage extends IdentityProviderLoginPage {

  protected OauthLoginPageBase m_openIdLoginPage;

  /**
   * Reuses the target URL, site name and type of an existing login page, with "site/" prefixed to
   * the URL.
   */
  public OpenIdLoginPage(IdentityProviderLoginPage loginPage) {
    super(String.format("site/%s", loginPage.getTargetUrl()), loginPage.getSiteName(), loginPage.getSamlType());
    m_openIdLoginPage = getPage(loginPage.getSamlType(), true, Optional.empty());
  }

  /**
   * Asks the Google page to check for permissions, with no success condition.
   */
  public OpenIdLoginPage(SamlType type) {
    super(type);
    m_openIdLoginPage = getPage(type, true, Optional.empty());
  }

  /**
   * The flag and optional condition reach only the Google page; the Node provider page ignores
   * them.
   */
  public OpenIdLoginPage(SamlType type, boolean shouldCheckForPermissions, Optional<ExpectedCondition<Boolean>> successfulLoginCondition) {
    super(type);
    m_openIdLoginPage = getPage(type, shouldCheckForPermissions, successfulLoginCondition);
  }

  @Override
  public void login(String userName, String password) {
    m_openIdLoginPage.login(userName, password);
  }

  /**
   * A method to get the correct page based on the type being passed in; null for unsupported types
   */
  private OauthLoginPageBase getPage(SamlType type, boolean shouldCheckForPermissions, Optional<ExpectedCondition<Boolean>> successfulLoginCondition) {
    switch (type) {
      case OIDC_GOOGLE:
        return new GoogleOauthLoginPage(null, shouldCheckForPermissions, successfulLoginCondition);
      case OIDC_NODE:
        return new NodeOidpProviderLoginPage(null);
      default:
        m_logger.warn("There is no open id page with the given type");
        return null;
    }
  }

  @Override
  public boolean isAt() {
    return m_openIdLoginPage.isAt();
  }
}
