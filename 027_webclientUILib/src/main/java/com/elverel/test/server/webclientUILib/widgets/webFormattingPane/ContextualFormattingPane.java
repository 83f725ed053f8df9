/*
 * Gives tests typed previews of this pane's format controls, looked up by their visible titles,
 * plus two collapsible sections. At construction, every control under ".formatSection >
 * .unitContainer" is indexed by title into a map. The public getters pass a localized title
 * constant and wrap that control's preview button as a general, font or line preview.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.localization.StringConstants.FormattingPaneStrings;

import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.support.FindBy;

/**
 * The format controls that show when a container or mark is selected
 */
public class ContextualFormattingPane extends FormattingPane {
    @FindBy(css=".formatSection > .unitContainer")
    private List<FormatControl> m_formatControls;

    @TabFindBy(dataTbTestId="collapsibleHeaderExpando-worksheet-interactivity-Expando")
    InteractiveControlsExpando m_interactiveControlsExpando;

    @TabFindBy(dataTbTestId="collapsibleHeaderExpando-worksheet-lines-Expando")
    VizLineControlsExpando m_vizLinesExpando;

    /**
     * Keyed by displayed control title. If two controls share a title, the later one in page order
     * replaces the earlier.
     */
    private HashMap<String, FormatControl> m_controlMap = new HashMap<>();

    public ContextualFormattingPane() {
        // This relies on m_formatControls already being populated when the constructor body runs.
        // The map is filled once, so controls that appear afterwards are not indexed.
        for (FormatControl control: m_formatControls) {
            m_controlMap.put(control.getControlTitle(), control);
        }
    }

    public FontFormatPreview getBodyAndTitleFontPreview() {
        return getFontFormatPreviewByTitle(FormattingPaneStrings.BODY_AND_TITLE);
    }

    public FontFormatPreview getTitleFontPreview() {
        return getFontFormatPreviewByTitle(FormattingPaneStrings.TITLE);
    }

    public FormatPreview getBackgroundPreview() {
        return getFormatPreviewByTitle(FormattingPaneStrings.BACKGROUND);
    }

    public LineFormatPreview getBordersPreview() {
        return getLineFormatPreviewByTitle(FormattingPaneStrings.BORDERS);
    }

    public LineFormatPreview getLinePreview() {
        return getLineFormatPreviewByTitle(FormattingPaneStrings.LINE);
    }

    public FontFormatPreview getLabelFontPreview(){
        return getFontFormatPreviewByTitle(FormattingPaneStrings.LABEL_FONT);
    }

    /**
     * The section is expanded before it is returned so its controls can be used at once.
     */
    public VizLineControlsExpando openVizLinesControlsExpando() {
        m_vizLinesExpando.expand();
        return m_vizLinesExpando;
    }

    public InteractiveControlsExpando openInteractiveControlsExpando(){
        m_interactiveControlsExpando.expand();
        return m_interactiveControlsExpando;
    }

    // get based on title
    private FormatPreview getFormatPreviewByTitle(String controlTitle) {
        // A title missing from the map makes get return null, so this call throws
        // NullPointerException. The same holds for the two lookups below.
        return m_controlMap.get(controlTitle).getFormatPreview();
    }

    private FontFormatPreview getFontFormatPreviewByTitle(String controlTitle) {
        return m_controlMap.get(controlTitle).getFontFormatPreview();
    }

    private LineFormatPreview getLineFormatPreviewByTitle(String controlTitle) {
        return m_controlMap.get(controlTitle).getLineFormatPreview();
    }
}
