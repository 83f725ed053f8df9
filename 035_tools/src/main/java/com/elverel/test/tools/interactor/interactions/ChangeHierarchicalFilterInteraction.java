/*
 * Builds a hierarchical quick-filter command for check-list mode only; any other mode is logged as
 * a warning and raises IllegalStateException. The command receives the worksheet, dashboard and
 * field names, two empty value lists, and the add and remove lists of level indices set by the
 * caller. executeInteraction runs whatever getTabCommand returns, so a mode error surfaces there.
 * The setters only store values.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.HSMLevelSelectionState;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.test.tools.auditor.features.HierarchicalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.HierarchicalFilterCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.elverel.test.tools.interactor.interactions.Interaction
 */
@IFlowExecutableInteraction
public abstract class ChangeHierarchicalFilterInteraction extends ChangeFilterInteraction
{
    /**
     * Stored by setSelectionPerLevel; getTabCommand does not pass it to the command.
     */
    private List<HSMLevelSelectionState> m_selectionPerLevel;
    private List<Integer> m_filterLevelAdd;
    private List<Integer> m_filterLevelRemove;

    /**
     * Package-private level number that is stored by setSelectLevel; getTabCommand does not use
     * it.
     */
    int m_selectLevel;

    /**
     * @param selectionPerLevel the selectionPerLevel to set
     */
    public void setSelectionPerLevel(List<HSMLevelSelectionState> selectionPerLevel)
    {
        m_selectionPerLevel = selectionPerLevel;
    }

    /**
     * Distinguishes adding a selection from removing one; held in m_filterOperation.
     */
    public enum FilterOperationType {
        Add, Remove;
    }

    FilterOperationType m_filterOperation;

    public ChangeHierarchicalFilterInteraction()
    {
        m_requiredFeatures.add(HierarchicalQuickFilterFeature.class);
        m_requiredFeatures.add(WorkbookFeature.class);
    }

    public void setSelectLevel(int level)
    {
        m_selectLevel = level;
    }

    public void setFilterOperation(FilterOperationType operation)
    {
        m_filterOperation = operation;
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        Command changeHierarchicalFilter = null;
        // Both value lists start empty and stay empty, so the command's selection comes only from
        // the level-index lists.
        List<String> filterAdd = new ArrayList<>();
        List<String> filterRemove = new ArrayList<>();

        // The mode must be set before this call, because equals is called on it; only checkList
        // passes this check.
        if (this.m_mode.equals(QuickFilterCategoricalMode.checkList))
        {
            changeHierarchicalFilter =
                    new HierarchicalFilterCommand(this.m_worksheetName, this.getDashboardName(),
                            this.m_fieldName, filterAdd, filterRemove, this.m_filterLevelAdd,
                            this.m_filterLevelRemove);
        }
        else
        {
            // For example, mode radioList gives "Unexpected quick filter mode 'radioList' for "
            // followed by the runtime subclass's simple name.
            final String errorMessage =
                    String.format("Unexpected quick filter mode '%s' for %s", this.m_mode,
                            this.getClass().getSimpleName());
            InteractionLogger.logDebugWarning(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);

        }

        return changeHierarchicalFilter;
    }

    public void setFilterLevelAdd(List<Integer> filterLevelAdd)
    {
        this.m_filterLevelAdd = filterLevelAdd;
    }

    public void setFilterLevelRemove(List<Integer> filterLevelRemove)
    {
        m_filterLevelRemove = filterLevelRemove;
    }

}
