/*
 * Builds and runs a categorical quick-filter command, choosing the command type from the inherited
 * mode. getCommandUnsafe does the dispatch: radio and dropdown modes take a single index list,
 * check-list modes take add and remove lists, and slider mode is delegated to the platform
 * subclass. Pattern and type-in-list modes are logged and thrown as not implemented.
 * executeInteraction lets that exception propagate, whereas getTabCommand absorbs it and returns
 * null. Callers must set the mode and the lists that mode uses before either method is called.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.CategoricalFilterForCheckListCommand;
import com.elverel.test.tools.commands.CategoricalFilterForRadioButtonCommand;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.List;

@IFlowExecutableInteraction
public abstract class ChangeCategoricalFilterInteraction extends ChangeFilterInteraction
{
    /**
     * Used only by the checkList and checkDropdown modes, as indices to add.
     */
    private List<Integer> m_filterAddIndices;
    /**
     * Used only by the checkList and checkDropdown modes, as indices to remove.
     */
    private List<Integer> m_filterRemoveIndices;
    /**
     * Used by the radioList, dropdown and slider modes.
     */
    private List<Integer> m_filterIndices;
    /**
     * Used only by the slider command.
     */
    private String m_firstValue;

    @Override
    protected void executeInteraction() throws NotImplementedInteractionException
    {
        // Calls the throwing variant so that unimplemented modes fail the run instead of executing
        // a null command.
        executePlatformSpecificCommand(getCommandUnsafe());
    }

    /**
     * Does the actual work for getTabCommand, but may throw for modes that are not implemented.
     *
     * @return Command, or null for modes without a command
     * @throws NotImplementedInteractionException for the pattern and typeInList modes
     */
    private Command getCommandUnsafe() throws NotImplementedInteractionException
    {
        Command c = null;
        String dashboardName = this.getDashboardName();

        // m_mode must have been set, because equals is called on it. For example, mode dropdown
        // produces a radio-button command built from m_filterIndices.
        if (m_mode.equals(QuickFilterCategoricalMode.radioList)
                || m_mode.equals(QuickFilterCategoricalMode.dropdown))
        {
            c = new CategoricalFilterForRadioButtonCommand(m_worksheetName, dashboardName,
                    m_fieldName, m_filterIndices);
        }
        else if (m_mode.equals(QuickFilterCategoricalMode.checkList)
                || m_mode.equals(QuickFilterCategoricalMode.checkDropdown))
        {
            c = new CategoricalFilterForCheckListCommand(m_worksheetName, dashboardName, m_fieldName,
                    m_filterAddIndices, m_filterRemoveIndices);
        }
        else if (m_mode.equals(QuickFilterCategoricalMode.slider))
        {
            c = getPlatformSpecificSliderCommand(m_worksheetName, dashboardName, m_fieldName,
                    m_filterIndices, m_firstValue);

        }
        else if (m_mode.equals(QuickFilterCategoricalMode.pattern))
        {
            String error = "Categorical QuickFilter Interaction for pattern is not implemented";
            InteractionLogger.logError(error, getClass());
            throw new NotImplementedInteractionException(error);
        }
        else if (m_mode.equals(QuickFilterCategoricalMode.typeInList))
        {
            String error = "Categorical QuickFilter Interaction for typeInList is not implemented";
            InteractionLogger.logError(error, getClass());
            throw new NotImplementedInteractionException(error);
        }

        // Still null for a mode that matches none of the branches, since none of them assigned c.
        return c;
    }

    @Override
    public Command getTabCommand()
    {
        Command command = null;
        try
        {
            // For pattern or typeInList modes this throws; the catch below leaves command null.
            command = this.getCommandUnsafe();
        }
        catch (NotImplementedInteractionException e)
        {
            // Unsupported modes yield no command.
        }
        return command;
    }

    /**
     * Platform hook for slider mode, which receives the same index list as the radio modes plus
     * the first value.
     */
    protected abstract Command getPlatformSpecificSliderCommand(String worksheetName,
            String dashboardName, String fieldName, List<Integer> filterIndices, String firstValue);

    public ChangeCategoricalFilterInteraction()
    {
        m_requiredFeatures.add(CategoricalQuickFilterFeature.class);
        m_requiredFeatures.add(WorkbookFeature.class);
    }

    public void setFilterAddIndices(List<Integer> filterAddIndices)
    {
        this.m_filterAddIndices = filterAddIndices;
    }

    public void setFilterRemoveIndices(List<Integer> filterRemoveIndices)
    {
        this.m_filterRemoveIndices = filterRemoveIndices;
    }

    public void setFilterIndices(List<Integer> filterIndices)
    {
        this.m_filterIndices = filterIndices;
    }

    public void setFirstValue(String firstValue)
    {
        this.m_firstValue = firstValue;
    }

}
