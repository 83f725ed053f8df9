/*
 * Font-specific view of a format control's preview button. It reads the font family from the
 * preview value text, the size from the fontSize element, and a CSS property chosen by text
 * formatting type.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.webclientUILib.localization.StringConstants.FormattingPaneStrings;
import com.elverel.test.server.webclientUILib.widgets.TextZone;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class FontFormatPreview extends FormatPreview {
    @FindBy(className="fontSize")
    private WebElement m_fontSize;

    public FontFormatPreview(WebElement element){
        super(element);
    }

    public String getTextFormatting(TextZone.TextFormattingType textFormattingType) {
        // The enum's toString is used as the CSS property name, so that string form must match a
        // real CSS property.
        return m_previewValue.getCssValue(textFormattingType.toString());
    }

    public String getPreviewFontFamily() {
        return m_previewValue.getText();
    }

    public String getPreviewFontSize() {
        return m_fontSize.getText();
    }

    public boolean isFontFamilyDisplayingMultiple () {
        // True only when the family text exactly equals the localized MULTIPLE string.
        if (getPreviewFontFamily().equals(FormattingPaneStrings.MULTIPLE)) {
            return true;
        }
        return false;
    }
}
