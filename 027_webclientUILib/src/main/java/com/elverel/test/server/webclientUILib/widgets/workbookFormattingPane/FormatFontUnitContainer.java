package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.TextZone;

import java.util.Arrays;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Unit container for one font row; family and size previews live in separate elements.
 */
class FormatFontUnitContainer extends FormatUnitContainerBase<TextZone.TextFormattingType> {
    @FindBy(className = "tabFontPickerFontFamily")
    private WebElement m_fontFamilyElement;

    @FindBy(className = "tabFontPickerFontSize")
    private WebElement m_fontSizeElement;

    /** Called by Control initElements. */
    public FormatFontUnitContainer(WebElement fontUnitContainerRoot) {
        super(fontUnitContainerRoot);
    }

    @Override
    WebElement getPreviewElement() {
        // Clicking the font family preview is what opens the font popup.
        return m_fontFamilyElement;
    }

    /**
     * Given a form format type (eg; FontFamily) and formatting source (i.e.; From Style), return
     * the contents of the appropriate format piece present inside of that preview box represented
     * by a style string.
     *
     * @param formattingType
     *            Eg; "Bold"
     * @param formattingSource
     *            Eg; "From Style".
     * @return The string contained by the specified element.
     */
    @Override
    String getPreviewFormat(TextZone.TextFormattingType formattingType, FormattingSource formattingSource) {
        FormattingSource[] allowedSources = getAllowedFormattingSources(formattingType);
        WebElement targetElement = m_fontFamilyElement;

        // Only font size is read from the size element; every other type, including color and
        // weight, is read from the family element.
        if (formattingType == TextZone.TextFormattingType.FONT_SIZE) {
            targetElement = m_fontSizeElement;
        }

        // Checked after choosing the element but before reading it, so an unsupported combination
        // throws without touching the page.
        if (!Arrays.asList(allowedSources).contains(formattingSource)) {
            throw new UnsupportedOperationException(String.format(
                "Formatting source \"%s\" not supported for format type: %s",
                formattingSource.toString(), formattingType.toString()));
        }

        return getStyle(targetElement, formattingType.toString(), formattingSource);
    }

    private FormattingSource[] getAllowedFormattingSources(TextZone.TextFormattingType formattingType) {
        switch (formattingType) {
        case FONT_FAMILY:
            return new FormattingSource[] { FormattingSource.FROM_TEXT,
                FormattingSource.FROM_COMPUTED, FormattingSource.FROM_STYLE };
        case FONT_SIZE:
            // Font size can only be read as text.
            return new FormattingSource[] { FormattingSource.FROM_TEXT };
        case COLOR:
        case FONT_WEIGHT:
        case FONT_STYLE:
        case FONT_DECORATION:
            return new FormattingSource[] { FormattingSource.FROM_COMPUTED,
                FormattingSource.FROM_STYLE };
        default:
            throw new UnsupportedOperationException(String.format(
                "Unrecognized format type found: %s", formattingType.toString()));
        }
    }
}
