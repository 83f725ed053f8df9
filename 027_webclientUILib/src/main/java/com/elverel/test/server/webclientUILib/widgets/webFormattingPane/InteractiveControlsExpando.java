package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A class to deal with parts of the interactive controls section of the
 * front-end formatting tab.
 */
public class InteractiveControlsExpando extends ExpandoWidget {
	/**
	 * All the controls we can click on.
	 */
	public enum ControlType {
		/**
		 * Each constant carries a display label, but this enum has no toString override, so
		 * toString still yields the constant name such as LEGENDS rather than the label.
		 */
		LEGENDS("Legends"),
		FILTERS("Filters"),
		HIGHLIGHTERS("Highlighters"),
		PARAMETERS("Parameters");

		private final String m_type;
		ControlType(String type) {
			m_type = type;
		}
	}

	/**
	 * Located by CSS scoped to the all-controls font section, because the nested expando test id
	 * alone is shared by several sections.
	 */
	@FindBy(css=".worksheet-all-controls-font [data-tb-test-id=collapsibleNested-Expando]")
	ExpandoWidget m_bodyAndTitleFontExpando;

	/**
	 * The parent control sits outside the nested expando; the four per-type controls below are
	 * only reachable once that expando is open.
	 */
	@TabFindBy(dataTbTestId="tabUnitContainer_all-controls-font")
	FormatControl m_bodyAndTitleParentControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_legends-font")
	FormatControl m_bodyAndTitleLegendsControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_filters-font")
	FormatControl m_bodyAndTitleFiltersControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_highlighters-font")
	FormatControl m_bodyAndTitleHighlightersControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_parameters-font")
	FormatControl m_bodyAndTitleParametersControl;

	@FindBy(css=".worksheet-all-controls-border [data-tb-test-id=collapsibleNested-Expando]")
	ExpandoWidget m_borderStyleExpando;

	@TabFindBy(dataTbTestId="tabUnitContainer_all-controls-border")
	FormatControl m_borderParentControl;

	public InteractiveControlsExpando(WebElement element) {
		super(element);
	}

	/**
	 * Click on the body and title parent expando.
	 *
	 * @return the body and title expando
	 */
	public ExpandoWidget openBodyAndTitleExpando() {
		// Returns whatever expand() returns, so callers should not assume it is this widget.
		return m_bodyAndTitleFontExpando.expand();
	}

	/**
	 * Get the preview for the parent body and title.
	 *
	 * @return the parent's preview
	 */
	public FontFormatPreview getParentBodyAndTitlePreview() {
		return m_bodyAndTitleParentControl.getFontFormatPreview();
	}

	/**
	 * Opens the border style expando.
	 *
	 * @return the border style expando.
	 */
	public ExpandoWidget openBorderStyleExpando() {
		return m_borderStyleExpando.expand();
	}

	/**
	 * Get the preview for the parent border style.
	 *
	 * @return the parent border's preview
	 */
	public LineFormatPreview getParentBorderPreview() {
		// Border previews are read as line previews, so style and width come from CSS rather than
		// font properties.
		return m_borderParentControl.getLineFormatPreview();
	}

	/**
	 * Get a map of all nested interactive control previews.
	 *
	 * @return map of all interactive controls previews
	 */
	public Map<InteractiveControlsExpando.ControlType, FontFormatPreview> getAllNestedBodyAndTitlePreviews() {
		// A HashMap keyed by the local ControlType, holding exactly four entries, one per
		// constant; no expando is opened first, so the nested controls must already be visible.
		Map<ControlType, FontFormatPreview> previewMap = new HashMap<>();
		// Each getFontFormatPreview call resolves its element immediately, so a collapsed section
		// fails here rather than later.
		previewMap.put(ControlType.LEGENDS, m_bodyAndTitleLegendsControl.getFontFormatPreview());
		previewMap.put(ControlType.FILTERS, m_bodyAndTitleFiltersControl.getFontFormatPreview());
		previewMap.put(ControlType.HIGHLIGHTERS, m_bodyAndTitleHighlightersControl.getFontFormatPreview());
		previewMap.put(ControlType.PARAMETERS, m_bodyAndTitleParametersControl.getFontFormatPreview());

		return previewMap;
	}
}
