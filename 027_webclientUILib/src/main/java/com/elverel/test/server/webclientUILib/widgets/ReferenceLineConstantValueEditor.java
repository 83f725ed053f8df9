/*
 * Drives the editor for a reference line's constant value. setConstantValue replaces the input
 * text, getText reads it back, and clickSetValueOK submits it and waits for the viz to reload.
 * waitForEditorToAppear can be called first to block until the editor shows.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * ReferenceLineConstantValueEditor contains the ubertip for setting a
 * constant value in the reference line editor UI.
 *
 */

public class ReferenceLineConstantValueEditor extends Control {

  private static final By S_LOCATOR = By.className("refLineConstantValueEditor");
  private static final String VALUE_ATTRIBUTE = "value";

  @FindBy(className = "refLineConstantValueEditorInput")
  private WebElement m_ubertipSetvalueInput;

  @FindBy(className = "refLineConstantValueEditorButton")
  private WebElement m_ubertipSetvalueButton;

  public ReferenceLineConstantValueEditor() {
    super(S_LOCATOR);
  }

  public static ReferenceLineConstantValueEditor getInstance() {
    return new ReferenceLineConstantValueEditor();
  }

  @Override
  public boolean isDisplayed() {
    return getWrappedElement().isDisplayed();
  }

  public void clickSetValueOK() {
    m_ubertipSetvalueButton.click();
    CommonVizContainer.waitForVizToLoad();
  }

  public void setConstantValue(final String input) {
    clickOrTap(m_ubertipSetvalueInput);
    // Clearing after focusing makes the new input replace any existing value instead of being
    // appended to it.
    m_ubertipSetvalueInput.clear();
    m_ubertipSetvalueInput.sendKeys(input);
  }

  @Override
  public String getText() {
    // Typed input lives in the value attribute rather than in the element's text, so that
    // attribute is returned.
    return m_ubertipSetvalueInput.getAttribute(VALUE_ATTRIBUTE);
  }

  public void waitForEditorToAppear() {
    WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    // Polls a newly located editor for up to ten seconds and throws a timeout if it never becomes
    // visible.
    wait.until(ExpectedConditions.visibilityOf(ReferenceLineConstantValueEditor.getInstance()));
  }
}
