/*
 * Builds a categorical quick-filter command for a slider on a worksheet within a dashboard,
 * sending one chosen value and an update mode that replaces the current selection.
 */
package com.elverel.test.tools.commands.server;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;
import com.elverel.test.tools.commands.CommandParameterValuePair;
import com.elverel.test.tools.commands.QuickFilterCommand;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Categorical filter command for Web Slider
 */
public class ServerCategoricalFilterForSliderCommand extends QuickFilterCommand {

    /**
     * Always a one-element list from Arrays.asList, which is fixed-size, so adding values to it
     * later throws UnsupportedOperationException.
     */
    public final CommandParameterValuePair<List<String>> m_filterValue;
    /**
     * Holds the serialized text name of the replace update type, worked out once in the
     * constructor, not the enum value itself.
     */
    public final CommandParameterValuePair<String> m_filterUpdateType;

    public ServerCategoricalFilterForSliderCommand(String worksheetName, String dashboardName, String fieldCaption, String filterValue) {
        super(FilterCommands.categoricalFilter, worksheetName, dashboardName, fieldCaption);

		/* Required filter value list */
        m_filterValue = new CommandParameterValuePair<List<String>>(DocParams.filterAliases, Arrays.asList(filterValue));
		
		/* Required filter operation */
        m_filterUpdateType = new CommandParameterValuePair<String>(
                DocParams.filterUpdateType,
                EnumSerializationHelper.getSerializedNameOfFieldEnum(FilterUpdateType.filterReplace, Optional.empty()));
    }
}
