/*
 * Categorical marks color popup. The constructor must fill in the annotated fields before it
 * passes m_colorPickerUber to initUberPopup, because the popup setup uses that element. Edit
 * colors opens the editor dialog and returns it once it is visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents the Categorical Color Picker
 */
public final  class CategoricalColorPicker extends MarksColorPopupBase {

    @FindBy(className = "tabAuthCategoricalColorOptionContent")
    private WebElement m_colorPickerUber;

    @TabFindBy(dataTbTestId = "tabColorEdit-Button")
    private WebElement m_editColorsButton;

    public CategoricalColorPicker() {
        Control.initElements(getDriver(), this);
        initUberPopup(m_colorPickerUber);
    }

    /**
     * Gets the editor dialog as a platform-specific widget and returns it only after it becomes
     * visible.
     */
    public CategoricalColorEditorDialog clickEditColorsButton() {
        clickOrTap(m_editColorsButton);
        CategoricalColorEditorDialog categoricalColorEditorDialog =
            PageObjectUtilities.getPlatformSpecificWidget(CategoricalColorEditorDialog.class);
        categoricalColorEditorDialog.waitForDialogToBeVisible();
        return categoricalColorEditorDialog;
    }
}
