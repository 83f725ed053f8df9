package com.elverel.test.server.webclientUILib.containers;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Sleeper;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * There are two kinds of scrollbars in TWA - in Author mode and in View mode.
 * In Author mode, the scrollbar width is statically defined in the scrollbar
 * container. However, the "image" of the scrollbar actually has a variable width
 * based on how much of the not-visible contents scroll.
 * In View mode, the scrollbar width and its image are the same size.
 * If there's no need for the scrollbar in View mode, then we don't display the scrollbar
 * and its width is 0 (in IE).
 */
public abstract class GraphicContainer extends VizportalPageObjectBase {
	// Note that in IE, the scrollbar width can be zero if there is no
	// need to display the scrollbar. This breaks down myVariousScrollbar.getLocation().getX()
	// because it always returns the upper most left x value for scrollbars that could still
	// be hidden or have no width.
	// However, the img width of the scrollbar is never 0 in IE, even if there is no need to
	// display the scrollbar.
	private final static String HORIZONTAL_SCROLLBAR_CLASS = "tab-tvScrollX";
	@FindBy(className = HORIZONTAL_SCROLLBAR_CLASS)
	private WebElement m_horizontalScroll;

	@FindBy(css = ".tab-tvScrollX .tvimagesContainer")
	private WebElement m_horizontalScrollImage;

	@FindBy(className = "tab-tvScrollY")
	private WebElement m_verticalScroll;

	public static final Color BACKGROUND_COLOR = new Color(255, 255, 255);
	private static int s_pixelOffsetFromLeftOrRightScrollbarArrow = 5;

	private static Logger s_logger = Logger.getLogger(GraphicContainer.class);

	/**
	 * Returns the location of the first occurrence of a color within an element.
	 * Starts searching from top left to bottom right.
	 *
	 * @param el    The WebElement to search.
	 * @param color The color to match.
	 * @return The point at which the specified color was located, if not found, the method returns null.
	 */
	protected Point getLocationOfSpecificColorWithinElement(WebElement el, Color color) {
		// The returned point is relative to the element's own cropped image, not to the page or
		// the viewport.
		BufferedImage img = this.getImageOfWebElement(el);
		int width = img.getWidth();
		int height = img.getHeight();

		// Looping over all locations in element.
		// NOTE: It would be more efficient to find a way to loop over just
		// the part of the BufferedImage that is relevant, but the BufferedImageRaster
		// data structure doesn't seem to support that so I coded it this way for simplicity.
		for (int x = 0; x < width; x++) {
			// The scan runs column by column, so the hit returned is the leftmost matching column
			// and, within it, the topmost pixel.
			for (int y = 0; y < height; y++) {
				int rgbOnCanvas = img.getRGB(x, y);
				// Only the low 24 bits are compared, so alpha is ignored and any fully opaque or
				// translucent pixel with matching RGB counts as a hit.
				int r = (rgbOnCanvas >>> 16) & 0xFF;
				int g = (rgbOnCanvas >>> 8) & 0xFF;
				int b = (rgbOnCanvas & 0xFF);
				if ((r == color.getRed()) && (g == color.getGreen()) && (b == color.getBlue())) {
					return new Point(x, y);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the location of the first occurrence of a color within an element.
	 * Starts searching from left to right or right to left depending on searchFromRight.
	 *
	 * @param el The WebElement to search.
	 * @param color The color to match.
	 * @param searchFromRight Set to true if you want to search from right to left, false to do the opposite.
	 * @return The point at which the specified color was located, if not found, the method returns null.
	 */
	protected Point getLocationOfSpecificColorWithinElement(WebElement el, Color color, boolean searchFromRight) {
		BufferedImage img = this.getImageOfWebElement(el);
		int width = img.getWidth();
		int height = img.getHeight();

		// Looping over all locations in element.
		// NOTE: It would be more efficient to find a way to loop over just
		// the part of the BufferedImage that is relevant, but the BufferedImageRaster
		// data structure doesn't seem to support that so I coded it this way for simplicity.
		int x = searchFromRight ? (width - 1) : 0;
		// The bound check on both sides lets one loop serve either direction; it ends after column
		// 0 when moving left or after width - 1 when moving right.
		while (x >= 0 && x < width) {
			for (int y = 0; y < height; y++) {
				int rgbOnCanvas = img.getRGB(x, y);
				int r = (rgbOnCanvas >>> 16) & 0xFF;
				int g = (rgbOnCanvas >>> 8) & 0xFF;
				int b = (rgbOnCanvas & 0xFF);
				if ((r == color.getRed()) && (g == color.getGreen()) && (b == color.getBlue())) {
					return new Point(x, y);
				}
			}

			if (searchFromRight) {
				--x;
			} else {
				++x;
			}
		}

		return null;
	}

	/**
	 * Returns the color at the specific location within an element.
	 *
	 * @param el The WebElement to search.
	 * @param p  The point whose color you want.
	 * @return The color at the point specified.
	 */
	protected Color getColorAtSpecificLocationWithinElement(WebElement el, final Point p) {
		BufferedImage img = this.getImageOfWebElement(el);

		// Only the upper bounds are checked, so a negative coordinate in p still reaches getRGB.
		if (img != null && p.getX() < img.getWidth() && p.getY() < img.getHeight()) {
			return new Color(img.getRGB(p.getX(), p.getY()));
		}

		return null;
	}

	/**
	 * Returns the image of a WebElement.
	 *
	 * @param el The WebElement to convert into an image.
	 * @return The image of the WebElement.
	 */
	protected BufferedImage getImageOfWebElement(WebElement el) {
		// To get just the image of the element, we need to cut the image taken from
		//  the entire browser page per the element's location and size on the screen.
		int vizPositionX = el.getLocation().getX(), vizPositionY = el.getLocation().getY();
		// These stay 0 when there is no viz frame, so the crop then uses the element's location
		// alone.
		int framePositionX = 0, framePositionY = 0;

		try {
			// Since Firefox treats viz's iFrame as a separate zOrder browser page,
			// the viz does not start at the origin of (0, 0) from the framed page perspective.
			// So we're going to find the iFrame and get its offset based on CSS properties and its location.
			// NOTE: Using CSS and intentionally not jQuery so we don't have to import jQuery selenium jars.
			WebDriver driver = this.getDriver();
			// Element coordinates must be read in the viz frame, but the frame lookup has to start
			// from the top document, so the context is reset first.
			driver.switchTo().defaultContent();

			WebElement frame = driver.findElement(By.cssSelector("[tb-test-id='viz']"));
			WebElement iFrame = frame.findElement(By.tagName("iframe"));
			// The iframe margin is parsed as a CSS pixel string, for example "12.5px" becomes 12;
			// the frame's own x is then added on top.
			framePositionX = (int) Double.parseDouble(iFrame.getCssValue("margin-left").replace("px", ""));
			framePositionX += frame.getLocation().getX();
			framePositionY = frame.getLocation().getY();

			// The driver is left switched into the viz iframe after this method returns, which
			// affects every later lookup by the caller.
			driver.switchTo().frame(iFrame);
		} catch (NoSuchElementException e) {
			// No frames, nothing to do here.
		}

		BufferedImage img = null;
		try {
			if (BrowserUtils.isIE()) {
				try {
					Sleeper.SYSTEM_SLEEPER.sleep(Duration.ofSeconds(1));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			CommonVizContainer.waitForVizToLoad();
			img = ImageIO.read(((TakesScreenshot) this.getDriver()).getScreenshotAs(OutputType.FILE));

			Dimension subimageSize = el.getSize();

			/* If the subimages size exceed the image widgth/height then:
				* This is typically checked/mitigated below by ensuring the same width/height isn't taken over the
				* image width/height. However, Selenium seems to take screenshots that are cropped/trimmed on many
				* different browsers, specifically on the 'right' and 'top' of the screen and this can differ EVERY SINGLE
				* TIME. If the size of the screenshot Selenium took matches the browser/monitor resolution then
				* we don't get an error below. However, if Selenium's screenshot was trimmed the BufferedImage we get
				* is also trimmed and then we get an error.
			*/
			int diffWidth = img.getWidth() - framePositionX - vizPositionX - subimageSize.width;
			int diffHeight = img.getHeight() - framePositionY - vizPositionY - subimageSize.height;

			if (diffWidth < 0 || diffHeight < 0) {
				s_logger.log(Level.WARN, String.format("Selenium took a screenshot that was trimmed by height:%s and width: %s. " +
						"Use your best judgement (and consult the Browser Automation Architecture Team) to decide if we should allow more leeway for this know Selenium issue. " +
						"(see https://github.com/seleniumhq/selenium-google-code-issue-archive/issues/5876)", diffHeight, diffWidth));
			}
			// NOTE: Only a trimmed (negative) difference shrinks the cut; otherwise nothing is taken off.
			diffWidth = (diffWidth < 0) ? Math.abs(diffWidth) : 0;
			diffHeight = (diffHeight < 0) ? Math.abs(diffHeight) : 0;

			// getSubimage shares pixel data with the full screenshot and throws if the origin lies
			// outside it; a trimmed top edge is not compensated here.
			img = img.getSubimage(vizPositionX + framePositionX, vizPositionY + framePositionY, subimageSize.width - diffWidth, subimageSize.height - diffHeight);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// This is null when reading the screenshot failed, and callers that call getWidth on it
		// will then throw.
		return img;
	}

	/**
	 * Returns true if the horizontal scrollbar is displayed.
	 *
	 * @return True if the horizontal scroll bar is displayed.
	 */
	public boolean horizontalScrollbarDisplayed() {
		return m_horizontalScroll.isDisplayed();
	}

	/**
	 * Returns the width of the horizontal scroll bar.
	 *
	 * @return The horizontal scroll bar width.
	 */
	public int getHorizScrollbarWidth() {
		Double doubleWidth = Double.parseDouble(m_horizontalScroll.getCssValue("width").replace("px", ""));
		return doubleWidth.intValue();
	}

	/**
	 * Returns the width of the horizontal scroll bar image.
	 *
	 * @return The horizontal scroll bar image width.
	 */
	public int getHorizScrollbarImageWidth() {
		Double doubleWidth = Double.parseDouble(m_horizontalScrollImage.getCssValue("width").replace("px", ""));
		return doubleWidth.intValue();
	}

	/**
	 * Returns the location of the left edge of the horizontal scroll bar.
	 *
	 * @return The x value of the top left most part of the horizontal scroll bar.
	 */
	public int getHorizScrollbarLeft() {
		Double doubleLeft = Double.parseDouble(m_horizontalScroll.getCssValue("left").replace("px", ""));
		return doubleLeft.intValue();
	}

	/**
	 * Returns true if the vertical scroll bar is displayed.
	 *
	 * @return True if the vertical scroll bar is displayed.
	 */
	public boolean verticalScrollbarDisplayed() {
		return m_verticalScroll.isDisplayed();
	}

	/**
	 * Scrolls the horizontal scrollbar to the specified amount.  Use this method for a quick scroll, if you need the
	 * scrolling animation, use dragHorizontalScrollFromStart.
	 *
	 * @param amountToScroll The amount in pixels to scroll to.
	 */
	public void scrollHorizontal(int amountToScroll) {
		String command = String.format("arguments[0].scrollLeft=%s;", amountToScroll);
		PageObjectUtilities.executeScript(command, m_horizontalScroll);
	}

	/**
	 * Scrolls the horizontal scrollbar via dragging and dropping from the start to the specificed amount.  This will
	 * produce the scrolling animation.  If you simply want to scroll the specific amount use scrollHorizontal().
	 *
	 * @param amountToScroll The amount in pixels to drag the scrollbar from the start.
	 */
	public void dragHorizontalScrollFromStart(int amountToScroll) {
		// The negative half-width moves the drag start from the centre to the left edge, then past
		// the left arrow.
		int xOffset = ((getHorizScrollbarWidth() / 2) * -1) + getHorizontalScrollbarArrowSize();
		amountToScroll = checkHorizontalScrollAmountAgainstViewport(amountToScroll);
		DragAndDrop.startDrag(m_horizontalScroll, xOffset, 0);
		DragAndDrop.dragAndDrop(m_horizontalScroll, amountToScroll, 0);
	}

	/**
	 * Clicks on the horizontal scroll bar based on the specified offset.
	 * Going to use the scroll bar missing area locations as my offset.
	 * The specified offset is shifted based on the browser...
	 * For IE: moves the missing x area scrollbar button offset so we don't have to do anything specific for it.
	 * For Firefox: moves the missing x area offset +5 to the scroll value we're given.
	 * For Chrome: moves the scroll amount to match the location of a standard web View.
	 *
	 * @param isAuthMode     Set to true if you are in author mode.
	 * @param offsetForClick The whole number offset you want to click on in the scroll bar.
	 */
	private void clickHorizontalScrollbarAtOffset(boolean isAuthMode, int offsetForClick) {
		Actions actionBuilder = new Actions(this.getDriver());

		Point adjustedForBrowserOffset = PageObjectUtilities.convertTopLeftOffsetIfNeededForBrowser(m_horizontalScroll, offsetForClick, 0);
		// Chrome measures the moveToElement offset from a different origin, so the converted
		// offset is passed directly instead of chaining moveByOffset.
		if (BrowserUtils.isChrome()) {
			// In Chrome, without the offset, you'd click on the middle of the scrollbar.
			actionBuilder.moveToElement(m_horizontalScroll, adjustedForBrowserOffset.getX(), 0);
		} else {
			// The following code does not work in Chrome, that's why we have the if statement above
			actionBuilder.moveToElement(m_horizontalScroll).moveByOffset(adjustedForBrowserOffset.getX(), 0);
		}

		actionBuilder.click().perform();
		this.waitForScrollingToComplete(isAuthMode);

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Do nothing.
		}
	}

	/**
	 * Pages the horizontal scrollbar to the right.
	 *
	 * @param isAuthMode Set to true if you are in author mode.
	 */
	public void pageHorizontalScrollbarRight(boolean isAuthMode) {
		// This aims just inside the right arrow: the bar width minus the arrow size minus a
		// 5-pixel margin.
		int clickOffset = (getHorizScrollbarWidth() - (getHorizontalScrollbarArrowSize() + s_pixelOffsetFromLeftOrRightScrollbarArrow));
		this.clickHorizontalScrollbarAtOffset(isAuthMode, clickOffset);
		this.waitForScrollingToComplete(isAuthMode);
	}

	/**
	 * Pages the horizontal scrollbar to the left.
	 *
	 * @param isAuthMode Set to true if you are in author mode.
	 */
	public void pageHorizontalScrollbarLeft(boolean isAuthMode) {
		int clickOffset = getHorizontalScrollbarArrowSize() + s_pixelOffsetFromLeftOrRightScrollbarArrow;
		this.clickHorizontalScrollbarAtOffset(isAuthMode, clickOffset);
		this.waitForScrollingToComplete(isAuthMode);
	}

	private void waitForScrollingToComplete(boolean isAuthMode) {
		CommonVizContainer.waitForVizToRecover();
		if (isAuthMode) {
			FluentWait<WebDriver> wait = new FluentWait<>(this.getDriver());
			// In author mode, scrolling counts as done only when the resizer or scene-margin
			// elements are present again, checked within 10 seconds.
			wait.pollingEvery(Duration.ofMillis(100)).withTimeout(Duration.ofSeconds(10)).until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.cssSelector(".tab-tvRegionResizerContainer, .tab-vizLeftSceneMargin")));
		}
	}

	/**
	 * Checks the scroll amount against the viewport size.  Browsers maintain a full page scroll size (not the size of the full client window).  This method ensures the scroll amount
	 * does not exceed the viewport for the browser specified and if it does, the method simply sets the desired scroll
	 * amount to the the total possible amount.  If the scroll amount does not exceed the viewport for the browser, the
	 * original scroll amount is used.
	 *
	 * @param desiredScrollAmount The desired scroll position in pixels.
	 * @return The desired scroll position for this client window size.
	 */
	private int checkHorizontalScrollAmountAgainstViewport(int desiredScrollAmount) {
		int browserWidth = (int) BrowserUtils.getBrowserSize().getLeft();
		int scrollbarXLoc = m_horizontalScroll.getLocation().getX();
		int scrollbarWidth = this.getHorizScrollbarWidth();

		// When the requested amount would run past the browser's right edge, it is clamped to the
		// bar width minus one arrow, not to the remaining distance.
		if ((scrollbarXLoc + desiredScrollAmount) > browserWidth) {
			int maxScrollAmount = scrollbarWidth - this.getHorizontalScrollbarArrowSize();
			desiredScrollAmount = maxScrollAmount;
		}

		return desiredScrollAmount;
	}

	/**
	 * Returns the horizontal scroll bar arrow size based on the browser being used.
	 *
	 * @return The horizontal scroll bar arrow size based on the browser being used.
	 */
	private int getHorizontalScrollbarArrowSize() {
		// The default of 25 is used for any browser not matched below, Chrome included.
		int arrowSize = 25;
		if (BrowserUtils.isIE()) {
			arrowSize = 35;
		} else if (BrowserUtils.isFirefox()) {
			arrowSize = 18;
		} else if (BrowserUtils.isEdge()) {
			arrowSize = 13;
		}

		return arrowSize;
	}

	public void waitForHorizontalScrollbar() {
		WebDriverWait wait = new WebDriverWait(this.getDriver(), 15, 20);
		// The wait needs exactly one matching element; zero or several keep it waiting until the
		// 15-second timeout.
		wait.until(ExpectedConditions.numberOfElementsToBe(By.className(HORIZONTAL_SCROLLBAR_CLASS), 1));
	}
}
