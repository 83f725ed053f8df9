/*
 * Extends the basic font popup with font size selection and bold, italic and underline toggles.
 * Each change acts on the control and waits for the viz to reload. The toggle methods then read
 * the button's state back. The get methods only read, without clicking anything.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.ComboBox;
import com.elverel.test.server.webclientUILib.widgets.ToggleableButton;

import java.util.List;

import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class ExtendedFontPicker extends BasicFontPicker {
    @FindBys({ @FindBy(className = "tabAuthFormatControl_fontSize"),
        @FindBy(className = "tabComboBox")
    })
    private ComboBox m_fontSizeControl;

    /**
     * All three toggle fields share the tabAuthFormatToggleButton class; the outer bold, italics
     * or underline class picks which button each one binds.
     */
    @FindBys({ @FindBy(className = "tabAuthFormatControl_bold"),
        @FindBy(className = "tabAuthFormatToggleButton")
    })
    private ToggleableButton m_boldControl;

    @FindBys({ @FindBy(className = "tabAuthFormatControl_italics"),
        @FindBy(className = "tabAuthFormatToggleButton")
    })
    private ToggleableButton m_italicControl;

    @FindBys({ @FindBy(className = "tabAuthFormatControl_underline"),
        @FindBy(className = "tabAuthFormatToggleButton")
    })
    private ToggleableButton m_underlineControl;

    /**
     * Called only from within this framework; use the appropriate open popup method instead:
     * {@link FormatAuthoringFontSection#openExtendedFontPopup}
     */
    protected ExtendedFontPicker() {
        // The BasicFontPicker constructor passes this instance to Control.initElements and ties
        // the popup root; it is the only binding call for the size and toggle fields.
        super();
    }

    /**
     * Returns this for chaining, and like the family selection waits for the viz reload before
     * returning.
     */
    public ExtendedFontPicker selectFontSize(String fontSize) {
        m_fontSizeControl.selectItem(fontSize);

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public String getCurrentFontSize() {
        return m_fontSizeControl.getCurrentValue();
    }

    public List<String> getAvailableFontSizes() {
        return m_fontSizeControl.getAvailableValues();
    }

    /**
     * The state is read after the viz reload, so the result reflects the button after the click
     * rather than before it.
     */
    public boolean toggleBoldButton() {
        m_boldControl.toggle();
        CommonVizContainer.waitForVizToLoad();

        return m_boldControl.isToggledOn();
    }

    public boolean getBoldToggledState() {
        return m_boldControl.isToggledOn();
    }

    public boolean toggleItalicButton() {
        m_italicControl.toggle();
        CommonVizContainer.waitForVizToLoad();

        return m_italicControl.isToggledOn();
    }

    public boolean getItalicToggledState() {
        return m_italicControl.isToggledOn();
    }

    public boolean toggleUnderlineButton() {
        m_underlineControl.toggle();
        CommonVizContainer.waitForVizToLoad();

        return m_underlineControl.isToggledOn();
    }

    public boolean getUnderlineToggledState() {
        return m_underlineControl.isToggledOn();
    }
}
