/*
 * Simulates mouse drags in the browser through Selenium Actions on the shared WebDriver, with a
 * new Actions chain built in each method. While the button is held over a target, the helpers wait
 * for server commands to complete before releasing, so the client reacts to the hover before the
 * drop. Full drags then wait for the viz to load. startDrag, moveTo, moveByOffset and drop can be
 * combined across several calls, with the held button carried by the browser between calls.
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.DropTarget;

import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public final class DragAndDrop {
	/**
	 * Menu bar element that dragToNowhere and dragToNowhereSmooth drop onto.
	 */
	private static final By DRAG_TO_NOWHERE_ELEMENT_BY = By.className("tabAuthMenuBarWorkbook");
	/**
	 * Pixels moved on each axis by the out-and-back nudge in the startDrag methods.
	 */
	private static final int DRAG_TRIGGER_DIST = 10;

	private DragAndDrop () {
	}

	/**
	 * Uses a 15-second timeout for both the command wait and the viz-load wait.
	 */
	public static void dragAndDrop(WebElement fromElement, DropTarget to) {
		dragAndDrop (fromElement, to, 15);
	}

	public static void dragAndDrop(WebElement fromElement, DropTarget to, int timeout) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.clickAndHold(fromElement)
		.moveToElement(to.getDropTarget())
		.perform();
		ServerCommandWrapper.waitForCommandsToComplete(timeout);
		builder.release().perform();
		CommonVizContainer.waitForVizToLoad(timeout);
	}

	/**
	 * Moves from the current pointer position by the given offset and releases there. Both waits
	 * use their default timeouts.
	 */
	public static void dragAndDrop(WebElement fromElement, int byX, int byY) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.moveByOffset(byX, byY)
		.perform();
		ServerCommandWrapper.waitForCommandsToComplete();
		builder.release().perform();
		CommonVizContainer.waitForVizToLoad();
	}

	public static void dragAndDropWithOffset(WebElement fromElement,
			DropTarget to, int xOffset, int yOffset) {
		dragAndDropWithOffset (fromElement, to, xOffset, yOffset, 15);
	}

	public static void dragAndDropWithOffset(WebElement fromElement,
			DropTarget to, int xOffset, int yOffset, int timeout) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.clickAndHold(fromElement)
		.moveToElement(to.getDropTarget(), xOffset, yOffset).perform();
		ServerCommandWrapper.waitForCommandsToComplete(timeout);
		builder.release().perform();
		CommonVizContainer.waitForVizToLoad(timeout);
	}

	public static void dragAndDropWithDelay(WebElement fromElement,
			DropTarget to, int xOffset, int yOffset, int timeout) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		// After reaching the target, the pointer pauses one second before the extra offset move
		// and the release.
		builder.clickAndHold(fromElement)
		.moveToElement(to).perform();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		builder.moveByOffset(xOffset, yOffset).perform();
		ServerCommandWrapper.waitForCommandsToComplete(timeout);
		builder.release().perform();
		CommonVizContainer.waitForVizToLoad(timeout);
	}

	/**
	 * This function attempts to create a drag instruction to be used later
	 */
	public static void startDrag(WebElement fromElement) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.clickAndHold(fromElement);
		ServerCommandWrapper.waitForCommandsToComplete();
		// Nudges 10 px diagonally and straight back. The net movement is zero, so the button stays
		// held with the pointer over its starting point.
		builder.moveByOffset(DRAG_TRIGGER_DIST, DRAG_TRIGGER_DIST).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
		builder.moveByOffset(-DRAG_TRIGGER_DIST, -DRAG_TRIGGER_DIST).perform();
	}

	public static void startDrag(WebElement fromElement, int offX, int offY) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		// Moves to the element and then by the offset before pressing. The drag therefore starts
		// at an offset from the element rather than at the element itself.
		builder.moveToElement(fromElement).moveByOffset(offX, offY).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
		builder.clickAndHold().moveByOffset(DRAG_TRIGGER_DIST, DRAG_TRIGGER_DIST).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
		builder.moveByOffset(-DRAG_TRIGGER_DIST, -DRAG_TRIGGER_DIST).perform();
	}

	/**
	 * This function attempts to create a drag instruction to be used later from the current mouse position
	 */
	public static void startDragFromCurrentMousePosition() {
	    Actions builder = new Actions (WebDriverInstance.getDriver());
	    builder.clickAndHold().moveByOffset(DRAG_TRIGGER_DIST, DRAG_TRIGGER_DIST).perform();
	    ServerCommandWrapper.waitForCommandsToComplete();
	    builder.moveByOffset(-DRAG_TRIGGER_DIST, -DRAG_TRIGGER_DIST).perform();
	}

	public static void moveTo(DropTarget to) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.moveToElement(to.getDropTarget()).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	public static void moveTo(int x, int y) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
                WebElement body = WebDriverInstance.getDriver().findElement(By.tagName("body"));
		builder.moveToElement(body, x, y).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	public static void moveByOffset(int xOffset, int yOffset) {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.moveByOffset(xOffset, yOffset).perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	/**
	 * Release
	 */
	public static void drop() {
		Actions builder = new Actions (WebDriverInstance.getDriver());
		builder.release().perform();
		ServerCommandWrapper.waitForCommandsToComplete();
	}

	/**
	 * Move mouse over an element and drop in there.  This is an attempt at
	 * creating a smoother drag motion
	 * @param fromElement - the element to drag
	 * @param target - the element to drop on
	 * @param speed - the speed of the drag in milliseconds how long the drag should take
	 * 				100 <= speed <= 10000
	 */
	public static void smoothDragAndDrop(WebElement fromElement, DropTarget target , int speed) {
		final int defaultSpeed = 1000;
		// Speeds outside 100 to 10000 ms silently fall back to 1000 ms.
		if (speed < 100 || speed > 10000)
			speed = defaultSpeed;

		final int stopsPerSecond = 30;

		Point from = fromElement.getLocation();
		Point to = target.getDropTarget().getLocation();
		// Example: a speed of 1500 gives (1500 * 30) / 1000 = 45 stops, each followed by a 33 ms
		// sleep (integer 1000 / 30).
		int  stops = (speed * stopsPerSecond) / 1000;

		// The per-stop offsets are integer quotients computed from the two elements' reported
		// locations. For example, a distance of 450 px over 45 stops moves 10 px per stop.
		int xOffset = (to.x - from.x) / stops;
		int yOffset = (to.y - from.y) / stops;

		startDrag(fromElement);

		for (int i = 0; i < stops; i++) {
			moveByOffset(xOffset, yOffset);
			try { Thread.sleep(1000 / stopsPerSecond); }
			catch (InterruptedException e){}
		}

		Actions builder = new Actions (WebDriverInstance.getDriver());
		// The final release does not wait for commands or for the viz to load.
		builder.release().perform();
	}

	public static void dragToNowhere(WebElement fromElement) {
		dragAndDrop(fromElement, new DropTarget(getDragToNowhereElement()));
	}

	public static void dragToNowhereSmooth(WebElement fromElement) {
		final DropTarget target = new DropTarget(getDragToNowhereElement());
		smoothDragAndDrop(fromElement, target, 1500);
	}

    /**
     * Uses findElement, so Selenium throws NoSuchElementException when the menu bar is not on the
     * page.
     */
    public static WebElement getDragToNowhereElement() {
		return WebDriverInstance.getDriver().findElement(DRAG_TO_NOWHERE_ELEMENT_BY);
	}
}
