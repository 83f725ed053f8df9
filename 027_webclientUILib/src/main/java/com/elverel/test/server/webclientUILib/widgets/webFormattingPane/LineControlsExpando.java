/*
 * Models the lines section of the formatting pane, with one FormatControl for each non-grid line
 * type, found by test id. Previews are read from those controls one at a time or all together in
 * an EnumMap keyed by WorkbookFormattingPane.LineControlType. That pane adds the GRID entry and
 * control itself, because neither the map nor getControl here covers GRID.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import java.util.EnumMap;
import java.util.Map;

import org.openqa.selenium.WebElement;

public class LineControlsExpando extends ExpandoWidget {

	/**
	 * These fields are filled through TabFindBy by data test id, and this class never assigns
	 * them.
	 */
	@TabFindBy(dataTbTestId="tabUnitContainer_line-zero")
	FormatControl m_zeroLineControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_line-trend")
	FormatControl m_trendLineControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_line-reference")
	FormatControl m_referenceLineControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_line-axis-ruler")
	FormatControl m_axisRulerControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_line-axis-tick")
	FormatControl m_axisTickControl;

	public LineControlsExpando(WebElement element) {
		super(element);
	}

	/**
	 * Method to get the preview values for the zero line
	 * @return Zero line preview tag
	 */
	public LineFormatPreview getZeroLinePreview() {
		return m_zeroLineControl.getLineFormatPreview();
	}

	/**
	 * Method to get all line previews
	 * @return Map of previews to their format pickers
	 */
	public Map<WorkbookFormattingPane.LineControlType, LineFormatPreview> getLineExpandoPreviews() {

		// EnumMap keeps keys in LineControlType declaration order, so the map iterates ZERO,
		// TREND, REFERENCE, RULERS, TICKS. It stays mutable, which lets getAllLinePreviews put
		// GRID into it afterwards.
		Map<WorkbookFormattingPane.LineControlType, LineFormatPreview> previewMap =
				new EnumMap<>(WorkbookFormattingPane.LineControlType.class);

		previewMap.put(WorkbookFormattingPane.LineControlType.ZERO,       m_zeroLineControl.getLineFormatPreview());
		previewMap.put(WorkbookFormattingPane.LineControlType.TREND,      m_trendLineControl.getLineFormatPreview());
		previewMap.put(WorkbookFormattingPane.LineControlType.REFERENCE,  m_referenceLineControl.getLineFormatPreview());
		previewMap.put(WorkbookFormattingPane.LineControlType.RULERS,     m_axisRulerControl.getLineFormatPreview());
		previewMap.put(WorkbookFormattingPane.LineControlType.TICKS,      m_axisTickControl.getLineFormatPreview());

		return previewMap;
	}

	/**
	 * GRID has no case and reaches the default branch; a null type makes the switch throw
	 * NullPointerException.
	 */
	public FormatControl getControl(WorkbookFormattingPane.LineControlType type) {
		switch (type) {
			case ZERO:		return m_zeroLineControl;
			case TREND: 	 return m_trendLineControl;
			case REFERENCE: 	return m_referenceLineControl;
			case RULERS: 	return m_axisRulerControl;
			case TICKS: 	return m_axisTickControl;
			default:
				// We should never hit this point
				throw new UnsupportedOperationException(String.format("Unrecognized format picker found: %s",type.toString()));
		}
	}
}
