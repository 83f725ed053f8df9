package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * A popup window with the aggregation and compute options of a window calculation.
 */
public class AggregationWindow extends UberPopup {

    /**
     * CSS class marking a toggle icon as checked; the checked-state queries test for it.
     */
    private static final String SELECTED = "selected";

    @FindBy(className = "tabWindowOptionRoot")
    private WebElement m_calcWindowPopup;

    /**
     * Nested lookup: the combo box found inside the element with the window option aggregation
     * class.
     */
    @FindBys({ @FindBy(className = "tabWindowOptionAgg"), @FindBy(className = "tabComboBox") })
    private ComboBox m_calcWindowOptionAgg;

    @FindBy(css = ".tabWindowOptionCurrentValue .tab-icon-toggle")
    private WebElement m_currentValue;

    @FindBy(css = ".tabWindowOptionNullSetting .tab-icon-toggle")
    private WebElement m_nullSetting;

    /**
     * This XPath starts with //, so it searches the whole document rather than only inside the
     * popup root.
     */
    @FindBy(xpath = "//div[contains(@class, 'tabWindowOptionPreviousValues')]//input")
    private WebElement m_previousElement;

    @FindBy(xpath = "//div[contains(@class, 'tabWindowOptionNextValues')]//input")
    private WebElement m_nextElement;

    /**
     * Constructor
     */
    public AggregationWindow () {
        // Fields are bound first because initUberPopup receives m_calcWindowPopup, which would
        // still be unset otherwise.
        Control.initElements(getDriver(), this);
        initUberPopup(m_calcWindowPopup);
    }

    /**
     * Sets the Aggregation dropdown of the calculation window popup to the given value
     * @param aggr
     * @return this, to continue the chain of calls
     */
    public AggregationWindow setAggregation (final PillAggregationSubMenu.PillAggregation aggr) {
        m_calcWindowOptionAgg.selectItem(aggr.toString());
        // Each change waits for server commands to finish and then for the viz to redraw, so
        // chained calls see the updated state.
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Toggle the Current Value checkbox of calculation window popup.
     * @return this, to continue the chain of calls
     */
    public AggregationWindow toggleCurrentValue () {
        // Clicking flips the state; calling this twice restores the original state.
        clickOrTap(m_currentValue);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Determine if the current value checkbox is checked
     * @return true if the current value checkbox is checked
     */
    public boolean isCurrentValueChecked () {
        return PageObjectUtilities.hasClass(m_currentValue, SELECTED);
    }

    /**
     * Toggle the "Treat Null as Value" checkbox of calculation window popup.
     * @return this, to continue the chain of calls
     */
    public AggregationWindow toggleNullCheckbox () {
        clickOrTap(m_nullSetting);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Determines if the null checkbox is checked
     * @return true if and only if the null checkbox is checked
     */
    public boolean isNullChecked () {
        return PageObjectUtilities.hasClass(m_nullSetting, SELECTED);
    }

    /**
     * Sets the given value to the element and presses enter
     * @param formulaText the text to set the element value to
     * @param targetElement the target element
     * @return itself, to continue to chain
     */
    private AggregationWindow setValue (final String formulaText, final WebElement targetElement) {
        final Actions action = new Actions(getDriver());

        // Ctrl+A then Delete clears the existing text so the new value replaces it instead of
        // being appended.
        action.click(targetElement).keyDown(Keys.CONTROL).sendKeys("a").keyUp(Keys.CONTROL).sendKeys(Keys.DELETE)
                .build().perform();
        // The clear is allowed to settle on the server before the new text is typed.
        ServerCommandWrapper.waitForCommandsToComplete();
        // Enter commits the value; without it the field may keep unsubmitted input.
        action.sendKeys(targetElement, formulaText).sendKeys(Keys.ENTER).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Sets the previous element of Compute Using section of calc window to
     * value of 'formulaText'.
     * @param formulaText the text to set the element value to.
     * @return this, to continue the chain of calls
     */
    public AggregationWindow setPreviousValues (final String formulaText) {
        setValue(formulaText, m_previousElement);
        return this;
    }

    /**
     * sets the next element of 'Compute Using' to value of 'formulaText'
     * @param formulaText
     * @return this, to continue the chain of calls
     */
    public AggregationWindow setNextValues (final String formulaText) {
        setValue(formulaText, m_nextElement);
        return this;
    }

    /**
     * returns the value of the previous element of the compute using section
     * @return the value of the previous element of the compute using section
     * of the calc popup
     */
    public String getPreviousValues () {
        // Reads the input's current value attribute, not its visible text, so the just-entered
        // value is returned.
        return m_previousElement.getAttribute("value");
    }

    /**
     * returns the value of the next element of the compute using section
     * @return the value of the next element of the compute using section of
     * the calc window
     */
    public String getNextValues () {
        return m_nextElement.getAttribute("value");
    }
}
