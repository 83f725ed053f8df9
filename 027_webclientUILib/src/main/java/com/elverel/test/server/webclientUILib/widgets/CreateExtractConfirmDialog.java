/*
 * Models the confirmation step of extract creation, with a cancel button and a create button, each
 * found by its own data test id. Both click methods call clickOrTap and then wait for the dialog
 * to disappear, so each returns only after that wait. The getters return the raw buttons for tests
 * that must inspect them without clicking.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class CreateExtractConfirmDialog extends DialogWidget {

  public static final String LOCATOR = "extractCreationConfirmDialogTestId";

  /**
   * Cancel creation.
   */
  @TabFindBy(dataTbTestId = "tabDataTabExtractCreationCancelTestId-Button")
  private ButtonWidget m_cancel;

  /**
   * Confirm creation with this button.
   */
  @TabFindBy(dataTbTestId = "tabDataTabExtractCreationOKTestId-Button")
  private ButtonWidget m_createExtract;

  /**
   * Create new dialog.
   */
  public CreateExtractConfirmDialog() {
    super(LOCATOR);
  }

  /** @return this dialog */
  public CreateExtractConfirmDialog clickCancel() {
    clickOrTap(m_cancel);
    waitForDialogToDisappear();
    return this;
  }

  /** @return this dialog */
  public CreateExtractConfirmDialog clickCreateExtract() {
    clickOrTap(m_createExtract);
    waitForDialogToDisappear();
    return this;
  }
  
  public ButtonWidget getCreateExtractButton() {
    return m_createExtract;
  }
  
  public ButtonWidget getCancelButton() {
    return m_cancel;
  }
}
