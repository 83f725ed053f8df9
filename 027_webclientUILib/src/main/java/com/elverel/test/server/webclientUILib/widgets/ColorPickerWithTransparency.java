/*
 * Adds an opacity percentage text box to the color picker page object; all color selection is
 * inherited from the parent. Setting the opacity clears the box, types the new value, presses
 * Enter, and then waits for the viz to load. Reading the opacity returns the box's value
 * attribute, either as text or parsed as an int.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ColorPickerWithTransparency extends ColorPicker
{
    public ColorPickerWithTransparency(final WebElement colorPickerRoot)
    {
        super(colorPickerRoot);
    }

    @FindBy(className = "tabHorizontalSliderPercentageText")
    private WebElement m_transparencyTextBox;

    public void setOpacityPercentage(int value)
    {
        // The int is turned into its decimal text, so 50 is typed as "50".
        setOpacityPercentage(Integer.toString(value));
    }

    public void setOpacityPercentage(String value)
    {
        // The box is cleared first so the typed digits replace the old value instead of being
        // added to it.
        clearOpacityTextWithBackspace();
        m_transparencyTextBox.sendKeys(value);
        // Enter is sent after the digits, and the wait for the viz to load comes after it, so
        // callers get control back only once that wait ends.
        m_transparencyTextBox.sendKeys(Keys.ENTER);
        CommonVizContainer.waitForVizToLoad();
    }

    // IE and Edge clear the box directly; other browsers send one backspace per character.
    private void clearOpacityTextWithBackspace()
    {
        if (BrowserUtils.isIEorEdge())
        {
            m_transparencyTextBox.clear();
        }
        else
        {
            String text = getOpacityPercentageString();
            if (StringUtils.isNotEmpty(text))
            {
                text.chars().forEach(i -> {m_transparencyTextBox.sendKeys(Keys.BACK_SPACE);});
            }
        }
    }

    public int getOpacityPercentage()
    {
        // Integer.parseInt throws NumberFormatException when the box's value is not a whole
        // number.
        return Integer.parseInt(getOpacityPercentageString());
    }

    public String getOpacityPercentageString()
    {
        return m_transparencyTextBox.getAttribute("value");
    }
}
