/*
 * Keeps the visualization's dimensions as a JSON string and parses it again on every
 * getVizDimensions call.
 */
package com.elverel.test.tools.auditor.features;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class VizWithDimensionsFeature extends VizFeature
{
	private final String m_vizDimensions = "vizDimensions" ;

	public void setVizDimensions(String dimensions)
	{
		m_properties.put(m_vizDimensions, dimensions);
	}

	public Map<String,Object> getVizDimensions()
	{
		Gson g = new Gson();
		@SuppressWarnings("serial")
		final Type type = new TypeToken<Map<String, Object>>(){}.getType();
		// Gson fills an Object-typed map with Double for JSON numbers, so {"width":300} gives
		// width mapped to 300.0; malformed JSON throws JsonSyntaxException.
		return g.fromJson((String)m_properties.get(m_vizDimensions), type );
	}
}
