/*
 * Stores one flag for server-side rendering; the getter unboxes it, so calling it before
 * setServerRenderingMode throws NullPointerException.
 */
package com.elverel.test.tools.auditor.features;

public class RenderModeFeature extends Feature
{
	private final String m_isServerRendered = "isServerRendered";
	
	
	public RenderModeFeature()
	{}
	
	public void setServerRenderingMode(boolean isServerRenderOn)
	{
		m_properties.put(m_isServerRendered, isServerRenderOn);
	}
	
	public boolean isServerRenderingModeOn()
	{
		return (Boolean)m_properties.get(m_isServerRendered);
	}
}
