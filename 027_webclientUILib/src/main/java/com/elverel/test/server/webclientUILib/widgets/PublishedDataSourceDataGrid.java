/*
 * A data grid of published data sources whose rows are typed as PublishedDataSourceDataGridRow. It
 * finds its sortable header cells by class name and looks up a header by its exact visible text so
 * the header can be clicked.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class PublishedDataSourceDataGrid extends AbstractDataGridWidget<PublishedDataSourceDataGridRow> {
  public static final String LOCATOR = "tabConnectToPublishedDSDataGrid";

  @FindBy(className = "tabDataGridSortableHeader")
  List<PublishedDataSourceDataGridHeader> m_headers;

  PublishedDataSourceDataGrid(WebElement root) {
    super(root);
  }

  public List<PublishedDataSourceDataGridHeader> getHeaders() {
    return m_headers;
  }

  public PublishedDataSourceDataGridHeader getHeader(String headerName) {
    for (PublishedDataSourceDataGridHeader header : m_headers) {
      // The match is exact and case-sensitive on the header text, and the first match wins. When
      // nothing matches the result is null, and clickHeader passes that null on to clickOrTap.
      if (header.getText().equals(headerName)) {
        return header;
      }
    }
    return null;
  }

  public void clickHeader(String headerName) {
    clickOrTap(getHeader(headerName));
  }
}
