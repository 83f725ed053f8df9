/*
 * Adapts the categorical filter to a hierarchical pres model. It adds a level count read from
 * levelStates, commands that add or remove member values or whole levels, and a guard that only
 * allows check-list and radio-list modes. getFilterValues is overridden to always throw. The
 * selected and unselected lists are inherited unchanged. Both filter commands go out as the same
 * hierarchicalFilter command and differ only in what filter-options holds.
 */
package com.elverel.test.server.tabObjects.filters;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.presModel.generatedObjs.HierarchicalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.test.server.VizqlAPILib.commandAPI.Command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class HierarchicalQuickFilter extends CategoricalQuickFilter {

    public HierarchicalQuickFilter(HierarchicalQuickFilterPresModel presModel) {
        super(presModel);
    }

    /**
     * The cast works because the constructor only accepts a HierarchicalQuickFilterPresModel. The
     * result is the length of the levelStates array.
     */
    public int getNumberOfLevels() {
        HierarchicalQuickFilterPresModel presModel = (HierarchicalQuickFilterPresModel) m_presModel;
        return presModel.levelStates.length;
    }
    
    @Override
    public List<String> getFilterValues() {
        throw new NotImplementedException("Hierarchical filters do not store their values currently");
    }
    
    @Override
    public Command getFilterCommand(List<String> values, FilterUpdateType updateType) throws NoSuchFieldException, SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, List<String>> filterOptions = new HashMap<String, List<String>>();
        switch (updateType) {
        case filterAdd:
        case filterRemove:
            filterOptions.put(GSON.toJson(updateType).replaceAll("\"", ""), values);
            params.put("reset-new-filter", "false");
            break;
        default:
            throw new IllegalArgumentException(String.format("Invalid update type %s", updateType));
        }
        params.put("filter-update-type", GSON.toJson(updateType).replaceAll("\"", ""));
        params.put("global-field-name", getGlobalFieldName());
        params.put("filter-options", filterOptions);
        return new Command(FilterCommands.CommandNamespace, FilterCommands.hierarchicalFilter, params);
    }

    /**
     * Levels are given as integer indices. Unlike getFilterCommand, the filter-options key is a
     * fixed string chosen by update type, not the enum name, and every other update type throws
     * IllegalArgumentException.
     */
    public Command getFilterLevelCommand(List<Integer> values, FilterUpdateType updateType) throws NoSuchFieldException, SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, List<Integer>> filterOptions = new HashMap<String, List<Integer>>();
        switch (updateType) {
        case filterAdd:
            filterOptions.put("filter-level-add", values);
            break;
        case filterRemove:
            filterOptions.put("filter-level-remove", values);
            break;
        default:
            throw new IllegalArgumentException(String.format("Invalid update type %s", updateType));
        }
        params.put("filter-update-type", GSON.toJson(updateType).replaceAll("\"", ""));
        params.put("global-field-name", getGlobalFieldName());
        params.put("filter-options", filterOptions);
        return new Command(FilterCommands.CommandNamespace, FilterCommands.hierarchicalFilter, params);
    }
    
    @Override
    public Command getChangeModeCommand(QuickFilterCategoricalMode catMode) throws NoSuchFieldException, SecurityException {
        // The mode is checked before delegating, so the parent builds the command only for
        // checkList or radioList.
        if (catMode != QuickFilterCategoricalMode.checkList && catMode != QuickFilterCategoricalMode.radioList) {
            throw new IllegalArgumentException(String.format("Hierarchical filter must be a check-list or radio-list, not %s.", GSON.toJson(catMode)));
        }
        return super.getChangeModeCommand(catMode);
    }
}
