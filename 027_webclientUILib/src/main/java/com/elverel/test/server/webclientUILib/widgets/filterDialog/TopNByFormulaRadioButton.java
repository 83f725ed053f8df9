/*
 * Top-N "by formula" option of the categorical filter dialog, exposing the formula text area's
 * text and the expression editor.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.widgets.ExpressionEditor;
import com.elverel.test.shared.sharedwidgets.TextAreaWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class TopNByFormulaRadioButton extends CategoricalFilterTopNRadioButton {

  private static final String BY_FORMULA_TEXT_AREA = "top-n-formula-viewer-textbox-TextArea";

  @TabFindBy(dataTbTestId = BY_FORMULA_TEXT_AREA)
  private TextAreaWidget m_byFormulaTextArea;

  @FindBy(className = "react-codemirror2")
  private ExpressionEditor m_expressionEditor;

  public TopNByFormulaRadioButton(WebElement root) {
    super(root);
  }

  /**
   * Reads the text area as it is, without selecting the radio first.
   */
  public String getByFormulaTextValue() {
    return m_byFormulaTextArea.getText();
  }

  /**
   * Clicks the radio only when it is not already selected, so a repeat call does not click it
   * again, and then returns the editor.
   */
  public ExpressionEditor getExpressionEditor() {
    if (!isSelected()) {
      clickRadioButtonElement();
    }
    return m_expressionEditor;
  }
}
