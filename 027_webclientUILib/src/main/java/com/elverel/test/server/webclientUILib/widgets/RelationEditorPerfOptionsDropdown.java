/*
 * Models the option dropdowns of the relationship editor, located by any test id that begins with
 * "relationship-edit-". The options are the direct child divs of a list whose test id ends in
 * "dropdown-list", and each one is identified by its data-itemvalue attribute. The CARDINALITY_
 * and REF_INTEGRITY_ constants hold values that callers pass to selectOption.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class RelationEditorPerfOptionsDropdown extends Control {
  public static final String DATA_TB_TEST_ID = "relationship-edit-";
  public static final By LOCATOR = TabBy.dataTbTestId(DATA_TB_TEST_ID, CssMatchType.BEGINS_WITH);

  private static final String ITEM_VALUE = "data-itemvalue";

  @FindBy(css = "div[data-tb-test-id$=dropdown-list] > div")
  private List<WebElement> m_dropDownOptions;

  public static final String CARDINALITY_MANY = "Many";
  public static final String CARDINALITY_ONE = "One";
  public static final String REF_INTEGRITY_ALL = "All";
  public static final String REF_INTEGRITY_SOME = "Some";

  public RelationEditorPerfOptionsDropdown() {
    super(LOCATOR);
  }

  public RelationEditorPerfOptionsDropdown selectOption(final String option) {
    for (WebElement e : m_dropDownOptions) {
      // The comparison ignores case, so "many" matches an item value of "Many". Only the first
      // match is clicked, and if nothing matches, nothing is clicked and this is still returned.
      if (e.getAttribute(ITEM_VALUE).equalsIgnoreCase(option)) {
        e.click();
        ServerCommandWrapper.waitForCommandsToComplete();
        break;
      }
    }
    return this;
  }

  public RelationEditorPerfOptionsDropdown waitUntilVisible() {
    FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
        .withTimeout(Duration.ofSeconds(10))
        .pollingEvery(Duration.ofMillis(100));

    // Polls every 100 ms for up to 10 seconds until the dropdown is displayed, and otherwise
    // throws a timeout.
    wait.until(d -> isElementDisplayed());

    return this;
  }
}
