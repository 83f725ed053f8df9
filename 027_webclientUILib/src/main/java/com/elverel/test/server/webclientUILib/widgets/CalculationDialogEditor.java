package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.CalculationPresModelExt;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Editor embedded in the calculation dialog; its formula is read from the dialog pres model.
 */
public class CalculationDialogEditor extends CalculationEditorBase<CalculationDialogEditor>
{

    @FindBy(className="tabDropTarget")
    private WebElement m_dropTargetElement;

    CalculationDialogEditor(WebElement root)
    {
        super(root);
    }

    /**
     * enter raw formula text into the dialog editor.
     * Abstracted
     *
     * @param formulaText text of formual
     *
     * @return the calculationDialog Editor class that was just interacted with.
     */
    @Override
    public CalculationDialogEditor enterText(String formulaText)
    {
        // Sometimes the formula is saved before all server commands are complete.
        // This tries to wait for the formula to get saved. If the wait times out, the formula string is
        // retrieved from the calculation pres model; if it doesn't match the entered text, we
        // just assume the formula is edited incorrectly.
        try
        {
            // Types the text and waits for the formula validation command it triggers.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> sendCharSequence(formulaText), DocCommands.validateFormula);
            ServerCommandWrapper.waitForCommandsToComplete();
        }
        catch (TimeoutException ex)
        {
            // On timeout, typing is accepted only if the pres model already holds exactly the
            // entered text; otherwise the timeout is rethrown.
            if (!getFormula().toString().equals(formulaText))
            {
                // if formula wasn't saved, rethrow.
                throw ex;
            }
        }
        return this;
    }

    /**
     * Get the formula object from the CalculationDialog
     *
     * @return the CalculationFormula instance representing the on-screen formula
     */
    @Override
    public CalculationFormula getFormula()
    {
        // Reads the formula from the server-side pres model, not from the editor DOM.
        CalculationPresModelExt presModel = new CalculationPresModelExt(CalculationPresModelExt.CalculationSource.CALCDIALOG);
        return new CalculationFormula(this, presModel.getFormula());
    }

    @Override
    public DropTarget dropTarget()
    {
        return new DropTarget(m_dropTargetElement);
    }

    @Override
    public IAutoCompleteList getAutocompleteList()
    {
        // A new control each call, bound to the current hint popup.
        return new CalcAutoCompleteList();
    }
}
