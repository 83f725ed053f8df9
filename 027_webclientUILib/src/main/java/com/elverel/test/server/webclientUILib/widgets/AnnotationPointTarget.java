/*
 * Page object for the draggable origin point of an annotation, wrapped around a root element given
 * by its creator.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 *  Represents the draggable origin of an annotation.
 *
 */
public class AnnotationPointTarget extends Control
{
    static final String CLASS_LOCATOR = "tabAnnotationPointTarget";
    static final int DRAG_TRIGGER_DIST = 10;

    AnnotationPointTarget(WebElement root)
    {
        super(root);
    }

    public AnnotationPointTarget moveAnnotationTarget(int byX, int byY)
    {
        // The drag is started before the offset move, so dragAndDrop begins from an active drag;
        // the same object is returned for chaining.
        DragAndDrop.startDrag(this);
        DragAndDrop.dragAndDrop(this, byX, byY);

        return this;
    }
}
