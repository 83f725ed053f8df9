package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * Switches to a worksheet from the data tab
 * 
 */
public abstract class SwitchToSheetFromDataTabInteraction extends Interaction
{
    /**
     * Package-private and unset until setCurrentSheetName is called, so a command built before
     * then receives a null sheet name.
     */
    String m_sheetName;

    /**
     * Sets the current sheet name. The interaction should require {@link WorkbookFeature} not be null, having a
     * sheet name here is a must.
     * 
     * @param sheetName the sheet name to set
     * @return the interaction
     */
    public SwitchToSheetFromDataTabInteraction setCurrentSheetName(String sheetName)
    {
        // No validation is done here; null or empty names pass straight through to the platform
        // command.
        this.m_sheetName = sheetName;
        // Returns this so the setter can be chained before execution.
        return this;
    }

    public SwitchToSheetFromDataTabInteraction()
    {
        // The workbook feature is required because the sheet switch is only meaningful when a
        // workbook is loaded.
        this.m_requiredFeatures.add(WorkbookFeature.class);
    }

    /**
     * Executes the interaction
     */
    @Override
    protected void executeInteraction() throws NoOpInteractionException
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    /**
     * The is the command that will perform out interaction action
     */
    @Override
    public Command getTabCommand()
    {
        // Reads the sheet name at call time, so the name must be set before getTabCommand or
        // executeInteraction runs.
        return getPlatformSpecificSwitchToSheetFromDataTabCommand(this.m_sheetName);
    }

    /**
     * Returns a platform specific switch to sheet from data tab command
     * 
     * @param goToSheetName the sheet to go to
     * @return the command that will activate the sheet
     */
    protected abstract Command getPlatformSpecificSwitchToSheetFromDataTabCommand(String goToSheetName);
}
