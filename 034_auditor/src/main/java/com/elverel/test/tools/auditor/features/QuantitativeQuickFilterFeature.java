/*
 * Captures a quantitative quick filter: the included-values type, the selected min and max as
 * strings, the range and data bounds as doubles, a mode string and a numeric-range flag. Doubles
 * and booleans are boxed on the way in and unboxed by the getters, so reading a bound or flag that
 * was never set throws NullPointerException.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.FiltersQuantitativeIncludedValues;

import org.apache.commons.lang3.StringUtils;

public class QuantitativeQuickFilterFeature extends QuickFilterFeature
{
	private final String m_included = "included";
	private final String m_valueMin = "valueMin";
	private final String m_valueMax = "valueMax";
	private final String m_rangeMin = "rangeMin";
	private final String m_rangeMax = "rangeMax";
	private final String m_dataMin = "dataMin";
	private final String m_dataMax = "dataMax";
	private final String m_quantMode = "quantMode";
	private final String m_isRangeNumerical = "isRangeNumerical";
			
	public QuantitativeQuickFilterFeature()
	{
		
	}
	
	/*
	 * Included Type
	 */
	public void setIncludedType(FiltersQuantitativeIncludedValues included)
	{
		m_properties.put(m_included, included);
	}
	
	public FiltersQuantitativeIncludedValues getIncludedType()
	{
		return (FiltersQuantitativeIncludedValues)m_properties.get(m_included);
	}
	
	/*
	 * Min Value
	 */
	public void setMinValue(String valueMin)
	{
		m_properties.put(m_valueMin, valueMin);
	}
	
	public String getMinValue()
	{
		// Unlike the bounds, the selected min and max are kept as strings and read back through
		// toString.
		return m_properties.get(m_valueMin).toString();
	}
	
	/*
	 * Max Value
	 */
	public void setMaxValue(String valueMax)
	{
		m_properties.put(m_valueMax, valueMax);
	}
	
	public String getMaxValue()
	{
		return m_properties.get(m_valueMax).toString();
	}
	
	/*
	 * Range Min
	 */
	public void setRangeMin(double rangeMin)
	{
		// The double is autoboxed to Double; getRangeMin casts back to Double and unboxes, so
		// setRangeMin(0.5) followed by getRangeMin() gives 0.5.
		m_properties.put(m_rangeMin, rangeMin);
	}
	
	public double getRangeMin()
	{
		return (Double)m_properties.get(m_rangeMin);
	}
	
	/*
	 * Range Max
	 */
	public void setRangeMax(double rangeMax)
	{
		m_properties.put(m_rangeMax, rangeMax);
	}
	
	public double getRangeMax()
	{
		return (Double)m_properties.get(m_rangeMax);
	}
	
	/*
	 * Data Min
	 */
	public void setDataMin(double dataMin)
	{
		m_properties.put(m_dataMin, dataMin);
	}
	
	public double getDataMin()
	{
		return (Double)m_properties.get(m_dataMin);
	}
	
	/*
	 * Data Max
	 */
	public void setDataMax(double dataMax)
	{
		m_properties.put(m_dataMax, dataMax);
	}
	
	public double getDataMax()
	{
		return (Double)m_properties.get(m_dataMax);
	}

	public void setQuantitativeMode(String mode)
	{
		// StringUtils.isEmpty is true for null and for an empty string, so such a mode is ignored
		// and any earlier mode stays; if no mode was ever stored, getQuantitativeMode throws
		// NullPointerException.
		if (!StringUtils.isEmpty(mode))
		{
			m_properties.put(m_quantMode, mode);
		}
	}

	public String getQuantitativeMode()
	{
		return m_properties.get(m_quantMode).toString();
	}

	public void setIsRangeNumerical(boolean isnumerical)
	{
		m_properties.put(m_isRangeNumerical,isnumerical);
	}

	public boolean getIsRangeNumerial()
	{
		return (Boolean)m_properties.get(m_isRangeNumerical);
	}

}
