/*
 * Opens the SAML login error page through SamlLoginPage, using a relative URL kept in a static
 * field. A value given to setRelativeUrl is used by every page constructed afterwards.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.support.PageFactory;

/**
 * The SAML Login Error page for on prem server.
 */
public class SamlLoginErrorPage extends SamlLoginPage {

  static String s_relativeUrl = "public/prelogin/sendPassword?messageId=";

  public SamlLoginErrorPage() {
    super(getRelativeUrl());
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  public static String getRelativeUrl() {
    return s_relativeUrl;
  }

  public static void setRelativeUrl(String relativeUrl) {
    s_relativeUrl = relativeUrl;
  }

}
