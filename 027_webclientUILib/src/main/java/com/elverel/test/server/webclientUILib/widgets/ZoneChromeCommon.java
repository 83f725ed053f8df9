package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;

class ZoneChromeCommon {

    /**
     * Checks that the four chrome bars cover the zone's edges. The checks run in the order bottom,
     * top, left, right, and the method returns false at the first bar that fails. Coordinates come
     * from getLocation and getSize, so all five elements share one page frame.
     */
    static boolean isBoxChromePlacedOnZone(Zone zone, WebElement bottom, WebElement top, WebElement left,
            WebElement right) {

        // Top left point of the element
        Dimension thisDim = zone.getSize();
        Point elementTopLeft = zone.getLocation();
        // Bottom left
        Point elementBottomLeft = new Point(elementTopLeft.x, elementTopLeft.y + thisDim.getHeight());
        // Top right
        Point elementTopRight = new Point(elementTopLeft.x + thisDim.getWidth(), elementTopLeft.y);
        // Bottom right
        Point elementBottomRight = new Point(elementTopLeft.x + thisDim.getWidth(),
                elementTopLeft.y + thisDim.getHeight());

        // Step 1: Make sure the bottom element spans the bottom edge of the element
        Dimension dim = bottom.getSize();
        Point loc = bottom.getLocation();
        boolean contained = false;
        // The bottom bar must span the full width horizontally and start at or above the zone's
        // bottom edge.
        contained = loc.getX() <= elementBottomLeft.getX()
                && loc.getX() + dim.getWidth() >= elementBottomRight.getX()
                && loc.getY() <= elementBottomLeft.getY() && loc.getY() <= elementBottomRight.getY();

        if (!contained) {
            return contained;
        }
        // Step 2: Make sure the top element spans the top edge of the element
        Dimension dim1 = top.getSize();
        Point loc1 = top.getLocation();
        boolean contained1 = false;
        // The top bar's lower edge must reach at least down to the zone's top edge.
        contained1 = loc1.getX() <= elementTopLeft.getX()
                && loc1.getX() + dim1.getWidth() >= elementTopRight.getX()
                && loc1.getY() + dim1.getHeight() >= elementTopLeft.getY()
                && loc1.getY() + dim1.getHeight() >= elementTopRight.getY();

        if (!contained1) {
            return contained1;
        }
        // Step 3: Make sure the left element spans the left edge of the element
        Dimension dim2 = left.getSize();
        Point loc2 = left.getLocation();
        boolean contained2 = false;
        // Only the left bar's right edge is compared against the zone's left x, so a bar that lies
        // entirely inside the zone still passes.
        contained2 = loc2.getX() + dim2.getWidth() >= elementTopLeft.getX()
                && loc2.getX() + dim2.getWidth() >= elementBottomLeft.getX()
                && loc2.getY() <= elementTopLeft.getY()
                && loc2.getY() + dim2.getHeight() >= elementBottomLeft.getY();

        if (!contained2) {
            return contained2;
        }
        // Step 4: Make sure the right element spans the right edge of the element
        Dimension dim3 = right.getSize();
        Point loc3 = right.getLocation();
        boolean contained3 = false;
        // Only the right bar's left x is compared against the zone's right x. Any bar that starts
        // at or before that line passes.
        contained3 = loc3.getX() <= elementTopRight.getX()
                && loc3.getX() <= elementBottomRight.getX()
                && loc3.getY() <= elementTopRight.getY()
                && loc3.getY() + dim3.getHeight() >= elementBottomRight.getY();

        if (!contained3) {
            return contained3;
        }

        return true;
    }
}
