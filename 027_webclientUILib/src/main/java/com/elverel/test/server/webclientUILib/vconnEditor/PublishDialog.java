/*
 * Fills the save dialog for a new connection. It types the name, clicks the project grid row at
 * index one and then presses save. A grid with fewer than two rows makes List.get throw before
 * save is clicked.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DataGridWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

public class PublishDialog extends DialogWidget {
  /**
   * This is passed to the DialogWidget constructor to identify the dialog.
   */
  public static final String DIALOG_NAME = "save-dialog";

  @TabFindBy(dataTbTestId = "save-dialog-name-input-TextInput")
  private TextFieldInputWidget m_name;

  @TabFindBy(dataTbTestId = "save-dialog-save-button-Button")
  private ButtonWidget m_save;

  @TabFindBy(className = "tb-react-data-grid")
  private DataGridWidget m_projectGrid;

  public PublishDialog() {
    super(DIALOG_NAME);
  }

  public void saveNew(String vconnName) {
    m_name.setText(vconnName);
    // Pick the second row of the project grid as the target project
    m_projectGrid.getRows().get(1).click();
    m_save.clickButton();
  }
}
