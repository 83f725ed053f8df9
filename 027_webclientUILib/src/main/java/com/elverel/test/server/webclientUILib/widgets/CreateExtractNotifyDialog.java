/*
 * Handles the pending-extract dialog, which has two text links: cancel and notify me. clickCancel
 * clicks through clickOrTap and waits for the dialog to disappear, while clickNotifyMe only
 * clicks.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;

public class CreateExtractNotifyDialog extends DialogWidget {

  public static final String LOCATOR = "tabDataTabExtractCreationPendingDialogTestId";
  
  /**
   * Cancel creation.
   */
  @TabFindBy(dataTbTestId = "tabDataTabExtractCancelCreationTestId-TextLink")
  private TextLinkWidget m_cancel;

  /**
   * Ask to be notified when creation finishes.
   */
  @TabFindBy(dataTbTestId = "tabDataTabExtractCreationPendingNotifyMeTestId-TextLink")
  private TextLinkWidget m_notifyMe;

  /**
   * Create new dialog.
   */
  public CreateExtractNotifyDialog() {
    super(LOCATOR);
  }

  /** @return this dialog */
  public CreateExtractNotifyDialog clickCancel() {
    clickOrTap(m_cancel);
    waitForDialogToDisappear();
    return this;
  }

  /**
   * Unlike clickCancel, no wait follows this click, so the dialog may still be present when this
   * returns.
   */
  public CreateExtractNotifyDialog clickNotifyMe() {
    clickOrTap(m_notifyMe);
    return this;
  }

  public TextLinkWidget getNotifyMeTextLink() {
    return m_notifyMe;
  }

  public TextLinkWidget getCancelTextLink() {
    return m_cancel;
  }
}
