/*
 * Menu button whose menu type is ListMenuWidget; it passes the given element to MenuButtonWidget
 * and adds no behaviour of its own.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

public class InsertKeywordMenuButton extends MenuButtonWidget<ListMenuWidget> {

    public InsertKeywordMenuButton(WebElement element) {
        super(element);
    }
}
