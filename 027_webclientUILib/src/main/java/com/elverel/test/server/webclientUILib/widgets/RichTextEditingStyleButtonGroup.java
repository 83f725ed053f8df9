/*
 * Reads and toggles the bold, italic and underline buttons of the editor's styling group. Each
 * style has a plain button and a "toggled-" variant, and whichever one is displayed is taken as
 * that style's state; toggling clicks the one currently shown. The members are package-private and
 * are driven by RichTextEditingDialog.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class RichTextEditingStyleButtonGroup extends Control {
    public static final String LOCATOR_SUFFIX = "group-styling";

    @TabFindBy(dataTbTestId = "bold" + "-Button")
    private ButtonWidget m_boldButton;

    @TabFindBy(dataTbTestId = "toggled-bold" + "-Button")
    private ButtonWidget m_selectedBoldButton;

    @TabFindBy(dataTbTestId = "italic" + "-Button")
    private ButtonWidget m_italicsButton;

    @TabFindBy(dataTbTestId = "toggled-italic" + "-Button")
    private ButtonWidget m_selectedItalicsButton;

    @TabFindBy(dataTbTestId = "underline" + "-Button")
    private ButtonWidget m_underlineButton;

    @TabFindBy(dataTbTestId = "toggled-underline" + "-Button")
    private ButtonWidget m_selectedUnderlineButton;

    /**
     * Wraps an element that has already been found; the dialog binds this group through the
     * group-styling suffix.
     */
    RichTextEditingStyleButtonGroup(final WebElement baseElement) {
        super(baseElement);
    }

    /**
     * Checks the state first, because the plain and toggled buttons are separate elements and the
     * click has to go to the one that is shown.
     */
    RichTextEditingStyleButtonGroup toggleBold() {
        if (!isBoldOn()) {
            clickOrTap(m_boldButton);
        } else {
            clickOrTap(m_selectedBoldButton);
        }
        return this;
    }

    /**
     * True exactly when the toggled bold button is displayed; the plain button is not checked.
     */
    boolean isBoldOn() {
        return m_selectedBoldButton.isElementDisplayed();
    }

    RichTextEditingStyleButtonGroup toggleItalics() {
        if (!isItalicsOn()) {
            clickOrTap(m_italicsButton);
        } else {
            clickOrTap(m_selectedItalicsButton);
        }
        return this;
    }

    boolean isItalicsOn() {
        return m_selectedItalicsButton.isElementDisplayed();
    }

    RichTextEditingStyleButtonGroup toggleUnderline() {
        if (!isUnderlineOn()) {
            clickOrTap(m_underlineButton);
        } else {
            clickOrTap(m_selectedUnderlineButton);
        }
        return this;
    }

    boolean isUnderlineOn() {
        return m_selectedUnderlineButton.isElementDisplayed();
    }
}
