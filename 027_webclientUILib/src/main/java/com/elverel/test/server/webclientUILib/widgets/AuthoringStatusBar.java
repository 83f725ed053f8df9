package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents the status bar container along the bottom of the page.
 */
public class AuthoringStatusBar extends Control {

  /**
   * Package-private locator shared with code in this package that looks up the status bar.
   */
  static final By S_LOCATOR = By.className("tabAuthTabStatusBar");

  @FindBy(className = "numberOfMarks") private WebElement m_numberOfMarks;
  @FindBy(className = "rowsByColumns") private WebElement m_rowsByColumns;
  @FindBy(className = "lastComputedCalculation")
  private WebElement m_lastComputedCalculation;


  /**
   * Package-private, so only code in this package can create a status bar.
   */
  AuthoringStatusBar() {
    super(S_LOCATOR);
  }

  /**
   * Returns the text of the number of marks field.
   *
   * @return text of # of marks field
   */
  public String getNumberOfMarksString() {
    return m_numberOfMarks.getText();
  }

  /**
   * Returns the number of marks, parsed from the first word of the number of marks field.
   *
   * @return count of marks
   */
  public int getNumberOfMarksCount() {
    // Takes the text before the first space, so "42 marks" gives 42. Text that doesn't start with
    // an integer, such as "1,024 marks", throws NumberFormatException.
    final String markStr = m_numberOfMarks.getText();
    return Integer.parseInt(markStr.split(" ")[0]);
  }

  /**
   * @return rows by columns string
   */
  public String getRowsByColumns() {
    return m_rowsByColumns.getText();
  }

  /**
   * @return last_computed_calculation string
   */
  public String getLastComputedCalculation() {
    return m_lastComputedCalculation.getText();
  }

  /**
   * Returns true if the status bar has any status information content
   *
   * @return true if content is present
   */
  public boolean hasContent() {
    // True if any one of the three fields is displayed, so a partly filled status bar still counts
    // as having content.
    return isElementDisplayed(m_numberOfMarks)
        || isElementDisplayed(m_rowsByColumns)
        || isElementDisplayed(m_lastComputedCalculation);
  }
}
