/*
 * Page object for the basic line popup, which offers only a color picker with transparency; it
 * binds its fields and ties itself to the line picker container when constructed.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.widgets.ColorPickerWithTransparency;
import com.elverel.test.server.webclientUILib.widgets.UberPopup;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class BasicLinePicker extends UberPopup {
    @FindBy(css = ".tabUberPopup .tabLinePickerContainer")
    private WebElement m_linePickerPopup;

    /**
     * Chained lookup: the tabColorPicker element inside the colorSwatch wrapper.
     */
    @FindBys({ @FindBy(className = "tabAuthFormatControl_colorSwatch"),
        @FindBy(className = "tabColorPicker")
    })
    private ColorPickerWithTransparency m_colorPickerControl;

    /**
     * Called only from within this framework; use the appropriate open popup method instead:
     * {@link FormatAuthoringLineSection#openBasicLinePopup}
     */
    protected BasicLinePicker() {
        // Binding must come before initUberPopup, which receives m_linePickerPopup; called earlier
        // it would be passed null.
        Control.initElements(getDriver(), this);

        initUberPopup(m_linePickerPopup);
    }

    public ColorPickerWithTransparency colorPicker() {
        return m_colorPickerControl;
    }
}
