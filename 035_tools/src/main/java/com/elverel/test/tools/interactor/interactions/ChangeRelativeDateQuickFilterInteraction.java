/*
 * Applies a relative-date quick filter, such as the last N periods around an anchor. The setters
 * store the anchor, the period and range types, N, a dashboard name and a flag for including
 * nulls. getTabCommand passes these, together with the inherited worksheet and field names, to a
 * new command, and executeInteraction runs it.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.RelativeDateQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.RelativeDateQuickFilterCommand;

@IFlowExecutableInteraction
public abstract class ChangeRelativeDateQuickFilterInteraction extends ChangeFilterInteraction
{

    private String m_anchor;
    private String m_datePeriodType;
    private String m_dateRangeType;

    /**
     * N is stored as a string and passed to the command unparsed.
     */
    private String m_rangeN;
    /**
     * Dashboard name set through setDashboard; getTabCommand passes this value instead of
     * getDashboardName().
     */
    private String m_dashboard;
    /**
     * Defaults to false, so null dates are left out unless setIncludeNulls(true) is called.
     */
    private boolean m_includeNulls;

    public void setAnchor(String anchor)
    {
        m_anchor = anchor;
    }

    public void setDatePeriodType(String datePeriodType)
    {
        m_datePeriodType = datePeriodType;
    }

    public void setDateRangeType(String dateRangeType)
    {
        m_dateRangeType = dateRangeType;
    }

    public void setRangeN(String rangeN)
    {
        m_rangeN = rangeN;
    }

    public void setDashboard(String dashboard)
    {
        m_dashboard = dashboard;
    }

    public void setIncludeNulls(boolean includeNulls)
    {
        m_includeNulls = includeNulls;
    }

    @Override
    protected void executeInteraction()
    {
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand()
    {
        // The argument order places the field name after the two type strings, not next to the
        // worksheet name.
        return new RelativeDateQuickFilterCommand(m_worksheetName, m_anchor,
                m_datePeriodType, m_dateRangeType, m_fieldName, m_rangeN, m_includeNulls,
                m_dashboard);
    }

    public ChangeRelativeDateQuickFilterInteraction()
    {
        m_requiredFeatures.add(RelativeDateQuickFilterFeature.class);
        m_requiredFeatures.add(WorkbookFeature.class);
    }
}
