/*
 * Calculation-field editor that types into the formula box and waits for the server after each
 * entry. It reads the formula back from the TYPEIN calculation presentation model rather than from
 * the page, and returns the CodeMirror hint list as its autocomplete.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.CalculationPresModelExt;

import org.openqa.selenium.WebElement;

/**
 * Expression editor for calc fields.
 */
public class ExpressionEditor extends CalculationEditorBase<ExpressionEditor> {

    ExpressionEditor(WebElement root)
    {
        super(root);
    }

    @Override
    public ExpressionEditor enterText(String formulaText)
    {
        ensureFocus();
        sendCharSequence(formulaText);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    @Override
    public CalculationFormula getFormula()
    {
        CalculationPresModelExt presModel = new CalculationPresModelExt(CalculationPresModelExt.CalculationSource.TYPEIN);
        return new CalculationFormula(this, presModel.getFormula());
    }

    @Override
    public DropTarget dropTarget()
    {
        // This editor has no drop target, so callers receive null.
        return null;
    }

    @Override
    public IAutoCompleteList getAutocompleteList()
    {
        return new ExpressionAutoCompleteList();
    }
}
