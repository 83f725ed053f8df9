/*
 * Represents one layer section of the marks card, holding its shelf, its mark-type combo box and
 * its encoding buttons. MarksCard sends its calls to whichever section is active. This class maps
 * an encoding type to the matching button field, sets or reads the mark type, and waits for the
 * type combo box after a section is opened.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.log4j.Logger;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MarksCardSection extends Control {
    private Logger m_logger = Logger.getLogger(MarksCardSection.class);

    public static final String LOCATOR = "tabAuthLayerEncoding";

    @FindBy(className = "tabAuthShelf")
    private WebElement m_shelf;

    /**
     * The chained lookup finds the combo box only inside the primitives container, so other combo
     * boxes in the section cannot match.
     */
    @FindBys({ @FindBy(className = "tabAuthLayerEncodingPrimitivesContainer"), @FindBy(className = "tabComboBox")})
    private ComboBox m_marksTypeComboBox;

    @FindBy(className = "tabAuthEncodingButtonType-color-encoding")
    private MarksCardButton m_colorButton;

    @FindBy(className = "tabAuthEncodingButtonType-size-encoding")
    private MarksCardButton m_sizeButton;

    @FindBy(className = "tabAuthEncodingButtonType-text-encoding")
    private MarksCardButton m_textButton;

    @FindBy(className = "tabAuthEncodingButtonType-shape-encoding")
    private MarksCardButton m_shapeButton;

    @FindBy(className = "tabAuthEncodingButtonType-sort-encoding")
    private MarksCardButton m_sortButton;

    @FindBy(className = "tabAuthEncodingButtonType-wedge-size-encoding")
    private MarksCardButton m_wedgesizeButton;

    @FindBy(className = "tabAuthEncodingButtonType-level-of-detail-encoding")
    private MarksCardButton m_levelofdetailButton;

    @FindBy(className = "tabAuthEncodingButtonType-tooltip-encoding")
    private MarksCardButton m_tooltipButton;

    public MarksCardSection(WebElement root) { super(root);}

    public Shelf getShelf() {
        // Each call builds a new Shelf wrapper around the same element.
        return new Shelf(m_shelf);
    }

    /**
     * Selects by the displayed item text, such as the localized name MarksType.toString supplies,
     * then waits for the viz to redraw.
     */
    public MarksCardSection setMarkType(String markType) {
        m_marksTypeComboBox.selectItem(markType);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public String getMarkType() {
        return m_marksTypeComboBox.getCurrentValue();
    }

    /**
     * Several encoding types map to buttons whose class uses a different word: ANGLE to
     * wedge-size, DETAIL to level-of-detail, LABEL_OR_TEXT to text and PATH to sort. Any type not
     * listed leaves the result null.
     */
    public MarksCardButton getMarksCardButton(Pill.EncodingType encodingType) {
        MarksCardButton button = null;
       switch(encodingType) {
           case ANGLE:
               button = m_wedgesizeButton;
               break;
           case COLOR:
               button = m_colorButton;
               break;
           case DETAIL:
               button = m_levelofdetailButton;
               break;
           case LABEL_OR_TEXT:
               button = m_textButton;
               break;
           case PATH:
               button = m_sortButton;
               break;
           case SHAPE:
               button = m_shapeButton;
               break;
           case SIZE:
               button = m_sizeButton;
               break;
           case TOOLTIP:
               button = m_tooltipButton;
               break;
       }
       return button;
    }

    public boolean isButtonDisplayed(Pill.EncodingType encodingType) {
        return isElementDisplayed(getMarksCardButton(encodingType));
    }

    public void waitForTypeComboBoxDisplayed() {

        // max 15 seconds timeout
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);

        try {
            // refreshed repeats the check after a stale element, so a redrawn section does not end
            // the wait early. After 15 seconds the timeout is logged and swallowed, and callers
            // carry on even if the combo box never appears.
            wait.until(ExpectedConditions.refreshed(driver -> isElementDisplayed(m_marksTypeComboBox)));
        }
        catch (TimeoutException te){
            m_logger.info("TimeoutException waiting for marksTypeComboBox to be displayed, continuing...");
        }
    }
}
