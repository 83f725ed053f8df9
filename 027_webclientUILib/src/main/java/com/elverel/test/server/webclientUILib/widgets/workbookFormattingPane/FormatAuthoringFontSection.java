/*
 * Maps each font target in the format pane's font section to its unit container and opens the
 * matching popup. An open call first checks the target against that popup's list, then clicks the
 * container's preview. It then waits for the popup and returns a picker built once with the
 * section and reused on every call. The lists split the six targets: ALL opens only the basic
 * popup, and the other five only the extended one. Preview reads and the inherited dirty and clear
 * checks also go through getUnitContainerControl.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.TextZone;

import java.util.Arrays;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FormatAuthoringFontSection
    extends
    FormatAuthoringSectionBase<FormatAuthoringFontSection.FontPickerType, FormatFontUnitContainer> {
    @FindBy(id = "tabFormatItem_font-all")
    private FormatFontUnitContainer m_formatAllFontControl;

    @FindBy(id = "tabFormatItem_font-worksheet")
    private FormatFontUnitContainer m_formatWorksheetsFontControl;

    @FindBy(id = "tabFormatItem_font-tooltip")
    private FormatFontUnitContainer m_formatTooltipsFontControl;

    @FindBy(id = "tabFormatItem_worksheet-titles")
    private FormatFontUnitContainer m_formatWorksheetTitlesFontControl;

    @FindBy(id = "tabFormatItem_dash-titles")
    private FormatFontUnitContainer m_formatDashboardTitlesFontControl;

    @FindBy(id = "tabFormatItem_story-titles")
    private FormatFontUnitContainer m_formatStoryTitlesFontControl;

    /**
     * Created with the section rather than per open call, so every open returns these same two
     * objects.
     */
    private BasicFontPicker m_basicFontPicker = new BasicFontPicker();
    private ExtendedFontPicker m_extendedFontPicker = new ExtendedFontPicker();

    public FormatAuthoringFontSection(WebElement sectionRoot) {
        super(sectionRoot);
    }

    /**
     * toString gives the display label, such as "Tooltips" for TOOLTIPS, that this class's error
     * messages print; name() still gives the constant name.
     */
    public enum FontPickerType implements FormatAuthoringSectionBase.IPickerType {
        ALL("All"),
        SHEET_ALL("Worksheet All"),
        TOOLTIPS("Tooltips"),
        SHEET_TITLE("Worksheet Titles"),
        DASHBOARD_TITLE("Dashboard Titles"),
        STORY_TITLE("Story Titles");

        private final String m_fontPickerName;

        FontPickerType(String fontPickerName) {
            m_fontPickerName = fontPickerName;
        }

        @Override
        public String toString() {
            return m_fontPickerName;
        }
    }

    public BasicFontPicker openBasicFontPopup(FontPickerType picker) {
        FontPickerType[] supportedFontPickers = { FontPickerType.ALL };
        // For example, TOOLTIPS is not in this list, so openBasicFontPopup(TOOLTIPS) throws before
        // anything is clicked; openExtendedFontPopup handles it.
        openFontPopup(picker, supportedFontPickers);
        m_basicFontPicker.waitForVisible();

        return m_basicFontPicker;
    }

    public ExtendedFontPicker openExtendedFontPopup(FontPickerType picker) {
        FontPickerType[] supportedFontPickers =
        { FontPickerType.SHEET_ALL, FontPickerType.TOOLTIPS, FontPickerType.SHEET_TITLE,
            FontPickerType.DASHBOARD_TITLE, FontPickerType.STORY_TITLE };
        openFontPopup(picker, supportedFontPickers);
        m_extendedFontPicker.waitForVisible();

        return m_extendedFontPicker;
    }

    private void openFontPopup(FontPickerType picker, FontPickerType[] supportedFontPickers) {
        // Validation comes before the click, so an unsupported target leaves the page untouched.
        if (!Arrays.asList(supportedFontPickers).contains(picker)) {
            throw new UnsupportedOperationException(String.format(
                "specified picker method not valid for case: %s\n"
                    + "Please try another open popup method instead", picker.toString()));
        }
        getUnitContainerControl(picker).clickPreview();
    }

    public String getPreviewFormat(FontPickerType picker, TextZone.TextFormattingType formattingType,
        FormatUnitContainerBase.FormattingSource formattingSource) {

        // The container checks the source against the formatting type: FONT_SIZE allows only
        // FROM_TEXT, so asking for FROM_STYLE throws UnsupportedOperationException.
        return getUnitContainerControl(picker).getPreviewFormat(formattingType, formattingSource);
    }

    @Override
    FormatFontUnitContainer getUnitContainerControl(FontPickerType picker) {
        switch (picker) {
        case ALL:
            return m_formatAllFontControl;
        case SHEET_ALL:
            return m_formatWorksheetsFontControl;
        case TOOLTIPS:
            return m_formatTooltipsFontControl;
        case SHEET_TITLE:
            return m_formatWorksheetTitlesFontControl;
        case DASHBOARD_TITLE:
            return m_formatDashboardTitlesFontControl;
        case STORY_TITLE:
            return m_formatStoryTitlesFontControl;
        // Reached only if a FontPickerType constant has no case above; all six current values are
        // handled.
        default:
            throw new UnsupportedOperationException(String.format(
                "Unrecognized format picker found: %s", picker.toString()));
        }
    }
}
