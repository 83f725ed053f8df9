/*
 * Builds a range filter command on the quick filter base, adding minimum, maximum and included
 * values as strings.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.FilterCommands;

public class QuantitativeQuickFilterCommand extends QuickFilterCommand {

    public final CommandParameterValuePair<String> m_filterRangeMin;
    public final CommandParameterValuePair<String> m_filterRangeMax;
    public final CommandParameterValuePair<String> m_included;

    public QuantitativeQuickFilterCommand(String worksheetName, String dashboardName, String fieldName, String filterRangeMin,
            String filterRangeMax, String included, boolean isRangeNumerical) {

        super(FilterCommands.rangeFilter, worksheetName, dashboardName, fieldName);

        Enum<?> paramMin = null;
        Enum<?> paramMax = null;

        // The flag only picks the parameter names: true sends the values under filterRangeMin and
        // filterRangeMax, false under rangeMin and rangeMax. Either way the string values pass
        // through unchanged, and both branches overwrite the null starting values.
        if (isRangeNumerical) {
            paramMin = DocParams.filterRangeMin;
            paramMax = DocParams.filterRangeMax;
        } else {
            paramMin = DocParams.rangeMin;
            paramMax = DocParams.rangeMax;
        }
        m_filterRangeMin = new CommandParameterValuePair<>(paramMin, filterRangeMin);
        m_filterRangeMax = new CommandParameterValuePair<>(paramMax, filterRangeMax);
        m_included = new CommandParameterValuePair<>(DocParams.included, included);
    }
}
