/*
 * Finds a connector by its visible label in the dialog's grid, clicks it, and returns the
 * attribute form that the factory builds for that connector type. The label list holds the cell
 * links whose test id begins with "data-grid-cell".
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.ConnectionAttributesFormFactory;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.IConnectionAttributesForm;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.SupportedConnectorType;
import com.elverel.test.server.webclientUILib.widgets.DataGrid;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

class ConnectorGrid extends DataGrid {
  public static final String LOCATOR = "div[class*=tb-react-data-grid]";
  public static final By LOCATE_BY = By.cssSelector(LOCATOR);
  public static final By LABEL_LOCATE_BY = By.cssSelector("a[data-tb-test-id^=data-grid-cell]");

  ConnectorGrid(WebElement rootElement) {
    super(rootElement);
  }

  @TabFindBy(dataTbTestId = "data-grid-cell", matchType = CssMatchType.BEGINS_WITH)
  private List<WebElement> m_labels;

  public IConnectionAttributesForm select(SupportedConnectorType connectType) {
    // An empty label list fails the test here, before any search.
    Assert.assertTrue(!m_labels.isEmpty());
    Boolean found = false;

    // The match is exact and case-sensitive, and only the first matching label is clicked.
    for (WebElement label : m_labels) {
      if (label.getText().equals(connectType.completeName)) {
        label.click();
        found = true;
        break;
      }
    }
    Assert.assertTrue(found);
    // The form is built from the connector type alone, not from the clicked element.
    return ConnectionAttributesFormFactory.build(connectType);
  }
}
