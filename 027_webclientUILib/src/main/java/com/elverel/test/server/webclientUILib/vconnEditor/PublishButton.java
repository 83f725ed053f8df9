/*
 * Wraps the top-bar publish button: clicking it opens the save dialog, which is returned once it
 * appears.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

public class PublishButton extends ButtonWidget {
  public static final String LOCATOR = "top-bar-publish-Button";

  public PublishButton(WebElement root) {
    super(root);
  }

  public PublishDialog getPublishDialog() {
    clickButton();

    // PublishDialog does not override waitForDialogToAppear, so the result is cast back.
    return (PublishDialog) new PublishDialog().waitForDialogToAppear();
  }
}
