/*
 * Maps each line target in the format pane's line section to its unit container and opens one of
 * three popups. Each open method checks the target against its own list, clicks the container's
 * preview, waits for that popup and returns a picker created once with the section. The lists
 * split the six targets with no overlap: TICKS uses the basic popup, TREND and REFERENCE the
 * pattern popup, and GRID, ZERO and RULERS the visibility popup. Preview reads and the inherited
 * dirty and clear checks go through getUnitContainerControl.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.TextZone;

import java.util.Arrays;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FormatAuthoringLineSection
    extends
    FormatAuthoringSectionBase<FormatAuthoringLineSection.LinePickerType, FormatLineUnitContainer> {
    @FindBy(id = "tabFormatItem_line-grid")
    private FormatLineUnitContainer m_formatGridLineControl;

    @FindBy(id = "tabFormatItem_line-zero")
    private FormatLineUnitContainer m_formatZeroLineControl;

    @FindBy(id = "tabFormatItem_line-trend")
    private FormatLineUnitContainer m_formatTrendLineControl;

    @FindBy(id = "tabFormatItem_line-reference")
    private FormatLineUnitContainer m_formatReferenceLineControl;

    @FindBy(id = "tabFormatItem_line-axis-ruler")
    private FormatLineUnitContainer m_formatAxisRulerLineControl;

    @FindBy(id = "tabFormatItem_line-axis-tick")
    private FormatLineUnitContainer m_formatAxisTickLineControl;

    /**
     * Built when the section is built and reused, so each open method returns the same object
     * every time.
     */
    private BasicLinePicker m_basicLinePicker = new BasicLinePicker();
    private PatternLinePicker m_patternLinePicker = new PatternLinePicker();
    private VisibilityLinePicker m_visibilityLinePicker = new VisibilityLinePicker();

    public FormatAuthoringLineSection(WebElement sectionRoot) {
        super(sectionRoot);
    }

    /**
     * toString gives the display label, such as "Axis Rulers" for RULERS, printed in this class's
     * error messages.
     */
    public enum LinePickerType implements FormatAuthoringSectionBase.IPickerType {
        GRID("Grid Lines"),
        ZERO("Zero Lines"),
        TREND("Trend Lines"),
        REFERENCE("Reference Lines"),
        RULERS("Axis Rulers"),
        TICKS("Axis Ticks");

        private final String m_linePickerName;

        LinePickerType(String linePickerName) {
            m_linePickerName = linePickerName;
        }

        @Override
        public String toString() {
            return m_linePickerName;
        }
    }

    public BasicLinePicker openBasicLinePopup(LinePickerType picker) {
        LinePickerType[] supportedLinePickers = { LinePickerType.TICKS };
        openLinePopup(picker, supportedLinePickers);
        m_basicLinePicker.waitForVisible();

        return m_basicLinePicker;
    }

    public PatternLinePicker openPatternLinePopup(LinePickerType picker) {
        // For example, openPatternLinePopup(GRID) throws UnsupportedOperationException without
        // clicking, since GRID belongs to the visibility popup.
        LinePickerType[] supportedLinePickers = { LinePickerType.TREND, LinePickerType.REFERENCE };
        openLinePopup(picker, supportedLinePickers);
        m_patternLinePicker.waitForVisible();

        return m_patternLinePicker;
    }

    public VisibilityLinePicker openVisibilityLinePopup(LinePickerType picker) {
        LinePickerType[] supportedLinePickers =
        { LinePickerType.GRID, LinePickerType.ZERO, LinePickerType.RULERS };
        openLinePopup(picker, supportedLinePickers);
        m_visibilityLinePicker.waitForVisible();

        return m_visibilityLinePicker;
    }

    private void openLinePopup(LinePickerType picker, LinePickerType[] supportedLinePickers) {
        // The check runs before clickPreview, so calling the wrong open method leaves the pane
        // unchanged.
        if (!Arrays.asList(supportedLinePickers).contains(picker)) {
            throw new UnsupportedOperationException(String.format(
                "specified picker method not valid for case: %s\n"
                    + "Please try another open popup method instead", picker.toString()));
        }
        getUnitContainerControl(picker).clickPreview();
    }

    public String getPreviewFormat(LinePickerType picker, TextZone.LineFormattingType formattingType,
        FormatUnitContainerBase.FormattingSource formattingSource) {

        // The line container allows only some sources per type: COLOR, STYLE and WIDTH accept only
        // FROM_COMPUTED, so COLOR with FROM_STYLE throws UnsupportedOperationException.
        return getUnitContainerControl(picker).getPreviewFormat(formattingType, formattingSource);
    }

    @Override
    FormatLineUnitContainer getUnitContainerControl(LinePickerType picker) {
        switch (picker) {
        case GRID:
            return m_formatGridLineControl;
        case ZERO:
            return m_formatZeroLineControl;
        case TREND:
            return m_formatTrendLineControl;
        case REFERENCE:
            return m_formatReferenceLineControl;
        case RULERS:
            return m_formatAxisRulerLineControl;
        case TICKS:
            return m_formatAxisTickLineControl;
        // Reached only for a LinePickerType constant without a case above; all six current values
        // are handled.
        default:
            throw new UnsupportedOperationException(String.format(
                "Unrecognized format picker found: %s", picker.toString()));
        }
    }
}
