/*
 * Describes a parameter control: its name, its list of values, the selected value and the display
 * mode, each kept under a string key in the inherited m_properties store. The parameter name also
 * serves as the feature's unique name.
 */
package com.elverel.test.tools.auditor.features;

public class ParameterControlFeature extends Feature
{
	private final String m_parameterValues = "parameterValues";
	private final String m_selectedParamterValue = "selectedParameterValue";
	private final String m_parameterName = "parameterName";
	private final String m_paramterDisplayMode = "parameterDisplayMode";
	
	
	public ParameterControlFeature()
	{}
	
	public void setParameterValues(String[] paramterValues)
	{
		m_properties.put(m_parameterValues, paramterValues);
	}
	
	public String[] getParameterValues()
	{
		return (String[]) m_properties.get(m_parameterValues);	
	}
	
	public void setParameterSelectedValue(String pSelectedValue)
	{
		m_properties.put(m_selectedParamterValue, pSelectedValue);			
	}
	
	public String getParameterSelectedValue()
	{
		// Reads the value through toString, so this getter and the other String getters here throw
		// NullPointerException if the value was never set or was set to null.
		return m_properties.get(m_selectedParamterValue).toString();	
	}
	
	public void setParameterName(String pName)
	{
		m_properties.put(m_parameterName, pName);
	}
	
	public String getParameterName()
	{
		return m_properties.get(m_parameterName).toString();		
	}
	
	public void setParameterDisplayMode(String currentMode)
	{
		m_properties.put(m_paramterDisplayMode, currentMode);
	}
	
	public String getParameterDisplayMode()
	{
		return m_properties.get(m_paramterDisplayMode).toString();
	}
		
	@Override
	public String getUniqueFeatureName() {
		return getParameterName();
	}
}
