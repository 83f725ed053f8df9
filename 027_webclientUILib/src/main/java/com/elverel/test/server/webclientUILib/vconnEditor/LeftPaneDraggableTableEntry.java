/*
 * Wraps one table entry of the left-pane grid so that it can be dragged. The wrapped root element
 * is the drag handle, and each IDraggable operation is overridden only to call the interface's
 * default implementation unchanged. LeftPaneTablesGrid reads this entry's text to match a table
 * name and clicks its root.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.widgets.DropTarget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class LeftPaneDraggableTableEntry extends Control implements IDraggable {

  LeftPaneDraggableTableEntry(WebElement root) {
    super(root);
  }

  @Override
  public WebElement getDraggableElement() {
    // This returns the root itself, so the text that LeftPaneTablesGrid compares is the whole
    // entry's text.
    return getWrappedElement();
  }

  @Override
  public IDraggable dragAndDrop(DropTarget to) {
    return IDraggable.super.dragAndDrop(to);
  }

  @Override
  public IDraggable dragAndDrop(DropTarget to, int timeOut) {
    return IDraggable.super.dragAndDrop(to, timeOut);
  }

  @Override
  public IDraggable startDrag() {
    return IDraggable.super.startDrag();
  }

  @Override
  public IDraggable moveTo(DropTarget to) {
    return IDraggable.super.moveTo(to);
  }

  @Override
  public IDraggable moveTo(int x, int y) {
    return IDraggable.super.moveTo(x, y);
  }

  @Override
  public IDraggable moveByOffset(int xOffset, int yOffset) {
    return IDraggable.super.moveByOffset(xOffset, yOffset);
  }

  @Override
  public IDraggable drop() {
    return IDraggable.super.drop();
  }

  @Override
  public void smoothDragAndDrop(DropTarget target, int speed) {
    IDraggable.super.smoothDragAndDrop(target, speed);
  }

  @Override
  public void dragToNowhere() {
    IDraggable.super.dragToNowhere();
  }

  @Override
  public void dragToNowhereSmooth() {
    IDraggable.super.dragToNowhereSmooth();
  }
}
