/*
 * Page object for the marks color popup shown when no field is set. It binds the popup content,
 * registers it as the popup root, and wraps it in a ColorPicker that callers reach through
 * colorPicker().
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal for Marks Color when a dataItem(pill) is not set
 */
public class SingleColorMarksPopup extends MarksColorPopupBase {

    final Logger m_logger = LoggerFactory.getLogger(getClass());

    @FindBy(className = "tabAuthNoFieldsColorOptionContent")
    private WebElement m_colorPickerPopup;

    private ColorPicker m_colorPickerControl;

    public SingleColorMarksPopup() {
        // Must run before initUberPopup and the ColorPicker constructor, because both use
        // m_colorPickerPopup.
        Control.initElements(getDriver(), this);
        initUberPopup(m_colorPickerPopup);

        m_colorPickerControl = new ColorPicker(m_colorPickerPopup);
    }

    public ColorPicker colorPicker() {
        return m_colorPickerControl;
    }
}
