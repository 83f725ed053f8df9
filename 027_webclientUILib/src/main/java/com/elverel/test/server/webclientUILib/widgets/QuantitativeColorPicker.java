package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Uber for choosing quantitative color palettes
 */
public final class QuantitativeColorPicker extends MarksColorPopupBase {
    @FindBy(className = "tabAuthQuantitativeColorOptionContent")
    private WebElement m_colorPickerUber;

    @TabFindBy(dataTbTestId = "tabColorEdit-Button")
    private WebElement m_editColorsButton;

    public QuantitativeColorPicker() {
        // Fields are set up before initUberPopup, because that call is passed m_colorPickerUber.
        Control.initElements(getDriver(), this);
        initUberPopup(m_colorPickerUber);
    }

    /**
     *  Is edit colors button enabled
     * @return boolean Whether edit colors button is enabled
     */
    public boolean isEditColorsButtonEnabled() {
        // Enabled means there is no "disabled" attribute at all. Any value, even an empty one,
        // counts as disabled.
        return null == m_editColorsButton.getAttribute("disabled");
    }

    /**
     * Click edit colors button
     * @return QuantitativeColorEditorDialog Quantitative editor dialog
     */
    public QuantitativeColorEditorDialog clickEditColorsButton() {
        // The dialog wrapper is created after the click, so it binds to the dialog that click
        // opened.
        clickOrTap(m_editColorsButton);
        //Page Object Factory allows us to implement the appropriate QuantitativeColorEditorDialog platform class
        QuantitativeColorEditorDialog quantitativeColorEditorDialog =
                PageObjectUtilities.getPlatformSpecificWidget(
                        QuantitativeColorEditorDialog.class);
        // Waits up to 10 seconds for the dialog to show before handing it to the caller.
        quantitativeColorEditorDialog.waitForDialogToBeVisible();
        return quantitativeColorEditorDialog;
    }
}
