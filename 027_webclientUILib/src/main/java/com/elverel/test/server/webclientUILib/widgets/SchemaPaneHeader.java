/*
 * Models the draggable header of a schema pane. dragWidget chains startDrag, moveTo and drop.
 * moveTo shifts the mouse by an offset from its current position and then waits for server
 * commands. For example, dragWidget(50, -20) moves 50 pixels right and 20 up before dropping.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class SchemaPaneHeader extends Control implements IDraggable {

    public SchemaPaneHeader(WebElement root) {
        super(root);
    }

    @Override
    public WebElement getDraggableElement() {
        return this;
    }

    @Override
    public IDraggable moveTo(int x, int y) {
        Actions builder = new Actions(getDriver());
        builder.moveByOffset(x, y).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    public void dragWidget(int horizontal, int vertical) {
        startDrag().moveTo(horizontal, vertical).drop();
    }
}
