/*
 * Wraps a quantitative quick-filter pres model. It exposes the model's mode and its min and max
 * strings, and builds the document commands that edit the range or switch the mode. Each of the
 * three range setters first checks that the model's current mode matches, then delegates to one
 * private builder. That builder leaves out whichever bound is null. Whether the filter is numeric
 * is decided once, in the constructor.
 */
package com.elverel.test.server.tabObjects.filters;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.QuantitativeQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterQuantitativeMode;
import com.elverel.test.server.VizqlAPILib.commandAPI.Command;

import java.util.HashMap;
import java.util.Map;

public class QuantitativeQuickFilter extends QuickFilter {
    /**
     * Set only by the constructor: true when valueMin parses as a double, as "12.5" does,
     * otherwise false.
     */
    private boolean m_isNumericFilter;
    
    public QuantitativeQuickFilter(QuantitativeQuickFilterPresModel presModel) {
        super(presModel);
        try {
            Double.parseDouble(presModel.valueMin);
            m_isNumericFilter = true;
        } catch (Exception e) {
            m_isNumericFilter = false;
        }
    }
    
    public boolean getIsNumericFilter() {
        return m_isNumericFilter;
    }

    public QuickFilterQuantitativeMode getFilterMode() {
        return ((QuantitativeQuickFilterPresModel) m_presModel).quantMode;
    }

    public String getValueMin() {
        return ((QuantitativeQuickFilterPresModel) m_presModel).valueMin;
    }

    public String getValueMax() {
        return ((QuantitativeQuickFilterPresModel) m_presModel).valueMax;
    }

    /**
     * The mode is read from the model at call time, so the model must already be in minMax mode;
     * otherwise IllegalStateException is thrown before any command is built.
     */
    public Command getMinMaxCommand(String min, String max, String worksheet) throws NoSuchFieldException, SecurityException {
        if (getFilterMode() != QuickFilterQuantitativeMode.minMax) {
            throw new IllegalStateException(
                    String.format("Cannot set min and max of a filter in %s mode", GSON.toJson(getFilterMode()).replace("\"", "")));
        }
        return getFilterCommand(min, max, worksheet, QuickFilterQuantitativeMode.minMax);
    }
    
    public Command getMaxOnlyCommand(String max, String worksheet) throws NoSuchFieldException, SecurityException {
        if (getFilterMode() != QuickFilterQuantitativeMode.maxOnly) {
            throw new IllegalStateException(
                    String.format("Cannot set min and max of a filter in %s mode", GSON.toJson(getFilterMode()).replace("\"", "")));
        }
        // Passing null for min makes the builder leave value-min out of the params entirely.
        return getFilterCommand(null, max, worksheet, QuickFilterQuantitativeMode.maxOnly);
    }
    
    public Command getMinOnlyCommand(String min, String worksheet) throws NoSuchFieldException, SecurityException {
        if (getFilterMode() != QuickFilterQuantitativeMode.minOnly) {
            throw new IllegalStateException(
                    String.format("Cannot set min and max of a filter in %s mode", GSON.toJson(getFilterMode()).replace("\"", "")));
        }
        // Passing null for max makes the builder leave value-max out, so only value-min is sent.
        return getFilterCommand(min, null, worksheet, QuickFilterQuantitativeMode.minOnly);
    }
    
    /**
     * Unlike the range setters, this does not check the current mode, so any mode can be
     * requested.
     */
    public Command getChangeModeCommand(QuickFilterQuantitativeMode mode) throws NoSuchFieldException, SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fn", getGlobalFieldName());
        params.put("quantitative-mode", GSON.toJson(mode).replace("\"", ""));
        return new Command(DocCommands.CommandNamespace, DocCommands.quantitativeModeQuickFilter, params);
    }
    
    /**
     * A key is added only for a non-null bound, so maxOnly with max "100" gives value-max=100 and
     * no value-min. The included parameter is always "include-range".
     */
    private Command getFilterCommand(String min, String max, String worksheet, QuickFilterQuantitativeMode mode) throws NoSuchFieldException,
            SecurityException {
        Map<String, Object> params = new HashMap<String, Object>();
        if (null != max) {
            params.put("value-max", max);
        }
        if (null != min) {
            params.put("value-min", min);
        }
        params.put("worksheet", worksheet);
        params.put("included", "include-range");
        params.put("fn", getGlobalFieldName());
        params.put("quantitative-mode", GSON.toJson(mode).replace("\"", ""));
        return new Command(DocCommands.CommandNamespace, DocCommands.quantitativeQuickFilterEdit, params);
    }
}
