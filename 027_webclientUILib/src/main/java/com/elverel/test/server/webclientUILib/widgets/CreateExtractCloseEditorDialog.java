/*
 * Drives the dialog located by SaveExtractCompleteDialogTestId. Its one button is found by that
 * same id with "-Button" appended. clickCloseEditor presses the button through clickOrTap and
 * waits for the dialog to disappear, and getCloseEditorButton returns the button for direct
 * checks.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class CreateExtractCloseEditorDialog extends DialogWidget {

  public static final String LOCATOR = "SaveExtractCompleteDialogTestId";

  /**
   * Close editor button.
   */
  @TabFindBy(dataTbTestId = LOCATOR + "-Button")
  private ButtonWidget m_closeEditor;

  /**
   * Create new dialog.
   */
  public CreateExtractCloseEditorDialog() {
    super(LOCATOR);
  }

  /** @return this dialog */
  public CreateExtractCloseEditorDialog clickCloseEditor() {
    clickOrTap(m_closeEditor);
    waitForDialogToDisappear();
    // Returns the same instance for chaining, even after the wait for the dialog to disappear.
    return this;
  }

  public ButtonWidget getCloseEditorButton() {
    return m_closeEditor;
  }
}
