/*
 * Collapsible section of the workbook formatting pane holding five font controls, each bound by
 * test id: dashboard titles, story titles, tooltips, worksheets and worksheet titles. Tests can
 * take all five font previews at once, keyed by font control type. They can also fetch a single
 * control by type to work with it directly.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;

import java.util.EnumMap;
import java.util.Map;

import org.openqa.selenium.WebElement;

/**
 * All the font controls are here
 */
public class FontControlsExpando extends ExpandoWidget {
    @TabFindBy(dataTbTestId= "tabUnitContainer_dash-titles")
    private FormatControl m_dashboardTitleFontControl;
    @TabFindBy(dataTbTestId= "tabUnitContainer_story-titles")
    private FormatControl m_storyTitleFontControl;
    @TabFindBy(dataTbTestId= "tabUnitContainer_font-tooltip")
    private FormatControl m_tooltipFontControl;
    @TabFindBy(dataTbTestId= "tabUnitContainer_font-worksheet")
    private FormatControl m_worksheetFontControl;
    @TabFindBy(dataTbTestId= "tabUnitContainer_worksheet-titles")
    private FormatControl m_worksheetTitleFontControl;

    public FontControlsExpando (WebElement wrappedElement){
        super (wrappedElement);
    }

    public Map<WorkbookFormattingPane.FontControlType, FontFormatPreview> getFontExpandoPreviews() {
        // EnumMap iterates in the enum's declared order whatever the put order. Each value is a
        // new preview wrapper built at call time around that control's preview button.
        Map<WorkbookFormattingPane.FontControlType, FontFormatPreview> previewMap = new EnumMap<>(WorkbookFormattingPane.FontControlType.class);
        previewMap.put(WorkbookFormattingPane.FontControlType.DASHBOARD_TITLES, m_dashboardTitleFontControl.getFontFormatPreview());
        previewMap.put(WorkbookFormattingPane.FontControlType.STORY_TITLES, m_storyTitleFontControl.getFontFormatPreview());
        previewMap.put(WorkbookFormattingPane.FontControlType.TOOLTIPS, m_tooltipFontControl.getFontFormatPreview());
        previewMap.put(WorkbookFormattingPane.FontControlType.WORKSHEETS, m_worksheetFontControl.getFontFormatPreview());
        previewMap.put(WorkbookFormattingPane.FontControlType.WORKSHEET_TITLES, m_worksheetTitleFontControl.getFontFormatPreview());

        return previewMap;
    }

    public FormatControl getControl(WorkbookFormattingPane.FontControlType fontControlType) {
        // Each case maps one FontControlType constant to its field. The default throws
        // UnsupportedOperationException naming any constant that has no case here. A null type
        // throws NullPointerException at the switch itself.
        switch(fontControlType) {
            case DASHBOARD_TITLES:
                return m_dashboardTitleFontControl;
            case STORY_TITLES:
                return m_storyTitleFontControl;
            case TOOLTIPS:
                return m_tooltipFontControl;
            case WORKSHEETS:
                return m_worksheetFontControl;
            case WORKSHEET_TITLES:
                return m_worksheetTitleFontControl;
            default:
                throw new UnsupportedOperationException(String.format("Unrecognized format picker found: %s", fontControlType.toString()));
        }
    }
}
