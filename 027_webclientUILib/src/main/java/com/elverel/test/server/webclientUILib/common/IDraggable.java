/*
 * Lets a widget supply its element once and gain drag helpers. Each default method delegates to
 * DragAndDrop with getDraggableElement(). The methods that return this can be chained, for example
 * startDrag().moveTo(target).drop().
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.webclientUILib.widgets.DropTarget;

import org.openqa.selenium.WebElement;

public interface IDraggable {
    WebElement getDraggableElement();

    default IDraggable dragAndDrop(DropTarget to) {
        DragAndDrop.dragAndDrop(getDraggableElement(), to);
        return this;
    }

    default IDraggable dragAndDrop(DropTarget to, int timeOut) {
        DragAndDrop.dragAndDrop(getDraggableElement(), to, timeOut);
        return this;
    }

    default IDraggable startDrag() {
        DragAndDrop.startDrag(getDraggableElement());
        return this;
    }

    /**
     * moveTo, moveByOffset and drop act on the current pointer position and do not read the
     * draggable element.
     */
    default IDraggable moveTo(DropTarget to) {
        DragAndDrop.moveTo(to);
        return this;
    }

    default IDraggable moveTo(int x, int y) {
        DragAndDrop.moveTo(x, y);
        return this;
    }

    default IDraggable moveByOffset(int xOffset, int yOffset) {
        DragAndDrop.moveByOffset(xOffset, yOffset);
        return this;
    }

    default IDraggable drop() {
        DragAndDrop.drop();
        return this;
    }

    default void smoothDragAndDrop(DropTarget target, int speed) {
        DragAndDrop.smoothDragAndDrop(getDraggableElement(), target, speed);
    }

    /**
     * Performs the same drop onto the menu bar element as DragAndDrop.dragToNowhere, using the
     * default 15-second timeout.
     */
    default void dragToNowhere() {
        DragAndDrop.dragAndDrop(getDraggableElement(), new DropTarget(DragAndDrop.getDragToNowhereElement()));
    }

    default void dragToNowhereSmooth() {
        final DropTarget target = new DropTarget(DragAndDrop.getDragToNowhereElement());
        DragAndDrop.smoothDragAndDrop(getDraggableElement(), target, 1500);
    }
}
