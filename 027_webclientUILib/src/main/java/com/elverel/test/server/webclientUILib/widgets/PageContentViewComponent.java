/*
 * Base for content-view widgets in browser tests. Subclasses supply the root element through
 * getElement, and each method here looks that element up again when it is used. Most interactions
 * wait for the element to be clickable or visible, then drive the pointer with Selenium Actions at
 * offsets from the element. On Firefox several methods first convert top-left offsets to
 * centre-based ones with PageObjectUtilities. Many actions then block on ServerCommandWrapper,
 * either until pending commands finish or, through runActionAndWaitForCommand, until a named
 * command arrives. Colour helpers inspect a capture of the element to find or check pixels, and
 * the whitespace clicks and hovers are built on them.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.containers.GraphicContainer;

import java.awt.Color;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableInt;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base components' objects composing whole page content view.
 */
public abstract class PageContentViewComponent extends GraphicContainer {

	/**
	 * This distance in pixels defines the distance to jiggle the
	 * mouse away from its current position and back.
	 */
    private static final int MOUSE_JIGGLE_DISTANCE = 10;

    /**
     * Initiates contexts of page component.
     */
    public abstract void init();
    
    public abstract void init(WebElement contentViewElement);

    /**
     * Root element for every size, location and pointer operation in this class; each method calls
     * it again rather than keeping a reference.
     */
    public abstract WebElement getElement();

    /**
     * Gets constant which identify which type of component it is.
     *
     * @return {@link PageContentView.Type}
     */
    public abstract PageContentView.Type getComponentType();
    
    /**
     * Gets the sort indicator for this {@link PageContentView}.
     * Derivative classes may override where relevant.
     */
    public WebElement getSortIndicator() {
    	// Callers must handle null, because the base class has no indicator to return.
    	return null;
    }

    /**
     * Gets width of content component.
     *
     * @return width
     */
    public int getWidth() {
        return getElement().getSize().getWidth();
    }

    /**
     * Gets height of content component.
     *
     * @return height
     */
    public int getHeight() {
        return getElement().getSize().getHeight();
    }

    /**
     * Gets the left of the content component.
     *
     * @return left
     */
    public int getLeft() {
        // Parses the computed CSS left value: "120px" becomes 120, while a fractional value such
        // as "12.5px" or a non-pixel value such as "auto" makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(getElement().getCssValue("left").replace("px", ""));
    }

    public boolean isComponentDisplayed() {
        return isComponentDisplayed(getElement());
    }

    /**
     * Returns false instead of throwing when the element is not found or does not become visible
     * within 10 seconds.
     */
    protected boolean isComponentDisplayed(WebElement element) {
        try {
            waitForElementToBeVisible(element, 10);
            return true;
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
    }

    private void waitForElementToBeVisible(WebElement element, int timeout) {
        // Stale-reference errors thrown while polling are swallowed and polling continues; if the
        // timeout passes, TimeoutException propagates to the caller.
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), timeout).
                ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.visibilityOf(element));
    }

    protected void clickOnElement(WebElement e, Integer xOffset, Integer yOffset) {
        clickOnElement(e, xOffset, yOffset, 0);
    }
    
    /**
     * A null offset picks the centre on that axis, so a 200×80 element with both offsets null is
     * clicked at (100, 40). The pause goes to PageObjectUtilities.click, and the method returns
     * only after pending server commands complete.
     */
    protected void clickOnElement(WebElement e, Integer xOffset, Integer yOffset, int pauseDurationInMilliseconds) {
        waitForElementToBeVisible(e, 15);
        if (xOffset == null) {
            xOffset = e.getSize().width / 2;
        }
        if (yOffset == null) {
            yOffset = e.getSize().height / 2;
        }
        PageObjectUtilities.click(e, xOffset, yOffset, pauseDurationInMilliseconds);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Hovers at the point, waits 2 seconds, then moves 20 px right and 20 px up and waits again:
     * (50, 60) is followed by (70, 40). On Firefox both moves use the converted point.
     */
    public PageContentViewComponent hoverWithinContentViewAndMoveWithinMark(Point point) {
        waitForElementToBeClickable();
        if (BrowserUtils.isFirefox()) {
            point = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(getElement(), point.getX(), point.getY());
        }
        new Actions(getDriver())
            .moveToElement(getElement(), point.getX(), point.getY()).pause(2000)
            .moveToElement(getElement(), point.getX() + 20, point.getY() - 20).pause(2000).perform();
        return this;
    }

    public PageContentViewComponent hoverWithinContentView(int xOffset, int yOffset) {
        waitForElementToBeClickable();
        hover(getElement(), xOffset, yOffset);
        return this;
    }

    public PageContentViewComponent hoverWithinContentView(Point point) {
        waitForElementToBeClickable();
        hover(getElement(), point.getX(), point.getY());
        return this;
    }

    public <Command extends Enum<Command>> void hoverWithinContentViewAndWaitForCommand(int xOffset, int yOffset, Command command) {
        // The element is captured before the clickability wait, while the first move inside the
        // lambda calls getElement again.
        WebElement toElement = getElement();
        waitForElementToBeClickable();
        if (BrowserUtils.isFirefox()) {
            Point point = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(toElement, xOffset, yOffset);
            xOffset = point.getX();
            yOffset = point.getY();
        }
        // These effectively final copies let the lambda see the offsets after any Firefox
        // conversion.
        int finalXOffset = xOffset;
        int finalYOffset = yOffset;
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            // The pointer moves one pixel off the target, onto it, then off again, so (30, 40)
            // becomes (31, 41), (30, 40), (31, 41). The call returns only once the given command
            // is observed.
            new Actions(getDriver()).
                moveToElement(getElement(), finalXOffset + 1, finalYOffset + 1).
                moveToElement(toElement, finalXOffset, finalYOffset).
                moveToElement(toElement, finalXOffset + 1, finalYOffset + 1).
                perform();
            },
            command);
    }
    
    public <Command extends Enum<Command>> void clickWithinContentViewAndWaitForCommand(int xOffset, int yOffset, Command command) {
        waitForElementToBeClickable();
        // The click runs inside the command wait, so the method returns only after the named
        // command has been seen.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(getElement(), xOffset, yOffset), command);
    }
    
    public <Command extends Enum<Command>> void clickWithinContentViewAndWaitForCommand(Point point, Command command) {
    	clickWithinContentViewAndWaitForCommand(point.getX(), point.getY(), command);
    }

    /**
     * Clicks each point in its own action chain with Control held. There is a 4-second pause
     * before each click, and on Firefox each point is converted first.
     */
    public void multipleClickWithinContentView(Point[] points) {
        WebElement target = getElement();
        for (Point point : points) {            
            // keyDown is only queued here; it is sent to the browser together with the move and
            // click when perform runs.
            Actions actionsToRun = new Actions(getDriver()).keyDown(Keys.CONTROL);
            try {
                if (BrowserUtils.isFirefox()) {
                    point = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(target, point.getX(), point.getY());
                }
                actionsToRun.
                moveToElement(target, point.getX(), point.getY()).
                pause(4000).
                click().
                perform();
            } finally {
                // Runs even when the click throws, so Control is never left pressed for later
                // actions.
                actionsToRun.
                keyUp(Keys.CONTROL).
                perform();
            }            
        }        
    }
    
    /**
     * Unlike the point version, Control is sent to the browser at once. Each element is then
     * clicked at its centre with a 2-second pause. Any failure is rethrown as
     * IllegalStateException carrying the element text and the original message.
     */
    protected void multipleClickWithinContentView(List<WebElement> elements) {
    	for (WebElement element : elements) {    		
    		Actions actionsToRun = new Actions(getDriver()).keyDown(Keys.CONTROL);
    		actionsToRun.perform();
    		try {
    			clickOnElement(element, null, null, 2000);
    		} catch (Exception e) {
    			throw new IllegalStateException("Failed to select element: " + element.getText() + "with error: " + e.getMessage());
    		} finally {
    			actionsToRun.
	                keyUp(Keys.CONTROL).
	                perform();
    		}    		
    	}
    }
    
    public void clickWithinContentViewAndPauseInChromeAndFirefox(Point point) {
        waitForElementToBeClickable();
        // Browsers other than Chrome and Firefox get the click without the 2-second pause.
        if (!BrowserUtils.isChrome() && !BrowserUtils.isFirefox()) {
            PageObjectUtilities.click(getElement(), point.getX(), point.getY());
        } else {
            PageObjectUtilities.click(getElement(), point.getX(), point.getY(), 2000);
        }
    }
    
    /**
     * Holds Shift for the whole drag from (xOffset, yOffset) to (xDragTo, yDragTo). Both points
     * are measured from the element, not from each other, and no server-command wait follows.
     */
    public PageContentViewComponent pan(int xOffset, int yOffset, int xDragTo, int yDragTo) {
        waitForElementToBeClickable();
        
        Actions action = new Actions(getDriver());

        // Add keyDown action first.
        action.keyDown(Keys.SHIFT);

        // Add all other MouseActions.
        action.moveToElement(getElement(), xOffset, yOffset).clickAndHold();
        action.moveToElement(getElement(), xDragTo, yDragTo).release();

        // Add keyUp and perform the action chain.
        action.keyUp(Keys.SHIFT);
        // Nothing reaches the browser until perform. The queued order is Shift down, press, move,
        // release, Shift up.
        action.perform();

        return this;
    }
    
    public PageContentViewComponent doubleClick() {
        // Integer division picks the centre: a 301×150 element gives (150, 75).
        return doubleClickOnOffset(getWidth() / 2, getHeight() / 2);
    }	
    
    public PageContentViewComponent doubleClickOnOffset(int xOffset, int yOffset) {
        waitForElementToBeClickable();
        
        if (BrowserUtils.isFirefox()) {
            Point adjustedOffsets = PageObjectUtilities.convertTopLeftOffsetsToVisibleCenterOffsetsForW3C(getElement(), xOffset, yOffset);
            xOffset = adjustedOffsets.getX();
            yOffset = adjustedOffsets.getY();
        }
        
        new Actions(getDriver()).
            moveToElement(getElement(), xOffset, yOffset).
            doubleClick().
            release().
            perform();
        // Blocks until server commands triggered by the double-click have completed.
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }
    
    protected PageContentViewComponent rightClick() {
        // moveToElement without offsets targets the element's centre, so the context click lands
        // there.
        new Actions(getDriver()).
            moveToElement(getElement()).
            contextClick().
            perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }
    
    /**
     * Clicks the offset, captures the element and compares only the red, green and blue of the
     * pixel at that same offset; alpha is ignored. The offset is used as an image coordinate, so
     * it must lie inside the captured image.
     */
    public boolean isClickCausingColorChange(int xOffset, int yOffset, Color expectedColor) {
        clickWithinContentView(xOffset, yOffset);
        Color colorAfterHover = new Color(getImageOfWebElement(getElement()).getRGB(xOffset, yOffset));
        return (colorAfterHover.getRed() == expectedColor.getRed())
                && (colorAfterHover.getGreen() == expectedColor.getGreen())
                && (colorAfterHover.getBlue() == expectedColor.getBlue());
    }

    public boolean isHoverCausingColorChange(int xOffset, int yOffset, Color expectedColor) {
        // Waits for the tooltip render command and then for the viz to load before sampling, so
        // the pixel reflects the hover state.
        hoverWithinContentViewAndWaitForCommand(xOffset, yOffset, VizqlserverCommands.renderTooltipServer);
        CommonVizContainer.waitForVizToLoad();
        Color colorAfterHover = new Color(getImageOfWebElement(getElement()).getRGB(xOffset, yOffset));
        return (colorAfterHover.getRed() == expectedColor.getRed())
                && (colorAfterHover.getGreen() == expectedColor.getGreen())
                && (colorAfterHover.getBlue() == expectedColor.getBlue());
    }
    
    public Point getLocationOfSpecificColorWithinPageContentView(Color rgb) {
    	return getLocationOfSpecificColorWithinPageContentView(rgb, false);
    }
    
    /**
     * Polls for up to 10 seconds until getLocationOfSpecificColorWithinElement finds the colour,
     * passing searchFromRight through. Each attempt records its result in MutableInt holders,
     * because the anonymous condition cannot assign local variables. A miss is stored as (-1, -1),
     * and the method maps that to null.
     */
    public Point getLocationOfSpecificColorWithinPageContentView(Color rgb, boolean searchFromRight) {
        final Color finalRgb = rgb;
        final MutableInt x = new MutableInt(0);
        final MutableInt y = new MutableInt(0);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        try {
            wait.until(new ExpectedCondition<Boolean>() {  
                @Override
                public Boolean apply(WebDriver webDriver) {                    
                    Point locationOfPixel = getLocationOfSpecificColorWithinElement(getElement(), finalRgb, searchFromRight);                   
                    if (locationOfPixel == null) {
                        x.setValue(-1);
                        y.setValue(-1);                        
                        return false;
                    } else {
	                    x.setValue(locationOfPixel.x);
	                    y.setValue(locationOfPixel.y);	                    
	                    return true;
                    }
                }
            });
        } catch (Throwable e) {
            // Whether the wait timed out or threw anything else, the last recorded attempt decides
            // the result: null after a miss, otherwise that point.
            if (x.getValue() == -1 && y.getValue() == -1) {
                return null;
            } else {
                return new Point(x.getValue(), y.getValue()); 
            }
        }
        if (x.getValue() == -1 && y.getValue() == -1) {
            return null;
        } else {
            return new Point(x.getValue(), y.getValue());
        }
    }
    
    public Color getColorAtSpecificPointWithinPageContentView(Point p) {
        return getColorAtSpecificLocationWithinElement(getElement(), p);
    }

    public PageContentViewComponent clickOrTapWithinContentView(int xOffset, int yOffset) {
        waitForElementToBeClickable();
        clickOrTap(getElement(), xOffset, yOffset);
        return this;
    }
    
    public PageContentViewComponent clickWithinContentView(int xOffset, int yOffset) {
        // Alias of clickOrTapWithinContentView, including its clickability wait.
        return clickOrTapWithinContentView(xOffset, yOffset);
    }
    
    public PageContentViewComponent rightClickWithinContentView(int xOffset, int yOffset) {
        waitForElementToBeClickable();
        Actions action = new Actions(getDriver());
        // No server-command wait follows, so the caller must wait for any menu the click opens.
        action.moveToElement(getElement(), xOffset, yOffset).contextClick().perform();
        return this;
    }
    
    /**
     * Both points are measured from the element, and the method returns after the release's server
     * commands complete.
     */
    public PageContentViewComponent clickAndDragWithinContentView(int xOffset, int yOffset, int xDragTo, int yDragTo) {
        waitForElementToBeClickable();
        Actions action = new Actions(getDriver());
        action.moveToElement(getElement(), xOffset, yOffset).clickAndHold();
        action.moveToElement(getElement(), xDragTo, yDragTo).release().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }
    
    /**
     * Performs each step separately, waiting for server commands after the first move, jiggling
     * after the press and again after the drag, then waiting for the viz after release.
     */
    public void clickAndDragWithinContentViewWithPause(int xOffset, int yOffset, int xDragTo, int yDragTo, long selectPause) {
        waitForElementToBeClickable();
        Actions action = new Actions(getDriver());
        // moveToElement without offsets lands on the centre, so xOffset and yOffset are measured
        // from the centre. For a 200×100 element, (10, 20) presses at (110, 70), and a drag of
        // (50, 0) releases at (160, 70).
        action.moveToElement(getElement()).moveByOffset(xOffset, yOffset).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        action.clickAndHold().perform();
        performJiggleManeuver();
        // Unlike clickAndDragWithinContentView, the drag values are a displacement from the press
        // point, because moveByOffset is relative to the current pointer position.
        action.moveByOffset(xDragTo, yDragTo).pause(selectPause).perform();
        performJiggleManeuver();
        action.release().perform();

        CommonVizContainer.waitForVizToLoad();
    }
    
    /**
     * Moves the mouse pointer by a small offset and back again
     * (a "jiggle maneuver").
     */
    public void performJiggleManeuver() {
        performJiggleManeuver(
        		MOUSE_JIGGLE_DISTANCE,
        		MOUSE_JIGGLE_DISTANCE);
    }
    
    /**
     * Net displacement is zero: with the default 10 the pointer goes +10, +10 and then −10, −10,
     * with a server-command wait in between.
     */
    private void performJiggleManeuver(int xJiggleDistance, int yJiggleDistance) {
        // Move the mouse away by the given distance, wait for commands, then move it back.
        Actions action = new Actions(getDriver());
        action.moveByOffset(xJiggleDistance, yJiggleDistance).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        action.moveByOffset(-xJiggleDistance, -yJiggleDistance).perform();
    }
    
    public PageContentViewComponent clickOrTapWhitespaceWithinContentView() {
    	return clickOrTapWhitespaceWithinContentView(BACKGROUND_COLOR);
    }
    
    public PageContentViewComponent clickOrTapWhitespaceWithinContentView(Color whitespaceColor) {
        Point locationOfWhiteSpace = getLocationOfSpecificColorWithinPageContentView(whitespaceColor);
        // If the colour is not found within 10 seconds, the lookup returns null and getX throws
        // NullPointerException.
        clickOrTapWithinContentView(locationOfWhiteSpace.getX(), locationOfWhiteSpace.getY());        
        return this;        
    }

    public PageContentViewComponent hoverOverWhitespaceWithinContentView() {   
        // Uses the same colour search as the click variant, so a missing background colour also
        // ends in NullPointerException.
        Point locationOfWhiteSpace = getLocationOfSpecificColorWithinPageContentView(BACKGROUND_COLOR);
        hoverWithinContentView(locationOfWhiteSpace.getX(), locationOfWhiteSpace.getY());
        return this;
    }    
    
    protected void waitForElementToBeClickable() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 20); //Wait for 20 seconds
        // Throws TimeoutException if the element is not clickable within 20 seconds.
        wait.until(ExpectedConditions.elementToBeClickable(getElement()));
    }

    public int getX() {
        // Page coordinates of the element's top-left corner, unlike the offsets the interaction
        // methods take.
        return getElement().getLocation().getX();
    }

    public int getY() {
        return getElement().getLocation().getY();
    }
}
