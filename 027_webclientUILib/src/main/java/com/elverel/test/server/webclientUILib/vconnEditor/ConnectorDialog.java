/*
 * Drives the connector-choice dialog, found by the name "connect-dialog". Callers wait for it to
 * appear, then connectTo searches for a connector, picks its grid label and passes the attribute
 * map to that connector's form.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.IConnectionAttributesForm;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.SupportedConnectorType;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.Map;

public class ConnectorDialog extends DialogWidget {
  private static final String DIALOG_NAME = "connect-dialog";
  @TabFindBy(dataTbTestId = "search-TextInput")
  private TextFieldInputWidget m_searchTextInput;

  @TabFindBy(css = ConnectorGrid.LOCATOR)
  private ConnectorGrid m_connectorGrid;

  @Override
  public ConnectorDialog waitForDialogToAppear() {
    // The dialog counts as ready once a grid cell link is clickable, which means connectTo has
    // labels to search.
    PageObjectUtilities.waitForElementClickable(ConnectorGrid.LABEL_LOCATE_BY, 160);
    return this;
  }

  public ConnectorDialog() {
    super(DIALOG_NAME);
  }

  public void connectTo(SupportedConnectorType connectorType, Map<String, String> connectionAttributes) {
    // Typing the complete name first filters the grid so that select can find the exact label.
    m_searchTextInput.setText(connectorType.completeName);
    IConnectionAttributesForm form = m_connectorGrid.select(connectorType);
    form.connect(connectionAttributes);
  }
}
