/*
 * Web client variant, constructed from the dialog name string instead of a locator.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

public class SharedFilterWebClientDialog extends SharedFilterDialog
{
  public static final String DIALOG_NAME = "shared-filter-dialog";

  public SharedFilterWebClientDialog()
  {
    super(DIALOG_NAME);
  }
}
