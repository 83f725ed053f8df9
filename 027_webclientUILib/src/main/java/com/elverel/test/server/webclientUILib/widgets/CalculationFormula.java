package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Represents the formula text of a calc
 */
public class CalculationFormula extends VizportalPageObjectBase {

    private WebElement m_calcEditor;
    private String m_formula;

    CalculationFormula(WebElement calcEditor, String formula) {
        m_calcEditor = calcEditor;
        m_formula = formula;
    }

    @Override
    public String toString() {
        return m_formula;
    }

    /**
     * Returns a CalculationFormulaSelection object from a text selection of the formula
     * @param startSelect The beginning index of the selection
     * @param endSelect The index just past the end of the selection
     * @return CalculationFormulaSelection
     */
    public CalculationFormulaSelection getFormulaSelection(int startSelect, int endSelect) {
        // Both indexes count characters from the start of the formula and must satisfy 0 <=
        // startSelect <= endSelect <= formula length, or the selection constructor's substring
        // call throws. For example, (3, 7) on "SUM([Sales])" selects "([Sa".
        selectText(startSelect, endSelect);
        return new CalculationFormulaSelection(m_formula, startSelect, endSelect);
    }

    /**
     * Selects text from the formula using keystrokes
     * @param startSelect The beginning index of the selection
     * @param endSelect The index just past the end of the selection
     */
    private void selectText(int startSelect, int endSelect) {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_calcEditor).click().perform();
        // Ctrl+Home puts the caret at the very start of the editor, so the arrow presses below
        // count from index 0 whatever the click position was.
        action.keyDown(Keys.CONTROL).sendKeys(Keys.HOME).keyUp(Keys.CONTROL).build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        // Move to start position
        for(int i = 0; i < startSelect; i++) {
            // One right arrow per character, so the caret ends up just before index startSelect.
            action.sendKeys(Keys.ARROW_RIGHT).perform();
        }
        // Shift stays held while the arrow presses below run, so they extend the selection instead
        // of moving the caret.
        action.keyDown(Keys.SHIFT).perform();
        try {
            // Runs endSelect - startSelect times; with equal indexes Shift is pressed and released
            // and nothing gets selected.
            for (int j = 0; j < (endSelect - startSelect); j++) {
                // We need to wait for autocomplete to fire. We can't move on until the string is processed.
                ServerCommandWrapper.runActionAndWaitForCommand(() -> action.sendKeys(Keys.ARROW_RIGHT).perform(),
                    DocCommands.calculationAutoComplete);
                ServerCommandWrapper.waitForCommandsToComplete();
            }
        } finally {
            // Releasing Shift in finally keeps it from staying down for later keystrokes when a
            // wait in the loop throws.
            action.keyUp(Keys.SHIFT).perform();
            ServerCommandWrapper.waitForCommandsToComplete();
        }
    }
}
