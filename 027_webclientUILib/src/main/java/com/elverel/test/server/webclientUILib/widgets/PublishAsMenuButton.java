/*
 * A menu button whose menu is a ListMenuWidget, wrapped around a given element; all of its
 * behavior comes from MenuButtonWidget.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

public class PublishAsMenuButton extends MenuButtonWidget<ListMenuWidget> {
  public PublishAsMenuButton(WebElement webElement) {
    super(webElement);
  }
}
