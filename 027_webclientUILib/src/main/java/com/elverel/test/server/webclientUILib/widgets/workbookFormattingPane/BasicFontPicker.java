/*
 * Page object for the basic font popup of the format pane. When it is built, it binds its controls
 * and ties itself to the font picker container. It exposes reading and selecting the font family,
 * plus the popup's color picker. Selecting a family waits for the viz to reload before returning,
 * so reads made afterwards see the applied change.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.ColorPicker;
import com.elverel.test.server.webclientUILib.widgets.ComboBox;
import com.elverel.test.server.webclientUILib.widgets.UberPopup;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BasicFontPicker extends UberPopup {
    /**
     * Matches the font picker container only as a descendant of an element with class
     * tabUberPopup. The popup is initialised with this element, and waitForVisible polls it.
     */
    @FindBy(css = ".tabUberPopup .tabFontPickerContainer")
    private WebElement m_fontPickerPopup;

    /**
     * FindBys chains the locators: the combo box is the tabComboBox element found inside the
     * fontFamily control wrapper, not any combo box on the page.
     */
    @FindBys({ @FindBy(className = "tabAuthFormatControl_fontFamily"),
        @FindBy(className = "tabComboBox")
    })
    private ComboBox m_fontFamilyControl;

    @FindBys({ @FindBy(className = "tabAuthFormatControl_colorSwatch"),
        @FindBy(className = "tabColorPicker")
    })
    private ColorPicker m_colorPickerControl;

    /**
     * Called only from within this framework; use the appropriate open popup method instead:
     * {@link FormatAuthoringFontSection#openBasicFontPopup}
     */
    protected BasicFontPicker() {
        // Bind the FindBy members of this popup.
        Control.initElements(getDriver(), this);

        // Must follow the binding call, because until initElements fills it m_fontPickerPopup is
        // still null.
        initUberPopup(m_fontPickerPopup);
    }

    /**
     * Returns this so further calls on the same popup can be chained.
     */
    public BasicFontPicker selectFontFamily(String fontFamily) {
        m_fontFamilyControl.selectItem(fontFamily);

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public String getCurrentFontFamily() {
        return m_fontFamilyControl.getCurrentValue();
    }

    public List<String> getAvailableFontFamilies() {
        return m_fontFamilyControl.getAvailableValues();
    }

    public ColorPicker colorPicker() {
        return m_colorPickerControl;
    }

    @Override
    public void waitForVisible() {
        // Waits at most 15 seconds; if the container is still not visible by then, until throws
        // Selenium's TimeoutException.
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOf(m_fontPickerPopup));
    }
}
