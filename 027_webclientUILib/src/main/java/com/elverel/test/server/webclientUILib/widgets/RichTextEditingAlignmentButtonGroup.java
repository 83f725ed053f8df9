/*
 * Models the alignment button group of a rich text editor, built around a given element, with
 * left, center and right buttons. Each switch method checks the current state first and clicks
 * only when that alignment is off. A second call therefore leaves the state unchanged, and each
 * call returns the same group for chaining. The constructor and methods are package-private, so
 * only same-package code drives them.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class RichTextEditingAlignmentButtonGroup extends Control {

    public static final String LOCATOR_SUFFIX = "group-alignment";

    @TabFindBy(dataTbTestId = "left-Button")
    private ButtonWidget m_justifyLeftButton;

    @TabFindBy(dataTbTestId = "center-Button")
    private ButtonWidget m_justifyCenterButton;

    @TabFindBy(dataTbTestId = "right-Button")
    private ButtonWidget m_justifyRightButton;

    RichTextEditingAlignmentButtonGroup(final WebElement element) {
        super(element);
    }

    RichTextEditingAlignmentButtonGroup switchToLeftAlign() {
        if (!isLeftAlignOn()) {
            clickOrTap(m_justifyLeftButton);
        }
        return this;
    }

    RichTextEditingAlignmentButtonGroup switchToCenterAlign() {
        if (!isCenterAlignOn()) {
            clickOrTap(m_justifyCenterButton);
        }
        return this;
    }

    RichTextEditingAlignmentButtonGroup switchToRightAlign() {
        if (!isRightAlignOn()) {
            clickOrTap(m_justifyRightButton);
        }
        return this;
    }

    // An alignment counts as on when its button is not displayed.
    boolean isLeftAlignOn() {
        return !m_justifyLeftButton.isElementDisplayed();
    }

    boolean isCenterAlignOn() {
        return !m_justifyCenterButton.isElementDisplayed();
    }

    boolean isRightAlignOn() {
        return !m_justifyRightButton.isElementDisplayed();
    }
}
