package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Dialog for describing fields.
 *
 */
public class DescribeDialog extends DialogWidget {

  // A global identifier to find the dialog on the page
  private static final String DIALOG_NAME = "dialog-id";

  // The xpath of the content of the dialog.
  private static final String DIALOG_CONTENT_XPATH
      = "//div[contains(@class, '_DialogContent_')]";

  /**
   * Located by class substring rather than an exact class, so any element whose class contains
   * _DialogContent_ matches; the first match on the page is used.
   */
  @FindBy(xpath = DIALOG_CONTENT_XPATH)
  private WebElement m_dialogContent;

  /**
   * Both buttons are found by their data test id, so renaming that id in the page breaks the
   * lookup without a compile error.
   */
  @TabFindBy(dataTbTestId = "describe-field-load-Button")
  private ButtonWidget m_loadButton;

  @TabFindBy(dataTbTestId = "describe-field-copy-Button")
  private ButtonWidget m_copyButton;

  /**
   * Create a new instance of the describe dialog. Use to interact with the
   * dialog.
   */
  public DescribeDialog() {
    // DIALOG_NAME is the identifier the base dialog uses to find this dialog on the page.
    super(DIALOG_NAME);
  }

  /**
   * @return Whether the content of the dialog is scrollable.
   */
  public boolean isDialogScrollable() {
    // The DOM returns these sizes as strings, so they are parsed; a missing or non-integer
    // attribute makes parseInt throw NumberFormatException instead of returning false.
    int scrollHeight = Integer.parseInt(m_dialogContent
        .getAttribute("scrollHeight"));
    int offsetHeight = Integer.parseInt(m_dialogContent
        .getAttribute("offsetHeight"));

    // Strictly greater, so content that exactly fills the box (for example 300 vs 300) counts as
    // not scrollable; only overflow such as 420 vs 300 returns true.
    return (scrollHeight > offsetHeight);
  }

  /**
   * Return the wrapper for the load field description button.
   *
   * @return the button for loaded descriptions.
   */
  public ButtonWidget getLoadButton() {
    return m_loadButton;
  }

  /**
   * Return the wrapper for copying to clipboard from the dialog.
   *
   * @return the clipboard button.
   */
  public ButtonWidget getCopyButton() {
    return m_copyButton;
  }

  /**
   * Click the load button in the dialog and wait until it is no longer
   * clickable.
   *
   * @return this Describe API dialog.
   */
  public DescribeDialog clickLoadButton() {
    // Ensure it is disabled
    WebDriverWait wait = new WebDriverWait(getDriver(), 10);

    m_loadButton.clickButton();
    // Waiting for the button to stop being clickable confirms the click took effect; if it stays
    // clickable for the 10 second timeout, the wait throws TimeoutException.
    wait.until(ExpectedConditions.not(ExpectedConditions
        .elementToBeClickable(m_loadButton)));
    return this;
  }
}
