package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

/**
 * Menu button whose menu is a ListMenuWidget, used for the add from field and add from parameter
 * pickers.
 */
public class ParameterDialogAddFromPicker extends MenuButtonWidget<ListMenuWidget> {

    /**
     * Constructor.
     * @param element The root element of the picker.
     */
    public ParameterDialogAddFromPicker(WebElement element) {
        super(element);
    }

}
