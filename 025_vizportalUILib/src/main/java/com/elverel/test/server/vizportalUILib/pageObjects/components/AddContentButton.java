package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

/**
 * This encapsulates the menu button used for adding content.
 */
public class AddContentButton extends MenuButtonWidget<ListMenuWidget>{

    public AddContentButton(WebElement webElement) {
        super(webElement);
    }

}
