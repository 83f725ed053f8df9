/*
 * Builds a by-index categorical filter command for a radio-button quick filter. The indices go in
 * a single list, and the update type is the serialized filterReplace name, so the new selection
 * replaces the current one instead of being applied as an add/remove delta.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.List;
import java.util.Optional;

/**
 * Class is for categorical filter based on field shown on a radio button ui
 */
public class CategoricalFilterForRadioButtonCommand extends QuickFilterCommand {
    public final CommandParameterValuePair<List<Integer>> m_filterIndices;
    public final CommandParameterValuePair<String> m_filterUpdateType;


    public CategoricalFilterForRadioButtonCommand(String worksheetName, String dashboardName, String fieldName,
            List<Integer> filterIndices) {
        super(FilterCommands.categoricalFilterByIndex, worksheetName, dashboardName, fieldName);
        // This uses the filterIndices key rather than separate add and remove keys, and an empty
        // list is omitted from Command's string form.
        m_filterIndices = new CommandParameterValuePair<List<Integer>>(DocParams.filterIndices, filterIndices);
        m_filterUpdateType = new CommandParameterValuePair<String>(DocParams.filterUpdateType,
                EnumSerializationHelper.getSerializedNameOfFieldEnum(FilterUpdateType.filterReplace, Optional.empty()));
    }
}
