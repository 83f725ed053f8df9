package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.RectanglePresModel;

import java.util.HashMap;

import org.openqa.selenium.Point;

/**
 * Provides static methods related to marks on Viz.
 *
 */
public class Marks {

    /**
     * Gets the bounding boxes of the current marks on the screen.
     * @return A map of mark index to bounding box for the current marks on the viz.
     */
    public static HashMap<Integer, RectanglePresModel> getMarksBoundingboxes() {
        // Keys are mark indexes, as given by the bounding-box source.
        return BoundingBox.getBoundingBoxes(BoundingBoxType.MARKS);
    }

    /**
     * Gets a currently displayed mark for the specified mark index.
     *
     * @param index A mark's index.
     * @return The mark's RectanglePresModel instance.
     */
    public static RectanglePresModel getMarksBoundingboxes(int index) {

        HashMap<Integer, RectanglePresModel> presmodelMap = getMarksBoundingboxes();
        // Returns null for an index with no mark on screen.
        return presmodelMap.get(index);
    }

     /**
     * Retrieves the center position of the specified mark index.
     *
     * @param markId A mark's index.
     * @return The mark's center position.
     */
    public static Point getCenterOfMark(int markId) {

        // Use RectanglePresModel of the mark to compute center
        RectanglePresModel boundingbox = getMarksBoundingboxes(markId);

        // Integer division rounds the center down; for example, left 10 and width 5 give x = 12.
        int x = boundingbox.left + boundingbox.width / 2;
        int y = boundingbox.top + boundingbox.height / 2;

        return new Point(x, y);
    }

    /**
     * @return the count of all marks found on viz
     */
    public static int count() {
        // Counts only marks that currently have bounding boxes on screen.
        return getMarksBoundingboxes().size();
    }
}//end Marks
