/*
 * Page object for the Show Me popup, which lists one button per chart type. Each ShowMeButton enum
 * value maps to a class name made of a fixed prefix plus a type suffix. That element is found
 * inside the popup and its state is read from its CSS classes: disabled, or recommended. The
 * constructor binds the annotated fields and hands the popup element to the UberPopup base.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IShowMeMenu;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;

public class WebShowMeMenu extends UberPopup implements IShowMeMenu {

    @FindBy(className = "tabAuthShowMe")
    private WebElement m_showMePopup;

    private static final String TABAUTH_SHOWME_PREFIX = "tabAuth-ShowMe_";

    public WebShowMeMenu() {
        // Field binding has to run first, because m_showMePopup is passed to initUberPopup on the
        // next line.
        Control.initElements(getDriver(), this);
        initUberPopup(m_showMePopup);
    }

    @Override
    public int getNumberOfApplicableVisualizations() {
        int numberOfEnabledButtons = 0;
        // Looks up every button from getShowMeButtonList in turn, and each lookup waits for
        // visibility, so the count fails rather than skipping a button that is missing or hidden.
        for (ShowMeButton button : ShowMeButton.getShowMeButtonList()) {
            if (isButtonEnabled(button)) {
                numberOfEnabledButtons++;
            }
        }
        return numberOfEnabledButtons;
    }

    @Override
    public IShowMeMenu clickButton(ShowMeButton button) {
        WebElement element = findShowMeButtonElement(button);
        clickOrTap(element);
        return this;
    }

    /**
     * @param button the ShowMe button to check
     * @return true if the button is enabled
     */
    @Override
    public boolean isButtonEnabled(ShowMeButton button) {
        WebElement element = findShowMeButtonElement(button);
        // Enabled means the element lacks the disabled class.
        return !PageObjectUtilities.hasClass(element, "disabled");
    }

    /**
     * @param button the ShowMe button to check
     * @return true if the button is marked as recommended
     */
    @Override
    public boolean isRecommended(ShowMeButton button) {
        WebElement element = findShowMeButtonElement(button);
        return (PageObjectUtilities.hasClass(element, "tabAuthShowMeButtonRecommended"));
    }

    private WebElement findShowMeButtonElement(ShowMeButton button) {
        // Searches only inside the popup element; findElement throws when the class is absent, and
        // the result is then waited on until visible using the high-resolution wait object.
        WebElement element = m_showMePopup.findElement(By.className(getClassnameForShowMeButton(button)));
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(element));
        return element;
    }

    private String getClassnameForShowMeButton(ShowMeButton button) {
        // Builds the class as prefix plus type name, for example PIE gives tabAuth-ShowMe_Pie.
        switch (button) {
            case TEXT_TABLE:
                return TABAUTH_SHOWME_PREFIX + "TextTable";
            case HEAT_MAP:
                return TABAUTH_SHOWME_PREFIX + "HeatMap";
            case HIGHLIGHT_TABLE:
                return TABAUTH_SHOWME_PREFIX + "HighlightTable";
            case SYMBOL_MAP:
                return TABAUTH_SHOWME_PREFIX + "SymbolMap";
            case AREA_MAP:
                return TABAUTH_SHOWME_PREFIX + "AreaMap";
            case PIE:
                return TABAUTH_SHOWME_PREFIX + "Pie";
            case HORIZONTAL_BARS:
                return TABAUTH_SHOWME_PREFIX + "HorizontalBars";
            case STACKED_BARS:
                return TABAUTH_SHOWME_PREFIX + "StackedBars";
            case SIDE_BY_SIDE_BARS:
                return TABAUTH_SHOWME_PREFIX + "SideBySideBars";
            case TREE_MAP:
                return TABAUTH_SHOWME_PREFIX + "TreeMap";
            case CIRCLES:
                return TABAUTH_SHOWME_PREFIX + "Circles";
            case SIDE_BY_SIDE_CIRCLES:
                return TABAUTH_SHOWME_PREFIX + "SideBySideCircles";
            case LINES_CONTINUOUS:
                return TABAUTH_SHOWME_PREFIX + "LinesContinuous";
            case LINES_DISCRETE:
                return TABAUTH_SHOWME_PREFIX + "LinesDiscrete";
            case DUAL_LINE:
                return TABAUTH_SHOWME_PREFIX + "DualLine";
            case AREA_CONTINUOUS:
                return TABAUTH_SHOWME_PREFIX + "AreaContinuous";
            case AREA_DISCRETE:
                return TABAUTH_SHOWME_PREFIX + "AreaDiscrete";
            case DUAL_COMBINATION:
                return TABAUTH_SHOWME_PREFIX + "DualCombination";
            case SCATTER:
                return TABAUTH_SHOWME_PREFIX + "Scatter";
            case HISTOGRAM:
                return TABAUTH_SHOWME_PREFIX + "Histogram";
            case BOX_AND_WHISKER:
                return TABAUTH_SHOWME_PREFIX + "BoxAndWhisker";
            case GANTT:
                return TABAUTH_SHOWME_PREFIX + "Gantt";
            case BULLET:
                return TABAUTH_SHOWME_PREFIX + "Bullet";
            case BUBBLE:
                return TABAUTH_SHOWME_PREFIX + "Bubble";
            default:
                // Any enum value without a case ends up here, so a new ShowMeButton constant needs
                // its own case.
                throw new NoSuchFieldError("Non-expected ShowMeButton enum value " + button.toString());
        }
    }
}
