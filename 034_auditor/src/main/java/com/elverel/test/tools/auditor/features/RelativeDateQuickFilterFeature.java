/*
 * Describes a relative-date quick filter: the anchor, the date period type, the range type, the
 * count N and whether nulls are included. Setters store typed values (enums, a boxed Long, a boxed
 * Boolean), but every getter except getIncludeNulls returns the string form of its value, so
 * callers compare strings rather than enum constants.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.DatePeriodType;
import com.elverel.presModel.generatedObjs.FiltersRelativeDateRangeType;

public class RelativeDateQuickFilterFeature extends QuickFilterFeature
{
	private final String m_worksheetName = "worksheetName";
	private final String m_anchor = "anchor";
	private final String m_datePeriodType = "datePeriodType";
	private final String m_dateRangeType = "dateRangeType";
	private final String m_rangeN = "rangeN";
	private final String m_includeNulls = "includeNulls";
			
	public RelativeDateQuickFilterFeature()
	{
		
	}
	
	public void setAnchor(String anchor)
	{
		m_properties.put(m_anchor, anchor);
	}
	
	public String getAnchor()
	{
		return m_properties.get(m_anchor).toString();
	}
	
	public void setDatePeriodType(DatePeriodType datePeriodType)
	{
		m_properties.put(m_datePeriodType, datePeriodType);
	}
	
	public String getDatePeriodType()
	{
		return m_properties.get(m_datePeriodType).toString();
	}
	
	public void setDateRangeType(FiltersRelativeDateRangeType rangeType)
	{
		m_properties.put(m_dateRangeType, rangeType);
	}
	
	public String getDateRangeType()
	{
		return m_properties.get(m_dateRangeType).toString();
	}
	
	public void setRangeN(long rangeN)
	{
		m_properties.put(m_rangeN, rangeN);
	}
	
	public String getRangeN()
	{
		// The Long stored by setRangeN comes back as text, so 7 becomes "7".
		return m_properties.get(m_rangeN).toString();
	}
	
	public void setIncludeNulls(boolean includeNulls)
	{
		m_properties.put(m_includeNulls, includeNulls);
	}
	
	public boolean getIncludeNulls()
	{
		// Round-trips the stored Boolean through its string form: "true" parses to true and
		// anything else to false, while an unset value throws NullPointerException.
		return Boolean.parseBoolean(m_properties.get(m_includeNulls).toString());
	}
}
