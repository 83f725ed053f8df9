/*
 * Opens an SSO login page whose path is kept in a shared static field. setRelativeUrl must be
 * called before construction to take effect, and it changes the path for every instance built
 * afterwards.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.support.PageFactory;

/**
 * The SSO login page for on Online server.
 */
public class OnlineSSOLoginPage extends VizportalPageBase<OnlineSSOLoginPage> {

  static String s_relativeUrl = "public/idp/SSO";

  public OnlineSSOLoginPage() {
    super(getRelativeUrl(), null);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  public static String getRelativeUrl() {
    return s_relativeUrl;
  }

  public static void setRelativeUrl(String relativeUrl) {
    s_relativeUrl = relativeUrl;
  }
}
