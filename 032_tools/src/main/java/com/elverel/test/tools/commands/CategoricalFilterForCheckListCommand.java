/*
 * Builds a by-index categorical filter command for a checklist-style quick filter, extending
 * QuickFilterCommand with lists of value indices to add and to remove. The update type is fixed to
 * the serialized filterDelta name, so the command changes the selection step by step instead of
 * replacing it.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.List;
import java.util.Optional;

/***
 * Class is for categorical filter based on field shown on a checklist ui
 */
public class CategoricalFilterForCheckListCommand extends QuickFilterCommand {
    /**
     * An empty index list prints as [] and is skipped in Command's string form, but it still
     * appears as an empty array in the JSON form.
     */
    public final CommandParameterValuePair<List<Integer>> m_filterAddIndices;
    public final CommandParameterValuePair<List<Integer>> m_filterRemoveIndices;
    public final CommandParameterValuePair<String> m_filterUpdateType;


    public CategoricalFilterForCheckListCommand(String worksheetName, String dashboardName, String fieldName,
            List<Integer> filterAddIndices, List<Integer> filterRemoveIndices) {
        super(FilterCommands.categoricalFilterByIndex, worksheetName, dashboardName, fieldName);
        m_filterAddIndices = new CommandParameterValuePair<List<Integer>>(DocParams.filterAddIndices, filterAddIndices);
        m_filterRemoveIndices = new CommandParameterValuePair<List<Integer>>(DocParams.filterRemoveIndices,
                filterRemoveIndices);
        m_filterUpdateType = new CommandParameterValuePair<String>(DocParams.filterUpdateType,
                EnumSerializationHelper.getSerializedNameOfFieldEnum(FilterUpdateType.filterDelta, Optional.empty()));
    }
}
