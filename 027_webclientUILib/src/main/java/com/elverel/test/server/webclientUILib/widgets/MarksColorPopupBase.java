/*
 * Models the color popup opened from a marks card color button, giving access to the border and
 * halo color combo boxes and to the transparency percentage field.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class MarksColorPopupBase extends UberPopup {
    
    @FindBys({ @FindBy(className = "tabBorderColorButtonArea"), @FindBy(className = "tabComboBox") } )
    private ColorOptionComboBox m_borderColorComboBox;
    
    @FindBys({ @FindBy(className = "tabHaloColorButtonArea"), @FindBy(className = "tabComboBox") } )
    private ColorOptionComboBox m_haloColorComboBox;

    @FindBy(className = "tabHorizontalSliderPercentageText")
    private WebElement m_transparencyPercentageText;

    public MarksColorPopupBase() {
        super();

        // Fills this popup's annotated fields with the current driver, once the base popup
        // constructor has run.
        Control.initElements(getDriver(), this);
    }
    
    public boolean isBorderColorComboBoxEnabled() {
        String classValue = m_borderColorComboBox.getAttribute("class");
        // Counts as enabled unless the class list contains "disabled" in any letter case, so a
        // class containing tabComboBoxDisabled reads as not enabled.
        return !classValue.toLowerCase().contains("disabled");
    }

    public boolean isHaloColorComboBoxEnabled() {
        String classValue = m_haloColorComboBox.getAttribute("class");
        return !classValue.toLowerCase().contains("disabled");
    }
    
    public ColorOptionComboBox getBorderColorComboBox() {
        return m_borderColorComboBox;
    }
    
    public ColorOptionComboBox getHaloColorComboBox() {
        return m_haloColorComboBox;
    }

    public void changeTransparencyByValue(int value) {
        // Only values from 0 to 100 inclusive are typed in. The field is cleared first so the
        // number is not appended to old text, and Enter commits it. Out-of-range values only log
        // an error.
        if(0 <= value && 100 >= value) {
            m_transparencyPercentageText.clear();
            m_transparencyPercentageText.sendKeys(Integer.toString(value));
            m_transparencyPercentageText.sendKeys(Keys.ENTER);
        }
        else {
            m_logger.error("Transparency value must be between 0 and 100 inclusive.");
        }
    }
    
    public int getCurrentTransparencyValue() {
        // Reads the field's value attribute; a value that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(m_transparencyPercentageText.getAttribute("value"));
    }
}
