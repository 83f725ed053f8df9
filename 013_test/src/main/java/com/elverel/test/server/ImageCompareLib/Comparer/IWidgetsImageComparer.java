/*
 * Lets a widget compare its own element against an Applitools baseline: the implementer supplies
 * the element, and the default methods pass it to the given comparer's compareRegion, resetting
 * the mouse unless told otherwise.
 */
package com.elverel.test.server.ImageCompareLib.Comparer;

import org.openqa.selenium.WebElement;

public interface IWidgetsImageComparer {

    WebElement getImageComparisonElement();

    default boolean compareWithApplitools(ApplitoolsImageComparer imageComparer, String imageDescription) {
        return compareWithApplitools(imageComparer, imageDescription, true);
    }

    default boolean compareWithApplitools(ApplitoolsImageComparer imageComparer, String imageDescription, boolean resetMousePosition) {
        // A null comparer fails at once with an Error naming the missing setup, instead of a
        // NullPointerException later.
        if(imageComparer == null) {
            throw new ExceptionInInitializerError("Applitools is not setup, check that test was was properly marked with an AppliTools annotation");
        }

        return imageComparer.compareRegion(this.getImageComparisonElement(), imageDescription, resetMousePosition);
    }
}
