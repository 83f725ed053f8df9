package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.TextZone;

import java.util.Arrays;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Unit container for one line row: a swatch plus a text description.
 */
class FormatLineUnitContainer extends FormatUnitContainerBase<TextZone.LineFormattingType> {
    @FindBy(className = "tabLinePickerSwatch")
    private WebElement m_lineSwatchElement;

    @FindBy(className = "tabLinePickerDescription")
    private WebElement m_linePickerDescription;

    /** Called by Control initElements. */
    public FormatLineUnitContainer(WebElement lineUnitContainerRoot) {
        super(lineUnitContainerRoot);
    }

    @Override
    WebElement getPreviewElement() {
        // The swatch is the click target that opens the line popup.
        return m_lineSwatchElement;
    }

    /**
     * Given a form format type (eg; Color) and formatting source (i.e.; From Style), return the
     * contents of the appropriate format piece present inside of that preview box represented by a
     * style string.
     *
     * @param formattingType
     *            Eg; "Color"
     * @param formattingSource
     *            Eg; "From Style".
     * @return The string contained by the specified element.
     */
    @Override
    String getPreviewFormat(TextZone.LineFormattingType formattingType, FormattingSource formattingSource) {
        FormattingSource[] allowedSources = getAllowedFormattingSources(formattingType);
        WebElement targetElement = m_lineSwatchElement;

        // Visibility read as text comes from the description element; everything else is read
        // from the swatch.
        if (formattingType == TextZone.LineFormattingType.VISIBILITY
            && formattingSource == FormattingSource.FROM_TEXT) {
            targetElement = m_linePickerDescription;
        }

        // Unsupported combinations throw, for example WIDTH with FROM_STYLE, since width only
        // allows FROM_COMPUTED.
        if (!Arrays.asList(allowedSources).contains(formattingSource)) {
            throw new UnsupportedOperationException(String.format(
                "Formatting source \"%s\" not supported for format type: %s",
                formattingSource.toString(), formattingType.toString()));
        }

        return getStyle(targetElement, formattingType.toString(), formattingSource);
    }

    private FormattingSource[] getAllowedFormattingSources(TextZone.LineFormattingType formattingType) {
        switch (formattingType) {
        // Visibility alone can also be read as text, from the description element.
        case VISIBILITY:
            return new FormattingSource[] { FormattingSource.FROM_COMPUTED,
                FormattingSource.FROM_STYLE, FormattingSource.FROM_TEXT };
        case OPACITY:
            return new FormattingSource[] { FormattingSource.FROM_COMPUTED,
                FormattingSource.FROM_STYLE };
        case COLOR:
        case STYLE:
        case WIDTH:
            return new FormattingSource[] { FormattingSource.FROM_COMPUTED };
        default:
            throw new UnsupportedOperationException(String.format(
                "Unrecognized format type found: %s", formattingType.toString()));
        }
    }
}
