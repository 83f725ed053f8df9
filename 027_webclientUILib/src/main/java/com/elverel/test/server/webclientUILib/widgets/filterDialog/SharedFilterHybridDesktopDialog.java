/*
 * Desktop variant of the shared filter dialog, located by a data-tb-test-id locator built from the
 * shared dialog name.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

public class SharedFilterHybridDesktopDialog extends SharedFilterDialog
{
  private static final By S_LOCATOR = TabBy.dataTbTestId(SharedFilterDialog.DIALOG_NAME);

  public SharedFilterHybridDesktopDialog()
  {
    super(S_LOCATOR);
  }
}
