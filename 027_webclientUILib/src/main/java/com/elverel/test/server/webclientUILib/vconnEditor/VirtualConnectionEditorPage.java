/*
 * Drives the virtual connection editor end to end. connectTo opens the connector dialog, fills it
 * and waits for the left pane. addTables needs that pane: it adds each table, switches the details
 * pane to its column view and logs the flattened column info. publish opens the save dialog, saves
 * under the given name and asserts that the resulting toast reports success.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.vconnEditor.connectors.SupportedConnectorType;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.openqa.selenium.WebElement;

public class VirtualConnectionEditorPage extends Control {
  protected static Logger s_logger = Logger.getLogger(VirtualConnectionEditorPage.class);

  public static final String RELATIVE_URL = "/published-connection-editor/";

  //region Top bar
  @TabFindBy(dataTbTestId = "top-bar-publish-Button")
  private PublishButton m_publishButton;

  //endregion

  //region Left pane
  @TabFindBy(dataTbTestId = LeftPane.LOCATOR)
  private LeftPane m_leftPane;

  @TabFindBy(dataTbTestId = "table-details-view-mode-button_data-Button")
  private TableDetailsPreviewDataButton m_tableDetailsPreviewDataButton;

  @TabFindBy(dataTbTestId = "table-details-view-mode-button_columns-Button")
  private TableDetailsColumnInfoButton m_tableDetailsViewColumnButton;
  //endregion

  public void connectTo(SupportedConnectorType connectorType, Map<String, String> connectionAttributes) {
    // The dialog is waited on before use, and the method returns only once the left pane is
    // clickable after connecting.
    ConnectorDialog connectorDialog = new ConnectorDialog();
    connectorDialog.waitForDialogToAppear();
    connectorDialog.connectTo(connectorType, connectionAttributes);
    PageObjectUtilities.waitForElementClickable(LeftPane.LOCATE_BY, 160);
  }

  public VirtualConnectionEditorPage addTables(String[] tableNames) {
    s_logger.info(String.format("Adding %s tables...", String.join(",", tableNames)));
    m_leftPane.addTables(tableNames);

    // Switching to the column view after adding tables, and logging its rows, leaves the details
    // pane in column view on return.
    TableDetailsColumnInfoGrid columnInfoGrid = checkColumnInfo();
    s_logger.info("Column info:");
    s_logger.info(columnInfoGrid.getFlattenColumns());
    return this;
  }

  public void previewData() {
    m_tableDetailsPreviewDataButton.switchTo();
  }

  public TableDetailsColumnInfoGrid checkColumnInfo() {
    return m_tableDetailsViewColumnButton.switchTo();
  }

  public VirtualConnectionEditorPage publish(String vconnName) {
    PublishDialog publishDialog = m_publishButton.getPublishDialog();
    publishDialog.saveNew(vconnName);
    // This uses the wait overload that takes no explicit timeout. The assertion fails the test
    // unless the toast image's title is "Success".
    WebElement toastRoot = PageObjectUtilities.waitForElementClickable(Toast.LOCATE_BY);
    Assert.assertTrue(new Toast(toastRoot).succeeded());

    return this;
  }
}
