package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.TextZone;

import org.openqa.selenium.WebElement;

/**
 * Wrapper for "line format preview" clickable elements in the formatting panel.
 * Encapsulates reading of line style and width from the preview.
 */
public class LineFormatPreview extends FormatPreview {

	public LineFormatPreview(WebElement element) {
		super(element);
	}

	/**
	 * Get the line style from this controls preview.
	 *
	 * @return string of line style css attribute
	 */
	public String getPreviewLineStyle() {
		// When our control doesn't have an alternate line setting
		// we display the default style value in text form
		String styleValue =
				m_previewValue.getCssValue(TextZone.LineFormattingType.STYLE.toString());

		// A value of "none" means the control has no alternate line style, so the preview shows
		// the default style as text instead.
		if (styleValue.equals("none")) {
			return m_previewValue.getText();
		} else {
			// Reads the same CSS property a second time; the value can differ if the page changes
			// between the two reads.
			return m_previewValue.getCssValue(TextZone.LineFormattingType.STYLE.toString());
		}
	}

	/**
	 * Get the line width from this controls preview.
	 *
	 * @return string of line width css attribute
	 */
	public String getPreviewLineWidth() {
		// Returns the raw CSS value string, for example "1px", with no parsing.
		return m_previewValue.getCssValue(TextZone.LineFormattingType.WIDTH.toString());
	}

}
