/*
 * Models the operator dropdown in the relationship link editor, located by its test id. Operator
 * labels come from the option span divs, and clickable entries come from the operator test id.
 * selectOperator relies on these two lists lining up by position: it finds the index of the label
 * and clicks the operator at that same index.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class RelationEditorEditLinkOperatorDropdown extends Control {
  public static final String DATA_TB_TEST_ID = "relationship-edit-inequality-dropdown-list";
  public static final By LOCATOR = TabBy.dataTbTestId(DATA_TB_TEST_ID);

  private static final String ATTR_INNERHTML = "innerHTML";

  @FindBy(css = "div[role='option'] span div")
  private List<WebElement> m_operatorText;

  @TabFindBy(dataTbTestId = "relationship-edit-inequality-dropdown-list-operator")
  private List<WebElement> m_operators;

  public RelationEditorEditLinkOperatorDropdown() {
    super(LOCATOR);
  }

  public String getNthOperatorString(final int idx) {
    // Returns raw innerHTML, so markup or escaped characters in the label come back as written.
    // getOperatorsAsListOfString returns the rendered text instead.
    return m_operatorText.get(idx).getAttribute(ATTR_INNERHTML);
  }

  public List<WebElement> getOperatorsList() {
    return m_operators;
  }

  public List<String> getOperatorsAsListOfString() {
    ArrayList<String> strContent = new ArrayList<>();
    for(WebElement e : m_operatorText) {
      strContent.add(e.getText());
    }
    return strContent;
  }

  public RelationEditorEditLinkOperatorDropdown selectOperator(final String op) {
    // Matching is exact and case-sensitive. An unknown op gives an index of -1, and the get call
    // below then throws IndexOutOfBoundsException.
    int index = getOperatorsAsListOfString().indexOf(op);

    clickOrTap(m_operators.get(index));
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  public RelationEditorEditLinkOperatorDropdown waitUntilVisible() {
    FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
        .withTimeout(Duration.ofSeconds(10))
        .pollingEvery(Duration.ofMillis(100));

    // Rechecks every 100 ms for up to 10 seconds, then throws a timeout if the dropdown is still
    // not displayed.
    wait.until(d -> isElementDisplayed());

    return this;
  }
}
