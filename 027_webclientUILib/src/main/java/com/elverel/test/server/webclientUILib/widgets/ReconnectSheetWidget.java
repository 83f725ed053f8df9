/*
 * Wraps the reconnect panel shown inside a sheet, found by its class name, and exposes its title
 * plus the sign-in, edit-connection and locate-file buttons. After each click it waits for server
 * commands to complete, so the caller's next step sees the updated state.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * ReconnectSheetWidget pops up in a sheet when reloading a sheet and it uses
 * broken connections.
 */
public class ReconnectSheetWidget extends Control {
  private static final By S_LOCATOR = By.className("tab-reconnect-sheetWidget");

  @FindBy(className = "tab-reconnect-sheetWidget-title")
  private WebElement m_title;

  @TabFindBy(dataTbTestId = "SheetReconnectSignIn-Button")
  private WebElement m_signInButton;

  @TabFindBy(dataTbTestId = "SheetReconnectEditConnection-Button")
  private WebElement m_editConnectionButton;

  @TabFindBy(dataTbTestId = "FileReconnectLocateFile-Button")
  private WebElement m_locateFileButton;

  public ReconnectSheetWidget() {
    super(S_LOCATOR);
  }

  public String getTitle() {
    // If the title element is absent, this returns an empty string instead of throwing.
    return m_title == null ? "" : m_title.getText();
  }

  // Reconnect sheets through the edit connection button
  public void clickEditConnectionButton() {
    clickOrTap(m_editConnectionButton);
    ServerCommandWrapper.waitForCommandsToComplete();
  }

  public void clickSignInButton() {
    clickOrTap(m_signInButton);
    ServerCommandWrapper.waitForCommandsToComplete();
  }

  public NewDataSourceDialog clickLocateFileButton() {
    clickOrTap(m_locateFileButton);
    ServerCommandWrapper.waitForCommandsToComplete();
    // The NewDataSourceDialog page object is only constructed after the pending commands have
    // completed.
    return new NewDataSourceDialog();
  }
}
