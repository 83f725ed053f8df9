/*
 * Drives the select-project dialog that turns a chosen jumpstart into a workbook. The constructor
 * waits for the dialog and then binds its fields. createWorkbook sets the name, picks a project
 * row and clicks the create button, then reports whether the dialog disappeared within 10 seconds.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardJumpstartsCreateWorkbookDialog extends DialogWidget {
  @TabFindBy(dataTbTestId = "workbookname-textfield-TextInput")
  private TextFieldInputWidget m_workbookName;

  @TabFindBy(dataTbTestId = "select-project-dialog-ok-Button")
  private ButtonWidget m_createWorkbookButton;

  private final String m_projectRowClass = "tb-react-dg-brow";

  public DashboardJumpstartsCreateWorkbookDialog() {
    super("SelectProjectDialog");
    waitForDialogToAppear();
    // initElements runs only after the dialog has appeared, so the field bindings target the shown
    // dialog.
    initElements(getDriver(), this);
  }

  // Workbook name
  public String getWorkbookName() {
    return m_workbookName.getText();
  }

  public DashboardJumpstartsCreateWorkbookDialog setWorkbookName(String name) {
    // Types only when the text differs, so createWorkbook() with the current name leaves the field
    // untouched.
    if (!getWorkbookName().equals(name)) {
      m_workbookName.setText(name);
    }
    return this;
  }

  /**
   * Clicks on the first top-level project we find.
   */
  public DashboardJumpstartsCreateWorkbookDialog selectFirstTopLevelProject() {
    WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    wait.until(ExpectedConditions.presenceOfElementLocated(By.className(m_projectRowClass)));
    List<WebElement> projects = getDriver().findElements(By.className(m_projectRowClass));
    // Row 0 is skipped and row 1 is clicked, so at least two rows must exist; otherwise the
    // assertion fails.
    Assert.assertTrue(projects.size() > 1);

    projects.get(1).click();

    return this;
  }

  public boolean createWorkbook() {
    return createWorkbook(getWorkbookName());
  }

  public boolean createWorkbook(String workbookName) {
    setWorkbookName(workbookName).selectFirstTopLevelProject();
    m_createWorkbookButton.click();

    // Wait for the dialog to disappear or time out, whichever happens first.
    WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    // Returns true if the dialog root becomes invisible within 10 seconds. On timeout it returns
    // false, so a dialog that stays open reads as a failed creation rather than an exception.
    try {
      wait.until(ExpectedConditions.invisibilityOfAllElements(
          Collections.singletonList(getWrappedElement())));
      return true;
    } catch (TimeoutException e) {
      return false;
    }
  }
}
