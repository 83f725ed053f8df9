/*
 * Wraps a categorical quick-filter presentation model so callers can read the filter's labels and
 * build commands that change its values or its display mode. The three public list methods each
 * loop over the top-level items and hand every one to a recursive helper that walks childItems
 * depth-first. A parent's label therefore always comes before its children's labels. The command
 * builders take the field name from the base class and turn enum arguments into bare strings using
 * the shared Gson instance.
 */
package com.elverel.test.server.tabObjects.filters;

import com.elverel.presModel.generatedObjs.CategoricalFilterPresModel;
import com.elverel.presModel.generatedObjs.CategoricalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DomainTablePresModel;
import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.test.server.VizqlAPILib.commandAPI.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A quick filter which supports categorical views
 */
public class CategoricalQuickFilter extends QuickFilter {
    /**
     * The constructor takes this from the pres model, and the list methods read its items field on
     * every call instead of keeping their own copy.
     */
    private CategoricalFilterPresModel m_filter;
    
    public CategoricalQuickFilter(CategoricalQuickFilterPresModel presModel) {
        super(presModel);
        m_filter = presModel.categoricalFilter;
    }

    /**
     * Returns every label in pre-order: item A with children B and C, followed by item D, gives
     * [A, B, C, D]. Duplicate labels are kept, and an empty items array gives an empty list.
     */
    public List<String> getFilterValues() {
        List<String> values = new ArrayList<String>();
        for (DomainTablePresModel item : m_filter.items) {
            values.addAll(getFilterValues(item));
        }
        return values;
    }
    
    public List<String> getSelectedValues() {
        List<String> values = new ArrayList<String>();
        for (DomainTablePresModel item : m_filter.items) {
            values.addAll(getFilterValues(item, true));
        }
        return values;
    }
    
    /**
     * Returns the complement of getSelectedValues over the same tree, in the same pre-order.
     */
    public List<String> getUnselectedValues() {
        List<String> values = new ArrayList<String>();
        for (DomainTablePresModel item : m_filter.items) {
            values.addAll(getFilterValues(item, false));
        }
        return values;
    }

    public QuickFilterCategoricalMode getFilterMode() {
        return ((CategoricalQuickFilterPresModel)m_presModel).catMode;
    }

    public Command getFilterCommand(List<String> values, FilterUpdateType updateType) throws NoSuchFieldException, SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("auto-commit", true);
        // Gson writes an enum as a quoted JSON string, and removing the quotes leaves the bare
        // name, so filterAdd is sent as filterAdd.
        params.put("filter-update-type", GSON.toJson(updateType).replace("\"", ""));
        params.put("filter-values", values);
        params.put("global-field-name", getGlobalFieldName());
        return new Command(FilterCommands.CommandNamespace, FilterCommands.categoricalFilter, params);
    }
    
    /**
     * This is a document-level command, so the field goes under "fn" here instead of
     * "global-field-name".
     */
    public Command getChangeModeCommand(QuickFilterCategoricalMode catMode) throws NoSuchFieldException, SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categorical-mode", GSON.toJson(catMode).replace("\"", ""));
        params.put("fn", getGlobalFieldName());
        return new Command(DocCommands.CommandNamespace, DocCommands.categoricalQuickFilterMode, params);
    }

    private List<String> getFilterValues(DomainTablePresModel item) {
        List<String> values = new ArrayList<String>();
        values.add(item.label);
        if (null != item.childItems) {
            for (DomainTablePresModel child : item.childItems) {
                values.addAll(getFilterValues(child));
            }
        }
        return values;
    }

    /**
     * Children are visited even when their parent does not match, so a selected child under an
     * unselected parent is still returned.
     */
    private List<String> getFilterValues(DomainTablePresModel item, boolean selected) {
        List<String> values = new ArrayList<String>();
        if (item.isSelected == selected)
            values.add(item.label);
        if (null != item.childItems) {
            for (DomainTablePresModel child : item.childItems) {
                values.addAll(getFilterValues(child, selected));
            }
        }
        return values;
    }
}
