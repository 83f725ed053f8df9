/*
 * Page object for the format authoring side panel. It reports whether the pane is visible, closes
 * it, resets formatting to defaults, and hands out the font and line sections, which callers drive
 * directly.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.LeftViewArea;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FormatAuthoringLeftPanel extends LeftViewArea<FormatAuthoringLeftPanel> {
    @FindBy(className = "tabAuthFormatPane")
    private WebElement m_formatAuthPane;

    @FindBy(className = "tabAuthFormatPaneTitle")
    private WebElement m_formatPaneTitle;

    @FindBy(className = "tabAuthFormatPaneCloser")
    private WebElement m_formatPaneCloser;

    @FindBy(id = "tabFormatItem_font")
    private FormatAuthoringFontSection m_fontSection;

    @FindBy(id = "tabFormatItem_lines")
    private FormatAuthoringLineSection m_lineSection;

    @TabFindBy(dataTbTestId = "tabAuthFormatPaneClearButton-Button")
    private ButtonWidget m_resetToDefaultsButton;

    /**
     * Only clicks the closer and does not wait for the pane to disappear; check
     * isFormatPanelVisible if a later step depends on that.
     */
    public void close() {
        clickOrTap(m_formatPaneCloser);
    }

    public boolean isFormatPanelVisible() {
        return isVisible(m_formatAuthPane);
    }

    public FormatAuthoringFontSection getFontSection() {
        return m_fontSection;
    }

    public FormatAuthoringLineSection getLineSection() {
        return m_lineSection;
    }

    public void resetToDefaults() {
        m_resetToDefaultsButton.clickButton();

        // Waits for the viz to reload after the reset, so later reads see the default formatting.
        CommonVizContainer.waitForVizToLoad();
    }
}
