/*
 * Page object for the numeric bin dialog, found by the dialog name numericBinDialog, with each
 * field injected as a widget. The min, max, diff and CntD getters read placeholder text, while the
 * name and bin size getters read the field text. Each setter types a value, presses Enter and
 * waits for server commands to finish, then returns this so calls can chain.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Create bins dialog
 */
public class BinsDialog extends DialogWidget {
  private static final String DIALOG_NAME = "numericBinDialog";

  @TabFindBy(dataTbTestId = "NumericBinMin-TextInput")
  private TextFieldInputWidget m_minValue;
  @TabFindBy(dataTbTestId = "NumericBinMax-TextInput")
  private TextFieldInputWidget m_maxValue;
  @TabFindBy(dataTbTestId = "NumericBinDiff-TextInput")
  private TextFieldInputWidget m_diffValue;
  @TabFindBy(dataTbTestId = "NumericBinCntD-TextInput")
  private TextFieldInputWidget m_cntdValue;
  @TabFindBy(dataTbTestId = "BinName-TextInput")
  private TextFieldInputWidget m_newFieldNameValue;
  @TabFindBy(dataTbTestId = "BinSize-TextInput")
  private TextFieldInputWidget m_sizeOfBins;
  /**
   * Chained locators: the dropdown is the tab-Dropdown element found inside a tab-componentWrapper
   * element.
   */
  @FindBys({
      @FindBy(className = "tab-componentWrapper"),
      @FindBy(className = "tab-Dropdown")
  })
  private Dropdown m_sizeOfBinsDropdown;
  @TabFindBy(dataTbTestId = "NumericBinGetRecomendedBinSize-Button")
  private ButtonWidget m_suggestBinSize;


  BinsDialog() {
    super(DIALOG_NAME);
  }

  public static BinsDialog getInstance() {
    return new BinsDialog();
  }

  /**
   * Reads the placeholder text rather than typed input, so it returns what the dialog shows as a
   * hint in the min field.
   */
  public String getMinValue() {
    return m_minValue.getPlaceholderText();
  }

  public String getMaxValue() {
    return m_maxValue.getPlaceholderText();
  }

  public String getDiffValue() {
    return m_diffValue.getPlaceholderText();
  }

  public String getCntdValue() {
    return m_cntdValue.getPlaceholderText();
  }

  public String getNewFieldNameValue() {
    return m_newFieldNameValue.getText();
  }

  public Dropdown getSizeOfBinsDropdown() {
    return m_sizeOfBinsDropdown;
  }

  /**
   * Enter commits the typed value, and waitForCommandsToComplete then blocks until the resulting
   * server commands finish, so later reads see the updated dialog.
   */
  public BinsDialog setSizeOfBins(String value) {
    m_sizeOfBins.setText(value);
    m_sizeOfBins.sendKeys(Keys.ENTER);
    ServerCommandWrapper.waitForCommandsToComplete();

    return this;
  }

  public String getSizeOfBinsValue() {
    return m_sizeOfBins.getText();
  }

  /**
   * Clicks the suggest button and waits specifically for the setNumericBinSizeToSuggestedSize
   * command, then waits again for any other outstanding commands before returning.
   */
  public BinsDialog suggestSizeOfBins() {
    ServerCommandWrapper.runActionAndWaitForCommand(
        () -> m_suggestBinSize.clickButton(), DocCommands.setNumericBinSizeToSuggestedSize);
    ServerCommandWrapper.waitForCommandsToComplete();

    return this;
  }

  /**
   * Same commit-and-wait sequence as setSizeOfBins, applied to the new field name input.
   */
  public BinsDialog setFieldName(String value) {
    m_newFieldNameValue.setText(value);
    m_newFieldNameValue.sendKeys(Keys.ENTER);
    ServerCommandWrapper.waitForCommandsToComplete();

    return this;
  }
}
