package com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * The web authoring page
 */
public class WebAuthoringPage extends VizqlPageBase<WebAuthoringPage> {

  /**
   * URL path for this web authoring page.
   */
  static final String RELATIVE_URL = "/authoring";

  private static final String TAB_CLASS = "tabAuthTabLabel";

  private static final String SELECTED_TAB_CLASS = "tabAuthTabChecked";

  private static final String DATASOURCE_CLASS = "tab-schema-dataSourceName";

  /**
   * Constructor.
   */
  public WebAuthoringPage() {
    super(RELATIVE_URL, null);

    // Wires annotated fields through the custom locator factory, so fields must be declared before
    // construction completes.
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  /**
   * Gets the list of data source names.
   * 
   * @return
   */
  public List<String> getDataSourceName() {
    // Returns an empty list, not an exception, when no data source names are on the page.
    List<WebElement> dsElements = getDriver().findElements(By.className(DATASOURCE_CLASS));
    List<String> ds = new ArrayList<String>();
    for (WebElement dsElement : dsElements) {
      ds.add(dsElement.getText());
    }

    return ds;
  }

  @Override
  protected By getTabBy() {
    return By.className(TAB_CLASS);
  }

  @Override
  protected By getSelectedTabBy() {
    return By.className(SELECTED_TAB_CLASS);
  }

  /**
   * Checks whether the page has loaded, either with its tabs or with a load error dialog.
   */
  @Override
  public boolean isPageLoaded() {
    // A load error dialog also counts as loaded, so a failed viz ends the wait at once and
    // getPageLoadError can read the message.
    try {
      getDriver().findElement(By.className(TAB_CLASS));
    } catch (NoSuchElementException e) {
      // Also check for Modal-Dialog if any
      try {
        getDriver().findElement(
            By.cssSelector(String.format("[%s=\"%s\"]", VIZ_LOAD_ERROR_ATTRIBUTE_NAME,
                VIZ_LOAD_ERROR_ATTRIBUTE_VALUE)));
      } catch (NoSuchElementException ex) {
        // Neither tabs nor the error dialog exist yet, so the caller keeps waiting.
        return false;
      }
      return true;
    }
    return true;
  }
}
