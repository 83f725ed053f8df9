/*
 * Calculation editor inside a type-in pill. Typing waits on server validation, and the formula is
 * read from the type-in calculation model rather than from the page.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.CalculationPresModelExt;

import org.openqa.selenium.WebElement;

public class TypeInEditor extends CalculationEditorBase<TypeInEditor>
{
    TypeInEditor(WebElement root)
    {
        super(root);
    }

    @Override
    public TypeInEditor enterText(String formulaText)
    {
        // The typing runs inside runActionAndWaitForCommand, tied to the validateTypeInPill
        // command. The call then waits for all remaining commands before returning.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> sendCharSequence(formulaText), DocCommands.validateTypeInPill);

        ServerCommandWrapper.waitForCommandsToComplete();

        return this;
    }

    @Override
    public CalculationFormula getFormula()
    {
        CalculationPresModelExt presModel = new CalculationPresModelExt(
                CalculationPresModelExt.CalculationSource.TYPEIN);
        return new CalculationFormula(this, presModel.getFormula());
    }

    /**
     * Each call builds a new DropTarget here, and a new autocomplete list below; nothing is
     * cached.
     */
    @Override
    public DropTarget dropTarget()
    {
        return new DropTarget(this);
    }

    @Override
    public IAutoCompleteList getAutocompleteList()
    {
        return new CalcAutoCompleteList();
    }
}
