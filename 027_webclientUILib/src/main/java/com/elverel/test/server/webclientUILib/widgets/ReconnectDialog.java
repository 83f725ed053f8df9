package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

/**
 * ReconnectDialog pops up when reloading a viz and there are
 * broken connections.
 */
public class ReconnectDialog extends DialogWidget {
  @TabFindBy(dataTbTestId = "YesBtn-Button")
  private ButtonWidget m_yesButton;

  @TabFindBy(dataTbTestId = "NoBtn-Button")
  private ButtonWidget m_noButton;

  // Reconnect the workbook source(s)
  public void clickYesButton() {
    // Waiting for the viz to load keeps the next step from acting on a page that is still
    // reloading.
    m_yesButton.clickButton();
    CommonVizContainer.waitForVizToLoad();
  }

  // Close the dialog, return to the existing page
  public void clickNoButton() {
    // The viz is waited on here too, since declining also returns to the page.
    m_noButton.clickButton();
    CommonVizContainer.waitForVizToLoad();
  }

}
