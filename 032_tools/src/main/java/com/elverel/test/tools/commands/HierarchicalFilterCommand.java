/*
 * Builds a hierarchical filter command on the quick filter base, which supplies the worksheet,
 * dashboard and field name. It then adds a fixed update type and a nested list of four option
 * pairs for members and levels to add or remove.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HierarchicalFilterCommand extends QuickFilterCommand {

    /**
     * The update type is the same for every instance: the serialized name of filterDelta, looked
     * up with no override.
     */
    public final CommandParameterValuePair<String> m_filterUpdateType = new CommandParameterValuePair<>(DocParams.filterUpdateType,
            EnumSerializationHelper.getSerializedNameOfFieldEnum(FilterUpdateType.filterDelta, Optional.empty()));

    public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_filterOptions;

    public HierarchicalFilterCommand(String worksheet, String dashboard, String fieldName, List<String> filterAdd, List<String> filterRemove,
            List<Integer> filterLevelAdd, List<Integer> filterLevelRemove) {
        super(FilterCommands.hierarchicalFilter, worksheet, dashboard, fieldName);
        List<CommandParameterValuePair<?>> filterOptions = new ArrayList<>();
        // Any null list becomes a new empty list, so all four keys are always sent, in the order
        // level add, level remove, add, remove. For example, passing only filterAdd still yields
        // three empty entries.
        filterOptions.add(new CommandParameterValuePair<>(DocParams.filterLevelAdd, filterLevelAdd != null ? filterLevelAdd : new ArrayList<>()));
        filterOptions.add(new CommandParameterValuePair<>(DocParams.filterLevelRemove,
                filterLevelRemove != null ? filterLevelRemove : new ArrayList<>()));
        filterOptions.add(new CommandParameterValuePair<>(DocParams.filterAdd, filterAdd != null ? filterAdd : new ArrayList<>()));
        filterOptions.add(new CommandParameterValuePair<>(DocParams.filterRemove, filterRemove != null ? filterRemove : new ArrayList<>()));
        m_filterOptions = new CommandParameterValuePair<>(DocParams.filterOptions, filterOptions);
    }

}
