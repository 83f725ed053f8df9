package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Headers;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Toaster;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ErrorDialog;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for all page object classes.
 */
public abstract class PageBase<T> extends PageObjectBase {
  protected String m_relativeUrl;
  protected String m_queryParams;
  
  /**
   * Initializes a new instance of {@code PageBase} class with custom parameters.
   * @param relativeUrl Relative URL of the page.
   * @param queryParams Query parameter for the target URL.
   */
  protected PageBase(String relativeUrl, String queryParams) {
    m_relativeUrl = relativeUrl;
    m_queryParams = queryParams;
  }
  
  /**
   * Navigates to the page and waits until the page is loaded.
   */
  public T get() {
    // Host from ServerTestConfig, then the relative URL, then an optional "?query".
    String targetUrl = getTargetUrl();
    m_logger.info("Navigating to url " + targetUrl);
    getDriver().get(targetUrl);
    ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
      @Override
      public Boolean apply(WebDriver driver) {
        boolean result = false;
        try {
          // Driver errors during loading count as "not ready yet", so the wait polls again instead
          // of failing.
          waitForAngularRequestToFinish();
          result = true;
        } catch (WebDriverException ex) {
          m_logger.info("Waiting for page to be loaded", ex);
        }
        return result;
      }
    };
    // Gives up with a timeout exception if the page is not ready within 10 seconds.
    WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
    wait.until(condition);
    // Unchecked cast; subclasses pass their own type as T so calls can be chained.
    return (T)this;
  }
  
  public String getCurrentUrl() {
    return executeScript("return window.document.location.href", null);
  }
  
  /**
   * Get the target URL of page object.
   * @return target URL as a string.
   */
  public String getTargetUrl() {
    StringBuffer url = new StringBuffer();
    url.append(ServerTestConfig.getInstance().getHostUri());
    url.append(m_relativeUrl);
    // An empty or null query adds no "?"; example: host + "/#/signin" with query "a=1" gives
    // ".../#/signin?a=1".
    if (!StringUtils.isEmpty(m_queryParams)) {
      url.append("?").append(m_queryParams);
    }
    return url.toString();
  }

  /**
   * Checks if current page is the target page.
   */
  public boolean isAt() {
    try {
      // Compares only the lowercased paths, so the query string and the hash route are ignored.
      String currentUri = new URI(getCurrentUrl()).getPath().toLowerCase();
      String targetUri = new URI(getTargetUrl()).getPath().toLowerCase();
      return currentUri.equals(targetUri);
    } catch(URISyntaxException e) {
      // An unparsable URL counts as not being on the page.
      return false;
    }
  }

  /**
   * Returns an instance of the Headers page object related to the current page.
   * @return Instance of the Headers page object.
   */
  public Headers getHeader() {
    return new Headers();
  }

  /**
   * Returns an instance of the Toaster page object related to the current page.
   * @return Instance of the Toaster page object.
   */
  public Toaster getToaster() {
    return new Toaster();
  }

  public ErrorDialog getErrorControl() {
    return new ErrorDialog();
  }

  public void refresh() {
    getDriver().navigate().refresh();
    // Waits after a reload so elements are not read while requests are still pending.
    waitForAngularRequestToFinish();
  }
}
