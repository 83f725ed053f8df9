package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * For example "Background" or "Body and title".
 */
public class FormatPreview extends Control{
    @FindBy(className = "previewValue")
    protected WebElement m_previewValue;

    @FindBy(className = "shadingSquare")
    protected WebElement m_shadingSquare;

    public FormatPreview(WebElement wrappedElement) {
        super(wrappedElement);
    }

    // Opens the particular type of format uber.
    public FormatUber openFormatUber(FormatUber.FormatUberType uberType){
        clickOrTap (this.getWrappedElement());
        return new FormatUber(uberType.getWidgetTypes());
    }

    public boolean isPreviewValueDisplayingNone(){
        return "None".equals(m_previewValue.getText());
    }

    /**
     * A diagonal line inside the square means no color is set.
     */
    public boolean isShadingSquareDisplayingNull() {
        return m_shadingSquare.findElements(By.className("diagonalLine")).size() > 0;
    }

    /**
     * A modifiedValue element inside the square means the selection has mixed values.
     */
    public boolean isShadingSquareDisplayingMultiple() {
        return m_shadingSquare.findElements(By.className("modifiedValue")).size() > 0;
    }

    // Returns the CSS background color, or null when the square shows no color or multiple values.
    public String getShadingSquareColor() {
        if (isShadingSquareDisplayingNull() || isShadingSquareDisplayingMultiple())
            return null;
        return m_shadingSquare.getCssValue("background-color");
    }
}
