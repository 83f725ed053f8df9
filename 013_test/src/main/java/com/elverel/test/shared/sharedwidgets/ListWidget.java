/*
 * A list whose items are raw WebElements; all its behaviour comes from AbstractListWidget.
 */
package com.elverel.test.shared.sharedwidgets;

import org.openqa.selenium.WebElement;

public class ListWidget extends AbstractListWidget<WebElement, ListWidget> {
    public ListWidget(final WebElement root) {
        super(root);
    }
}
