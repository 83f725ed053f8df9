package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import java.util.EnumMap;
import java.util.Map;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Model for the second level formatting section where lines, both
 * grid and zero, exist.
 */
public class VizLineControlsExpando extends ExpandoWidget {

	/**
	 * All the controls we can click on.
	 */
	public enum ControlType {

		/**
		 * Labels are returned by toString below, so GRID_ALL prints as "Grid All"; anything that
		 * relies on toString output depends on these strings.
		 */
		GRID_ALL("Grid All"),
		GRID_HORIZONTAL("Grid Horizontal"),
		GRID_VERTICAL("Grid Vertical"),
		ZERO_ALL("Zero All"),
		ZERO_HORIZONTAL("Zero Horizontal"),
		ZERO_VERTICAL("Zero Vertical");

		private final String m_type;
		ControlType(String type) {
			m_type = type;
		}

		@Override
		public String toString() {
			return m_type;
		}
	}

	/**
	 * Both nested expandos share one test id, so each is scoped by the CSS class of its section.
	 */
	@FindBy(css=".worksheet-grid-lines-all [data-tb-test-id=collapsibleNested-Expando]")
	ExpandoWidget m_gridLinesExpando;

	@FindBy(css=".worksheet-zero-lines-all [data-tb-test-id=collapsibleNested-Expando]")
	ExpandoWidget m_zeroLinesExpando;

	/**
	 * The horizontal and vertical controls are only reachable after the matching expando is
	 * opened; the individual getters below do not open it.
	 */
	@TabFindBy(dataTbTestId="tabUnitContainer_grid-lines-all")
	FormatControl m_gridLinesAllControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_grid-lines-horizontal")
	FormatControl m_gridLinesHorizontalControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_grid-lines-vertical")
	FormatControl m_gridLinesVerticalControl;

	@TabFindBy(dataTbTestId="tabUnitContainer_zero-lines-all")
	FormatControl m_zeroLinesAllControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_zero-lines-horizontal")
	FormatControl m_zeroLinesHorizontalControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_zero-lines-vertical")
	FormatControl m_zeroLinesVerticalControl;

	public VizLineControlsExpando(WebElement element) {
		super(element);
	}

	/**
	 * Opens grid lines expando in lines tab.
	 * @return Instance of a grid lines expando widget
	 */
	public ExpandoWidget openGridLinesExpando() {
		// Expanding does not reset the section; opening one that is already open has whatever
		// effect expand() has on an open widget.
		return m_gridLinesExpando.expand();
	}

	/**
	 * Opens zero lines expando in lines tab.
	 * @return Instance of a zero lines expando widget
	 */
	public ExpandoWidget openZeroLinesExpando() {
		return m_zeroLinesExpando.expand();
	}

	/**
	 * Method to get the preview values for the grid all line control.
	 * @return Grid All line preview tag
	 */
	public LineFormatPreview getGridLinesAllPreview() {
		return m_gridLinesAllControl.getLineFormatPreview();
	}

	/**
	 * Method to get the preview values for the grid horizontal line control.
	 * @return Grid Horizontal line preview tag
	 */
	public LineFormatPreview getGridLinesHorizontalPreview() {
		return m_gridLinesHorizontalControl.getLineFormatPreview();
	}

	/**
	 * Method to get the preview values for the grid vertical line control.
	 * @return Grid Vertical line preview tag
	 */
	public LineFormatPreview getGridLinesVerticalPreview() {
		return m_gridLinesVerticalControl.getLineFormatPreview();
	}

	/**
	 * Method to get the preview values for the zero lines all line control.
	 * @return Zero all line preview tag
	 */
	public LineFormatPreview getZeroLinesAllPreview() {
		return m_zeroLinesAllControl.getLineFormatPreview();
	}

	/**
	 * Method to get the preview values for the zero lines horizontal line control.
	 * @return Zero horizontal line preview tag
	 */
	public LineFormatPreview getZeroLinesHorizontalPreview() {
		return m_zeroLinesHorizontalControl.getLineFormatPreview();
	}

	/**
	 * Method to get the preview values for the zero lines vertical line control.
	 * @return Zero vertical line preview tag
	 */
	public LineFormatPreview getZeroLinesVerticalPreview() {
		return m_zeroLinesVerticalControl.getLineFormatPreview();
	}

	/**
	 * Method to get all line previews
	 * @return Map of previews to their format pickers
	 */
	public Map<ControlType, LineFormatPreview> getAllNestedGridAndZeroLinePreviews() {
		// Need to open the expandos in order to access
		// the underlying elements
		openZeroLinesExpando();
		// Both sections must be open before any preview is read, because the child controls are
		// resolved lazily on access.
		openGridLinesExpando();

		// Keyed in ControlType declaration order; all six entries are always present when no
		// lookup throws.
		Map<ControlType, LineFormatPreview> previewMap =
				new EnumMap<>(ControlType.class);

		previewMap.put(ControlType.GRID_ALL,        m_gridLinesAllControl.getLineFormatPreview());
		previewMap.put(ControlType.GRID_HORIZONTAL, m_gridLinesHorizontalControl.getLineFormatPreview());
		previewMap.put(ControlType.GRID_VERTICAL,   m_gridLinesVerticalControl.getLineFormatPreview());

		previewMap.put(ControlType.ZERO_ALL,        m_zeroLinesAllControl.getLineFormatPreview());
		previewMap.put(ControlType.ZERO_HORIZONTAL, m_zeroLinesHorizontalControl.getLineFormatPreview());
		previewMap.put(ControlType.ZERO_VERTICAL,   m_zeroLinesVerticalControl.getLineFormatPreview());

		return previewMap;
	}
}
