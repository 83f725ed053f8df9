package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import java.util.Map;

/**
 *
 * Model for the formatting side panel in Web.
 *
 */
public class WorkbookFormattingPane extends FormattingPane {

	/**
	 * All the font controls we can click on.
	 */
	public enum FontControlType {
		ALL("All"),
		WORKSHEETS("Worksheets"),
		TOOLTIPS("Tooltips"),
		WORKSHEET_TITLES("Worksheet Titles"),
		DASHBOARD_TITLES("Dashboard Titles"),
		STORY_TITLES("Story Titles");

		private final String m_type;
		FontControlType(String type) {
			m_type = type;
		}
	}

	/**
	 * All the line controls we can click on.
	 */
	public enum LineControlType {
		GRID("Grid Lines"),
		ZERO("Zero Lines"),
		TREND("Trend Lines"),
		REFERENCE("Reference Lines"),
		RULERS("Axis Rulers"),
		TICKS("Axis Ticks");

		private final String m_type;
		LineControlType(String type) {
			m_type = type;
		}
	}

	/**
	 * The All font control and the Grid line control sit directly on the pane, outside their
	 * expandos, so they are held here.
	 */
	@TabFindBy(dataTbTestId="tabUnitContainer_font-all")
	private FormatControl m_allFontControl;
	@TabFindBy(dataTbTestId="tabUnitContainer_line-grid")
	private FormatControl m_gridLineControl;
	@TabFindBy(dataTbTestId="tabFormatSection_font")
	private FontControlsExpando m_fontExpando;
	@TabFindBy(dataTbTestId="tabFormatSection_lines")
	private LineControlsExpando m_lineExpando;
	@TabFindBy(dataTbTestId="resetToDefaults-Button")
	private ButtonWidget m_resetToDefaultsButton;

	public FontControlsExpando getFontExpando() {
		return m_fontExpando;
	}

	/**
	 * Method to open the Line controls expando and return a reference object
	 * @return Line controls expando reference
	 */
	public LineControlsExpando openLineExpando() {
		// The expando must be open before getControl or getLineExpandoPreviews can reach the
		// nested line controls; getAllLinePreviews does not open it itself.
		m_lineExpando.expand();
		return m_lineExpando;
	}

	/**
	 * Gets all font preview elements and puts them in a map where they indicate their
	 * type.
	 *
	 * @return map of all font types to their preview elements
	 */
	public Map<FontControlType, FontFormatPreview> getAllFontPreviews() {
		// Mutates the map returned by the expando, so that map must be modifiable; ALL is added
		// here because the expando does not hold it.
		Map<FontControlType, FontFormatPreview> previews = m_fontExpando.getFontExpandoPreviews();
		previews.put(FontControlType.ALL, m_allFontControl.getFontFormatPreview());
		return previews;
	}

	/**
	 * Gets all line preview elements and puts them in a map where they indicate their
	 * type.
	 *
	 * @return map of all line types to their preview elements
	 */
	public Map<LineControlType, LineFormatPreview> getAllLinePreviews() {
		Map<LineControlType, LineFormatPreview> previews = m_lineExpando.getLineExpandoPreviews();
		// Adds the sixth entry; the result covers every LineControlType only when the expando map
		// holds the other five.
		previews.put(LineControlType.GRID, m_gridLineControl.getLineFormatPreview());
		return previews;
	}

	/**
	 * Method to check if a font control is dirty
	 * @return Check for dirty marker on the control
	 */
	public boolean isFontControlDirty(FontControlType controlType) {
		return getFontControl(controlType).isDirty();
	}

	/**
	 * Method to check if a line control is dirty
	 * @return Check for dirty marker on the control
	 */
	public boolean isLineControlDirty(LineControlType controlType) {
		return getLineControl(controlType).isDirty();
	}

	/**
	 * Method to clear traces of a font control
	 */
	public void clearFontControl(FontControlType controlType) {
		getFontControl(controlType).clearChanges();
	}

	/**
	 * Retrieves a FormatControl from a FontControlType.
	 *
	 * @param type which FontControlType to retrieve
	 * @return FormatControl reference
	 */
	FormatControl getFontControl(FontControlType type) {
		// ALL is special-cased because the font expando does not own that control.
		if (type == FontControlType.ALL) {
			return m_allFontControl;
		}
		return m_fontExpando.getControl(type);
	}

	/**
	 * Retrieves a FormatControl from a LineControlType.
	 *
	 * @param type which LineControlType to retrieve
	 * @return FormatControl reference
	 */
	public FormatControl getLineControl(LineControlType type) {
		// GRID must be handled here; LineControlsExpando.getControl throws for it.
		if (type == LineControlType.GRID) {
			return m_gridLineControl;
		}
		return m_lineExpando.getControl(type);
	}

	/**
	 * Retrieves a FontFormatPreview from a FontControlType.
	 *
	 * @param type which FontControlType to retrieve
	 * @return Font Preview Reference
	 */
	public FontFormatPreview getFontFormatControlPreview(FontControlType type) {
		return getFontControl(type).getFontFormatPreview();
	}

	/**
	 * Resets the formatting to its defaults and waits for the viz to load.
	 */
	public void resetToDefaults() {
		m_resetToDefaultsButton.clickButton();
		// Waits for the viz to reload, so callers see the defaults rather than a stale render.
		CommonVizContainer.waitForVizToLoad();
	}
}
