package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Holds the color swatches for the halo and border color options - "Auto", "None", and the recently selected colors.
 */
public class ColorEffectsPopup extends UberPopup {

    @FindBy(className = "tabAuthColorOptionEffectUberContainer")
    private WebElement m_borderAndHaloUber;

    @TabFindBy(dataTbTestId = "tabColorEffectAutoButton")
    private WebElement m_colorOptionEffectAutoButton;

    @TabFindBy(dataTbTestId = "tabColorEffectNoneButton")
    private WebElement m_colorOptionEffectNoneButton;

    @FindBys({ @FindBy(className = "tabAuthColorOptionEffectColorPicker"),
            @FindBy(className = "tabColorPickerContainer") })
    private WebElement m_tabColorPickerContainer;
    private ColorPicker m_colorPicker;

    @FindBy(className = "tabColorEffectMoreColorsButton")
    private WebElement m_colorOptionEffectMoreButton;

    private CustomHexColorUber m_hexColorUber;

    public ColorEffectsPopup() {
        super();
        // Elements must be bound before initUberPopup and before the picker is built, because both
        // use those fields.
        Control.initElements(getDriver(), this);
        initUberPopup(m_borderAndHaloUber);
        m_colorPicker = new ColorPicker(m_tabColorPickerContainer);
        // The custom hex popup object is created now but only waited on once More is clicked.
        m_hexColorUber = new CustomHexColorUber();
    }

    /**
     * Clicks on the "None" color swatch.
     */
    public void clickOrTapNoneButton() {
        clickOrTap(m_colorOptionEffectNoneButton);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks on the "Auto" color swatch.
     */
    public void clickOrTapAutoButton() {
        clickOrTap(m_colorOptionEffectAutoButton);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Clicks on the "More..." button to bring up the custom hex color popup.
     */
    public void clickOrTapMoreButton() {
        clickOrTap(m_colorOptionEffectMoreButton);
        // Returns only after the hex color popup has become visible.
        m_hexColorUber.waitForVisible();
    }

    /**
     * @return The color picker associated with this popup.
     */
    public ColorPicker getColorPicker() {
        return m_colorPicker;
    }

    /**
     * @return The custom hex color popup.
     */
    public CustomHexColorUber getCustomHexColorUber() {
        return m_hexColorUber;
    }
}
