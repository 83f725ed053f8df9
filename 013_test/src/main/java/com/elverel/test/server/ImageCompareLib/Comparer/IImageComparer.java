/*
 * Contract for an image comparer: initialize it from a configuration path, optionally with a test
 * name, compare a whole window or an element's region against a baseline, then close and clean up.
 */
package com.elverel.test.server.ImageCompareLib.Comparer;

import org.openqa.selenium.WebElement;

public interface IImageComparer
{
    void initialize (String configurationPath);

    void initialize(String configurationPath, String testName);

    boolean close();

    void cleanUp();

    boolean compareWindow(String description);

    boolean compareWindow(String description, boolean resetMousePosition);

    boolean compareRegion(WebElement area, String description);

    boolean compareRegion(WebElement area, String description, boolean resetMousePosition);
}
