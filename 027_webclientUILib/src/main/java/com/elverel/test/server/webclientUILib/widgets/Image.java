package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.containers.GraphicContainer;

import java.awt.Color;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Wraps a rendered viz or legend image and drives the mouse by pixel colour. Every colour-based
 * action needs m_imageUnderTest to be set first, by the element constructor or by
 * setImageUnderTest.
 */
public class Image extends GraphicContainer {

    public static enum ImageElement {
        VIZ_IMAGE, LEGEND_IMAGE
    }

    /**
     * Cached after the first lookup, so a viz re-render can leave these elements stale.
     */
    @FindBy(css = ".tab-tvView .tvimagesContainer")
    @CacheLookup
    private List<WebElement> m_vizImage;

    @FindBy(css = ".LegendBox > .LegendContent > .LegendImageBody")
    private List<WebElement> m_legendItemsImage;

    private WebElement m_imageUnderTest;

    public Image() {
        super();
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public Image(WebElement webElement) {
        super();
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_imageUnderTest = webElement;
    }

    /**
     * This function is here to make the differentiate between the elements located with the same css locator.<br>
     * Selects the first element of the given kind as the image under test.
     * 
     * @param imageElem
     *            kind of image element to select
     */
    public Image setImageUnderTest(ImageElement imageElem) {
        return setImageUnderTest(imageElem, 0);
    }

    /**
     * An index past the end of the list leaves the current image under test unchanged rather than
     * throwing. For example, index 2 with two legend images keeps the previous selection.
     */
    public Image setImageUnderTest(ImageElement imageElem, int imageIndex) {
        switch (imageElem) {
        case VIZ_IMAGE:
            if (imageIndex < m_vizImage.size()) {
                m_imageUnderTest = m_vizImage.get(imageIndex);
            }
            break;
        case LEGEND_IMAGE:
            if (imageIndex < m_legendItemsImage.size()) {
                m_imageUnderTest = m_legendItemsImage.get(imageIndex);
            }
            break;

        }
        return this;
    }

    /**
     * Waits for the loading pane and for the element to be clickable before sampling pixels, so a
     * half-rendered image is not searched.
     */
    private Point getLocationWithSpecificColor(Color rgb) {
        // check for "loading..." image
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        // 15 second timeout, polled every 20 ms.
        WebDriverWait wait = new WebDriverWait(getDriver(), 15, 20);
        wait.until(ExpectedConditions.elementToBeClickable(m_imageUnderTest));

        return getLocationOfSpecificColorWithinElement(m_imageUnderTest, rgb);
    }

    /**
     * Clicks on first location with that specific color.
     * 
     * @param rgb
     *            color to search
     * @return this
     */
    public Image clickOnColor(Color rgb) {
        return clickOnColor(rgb, 0, 0);
    }

    /**
     * 
     * @param rgb
     * @param xoffset
     *            offset from left of that point, pixel unit
     * @param yoffset
     *            offset from front top of that point, pixel unit
     * @return this
     */
    public Image clickOnColor(Color rgb, int xoffset, int yoffset) {
        Point locationOfPixel = getLocationWithSpecificColor(rgb);

        // Waits again because the colour search can take a while, and the element may be
        // re-rendered in the meantime.
        WebDriverWait wait = new WebDriverWait(getDriver(), 15, 20);
        wait.until(ExpectedConditions.elementToBeClickable(m_imageUnderTest));

        // The offsets are added to the found pixel. Color at (10,20) with offsets (5,-3) clicks at
        // (15,17) relative to the element.
        locationOfPixel = locationOfPixel.moveBy(xoffset, yoffset);
        Actions action = new Actions(getDriver());
        action.moveToElement(m_imageUnderTest, locationOfPixel.x, locationOfPixel.y);
        action.click().build().perform();

        return this;
    }

    /**
     * 
     * @param rgb
     * @param xoffset
     *            offset from left of that point, pixel unit
     * @param yoffset
     *            offset from front top of that point, pixel unit
     * @return this
     */
    public Image doubleClickOnColor(Color rgb, int xoffset, int yoffset) {
        Point locationOfPixel = getLocationWithSpecificColor(rgb);

        WebDriverWait wait = new WebDriverWait(getDriver(), 15, 20);
        wait.until(ExpectedConditions.elementToBeClickable(m_imageUnderTest));

        locationOfPixel = locationOfPixel.moveBy(xoffset, yoffset);
        Actions action = new Actions(getDriver());
        action.moveToElement(m_imageUnderTest, locationOfPixel.x, locationOfPixel.y);
        action.doubleClick().release().perform();

        return this;
    }

    /**
     * Right click on the first location with color rgb, shifted by the given offsets
     * 
     * @param rgb
     * @param xoffset
     * @param yoffset
     */
    public Image rightClickOnColor(Color rgb, int xoffset, int yoffset) {
        Point locationOfPixel = getLocationWithSpecificColor(rgb);

        WebDriverWait wait = new WebDriverWait(getDriver(), 15, 20);
        wait.until(ExpectedConditions.elementToBeClickable(m_imageUnderTest));

        locationOfPixel = locationOfPixel.moveBy(xoffset, yoffset);
        Actions action = new Actions(getDriver());
        // contextClick opens the right-click menu at the shifted point.
        action.moveToElement(m_imageUnderTest, locationOfPixel.x, locationOfPixel.y).contextClick().perform();
        return this;
    }

    /**
     * Skips the second clickability wait that the click variants do.
     */
    public Image hoverOnColor(Color rgb) {
        Point locationOfPixel = getLocationWithSpecificColor(rgb);

        Actions action = new Actions(getDriver());
        action.moveToElement(m_imageUnderTest, locationOfPixel.x, locationOfPixel.y);
        // we have to "move" the mouse to make the tooltip appear.
        // we send it 1 point right and down, then send it back
        action.moveByOffset(1, 1);
        action.moveByOffset(-1, -1).build().perform();
        return this;
    }

    /**
     * Both locations are resolved before any mouse action, so the drag is performed as one chained
     * gesture.
     */
    public Image clickAndDragBetweenColors(Color rgbFrom, Color rgbTo) {
        Point locationOfPixel1 = getLocationWithSpecificColor(rgbFrom);
        Point locationOfPixel2 = getLocationWithSpecificColor(rgbTo);

        Actions action = new Actions(getDriver());
        action.moveToElement(m_imageUnderTest, locationOfPixel1.x, locationOfPixel1.y).clickAndHold();
        action.moveToElement(m_imageUnderTest, locationOfPixel2.x, locationOfPixel2.y).release().perform();
        return this;
    }

    /**
     * Clicks at the current mouse position, not at the image element.
     */
    public Image click() {
        Actions action = new Actions(getDriver());
        action.click().build().perform();

        return this;
    }

    /**
     * An image only counts as showing when it is fully loaded and has a non-zero natural width. A
     * non-Boolean script result is treated as false.
     */
    public boolean isImageShowing() {
        Object result = ((JavascriptExecutor) WebDriverInstance.getDriver())
                .executeScript("return arguments[0].complete && typeof arguments[0].naturalWidth != \"undefined\" && arguments[0].naturalWidth > 0", m_imageUnderTest);

        boolean showing = false;
        if (result instanceof Boolean) {
            showing = (Boolean) result;
        }

        return showing;
    }

    /**
     * Helper method to ensure that the expected <code>rgb</code> is actually present in the chart image.
     *
     * @return Returns true if the color is shown within the image
     */
    public boolean isColorPresent(Color rgb) {
        // Runs the same loading and clickable waits as the click methods.
        return getLocationWithSpecificColor(rgb) != null;
    }
}
