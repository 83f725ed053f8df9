package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Dashboard zone that holds a bitmap image and an optional link.
 */
public class ImageZone extends Zone {

	static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-bitmap')]";

	@FindBy(tagName = "a")
	private List<WebElement> m_urlElements;

	@FindBy(className = "tab-image")
	private WebElement m_tabImage;

	@FindBy(css = "img")
	private WebElement m_image;

	ImageZone(WebElement root) {
		super(root);
	}

	@Override
	public ZoneType getZoneType() {
		return ZoneType.bitmap;
	}

	/**
	 * Returns the first link's href, or null when the zone has no link.
	 */
	public String getZoneUrl() {
		for (WebElement urlElement : m_urlElements) {
			return urlElement.getAttribute("href"); // We can get at most one
													// url element
		}
		return null;
	}

	@Override
	public String getZoneExtraIdentification() {
		return getZoneUrl();
	}

	@Override
	public boolean hasContent() {
		return hasContent(m_tabImage);
	}

	/**
	 * Fit is detected by an inline style in which either height or width is "auto".
	 */
	public boolean isImageFit() {
		if (!hasContent()) {
			throw new IllegalStateException("Image zone doesn't have image content");
		}

		String imgElementStyle = m_image.getAttribute("style");
		return imgElementStyle.contains("height: auto") ||
			   imgElementStyle.contains("width: auto");
	}

	/**
	 * Tells if the image is centered.
	 * By comparing the size of the element containing the image to the size
	 * of the image itself. If they are shifted by n(xPx):n(yPx) then it is considered centered.
	 * @return true if image is centered, false otherwise
	 */
	public boolean isImageCentered() {
		// Centered means the image plus twice the left and top offsets equals the container size.
		// For example, a 100 px wide image with left 50px in a 200 px container counts as
		// centered.
		if (!hasContent()) {
			throw new IllegalStateException("Image zone doesn't have image content");
		}

		Dimension containerElementSize = m_tabImage.getSize();
		Dimension imageSize = m_image.getSize();

		// Locate the child of container element, modifying the the locator may break the test.
		String containerElementStyle = m_tabImage.findElement(By.cssSelector(":nth-child(1)")).getAttribute("style");
		// -1 marks a missing offset. Because of it, a style without top or left makes the sizes
		// unlikely to match.
		int topValue = -1;
		int leftValue = -1;

		for (String part : containerElementStyle.split(";")) {
			if (part.contains("top:")) {
				// Parses values like " 12px" into 12. A non-integer value such as "12.5px" throws
				// NumberFormatException.
				topValue = Integer.valueOf(part.split(":")[1].replaceAll("px", "")
						.replaceAll(" ", ""));
			}
			if (part.contains("left:")) {
				leftValue = Integer.valueOf(part.split(":")[1].replaceAll("px", "")
						.replaceAll(" ", ""));
			}
		}

		return imageSize.getWidth() + (leftValue * 2) == containerElementSize.getWidth()
			&& imageSize.getHeight() + (topValue * 2) == containerElementSize.getHeight();
	}

	public String getZoneAltText() {
		if (!hasContent()) {
			throw new IllegalStateException("Image zone doesn't have image content");
		}

		return m_image.getAttribute("alt");
	}
}
