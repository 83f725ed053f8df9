/*
 * Wraps the dialog found by the tabUploadProgressDialog locator so a test can dismiss it:
 * closeDialog clicks the cancel button and then waits for the dialog to disappear before
 * returning.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class CouldNotConnectToUploadedFileDialog extends DialogWidget {

  public static final String S_LOCATOR = "tabUploadProgressDialog";
  private static final String S_CANCEL_BUTTON_LOCATOR =
      "FileUploadExitButton";

  /**
   * The annotation needs a compile-time constant, and this concatenation is one; it resolves to
   * "FileUploadExitButton-Button".
   */
  @TabFindBy(dataTbTestId = S_CANCEL_BUTTON_LOCATOR + "-Button")
  private ButtonWidget m_cancelButton;

  public CouldNotConnectToUploadedFileDialog() {
    super(S_LOCATOR);
  }

  public void closeDialog() {
    m_cancelButton.clickButton();
    waitForDialogToDisappear();
  }

}
