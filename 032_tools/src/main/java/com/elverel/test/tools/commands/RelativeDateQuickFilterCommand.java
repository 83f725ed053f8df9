/*
 * Builds the relative date quick filter edit command in the document namespace from a worksheet,
 * dashboard, field name and relative date settings. It extends Command directly rather than the
 * quick filter base, so it sets its own worksheet, dashboard and field pairs.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;

public class RelativeDateQuickFilterCommand extends Command {

    public final CommandParameterValuePair<String> m_anchor;
    public final CommandParameterValuePair<String> m_datePeriodType;
    public final CommandParameterValuePair<String> m_dateRangeType;
    public final CommandParameterValuePair<String> m_rangeN;
    public final CommandParameterValuePair<Boolean> m_includeNulls;

    public final CommandParameterValuePair<String> m_worksheetName;
    public final CommandParameterValuePair<String> m_dashboard;
    public final CommandParameterValuePair<String> m_fieldName;

    public RelativeDateQuickFilterCommand(String worksheetName, String anchor, String datePeriodType, String dateRangeType, String fieldName,
            String rangeN, boolean includeNulls, String dashboard) {

        super(DocCommands.CommandNamespace, DocCommands.relativeDateQuickFilterEdit);

        m_worksheetName = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
        m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboard);
        // Unlike the quick filter base, the field name here goes under DataParams.fieldName, and
        // the dashboard has no optional marker.
        m_fieldName = new CommandParameterValuePair<>(DataParams.fieldName, fieldName);

        m_anchor = new CommandParameterValuePair<>(DocParams.anchor, anchor);
        m_datePeriodType = new CommandParameterValuePair<>(DataParams.datePeriodType, datePeriodType);
        m_dateRangeType = new CommandParameterValuePair<>(DocParams.dateRangeType, dateRangeType);
        // rangeN is kept as text rather than a number, so it is not parsed or range-checked here;
        // includeNulls is the only value stored as a boxed Boolean.
        m_rangeN = new CommandParameterValuePair<>(DocParams.rangeN, rangeN);
        m_includeNulls = new CommandParameterValuePair<>(DocParams.includeNulls, includeNulls);

    }

}
