/*
 * One control in the formatting pane. It reads its title label, reports whether its dirty dot is
 * shown, clears changes through that dot, and wraps its preview button as a general, font or line
 * preview. Each preview getter builds a new object around the same button element.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A control in the formatting pane.
 */
public class FormatControl extends Control{
    @FindBy(css = ".dirtyDotContainer > button")
    protected WebElement m_dirtyDotButton;

    /**
     * The title label is bound as a FormatPreview, but only its text is read.
     */
    @FindBy(css = ".unitContainerButton > label")
    protected FormatPreview m_previewTitle;

    @FindBy(css = ".unitContainerButton > button")
    protected WebElement m_formatPreviewRoot;

    public FormatControl(WebElement wrappedElement) {
        super(wrappedElement);
    }

    /**
     * Returns whether the control is dirty
     */
    public boolean isDirty() {
        return isElementDisplayed(m_dirtyDotButton);
    }

    /**
     * The guards run in order, first the glass overlay check and then the dirty check, and each
     * throws UnsupportedOperationException. After the click, the call waits for the viz to finish
     * loading before returning.
     */
    public void clearChanges() {
        if(PageObjectUtilities.isTabGlassVisible()) {
            throw new UnsupportedOperationException("Can't click the dirty dot while glass is visible.");
        }
        if(!isDirty()) {
            throw new UnsupportedOperationException("No dirty dot present, can't clear changes.");
        }
        clickOrTap (m_dirtyDotButton);
        CommonVizContainer.waitForVizToLoad();
    }

    public String getControlTitle() {
        return m_previewTitle.getText();
    }

    public FormatPreview getFormatPreview() {
        return new FormatPreview(m_formatPreviewRoot);
    }

    public FontFormatPreview getFontFormatPreview() {
        return new FontFormatPreview(m_formatPreviewRoot);
    }

    public LineFormatPreview getLineFormatPreview() {
        return new LineFormatPreview(m_formatPreviewRoot);
    }
}
